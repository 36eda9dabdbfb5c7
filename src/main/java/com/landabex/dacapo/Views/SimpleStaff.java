/*
 * Draws a five-line music staff as an Android view, with an optional clef, key signature and time
 * signature, followed by notes laid out left to right or stacked in vertical collections. The
 * constructor reads the layout attributes and prepares the glyph bitmaps, each scaled to the line
 * spacing. The setters change state and call invalidate, and onDraw renders the staff on each
 * pass. Notes live in one of two lists: a flat note list or a list of vertical collections. Each
 * method that fills one list sets the other to null, and onDraw draws the vertical list whenever
 * it is non-null. Pitch becomes a fractional line position measured from c4Ref, and getYOfLine
 * turns that position into pixels.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleStaff extends View implements IStaffView, ISimpleSheetMusicView {



    /**
     * Empty space above the top staff line, set to five line spacings in the constructor.
     * getYOfLine adds it to every line position, and onMeasure reserves it both above and below
     * the staff.
     */
    private int mLineHeightBuffer;
    /**
     * Horizontal extent of the staff lines. It starts from the staffWidth attribute and is
     * replaced by the view width in onSizeChanged.
     */
    float mStaffWidth = 0;
    private float mLineGirth = 0;
    /**
     * Line position, in line spacings down from the top staff line, where the top edge of a C4
     * head is drawn. Each natural step up subtracts 0.5 and each octave 3.5, so with the G clef E5
     * gives 4.5 - 1 - 3.5 = 0 and its head fills the top space.
     */
    private float c4Ref;


    private Paint mStaffPaint;
    private Paint mStaffLinePaint;
    private Paint mRedStaffPaint;

    /**
     * 0 selects the G clef; any other value takes the F clef branch in getClefHeight, onDraw and
     * the constructor.
     */
    private int mClefType = 0;
    private boolean mShowClef = false;
    private boolean mShowKeySign = false;
    private boolean mShowTimeSign = false;
    public enum TimeSignature{NONE
        {
            @Override
            public int getValue() {
                return -10;
            }
        },;

        private int mValue;

        public int getValue(){
            return mValue;
        }

    };

    /**
     * Takes a color resource id, not a color value, and resolves it through the context.
     */
    public void setStaffLineColor(int colorID){
        mStaffLinePaint.setColor(ContextCompat.getColor(getContext(),colorID));
        invalidate();
    }

    private Bitmap mClefBitmap;
    private Bitmap mTimeSignBitmap;
    private Bitmap mSignBitmap;
    private Bitmap mSignFlatBitmap;
    private Bitmap mSignSharpBitmap;
    private Bitmap mNaturalSignBitmap;
    private Bitmap mDoublesharpBitmap;
    private Bitmap mWholeNoteBitmap;
    private Bitmap mQuarterNoteBitmap;
    private Bitmap mHalfNoteBitmap;
    /**
     * Head bitmap of the note being drawn. drawNoteAtPoint sets it before drawStem, the ledger
     * lines and the octave dot read its size.
     */
    private Bitmap currentNoteBitmap;

    /**
     * Code looked up in getBitmapForTimesignature; a value with no case there falls back to
     * four-four.
     */
    private int mTimeSignature = 0;
    /**
     * Positive values count sharps and negative values count flats; getDrawingOrderForKeysSign
     * handles up to seven of each.
     */
    private int mKeySign = 0;

    private int mLineSpacing = 0;
    /**
     * Both paddings are replaced in the constructor: sign padding becomes one line spacing and
     * note padding three.
     */
    private int mSignPadding = 30;
    private int mNotePadding = 100;

    private boolean placeNoteOnOpossiteSideOfStem = false;

    /**
     * Notes for left-to-right mode; each one advances the x cursor in onDraw.
     */
    private ArrayList<StaffNote> noteCollection = new ArrayList<StaffNote>();

    /**
     * Chords for vertical mode; onDraw prefers this list over noteCollection whenever it is
     * non-null.
     */
    private ArrayList<VerticalNoteCollection> verticalNoteCollections = new ArrayList<VerticalNoteCollection>();

    /**
     * The index of a step here is how many half line spacings it lies above C in the same octave.
     */
    private List<String> naturalScale = Arrays.asList("C", "D", "E", "F", "G", "A", "B");

    public int getKeySign(){
        return mKeySign;
    }

    /**
     * Empties both lists but leaves them non-null, so onDraw still takes the vertical branch and
     * draws no notes.
     */
    public void clearStaff(){
        if(noteCollection != null){
            noteCollection.clear();
        }
        if(verticalNoteCollections != null){
            verticalNoteCollections.clear();
        }
        invalidate();
    }

    public void setGClef(){
        mClefType = 0;
        loadClefBitmap(R.drawable.g_clef);
        // With the G clef, C4 sits on line 5, the first ledger line below the staff.
        c4Ref = 4.5F;
        invalidate();;
    }

    public void setFClef(){
        mClefType = 1;
        loadClefBitmap(R.drawable.f_clef);
        // The F clef puts C4 at -1.5, so the head centre falls on line -1, the first ledger line
        // above the staff.
        c4Ref = 4.5F - 6;
        invalidate();
    }

    public void showClef(boolean show){
        mShowClef = show;
        invalidate();
    }

    public void setShowKeySign(boolean show){
        mShowKeySign = show;
        invalidate();
    }

    /**
     * Decodes the clef image and scales it to the height of the current clef type.
     */
    private void loadClefBitmap(int drawableId){
        mClefBitmap = BitmapFactory.decodeResource(getResources(),drawableId);
        int clefHeightinPx = getClefHeight(mClefType);
        // Keeps the aspect ratio. With a 40 px spacing, the G clef is floor(200 * 1.25) = 250 px
        // tall and its width follows the same ratio. mLineSpacing must already be set before this
        // runs.
        float scale = ((float)clefHeightinPx) / mClefBitmap.getHeight();
        int width = (int) Math.floor(mClefBitmap.getWidth() * scale);
        mClefBitmap = Bitmap.createScaledBitmap(mClefBitmap,width,clefHeightinPx,false);
    }

    /**
     * The G clef is 1.25 staff heights tall and the F clef half a staff height; at 40 px spacing
     * that gives 250 px and 100 px.
     */
    private int getClefHeight(int type){
        float lineSpacingOfStaff =  (float)(mLineSpacing * 5);
        return (int) (type == 0 ?
                Math.floor(lineSpacingOfStaff * 1.25F) : Math.floor(lineSpacingOfStaff * 0.5F));
    }

    /**
     * Order matters: the attributes, mLineSpacing above all, must be read before any bitmap is
     * scaled, because every glyph size derives from the spacing.
     */
    public SimpleStaff(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SimpleStaff, 0, 0);

        try {
            mClefType = a.getInteger(R.styleable.SimpleStaff_clefType, 0);
            mTimeSignature = a.getInteger(R.styleable.SimpleStaff_timeSignature, 0);
            mShowClef = a.getBoolean(R.styleable.SimpleStaff_showClef, false);
            mShowKeySign = a.getBoolean(R.styleable.SimpleStaff_showKeySign,false);
            mShowTimeSign = a.getBoolean(R.styleable.SimpleStaff_showTimeSignature,false);
            mKeySign = a.getInteger(R.styleable.SimpleStaff_keySignature, 0);
            // When an attribute is absent, these defaults are used as raw pixel values.
            mLineSpacing = a.getDimensionPixelSize(R.styleable.SimpleStaff_lineSpacing, 40);
            mStaffWidth = a.getDimensionPixelSize(R.styleable.SimpleStaff_staffWidth, 500);
            mLineGirth = a.getDimensionPixelSize(R.styleable.SimpleStaff_lineGirth, 4);
        } finally {
            a.recycle();
        }



        // The buffer is five spacings above the top line. onMeasure adds another five below it,
        // around the five spacings of the staff itself.
        mLineHeightBuffer = mLineSpacing * 5;
        mSignPadding = mLineSpacing;
        mNotePadding = (int) Math.floor(getLineSpacing() * 3F);

        // The F clef puts C4 6 lines higher, as setFClef does.
        c4Ref = mClefType == 0 ? 4.5F : 4.5F - 6;

        loadClefBitmap(mClefType == 0 ? R.drawable.g_clef : R.drawable.f_clef);

        mSignBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sharp);
        // Signs are two spacings tall. The width comes from the sharp's aspect ratio and is reused
        // for the sharp, flat and natural, so all three have one size.
        int signHeightinPx = (int) Math.floor(getLineSpacing() * 2F);
        float scale = ((float)signHeightinPx) / mSignBitmap.getHeight();
        int width = (int) Math.floor(mSignBitmap.getWidth() * scale);

        mSignFlatBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.flat);
        mSignSharpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sharp);
        mDoublesharpBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.double_sharp);

        mSignBitmap = Bitmap.createScaledBitmap(mSignBitmap,width,signHeightinPx,false);
        mSignSharpBitmap = Bitmap.createScaledBitmap(mSignSharpBitmap,width,signHeightinPx,false);
        mSignFlatBitmap = Bitmap.createScaledBitmap(mSignFlatBitmap,width,signHeightinPx,false);

        mNaturalSignBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.natural);
        mNaturalSignBitmap = Bitmap.createScaledBitmap(mNaturalSignBitmap,width,signHeightinPx,false);

        // The double sharp is one spacing tall and keeps its own aspect ratio.
        float scaleFactor = (getLineSpacing()) / (float)mDoublesharpBitmap.getHeight();
        width = Math.round(mDoublesharpBitmap.getWidth() * scaleFactor);
        int height = Math.round(mDoublesharpBitmap.getHeight() * scaleFactor);

        mDoublesharpBitmap = Bitmap.createScaledBitmap(mDoublesharpBitmap,width,height,false);

        mTimeSignBitmap = getBitmapForTimesignature(mTimeSignature);
        switch (mTimeSignature){
            case 4:
                break;
            default:
                break;
        }

        scaleFactor = (getLineSpacing() * 4) / (float)mTimeSignBitmap.getHeight();
        width = (int) Math.floor(mTimeSignBitmap.getWidth() * scaleFactor);
        height = (int) Math.floor(mTimeSignBitmap.getHeight() * scaleFactor);

        mTimeSignBitmap = Bitmap.createScaledBitmap(mTimeSignBitmap,width,height,false);

        //whole note bitmap
        mWholeNoteBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.whole_note);
        // Heads are scaled to one spacing tall with the aspect ratio kept. The local width holds
        // the new height and height holds the new width, and createScaledBitmap receives them in
        // width, height order.
        scaleFactor = ((getLineSpacing())) / mWholeNoteBitmap.getHeight();
        width = Math.round(mWholeNoteBitmap.getHeight() * scaleFactor);
        height = Math.round(mWholeNoteBitmap.getWidth() * scaleFactor);
        mWholeNoteBitmap = Bitmap.createScaledBitmap(mWholeNoteBitmap,height,width,false);

        mQuarterNoteBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.quarternote_head);
        scaleFactor = ((getLineSpacing())) / mQuarterNoteBitmap.getHeight();
        width = Math.round(mQuarterNoteBitmap.getHeight() * scaleFactor);
        height = Math.round(mQuarterNoteBitmap.getWidth() * scaleFactor);
        mQuarterNoteBitmap = Bitmap.createScaledBitmap(mQuarterNoteBitmap,height,width,false);

        // A half note has the whole note's hollow head; its stem is drawn separately.
        mHalfNoteBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.whole_note);
        scaleFactor = ((getLineSpacing())) / mHalfNoteBitmap.getHeight();
        width = Math.round(mHalfNoteBitmap.getHeight() * scaleFactor);
        height = Math.round(mHalfNoteBitmap.getWidth() * scaleFactor);
        mHalfNoteBitmap = Bitmap.createScaledBitmap(mHalfNoteBitmap,height,width,false);

        // Note heads, clef, signs, stems and ledger lines all use this paint. Its stroke width
        // sets the stem and ledger thickness, and drawStem uses it to align an up stem.
        mStaffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStaffPaint.setStyle(Paint.Style.FILL);
        mStaffPaint.setStrokeWidth(mLineGirth);

        mRedStaffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRedStaffPaint.setStyle(Paint.Style.FILL);
        mRedStaffPaint.setStrokeWidth(mLineGirth);
        mRedStaffPaint.setColor(Color.RED);



        // Used for the staff lines, side lines and barlines; setStaffLineColor changes its color.
        mStaffLinePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        mStaffLinePaint.setStyle(Paint.Style.FILL);
        mStaffLinePaint.setStrokeWidth(mLineGirth);
    }

    /**
     * Codes 1 to 5 select specific meters; every other value, 0 included, decodes four-four.
     */
    private Bitmap getBitmapForTimesignature(int signature){
        int resourceid;
        switch (signature){
            case 1:
                resourceid = R.drawable.two_four;
                break;
            case 2:
                resourceid = R.drawable.three_four;
                break;
            case 3:
                resourceid = R.drawable.alla_breve;
                break;
            case 4:
                resourceid = R.drawable.six_eight;
                break;
            case 5:
                resourceid = R.drawable.five_four;
                break;

            default:
                resourceid = R.drawable.four_four;
        }
       return BitmapFactory.decodeResource(getResources(),resourceid);
    }

    @Override
    public float getLineSpacing() {
        return (float)mLineSpacing;
    }

    @Override
    public float getLineGirth() {
        return mLineGirth;
    }

    @Override
    public float getStaffWidth() {
        return mStaffWidth;
    }

    @Override
    public float getYOfLine(float line) {
        return (int) ((mLineSpacing * line) + (mLineHeightBuffer)); // only taking mLineHeightBuffer for first line. might need to accomodate if line number is more than 10
    }

    public void drawNote(StaffNote note) {

    }

    /**
     * Appends to flat mode and drops any vertical collections so onDraw draws this list.
     */
    public void drawNote(String letter, int octave, StaffNote.Accidental accidental, StaffNote.NoteType noteType, StaffNote.StemDirection stemDirection,boolean displayOctaveDot) {
        StaffNote note = new StaffNote(letter,octave,accidental,noteType, stemDirection,displayOctaveDot);
        if(noteCollection == null) noteCollection = new ArrayList<StaffNote>();
        noteCollection.add(note);
        verticalNoteCollections = null;
        invalidate();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw. A null list
     * leaves both lists null, and onDraw draws no notes.
     */
    public void drawNotes(ArrayList<StaffNote> notes) {
        this.noteCollection = notes;
        verticalNoteCollections = null;
        invalidate();
    }

    /**
     * Replaces everything with a single chord and switches off flat mode.
     */
    public void drawVerticalNoteCollections(VerticalNoteCollection verticalNoteCollection){
        verticalNoteCollections = new ArrayList<>();
        this.verticalNoteCollections.add(verticalNoteCollection);
        noteCollection = null;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw staff lines
        for(int i=0; i<5; i++){
            canvas.drawLine(0, getYOfLine(i), mStaffWidth, getYOfLine(i), mStaffLinePaint);
        }

        // draw side lines
        canvas.drawLine(0,  getYOfLine(0), 0,    getYOfLine(4), mStaffLinePaint);

        canvas.drawLine(mStaffWidth,  getYOfLine(0), mStaffWidth, getYOfLine(4), mStaffLinePaint);

        float roundOffPoint = 0.9F;
        if(mShowClef) {
            if (mClefType == 0) {
                canvas.drawBitmap(mClefBitmap, mSignPadding, mLineHeightBuffer - (mLineSpacing * roundOffPoint), mStaffPaint);
            } else {
                canvas.drawBitmap(mClefBitmap, mSignPadding, (mLineSpacing * 0.2F) + mLineHeightBuffer, mStaffPaint);
            }
        }
        // The starting x is 2.5 clef widths even when the clef is hidden. The clef bitmap is
        // always loaded in the constructor, so it is never null here.
        int padding = mClefBitmap.getWidth();
        int paddingX = (int) Math.floor((float) padding * 2.5F);
        int finalPadding = paddingX;

        //drawing sign and time
        if(mShowKeySign){
            int[] xPositionCalculationArray = getDrawingOrderForKeysSign(mKeySign);
            for(int i = 0; i < xPositionCalculationArray.length;i++){
                // Each sign sits one spacing to the right of the previous one.
                finalPadding = paddingX + (mSignPadding* i);
                int lineIndex = xPositionCalculationArray[i];
                float heightOfNote = getLineSpacing();
                if(mKeySign < 0) {
                    float heightOfImage = (float) mSignFlatBitmap.getHeight();
                    float spaceBelowThatImage = heightOfImage / 1.35F;
                    float heightofDrawing = spaceBelowThatImage + (heightOfNote * (4F + lineIndex) / 2F);
                    int height = (int) Math.floor(heightofDrawing);
                    canvas.drawBitmap(mSignFlatBitmap, finalPadding, height, mStaffPaint);
                }else if(mKeySign > 0){
                    float heightOfImage = (float) mSignSharpBitmap.getHeight();
                    float spaceBelowThatImage = heightOfImage / 1.35F;
                    float heightofDrawing = spaceBelowThatImage + (heightOfNote * (4F + lineIndex) / 2F);
                    int height = (int) Math.floor(heightofDrawing);
                    canvas.drawBitmap(mSignSharpBitmap, finalPadding, height, mStaffPaint);
                }
            }
        }

        if(mShowTimeSign){
            // The time signature is placed one padding to the right of the last key sign, or of
            // the starting x when no key signs were drawn.
            finalPadding += mSignPadding;
            canvas.drawBitmap(mTimeSignBitmap, finalPadding, getYOfLine(0),mStaffPaint);
        }

        //update padding
        if(mShowTimeSign || mShowKeySign){
            // Leaves a gap of three paddings after the signs; 10 px more is added below before the
            // first note.
            finalPadding = finalPadding + (int)(mSignPadding * 3F);
        }

        //update padding for first note
        paddingX = finalPadding + 10;

        if(verticalNoteCollections != null){
            for(VerticalNoteCollection verticalNotes:verticalNoteCollections) {
                verticalNotes.getAccidentalCount();
                float previousLine = 100F;//using a arbitary number above 8 for eliminating impossible case of comparison i.e difference should not be less than 0
                for(StaffNote note : verticalNotes.getnotes()) {
                    // Converts pitch to a line in the same way as drawStaffNote. With the G clef,
                    // A3 gives 4.5 - 2.5 + 3.5 = 5.5, so its head centre lies on the second ledger
                    // line below.
                    float line = c4Ref;
                    int pos = naturalScale.indexOf(note.getStep());
                    if(pos != -1)
                        line = line - ((float) pos / 2F);
                    //beyond octave 4
                    if(note.getOctave() > 4){
                        line = line - (3.5F * (note.getOctave() - 4));
                    }else if (note.getOctave() < 4){ //gone one below
                        line = line + (3.5F * (4 - note.getOctave()));
                    }
                    int dimensionforNoteHead = 0;
                    if(note.getType().equals(StaffNote.NoteType.BARLINE)){
                        // In this branch paddingX only moves at barlines, so every head of every
                        // collection is drawn from the same x until a barline moves it.
                        paddingX = drawBarlaineAtPoint(canvas, paddingX);
                    }else if(note.getType().equals(StaffNote.NoteType.DOUBLE_BARLINE)){
                        // The double barline is always pinned to the right end of the staff.
                        paddingX = drawDoubleBarline((int) mStaffWidth - 23, canvas);
                    }else{
                        // The returned value plus one becomes the multiplier that pushes this
                        // note's accidental further left in drawNoteAtPoint.
                        int count = verticalNotes.getAccidentalPosition(note);
                        //if the position is seconds i.e on opposite side of stem, then paddingX should be slightly more since note head is bigger than the stem
                        if(previousLine != 100F && previousLine - line <= 0.5F){
                            dimensionforNoteHead = (int)(mQuarterNoteBitmap.getWidth());
                            drawNoteAtPoint(canvas, (int) (paddingX + dimensionforNoteHead - getLineGirth()),false, line, note.getPitchModifier(), count+1,note.getType(),note.getStemDirection(),false);
                        }else{
                            dimensionforNoteHead = 0;
                            drawNoteAtPoint(canvas, paddingX, true,line,note.getPitchModifier(), count+1,note.getType(),note.getStemDirection(),false);
                        }
                        previousLine = line;

                    }
                }

            }
        }else if(noteCollection != null){
            // Each item advances x by its returned width plus mNotePadding. At 40 px spacing a
            // note with no accidental moves x by 20 + 120 = 140.
            for(StaffNote note:noteCollection) {
                paddingX = drawStaffNote(note, paddingX, canvas) + mNotePadding;
            }
        }
    }

    /**
     * Turns a note into a line position and draws it with a stem and an accidental multiplier of
     * 1. It returns the x where the item's width ends.
     */
    private int drawStaffNote(StaffNote note,int paddingX, Canvas canvas){
        float line = c4Ref;
        int pos = naturalScale.indexOf(note.getStep());
        // A step not found in naturalScale (indexOf returns -1) adds no offset and is placed as C.
        if(pos != -1)
            line = line - ((float) pos / 2F);
        //beyond octave 4
        if(note.getOctave() > 4){
            line = line - (3.5F * (note.getOctave() - 4));
        }else if (note.getOctave() < 4){ //gone one below
            line = line + (3.5F * (4 - note.getOctave()));
        }
        if(note.getType().equals(StaffNote.NoteType.BARLINE)) {
            return drawBarlaineAtPoint(canvas, paddingX);
        }else if(note.getType().equals(StaffNote.NoteType.DOUBLE_BARLINE)){
            return drawDoubleBarline(paddingX, canvas);
        }else{
            return drawNoteAtPoint(canvas, paddingX,true,line,note.getPitchModifier(),1,note.getType(), note.getStemDirection(),false);
        }
    }

    private int drawDoubleBarline( int paddingX, Canvas canvas) {
        // Ignores the x passed in and draws four 1 px-spaced lines from width - 23 to width - 20,
        // then eight from width - 7 to width. It returns width.
        paddingX = (int)mStaffWidth - 23;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 13;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        paddingX = paddingX  + 1;
        paddingX = drawBarlaineAtPoint(canvas, paddingX);
        return paddingX;
    }

    private int drawBarlaineAtPoint(Canvas canvas,int paddingX){
        canvas.drawLine(paddingX, getYOfLine(0),   paddingX, getYOfLine(4), mStaffLinePaint);
        return paddingX;
    }

    /**
     * Only whole, half and quarter heads are drawn; any other type draws no head.
     */
    private void drawNoteHead(Canvas canvas,float xPosition, float yPosition, StaffNote.NoteType type){
        float noteheadsHeigh = mLineSpacing / (float) 1 ;
        if(StaffNote.NoteType.WHOLE.equals(type)){
            canvas.drawBitmap(mWholeNoteBitmap, xPosition, yPosition, mStaffPaint);
        }else if (StaffNote.NoteType.HALF.equals(type)){
            canvas.drawBitmap(mHalfNoteBitmap, xPosition, yPosition, mStaffPaint);
        }else if (StaffNote.NoteType.QUARTER.equals(type)){
            canvas.drawBitmap(mQuarterNoteBitmap,xPosition,yPosition,mStaffPaint);
        }
    }

    /**
     * The top-left corner of the head goes at xPoint and at the pixel y of position. The return
     * value is xPoint plus one spacing when there is an accidental and half a spacing when there
     * is none.
     */
    private int drawNoteAtPoint(Canvas canvas, int xPoint, boolean shouldDrawStem, float position, StaffNote.Accidental accidental, int position_on_vertical_line, StaffNote.NoteType type, StaffNote.StemDirection stemDirection, boolean showOctaveChangeSign){
        switch (type){
            default:
                float yPoint = getYOfLine(position);
                float xPointFloat = (float) xPoint;
                drawNoteHead(canvas,xPointFloat,yPoint,type);
                // Chosen before the stem, octave dot and ledger lines, which all size themselves
                // from it.
                if(StaffNote.NoteType.HALF.equals(type))
                    currentNoteBitmap = mHalfNoteBitmap;
                else if(StaffNote.NoteType.QUARTER.equals(type))
                    currentNoteBitmap = mQuarterNoteBitmap;
                else
                    currentNoteBitmap = mWholeNoteBitmap;

                //drawing stem
                if((StaffNote.NoteType.QUARTER.equals(type) || StaffNote.NoteType.HALF.equals(type)) && shouldDrawStem)
                    drawStem(canvas, xPoint, yPoint,  stemDirection);

                if(showOctaveChangeSign)
                    canvas.drawCircle(xPointFloat + ((float)currentNoteBitmap.getWidth() * 1.3F), yPoint + ((float)currentNoteBitmap.getHeight()), (float)currentNoteBitmap.getWidth() * 0.1F, mStaffPaint);

                int returnValue = (int)(!StaffNote.Accidental.NONE.equals(accidental) ? Math.floor((getLineSpacing()) + xPointFloat) : Math.floor((getLineSpacing() / 2F) + xPointFloat));

                // ledger lines outside the staff
                if(position < 1.5F){
                    int delta = 0;
                    delta = (int) Math.ceil(Math.abs(position));
                    int delatInt = (int) (delta - 1F);
                    float delatY = yPoint;
                    for(int i = 1; i <= delatInt;i++ ){
                        delatY = delatY + getLineSpacing();
                        float difference = delatY % getLineSpacing();
                        float lineY = delatY - difference;
                        if(lineY % getLineSpacing() != 0F){
                            lineY =  lineY + (getLineSpacing()/2F);
                        }
                        canvas.drawLine(xPointFloat - getLineSpacing()/2F,lineY,xPoint+currentNoteBitmap.getWidth() + getLineSpacing()/2F, lineY, mStaffPaint);
                    }
                }else if(position > 4F){
                    float delta = 0F;
                    delta = (float) Math.ceil(position - 4);
                    int delatInt = (int) delta;
                    float delatY = getLineSpacing() + yPoint + (getLineSpacing()/2F);
                    if(position % 1 == 0)
                        delatY = delatY - getLineSpacing()/2F;

                    for(int i = 1; i <= delatInt;i++ ){
                        delatY = delatY - getLineSpacing();
                        canvas.drawLine(xPointFloat - getLineSpacing()/2F,delatY,xPoint+currentNoteBitmap.getWidth() + getLineSpacing() /2F, delatY, mStaffPaint);
                    }
                }

                // A head shifted right for a second gets its accidental moved back left by one
                // head width, so it stays clear of the chord.
                int absoluteX = 0;
                if(!shouldDrawStem)
                    absoluteX = -mQuarterNoteBitmap.getWidth();

                if(StaffNote.Accidental.SHARP.equals(accidental)){
                   // The sign is two spacings tall and its top is half a spacing above the head,
                   // so its centre meets the head centre. With multiplier 1 its left edge is one
                   // sign padding left of the head.
                   canvas.drawBitmap(mSignSharpBitmap,xPoint - (mSignPadding * position_on_vertical_line) + absoluteX, yPoint - (getLineSpacing()/2F),mStaffPaint);
                }else if (StaffNote.Accidental.FLAT.equals(accidental)){
                    canvas.drawBitmap(mSignFlatBitmap,xPoint - (mSignPadding * position_on_vertical_line) + absoluteX, yPoint - (getLineSpacing()/2F),mStaffPaint);
                }else if (StaffNote.Accidental.NATURAL.equals(accidental)){
                    // Because returnValue is xPoint plus one spacing, with multiplier 1 this lands
                    // at xPoint minus one spacing, the same place as a sharp.
                    canvas.drawBitmap(mNaturalSignBitmap,(int)returnValue - (mSignPadding * 2F * position_on_vertical_line)  + absoluteX, yPoint - (getLineSpacing()/2F),mStaffPaint);
                }else if(StaffNote.Accidental.DOUBLE_SHARP.equals(accidental)){
                    canvas.drawBitmap(mDoublesharpBitmap,(float)xPointFloat - (mSignPadding * 1.5F * position_on_vertical_line) + absoluteX,yPoint,mStaffPaint);
                }else if(StaffNote.Accidental.DOUBLE_FLAT.equals(accidental)){
                    // A double flat draws two flats, the second offset left by half the double
                    // sharp width.
                    int xCord = (int) ((float)xPointFloat - ((mSignPadding * 1F) * position_on_vertical_line));
                    canvas.drawBitmap(mSignFlatBitmap,xCord + absoluteX,yPoint - (getLineSpacing()/2F),mStaffPaint);
                    canvas.drawBitmap(mSignFlatBitmap,xCord - (mDoublesharpBitmap.getWidth()/2) + absoluteX, yPoint - (getLineSpacing()/2F),mStaffPaint);
                }

                return returnValue;
        }
    }

    /**
     * The stem starts at the head centre and is 3.5 spacings long. A down stem hangs from the
     * head's left edge. An up stem rises from the right edge less the stroke width, the same x
     * where onDraw places a head shifted for a second.
     */
    private void drawStem(Canvas canvas, int xPoint, float yPoint, StaffNote.StemDirection stemDirection){
        float startpoint = yPoint + (getLineSpacing() / 2.0F);
        int endpoint = (int)(startpoint + (getLineSpacing() * 3.5F));
        if(StaffNote.StemDirection.UP.equals(stemDirection)){
            xPoint = (int) ((float)xPoint + (float)(currentNoteBitmap.getWidth()-mStaffPaint.getStrokeWidth()));
            endpoint = (int)(startpoint - (getLineSpacing() * 3.5F));
        }
        canvas.drawLine(xPoint,startpoint,xPoint,endpoint, mStaffPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The actual view width replaces the staffWidth attribute, so staff lines and the double
        // barline follow the layout.
        mStaffWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = 500;
        int desiredHeight = (mLineHeightBuffer * 2) + (mLineSpacing * 5); /* assuming line buffer is same as space  above and below staff */

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setKeySign(int key){
        mKeySign = key;
        invalidate();
    }

    /**
     * Entries are half-spacing steps where 1 is the top line (see onDraw). Read against the G
     * clef, the sharps fall in the order F C G D A E B and the flats B E A D G C F. Keys outside
     * -7 to 7 yield one sign at index 0.
     */
    private int[] getDrawingOrderForKeysSign(int key){
        switch (key){

            case 0:
                return new int[0];
            case 1:
                return new int[] {1};
            case 2:
                return new int[] {1,4};
            case 3:
                return new int[] {1,4,0};
            case 4:
                return new int[] {1,4,0,3};
            case 5:
                return new int[] {1,4,0,3,6};
            case 6:
                return new int[] {1,4,0,3,6,2};
            case 7:
                return new int[] {1,4,0,3,6,2,5};
            case - 1:
                return new int[] {5};
            case - 2:
                return new int[] {5,2};
            case - 3:
                return new int[] {5,2,6};
            case - 4:
                return new int[] {5,2,6,3};
            case - 5:
                return new int[] {5,2,6,3,7};
            case - 6:
                return new int[] {5,2,6,3,7,4};
            case - 7:
                return new int[] {5,2,6,3,7,4,8};
            default:
                return new int[] {0};
        }
    }



    @Override
    public void displaySimpleNote(String letter, Integer octave, StaffNote.Accidental accidental) {
        StaffNote note = new StaffNote(letter,octave.intValue(),accidental, StaffNote.NoteType.WHOLE,true);
        if(noteCollection == null) noteCollection = new ArrayList<StaffNote>();
        noteCollection.add(note);
        verticalNoteCollections = null;
        invalidate();
    }

    /**
     * Shows just this note, as a one-note collection, and clears flat mode.
     */
    public void displaySimpleNote(StaffNote note) {
        if(verticalNoteCollections != null){
            verticalNoteCollections.clear();
        }else{
            verticalNoteCollections = new ArrayList<>();
        }
        VerticalNoteCollection collection = new VerticalNoteCollection();
        collection.addNote(note);
        noteCollection = null;
        verticalNoteCollections.add(collection);
        invalidate();
    }

    /**
     * Each note becomes its own one-note collection; onDraw draws each one from the shared x until
     * a barline moves it.
     */
    public void displaySimpleNotes(ArrayList<StaffNote> notes){
        if(verticalNoteCollections != null){
            verticalNoteCollections.clear();
        }else{
            verticalNoteCollections = new ArrayList<>();
        }
        for(int i = 0; i < notes.size();i++){
            StaffNote note = notes.get(i);
            VerticalNoteCollection col = new VerticalNoteCollection();
            col.addNote(note);
            noteCollection = null;
            verticalNoteCollections.add(col);
        }
        invalidate();
    }
}
