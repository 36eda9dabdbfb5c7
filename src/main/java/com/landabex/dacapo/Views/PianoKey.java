/*
 * A single touchable piano key view. It plays a note through an optional audio provider, paints
 * itself pressed or raised, and can draw a highlight circle with a label. Touches from the
 * listener set up in init go to pressKey, liftKey and handleOnMove. Those methods notify the
 * key-event listener, start or stop audio for the note name derived in setMidiId, and update
 * isKeyDown when paintKeysOnKeyPress is set. Dragging sideways off the key lifts it and switches
 * to scrolling mode, where move deltas go to the IScroll container until the finger goes up. Call
 * setMidiId before any press, or the audio provider gets a null note name.
 */
package com.landabex.dacapo.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.notePlayers.IMusicToneProvider;

public class PianoKey extends View {
    private final static String TAG = PianoKey.class.getSimpleName();

    protected Paint upKeyPaint;
    protected Paint downKeyPaint;
    /**
     * Decides whether onDraw paints the key pressed or raised. Press and lift change it only when
     * paintKeysOnKeyPress is true; paintKey sets it directly.
     */
    protected boolean isKeyDown = false;
    /**
     * When false, touches still play sound and notify the listener but leave the painted state
     * alone, so only paintKey controls the look.
     */
    public boolean paintKeysOnKeyPress = true;
    private Paint mKeyHighLightPaint;
    private Paint fontPaint;
    private String flatNoteName;
    /**
     * Both stay -1 until setIndex and setMidiId run, and they are the values passed to every
     * listener callback.
     */
    private int index = -1;
    private int midiNote = -1;
    private String mKeyText;
    private String mHighlightedKeyText;
    /**
     * These hold color resource ids, not resolved colors; ContextCompat resolves them each time a
     * paint is updated.
     */
    private int mHighLightCircleColor = R.color.colorPrimaryDark;
    private int mKeyTextColor = R.color.colorAccent;
    private IScroll iScroll;
    /**
     * Raw pixels, not scaled by density; it trims the drawn rectangle on the right so neighbouring
     * keys show a gap.
     */
    private float mPadding = 4;
    private boolean isKeyHighlighted = false;
    /**
     * Given in dp and multiplied by display density whenever it is applied to fontPaint.
     */
    private int mKeyTextSize = 16;
    private int mTextHeight = (int) 0;
    private IMusicToneProvider audioProvider;
    /**
     * The previous touch x, used to work out the delta for each move.
     */
    private float mLastXPos = 0;
    /**
     * Set once a drag leaves the key's bounds and cleared on up or cancel; while it is set, move
     * deltas scroll the container.
     */
    private boolean mScrolling = false;
    protected IKeyEvent onKeyEvents;
    private IKeyEvent onLongPress;

    public PianoKey(Context context) {
        super(context);
        init(context);
    }

    public PianoKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setKeyEventListener(IKeyEvent listener) {
        onKeyEvents = listener;
    }


    public int getMidiNote() {
        return midiNote;
    }

    public void setPiano(IScroll iScroll) {
        this.iScroll = iScroll;
    }


    public void setIndex(int i) {
        index = i;
    }

    /**
     * Also derives the note name that the audio provider receives on press and release.
     */
    public void setMidiId(int i) {
        midiNote = i;
        flatNoteName = MidiUtils.getNoteByIndex(i);
        Log.d(TAG, flatNoteName + " : Notename");
    }

    public int getIndex() {
        return index;
    }

    /**
     * Re-applies the given dp size, which undoes any shrinking done by onDraw's fit loop.
     */
    public void setKeyText(String text, int resourceId, int fontSize) {
        mKeyText = text;
        mKeyTextSize = fontSize;
        mKeyTextColor = resourceId;
        fontPaint.setTextSize(mKeyTextSize * (getResources().getDisplayMetrics().density));
        fontPaint.setColor(ContextCompat.getColor(getContext(), mKeyTextColor));
        invalidate();
    }

    /**
     * The label passed here takes priority over mKeyText in onDraw. Passing false hides only the
     * circle; a non-null label is still drawn.
     */
    public void highlightKey(boolean isHighlight, int resourceId, int fontColor, String text, int fontSize) {
        mHighlightedKeyText = text;
        isKeyHighlighted = isHighlight;
        mHighLightCircleColor = resourceId;
        mKeyTextColor = fontColor;
        mKeyTextSize = fontSize;
        fontPaint.setTextSize(mKeyTextSize * (getResources().getDisplayMetrics().density));
        fontPaint.setColor(ContextCompat.getColor(getContext(), mKeyTextColor));
        mKeyHighLightPaint.setColor(ContextCompat.getColor(getContext(), mHighLightCircleColor));
        invalidate();
    }

    /**
     * Order: start the sound, update the painted state if painting on press is enabled, notify the
     * listener, then schedule a redraw.
     */
    public void pressKey() {
        if (audioProvider != null) audioProvider.playNote(flatNoteName);
        if (paintKeysOnKeyPress) isKeyDown = true;
        if (onKeyEvents != null) {
            onKeyEvents.onKeyPress(midiNote, index);
        }
        invalidate();
    }

    public void liftKey() {

        if (onKeyEvents != null) {
            onKeyEvents.onKeyRelease(midiNote, index);
        }

        // invalidate only schedules a redraw, so clearing isKeyDown after it still shows the
        // raised key.
        if (audioProvider != null) audioProvider.stopNote(flatNoteName);
        invalidate();
        if (paintKeysOnKeyPress) isKeyDown = false;

    }

    /**
     * Touch x is in key-local coordinates; left equals the key's translation. For example, with
     * width 100 and no translation the bounds are 0 to 100, and moving from 50 to 60 gives delta
     * -10.
     */
    private void handleOnMove(float x) {
        float left = getX() - getLeft();
        float right = left + getWidth();
        float delta = mLastXPos - x;
        mLastXPos = x;
        // Runs before mScrolling can be set below, so the move that first leaves the key is not
        // forwarded.
        if (iScroll != null && mScrolling) {
            iScroll.scrollView(delta, index, PianoKey.this);
        }
        if (x >= left && x <= right) {
            return;
        } else if (isKeyDown || (!paintKeysOnKeyPress && !mScrolling)) {
            liftKey();
            mScrolling = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isKeyDown) {
            // The pressed color is chosen on each draw, so BlackKey subclasses get their own
            // pressed shade.
            if (this instanceof BlackKey)
                downKeyPaint.setColor(ContextCompat.getColor(getContext(), R.color.d_black_key_pressed));
            else
                downKeyPaint.setColor(ContextCompat.getColor(getContext(), R.color.d_keyPressed));
            canvas.drawRect(mPadding, 0, getWidth() - mPadding * 2, getHeight(),
                    downKeyPaint);
        } else {
            canvas.drawRect(0, 0, getWidth() - mPadding * 2, getHeight(), upKeyPaint);
        }

        // The radius is 37.5% of the key width. For a width of 80, the radius is 30 and the center
        // sits 30 + 20 = 50px above the bottom.
        float ovalWidth = getWidth() * .5f * .75f;
        float ovalHeight = ovalWidth;
        float centerX = getWidth() / 2;
        float centerY = getHeight() - ovalHeight - 20;

        if (isKeyHighlighted) {
            canvas.drawCircle(centerX, centerY, ovalHeight, mKeyHighLightPaint);
        }

        if (mHighlightedKeyText != null) {
            Rect textBounds = new Rect();
            fontPaint.getTextBounds(mHighlightedKeyText, 0, mHighlightedKeyText.length(), textBounds);
            // Shrinks the text 1px at a time until it is no wider than half the key. The smaller
            // size stays in fontPaint until setKeyText or highlightKey resets it.
            while (textBounds.width() > getWidth() * .5f) {
                fontPaint.setTextSize(fontPaint.getTextSize() - 1);
                fontPaint.getTextBounds(mHighlightedKeyText, 0, mHighlightedKeyText.length(), textBounds);
            }
            mTextHeight = textBounds.height();
            // Because the text is center-aligned, x is the horizontal center; adding half the text
            // height centers the baseline on the circle.
            canvas.drawText(mHighlightedKeyText, (getWidth() - getPaddingRight()) / 2, centerY + (mTextHeight / 2), fontPaint);
        } else if (mKeyText != null) {
            Rect textBounds = new Rect();
            fontPaint.getTextBounds(mKeyText, 0, mKeyText.length(), textBounds);
            while (textBounds.width() > getWidth() * .5f) {
                fontPaint.setTextSize(fontPaint.getTextSize() - 1);
                fontPaint.getTextBounds(mKeyText, 0, mKeyText.length(), textBounds);
            }
            mTextHeight = textBounds.height();
            canvas.drawText(mKeyText, (getWidth() - getPaddingRight()) / 2, centerY + (mTextHeight / 2), fontPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Always returns false, so the view's own touch handling still runs; the
                // long-click listener depends on this.
                switch (m.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        handleOnMove(m.getX());
                        break;
                    // Presses on hover entry unless the key is already painted down.
                    case MotionEvent.ACTION_HOVER_ENTER:
                        Log.d("Enter", "hower enter");
                        if (isKeyDown) {
                            return false;
                        }
                        pressKey();
                        break;
                    // All release-like actions lift the key and end scrolling mode.
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        liftKey();
                        mScrolling = false;
                        break;
                    // Records the starting x so the first move's delta is measured from the
                    // touch-down point.
                    case MotionEvent.ACTION_DOWN:
                        mLastXPos = m.getX();
                        pressKey();
                        break;
                }
                return false;
            }
        });
        setLongClickable(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press reports through onKeyPress of the separate listener; returning true
                // consumes the event only when that listener is set.
                if (onLongPress != null)
                    onLongPress.onKeyPress(midiNote, index);
                return onLongPress != null;
            }
        });

        upKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upKeyPaint.setStyle(Paint.Style.FILL);
        upKeyPaint.setColor(ContextCompat.getColor(context, R.color.d_white));

        downKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downKeyPaint.setStyle(Paint.Style.FILL);
        downKeyPaint.setColor(ContextCompat.getColor(context, R.color.d_keyPressed));

        mKeyHighLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKeyHighLightPaint.setStyle(Paint.Style.FILL);
        mKeyHighLightPaint.setColor(ContextCompat.getColor(context, mHighLightCircleColor));

        fontPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fontPaint.setStyle(Paint.Style.FILL);
        fontPaint.setColor(ContextCompat.getColor(context, mKeyTextColor));
        fontPaint.setTextSize(mKeyTextSize * (getResources().getDisplayMetrics().density));
        // Center alignment makes the x passed to drawText the center of the text.
        fontPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAudioProvider(IMusicToneProvider player) {
        audioProvider = player;
    }

    public String getKeyText() {
        return mKeyText;
    }

    /**
     * Changes only the look; it plays no sound, calls no listener and ignores paintKeysOnKeyPress.
     */
    public void paintKey(boolean isDown) {
        isKeyDown = isDown;
        invalidate();
    }

    public boolean isPaintedDown() {
        return isKeyDown;
    }

    public void setOnLongPress(IKeyEvent onLongPress) {
        this.onLongPress = onLongPress;
    }
}
