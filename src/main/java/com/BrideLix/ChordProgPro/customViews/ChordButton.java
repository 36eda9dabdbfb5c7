/*
 * A circular chord button: a LinearLayout that paints a filled circle in onDraw and nests four
 * text views for the parts of a chord label, namely the main text top-left, two small texts
 * top-right stacked, and one text below. The text is taken from the transposed chord when one is
 * set, otherwise from the base chord. Every mutator ends in updateTextViewsWithCorrectType. Only
 * the (Context, Chord, int) constructor builds the text views; the attribute-set constructors
 * leave chord and the views null, so the update methods need the first constructor.
 */
package com.BrideLix.ChordProgPro.customViews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class ChordButton extends LinearLayout{
    private Chord chord;
    private TextView mainTextView;
    private TextView upperTextView;
    private TextView lowerTextView;
    private TextView belowTextView;
    private Chord transposedChord;
    private Chord.ChordMode mode=Chord.ChordMode.absolute;
    /**
     * A color resource id, not a color; onDraw resolves it through MyUtils.getColor on each draw.
     */
    private int circleColor= R.color.superLightGrey;
    float mainChordTextViewTextSize;
    float upperLowerTextViewTextSize;
    Context context;
    /**
     * Applied to the four text views only when they are created.
     */
    int textColor=Color.BLACK;
    public ChordButton(Context context, Chord chord, int cellSize) {
        super(context);
        this.context=context;
        init(null);
        this.chord=chord;
        this.setOrientation(HORIZONTAL);
        // In landscape the square cell shrinks by 1.5, so a cellSize of 150 becomes 100 px.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            cellSize= Math.round(((float)cellSize)/1.5f);
        }
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(cellSize,cellSize);
        params.setMargins(10,10,10,10);
        params.gravity= Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER);
        // The text sizes are read before createChordView, which applies them to the new text
        // views.
        mainChordTextViewTextSize =context.getResources().getDimension(R.dimen.text_size_chord_main);
        upperLowerTextViewTextSize=context.getResources().getDimension(R.dimen.text_size_chord_alteration_text);
        createChordView();
    }

    /**
     * Changes the base chord only; while a transposed chord is set, the displayed text still comes
     * from that chord.
     */
    public void changeChordType(){
        this.chord.changeChordType();
        updateTextViewsWithCorrectType();
    }



    public Chord getChord() {
        return chord;
    }

    public void setChord(Chord chord) {
        this.chord = chord;
        updateTextViewsWithCorrectType();
    }

    public ChordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        this.chord=null;
    }

    public ChordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.chord=null;
        init(attrs);
    }

    /**
     * Draws the circle inscribed in the padded area. For example, 200x180 with 10 px padding on
     * every side leaves 180x160, giving radius 80 centered at (100, 90).
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int prefferedWidth=this. getWidth();
        int prefferedHeight=this.getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int usableWidth = prefferedWidth - (paddingRight + paddingLeft);
        int usableHeight = prefferedHeight - (paddingBottom + paddingTop);

        int radius=Math.min(usableWidth,usableHeight)/2;

        int cx = paddingLeft + (usableWidth / 2);
        int cy = paddingTop + (usableHeight / 2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(MyUtils.getColor(circleColor,context));
        canvas.drawCircle(cx,cy,radius,paint);


        invalidate();
    }

    /**
     * Any change in what is shown must end here. The label parts come from the chord's current
     * type, and the below view is collapsed to 0x0 when its text is empty.
     */
    public void updateTextViewsWithCorrectType() {
        Chord chordToDraw=(transposedChord != null)? transposedChord: chord;
        mainTextView.setText(chordToDraw.currentChordType.getLeftTopString());
        upperTextView.setText(chordToDraw.currentChordType.getRightTopString());
        lowerTextView.setText(chordToDraw.currentChordType.getRightBottomString());
        belowTextView.setText(chordToDraw.currentChordType.getLeftBottomString());
        if(belowTextView.getText().toString().length()<1) {
            belowTextView.getLayoutParams().width=0;
            belowTextView.getLayoutParams().height=0;
        }
        else{
            belowTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        }
        // Three characters give 0.7 times the base size, and four or more give 0.5; the else-if
        // can only match lengths above three.
        if(mainTextView.getText().toString().length() ==3){
            mainTextView.setTextSize(mainChordTextViewTextSize *0.7f);
        }
        else if(mainTextView.getText().toString().length() >=3){
              mainTextView.setTextSize(mainChordTextViewTextSize *0.5f);
        }
        else{
            mainTextView.setTextSize(mainChordTextViewTextSize);
        }
        invalidate();
    }

    /**
     * Builds this → vertical topBottomLayout → [row: (mainTextView) + (upper over lower)] then
     * [belowTextView], and fills in the texts at the end, so chord must already be set.
     */
    private void createChordView() {

        this.setGravity(Gravity.CENTER);
        //align below and main textview dynamically ;
        LinearLayout topBottomLayout=new LinearLayout(context);
        LinearLayout topLayout_LeftRight=new LinearLayout(context);
        topLayout_LeftRight.setGravity(Gravity.CENTER);
        LinearLayout belowLayout=new LinearLayout(context);
        LinearLayout.LayoutParams topBottomLayoutParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        topBottomLayoutParam.gravity=Gravity.CENTER;
        topBottomLayout.setLayoutParams(topBottomLayoutParam);
        topBottomLayout.setGravity(Gravity.CENTER);
        topBottomLayout.setOrientation(LinearLayout.VERTICAL);
        topBottomLayout.addView(topLayout_LeftRight);
        topBottomLayout.addView(belowLayout);
        belowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        topLayout_LeftRight.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        topLayout_LeftRight.setGravity(Gravity.CENTER);
        belowLayout.setGravity(Gravity.CENTER);
        //main and upper lower layout
        LinearLayout layout_middle=new LinearLayout(context);
        topBottomLayoutParam.weight=1;
        layout_middle.setGravity(Gravity.CENTER_VERTICAL);
        layout_middle.setOrientation(LinearLayout.VERTICAL);
        layout_middle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        topLayout_LeftRight.addView(layout_middle);
        LinearLayout layout_upperlower_middle=new LinearLayout(context);
        layout_upperlower_middle.setGravity(Gravity.CENTER_VERTICAL);
        layout_upperlower_middle.setOrientation(LinearLayout.VERTICAL);
        layout_upperlower_middle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        topLayout_LeftRight.addView(layout_upperlower_middle);

        belowLayout.setOrientation(LinearLayout.VERTICAL);


        //create main chord textview
        mainTextView=new TextView(context);
        mainTextView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        mainTextView.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        mainTextView.setTextColor(textColor);
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mainChordTextViewTextSize);
        layout_middle.addView(mainTextView);

        //create upper accidental
        upperTextView=new TextView(context);
        upperTextView.setTextColor(textColor);
        upperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, upperLowerTextViewTextSize);
        layout_upperlower_middle.addView(upperTextView);
        //create lower accidental
        lowerTextView=new TextView(context);
        lowerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, upperLowerTextViewTextSize);

        lowerTextView.setTextColor(textColor);
        layout_upperlower_middle.addView(lowerTextView);

        //create below textView
        belowTextView=new TextView(context);
        belowTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        belowTextView.setTextColor(textColor);
        belowLayout.addView(belowTextView);



        this.addView(topBottomLayout);
        updateTextViewsWithCorrectType();
    }


    /**
     * A LinearLayout skips onDraw by default; clearing the will-not-draw flag lets the circle be
     * painted.
     */
    public void init(@Nullable AttributeSet attrs) {
        setWillNotDraw(false);
    }

    /**
     * The mode is applied to both the base and the transposed chord, so the label keeps the same
     * mode whichever chord is shown.
     */
    public void setChordMode(Chord.ChordMode chordMode) {
        this.chord.setChordMode(chordMode);
        if(this.transposedChord!=null)
            this.transposedChord.setChordMode(chordMode);
        this.mode =chordMode;
        updateTextViewsWithCorrectType();
    }


    public void animateMyChordView() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fadein_fadeout);
        startAnimation(animation);
    }

    public void highlight() {
        colorCircle(R.color.lightGreen);
    }
    /**
     * Stores the resource id and requests a redraw; the new color appears on the next onDraw.
     */
    public void colorCircle(int colorId) {
        circleColor=colorId;
        invalidate();
    }

    /**
     * transposedChord must be non-null. If it carries a mode, that mode is also pushed onto the
     * base chord through setChordMode.
     */
    public void setTransposedChord(Chord transposedChord) {
        this.transposedChord=transposedChord;
        if(transposedChord.getChordMode() != null){
            setChordMode(transposedChord.getChordMode());
        }
        updateTextViewsWithCorrectType();
    }

    /**
     * Returns the circle to the same default color the field starts with.
     */
    public void removeHighlight() {
        circleColor= R.color.superLightGrey;
        invalidate();
    }
}
