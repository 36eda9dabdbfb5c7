/*
 * Shows a horizontally scrollable piano keyboard built from PianoKey child views for a note range.
 * setRange expands the range into note names through getRange, creates a BlackKey for each
 * accidental and a PianoKey for each natural, stores each one in the keys map under a normalized
 * name, and requests layout. onMeasure derives key sizes in dp from the view width divided by the
 * number of visible white keys. onLayout places the white keys edge to edge starting at the scroll
 * offset, then centres each black key on the right edge of the white key before it. The scroll
 * methods change mScrollOffset and request layout, and the highlight and paint methods find keys
 * by normalized name.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.notePlayers.IMusicToneProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PianoView extends ViewGroup implements SeekBar.OnSeekBarChangeListener, IScroll, IInstrument {

    private IKeyEvent onPianoKeyPress;
	/**
	 * Each key is stored under Note.normalizeNote(step) + octave, which is the same form getKey
	 * builds for lookups.
	 */
	private HashMap<String, PianoKey> keys = new HashMap<String, PianoKey>();
	private boolean mIsScrolling = false;
	/**
	 * While true, onLayout takes note order from child position and stamps it into each key's
	 * index; afterwards it uses the stored index.
	 */
	private boolean firstLayout = true;
    private int mOctaveStart, mOctaveStop;
    private String mStepStart, mStepStop;
	float mScrollPercent = 0;
	/**
	 * All four sizes are in dp and are turned into pixels only when layout params are built.
	 */
	private int mWhiteKeyWidthDp = 30, mBlackKeyWidthDp, mWhiteKeyHeightDb, mBlackKeyHeightDb;
	/**
	 * The constructors seed mKeyboardWidth in dp, but onLayout replaces it with the pixel sum of
	 * the white key widths, and the scroll bounds depend on that sum.
	 */
	private int  mKeyboardWidth, mVisibleKeysInView;
	private boolean mShowText, mShowHightligtedText;
	private boolean mIsFlat = true;
	private int whiteKeysCount = 0;
	private ArrayList<String> rangeOfKeys;
    float xDraw = 0;
    /**
     * False until the first layout after setRange has re-added the children as white keys first,
     * then black keys, so the black keys draw on top.
     */
    private boolean mKeysLayedOutWhiteThenBlack;
	private static final List<String> chromaticScaleSharp = Arrays.asList(new String[]{"C", "C#", "D", "D#", "E", "F",
			"F#", "G", "G#", "A", "A#", "B"});
	private static final List<String> chromaticScaleFlat = Arrays.asList(new String[]{"C", "Db", "D", "Eb", "E", "F",
			"Gb", "G", "Ab", "A", "Bb", "B"});
	private static final List<String> octaveRange = Arrays.asList(new String[]{"C", "D", "E", "G", "A", "B"});
	private static final String TAG = PianoView.class.getSimpleName();
    private IKeyEvent onLongPress;
    private IMusicToneProvider audioProvider;
	private int sceenWidth;
    private int mKeyIndexScrolling = -1;

    /**
     * Scroll position in pixels, zero or negative, applied as the x of the first white key;
     * scrollView clamps it to [-(mKeyboardWidth - getWidth()), 0].
     */
    private float mScrollOffset = 0f;

	/**
	 * Sizes are reset before setRange so the new keys get layout params from the derived
	 * dimensions; init receives null attrs, so the visible count stays at its default of 7.
	 */
	public PianoView(Context context, String stepStart, int octaveStart, String stepStop, int octaveStop) {
		super(context);
		mKeyboardWidth = 7 * mWhiteKeyWidthDp;
		mVisibleKeysInView = 7;
		mShowText = true;
		mShowHightligtedText = false;
		mIsFlat = true;
		resetWhiteKeyWidthDp(mWhiteKeyWidthDp);
		init(context, null);
		setRange(stepStart, octaveStart, stepStop, octaveStop, mIsFlat);
    }

	/**
	 * The listener is stored for keys that setRange creates later and pushed to existing keys
	 * together with the current audio provider.
	 */
	public void setOnKeyPressListener(IKeyEvent listener) {
		onPianoKeyPress = listener;
		for (String keyname : keys.keySet()) {
			PianoKey piaoKey = keys.get(keyname);
			piaoKey.setKeyEventListener(listener);
			piaoKey.setAudioProvider(audioProvider);

		}
	}


	public void setOnLongPress(IKeyEvent listener) {
		onLongPress = listener;

		for (String keyname : keys.keySet()) {
			PianoKey piaoKey = keys.get(keyname);
			piaoKey.setOnLongPress(listener);

		}
	}


    /**
     * Derives every other size from the white width, e.g. 30 dp gives a black width of 21, a white
     * height of 120 and a black height of 72.
     */
    public void resetWhiteKeyWidthDp(int newWidthDp) {
		mWhiteKeyWidthDp = newWidthDp;
        mBlackKeyWidthDp = (int) (mWhiteKeyWidthDp * .7f);
        mWhiteKeyHeightDb = (int) (4 * mWhiteKeyWidthDp);
        mBlackKeyHeightDb = (int) (mWhiteKeyHeightDb * .6f);
    }

	/**
	 * Inverse of resetWhiteKeyWidthDp with integer division, e.g. a height of 120 gives a width of
	 * 30, a black width of 21 and a black height of 72.
	 */
	public void setKeyDimensionsByKeyHeight(int heightDp) {
		mWhiteKeyHeightDb = heightDp;
		mWhiteKeyWidthDp = heightDp/4;
		mBlackKeyWidthDp = (int) (mWhiteKeyWidthDp * .7f);
		mBlackKeyHeightDb = (int) (mWhiteKeyHeightDb * .6f);

	}

	/**
	 * Inflation constructor: it creates no keys, so setRange must be called before anything is
	 * shown.
	 */
	public PianoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mKeyboardWidth = 7 * mWhiteKeyWidthDp;
		mVisibleKeysInView = 7;
        mShowText = true;
        mShowHightligtedText = false;
        mIsFlat = true;
		init(context, attrs);
	}


	/**
	 * Only onMeasure reads this value, and nothing here requests a new layout.
	 */
	public void setVisibleWhiteKeysInView(int visibleKeysInView){
		mVisibleKeysInView = visibleKeysInView;
	}

	/**
	 * Returns the scroll offset truncated to int, which is the x where the first white key starts.
	 */
	private int getXDraw(){
		int visibleHalfWidth = getPixelsFromDp(mWhiteKeyWidthDp)/2;
		int parentWidth =  mKeyboardWidth;
		int drawingSpace = (parentWidth - getWidth());

		xDraw = mScrollOffset;

		Log.d("Bounds", xDraw + "   mScrollOffset" + mScrollOffset);

		return (int) xDraw;


	}

	/**
	 * Sizes every key from the width, e.g. 1080 px over 7 visible keys gives 154 px per white key.
	 * When the first child is a white key, its measured height sets the final dimensions through
	 * setKeyDimensionsByKeyHeight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		int maxChildHeight = heightMeasureSpec;
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// mVisibleKeysInView must be non-zero here.
		int defaultChildWidth = width / mVisibleKeysInView;

		resetWhiteKeyWidthDp(getDpFromPixels(defaultChildWidth));



		// Counted again on every pass, so it always matches the current children.
		whiteKeysCount = 0;

		for (int i = 0; i < childCount; i++) {
			PianoKey pressableKey = (PianoKey) getChildAt(i);
			ViewGroup.LayoutParams params = pressableKey.getLayoutParams();

			// The check compares exact classes, so only a BlackKey instance gets black dimensions.
			if (pressableKey.getClass().equals(BlackKey.class )) {
				params = new ViewGroup.LayoutParams(getPixelsFromDp(mBlackKeyWidthDp),
						getPixelsFromDp(mBlackKeyHeightDb));
			} else {
				params = new ViewGroup.LayoutParams(getPixelsFromDp(mWhiteKeyWidthDp),
						getPixelsFromDp(mWhiteKeyHeightDb));

				whiteKeysCount++;
			}
			pressableKey.setLayoutParams(params);

			measureChild(pressableKey,
					MeasureSpec.makeMeasureSpec(defaultChildWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(4 * defaultChildWidth, MeasureSpec.EXACTLY));

			// the first white key defines the key dimensions
			if (!pressableKey.getClass().equals(BlackKey.class) && i<1) {
			    int w = pressableKey.getMeasuredWidth();
                maxChildHeight =  pressableKey.getMeasuredHeight();
				setKeyDimensionsByKeyHeight(getDpFromPixels(maxChildHeight));
            }
			// Hands each key a reference back to this view.
			pressableKey.setPiano(this);
		}

		// This reads mWhiteKeyHeightDb after any change by the first white key, so the view height
		// matches the white keys.
		int pxHeight =  getPixelsFromDp(mWhiteKeyHeightDb);

		int pxWidth= getPixelsFromDp(mWhiteKeyWidthDp);
		 setMeasuredDimension(width-20 , pxHeight);

	}



	/**
	 * Places white keys first and black keys in a second pass, both starting at the scroll offset.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d(TAG, "onLayout");
		int childCount =  getChildCount();

		int childTop = getPaddingTop();
		int x;
		PianoKey child, sortedChildren[] = new PianoKey[childCount];
		View view;

		for (int i = 0; i < childCount; i++) {
			child = (PianoKey) getChildAt(i);

			// After the first layout the children have been re-added in a new order, so the stored
			// index is the only record of note order.
			if (!firstLayout && child.getIndex() != -1) {
				sortedChildren[child.getIndex()] = child;
			} else {
				child.setIndex(i);
				sortedChildren[i] = child;
			}

			child.invalidate();

		}

		firstLayout = false;
		x = getXDraw();

        // Reset so the loop below sums the pixel width that the scroll bounds use.
        mKeyboardWidth = 0;

		// white keys first, black keys are laid out on top of them afterwards
		boolean isBlackKey;
		for (int i = 0; i < sortedChildren.length; i++) {
			view = sortedChildren[i];
			isBlackKey = view.getClass().equals(BlackKey.class);

			ViewGroup.LayoutParams params = view.getLayoutParams();
			int childWidth = view.getMeasuredWidth(), childHeight = view.getMeasuredHeight();

			if (!isBlackKey) {
				// Removing and re-adding each white key in note order moves it to the end of the
				// child list. The black keys are re-added after them, so they draw above the white
				// keys.
				if (!mKeysLayedOutWhiteThenBlack) {
					removeView(view);
					addView(view);
				}


				// E.g. with an offset of -100 and 154 px keys, the first key spans -100 to 54 and
				// the second 54 to 208.
				view.layout(x, childTop, x + childWidth, childTop + childHeight);
				x += childWidth;
                mKeyboardWidth += childWidth;

			}
		}
        // Restarts from the offset so the second pass follows the same white-key edges.
        x = getXDraw();


		for (int i = 0; i < sortedChildren.length; i++) {
			view = sortedChildren[i];

			measureChild(view, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
			isBlackKey = view.getClass().equals(BlackKey.class);
			if (!isBlackKey) {
				// Advances by the laid-out white width, so x ends on the right edge of the last
				// white key.
				x += view.getWidth();
			}else {

				int childWidth = view.getMeasuredWidth();
				if (!mKeysLayedOutWhiteThenBlack) {
					removeView(view);
					addView(view);
				}
				// Centres the black key on that edge, e.g. x 54 and width 100 give 4 to 104.
				view.layout(x - childWidth / 2, childTop,
						x + childWidth / 2, childTop + view.getMeasuredHeight());

			}
		}

		mKeysLayedOutWhiteThenBlack = true;
		

	}

	/**
	 * Caches the default display width in sceenWidth.
	 */
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		sceenWidth = size.x;

		return sceenWidth;
	}

	/**
	 * Rebuilds all keys only after a range has been set.
	 */
	private void redrawKeys() {
		if (mStepStart != null) {
			setRange(mStepStart, mOctaveStart, mStepStop, mOctaveStop, mIsFlat);
		}

	}

	/**
	 * Discards every key and rebuilds from scratch, so per-key state such as highlights or
	 * paintKeysOnKeyPress is lost. The listeners and audio provider are re-applied from the stored
	 * fields.
	 */
	public void setRange(String stepStart, int octaveStart, String stepStop, int octaveStop,  boolean isFlat) {
		Log.d(TAG, "setRange");
		firstLayout = true;
		mKeysLayedOutWhiteThenBlack = false;
		mStepStart = stepStart;
		mOctaveStart = octaveStart;
		mStepStop = stepStop;
		mOctaveStop = octaveStop;

		removeAllViews();
		keys.clear();

		if (rangeOfKeys != null)
			rangeOfKeys.clear();

		mIsFlat = isFlat;
		rangeOfKeys = getRange(stepStart, octaveStart, stepStop, octaveStop, isFlat);

		for (int i = 0; i < rangeOfKeys.size(); i++) {
			String keyStr = rangeOfKeys.get(i);
			ViewGroup.LayoutParams params;
			PianoKey piaoKey;
			// A two-character name is a natural step plus one octave digit, e.g. "C4"; accidentals
			// such as "Db4" are three characters long and become black keys.
			boolean isWhiteKey = keyStr.length() ==2;

			if (isWhiteKey) {
				piaoKey = new PianoKey(getContext());
				 params =
                    	new ViewGroup.LayoutParams(getPixelsFromDp(mWhiteKeyWidthDp),
                    							   getPixelsFromDp(mWhiteKeyHeightDb));
			}
			else {
                piaoKey = new BlackKey(getContext());
				 params =
                    	new ViewGroup.LayoutParams(getPixelsFromDp(mBlackKeyWidthDp),
                    							   getPixelsFromDp(mBlackKeyHeightDb));
			}




			piaoKey.setLayoutParams(params);
			addView(piaoKey);
			piaoKey.setIndex(i);
			String keyStrRaw = keyStr.substring(0, keyStr.length()-1);

			// The octave is taken from the last character only, so it must be a single digit.
			int octave = Integer.parseInt(keyStr.substring(keyStr.length() - 1, keyStr.length()));

			piaoKey.setMidiId(MidiUtils.getMidiIndex(Note.normalizeNote(keyStrRaw),octave ));

			if (mShowText && !mShowHightligtedText) {
				if (piaoKey.getClass().equals(BlackKey.class))
					piaoKey.setKeyText(keyStr, R.color.d_white, 16);
				else {
					piaoKey.setKeyText(keyStr, R.color.d_blackKey, 16);
				}

			} if (mShowHightligtedText) {
				piaoKey.highlightKey(true, R.color.d_white, R.color.d_darkBlue, keyStr, 16  );
			}

			piaoKey.setKeyEventListener(onPianoKeyPress);
            piaoKey.setOnLongPress(onLongPress);
            piaoKey.setAudioProvider(audioProvider);
			octave = Integer.parseInt(keyStr.substring(keyStr.length() - 1, keyStr.length()));
			// Keyed in normalized form so getKey finds the key whatever spelling the caller used.
			String newKey = Note.normalizeNote(keyStrRaw) + octave;
			keys.put(newKey, piaoKey);
		}

		requestLayout();

	}

	/**
	 * Returns the name as generated, in the flat or sharp spelling of the current range, or null
	 * past the end.
	 */
	public String getKeynameByIndex(int index){
		if (rangeOfKeys != null && index < rangeOfKeys.size())
			return rangeOfKeys.get(index);

		else
			return null;
	}

	/**
	 * E.g. at density 3, 30 dp becomes 90 px.
	 */
	private int getPixelsFromDp(int dp) {
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return (int) (dp * metrics.density);
	}

	/**
	 * Truncates, e.g. 154 px at density 3 gives 51 dp.
	 */
	private int getDpFromPixels(int pixels) {
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return  (int)  (pixels/ metrics.density);
	}


	/**
	 * Walks the chromatic scale from start to stop inclusive, wrapping from B to C and raising the
	 * octave, e.g. A3 to C4 with flats gives A3, Bb3, B3, C4.
	 */
	public ArrayList<String> getRange(String stepStart, int octaveStart, String stepStop, int octaveStop, boolean isFlat) {
        ArrayList<String> keySet = new ArrayList<String>();

        List<String> currScale;
		if (isFlat)
			currScale = chromaticScaleFlat;
		else
			currScale = chromaticScaleSharp;

        String nextNote = stepStart + octaveStart;

        int currentIndex = currScale.indexOf(stepStart);

        // The only exit is reaching the stop step and octave, so the stop must come at or after
        // the start and be spelled in the chosen scale.
        do {
            keySet.add(nextNote);
            if (stepStart.equals(stepStop) && octaveStop == octaveStart)
                return keySet;
            currentIndex += 1;
            if (currentIndex >= currScale.size()) {
                currentIndex -= currScale.size();
                octaveStart += 1;

            }
            stepStart = currScale.get(currentIndex);
            nextNote = stepStart + octaveStart;



        } while (true);


    }

	/**
	 * Maps progress as a percentage, e.g. 50 gives 0.5 of the scrollable width.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		scrollByPercentOfWidth((float) progress / 100);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	/**
	 * Reads the first PianoView attribute as the visible key count, with a default of 7, and
	 * recycles the TypedArray as the platform requires.
	 */
	private void init(Context context, AttributeSet attrs) {
        setLongClickable(true);

		resetWhiteKeyWidthDp(mWhiteKeyWidthDp);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.PianoView, 0, 0);
		try {
			mVisibleKeysInView = a.getInteger(0, 7);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Moves the offset opposite to scrollVal and clamps it, e.g. an offset of -50 and a scrollVal
	 * of 80 give -130. If the keyboard is narrower than the view, maxScroll is positive and the
	 * offset stays at 0.
	 */
	public void scrollView(float scrollVal, int keysOutside, PianoKey key) {

        int keyIndex = mKeyIndexScrolling;


		Log.d("KEYX", key.getX() + "");
		int keyCount = keys.size();
		int visibleKeys = mVisibleKeysInView;
        int defChildWidth = getPixelsFromDp(mWhiteKeyWidthDp);

        float maxScroll = -(mKeyboardWidth- getWidth());

        Log.d("maxScroll", maxScroll + "");

        mScrollOffset += -scrollVal;

        if (mScrollOffset >= 0f) {
            mScrollOffset = 0f;
        }
        else if (mScrollOffset <= maxScroll) {
            mScrollOffset = maxScroll;
        }
		// Skips the request while a layout pass is running.
		if (!isInLayout())
		requestLayout();
	}

    /**
     * Aligns the right end of the keyboard with the right edge of the view, without clamping.
     */
    public void scrollToLast() {
        mScrollOffset = -(mKeyboardWidth - getWidth());
        requestLayout();
    }

    /**
     * Counts in white-key widths, e.g. index 3 at 90 px gives an offset of -270, without clamping.
     */
    public void scrollToKey(int keyIndex) {
        mScrollOffset = -keyIndex * getPixelsFromDp(mWhiteKeyWidthDp);
        requestLayout();
    }

	/**
	 * E.g. a 3080 px keyboard in a 1060 px view at 0.5 gives an offset of -1010.
	 */
	public void scrollByPercentOfWidth(float percent) {
		mScrollPercent = -percent;
		mScrollOffset = mScrollPercent * (mKeyboardWidth - getWidth());
		requestLayout();

	}

	/**
	 * Restores the case of upper-cased names before normalizing, e.g. "DB4" becomes "Db", then
	 * "Db" passed through Note.normalizeNote, plus "4".
	 */
	private String normalizeKeyname(String keyname) {
		int octave = Integer.parseInt(keyname.substring(keyname.length() - 1, keyname.length()));
		String step = keyname.substring(0, keyname.length() -1);

		if (step.length() > 1) {
			step = step.substring(0, 1).toUpperCase() + step.substring(1, step.length()).toLowerCase();
		}
		return Note.normalizeNote(step) + octave;
	}

	
	/**
	 * The note must be in the current range, because getKey returns null for a name that is not in
	 * the map.
	 */
	public void pressKey(String step, int octave) {

		PianoKey pianoKey;
		String keyName = step + octave;
		keyName = keyName.toUpperCase();
		pianoKey = getKey(keyName);
		pianoKey.pressKey();
	}

	/**
	 * Returns the position among all keys, black ones included, using the exact spelling of the
	 * range, or -1 when absent.
	 */
	public int getWhiteKeyIndex(String step, int octave){
		int index;
		 String keyName = step + octave;
		 index =  rangeOfKeys.indexOf(keyName);
		 return index;

	}

    /**
     * Only stored here; keys receive it at the next setRange or setOnKeyPressListener.
     */
    public void setAudioProvider(IMusicToneProvider ap) {
        audioProvider = ap;
    }


	private PianoKey getKey(String keyname) {
		return keys.get(normalizeKeyname(keyname));
	}



	public void highlightNote (String keyname, boolean enabled, int bgColor, int textColor, String description, int textSize) {
        Log.d("Keyname", "" + keyname.toString());
		PianoKey key = getKey(keyname);

		key.highlightKey(enabled, bgColor, textColor, description, textSize);


	}


	/**
	 * Clears each key's highlight and keeps its own text.
	 */
	public void removeHighlights() {
		for (String keyname : keys.keySet()) {
			PianoKey piaoKey = keys.get(keyname);
			piaoKey.highlightKey(false, R.color.d_blackKey,  R.color.d_white, piaoKey.getKeyText(), 15);
		}
	}


	/**
	 * Sets the flag on the current keys only; keys rebuilt by setRange start without it.
	 */
	public void setPaintOnNotePress(boolean paintKeysOnKeyPress) {
		for (String keyname : keys.keySet()) {
			PianoKey key = keys.get(keyname);
			key.paintKeysOnKeyPress = paintKeysOnKeyPress;
		}

	}


	/**
	 * Turning text on also turns highlighted text off, then rebuilds all keys.
	 */
	public void showKeyText (boolean showText) {
		mShowText = showText;
		if (showText) {
			mShowHightligtedText = false;
		}
		redrawKeys();
		invalidate();
	}


	/**
	 * Takes effect only at the next setRange.
	 */
	public void showHighlightText (boolean showText) {
		mShowHightligtedText = showText;
	}

	public boolean getIsFlat () {
		return mIsFlat;
	}


	/**
	 * Rebuilds the range so names, and therefore key text, use the new spelling.
	 */
	public void setIsFlat(boolean isFlat) {
		mIsFlat = isFlat;
		setRange(mStepStart, mOctaveStart, mStepStop, mOctaveStop, mIsFlat);
	}


    public float getScrollOffset() {
        return mScrollOffset;
    }

    /**
     * Sets the offset without clamping.
     */
    public void setScrollOffset(float scrollOffset) {
        mScrollOffset = scrollOffset;
        requestLayout();
    }


	/**
	 * Upper-cases the name, so getKey restores the accidental's case, then marks the key down.
	 */
	public void paintKeyDown(String step, int octave) {
		for (int i = 0; i < keys.size(); i++) {
			PianoKey pianoKey;
			String keyName = step + octave;
			keyName = keyName.toUpperCase();
			pianoKey = getKey(keyName);
			pianoKey.paintKey(true);
		}
	}

    @Override
    public boolean getIsPaintedDown(SimpleNote note) {
        String noteName = note.getStep() + note.getOctave();
        noteName = noteName.toUpperCase();
        PianoKey pianoKey = getKey(noteName);
        return pianoKey.isPaintedDown();
    }

    /**
     * Collects the keys that are painted down from the unordered map, then sorts them by
     * SimpleNote's natural order.
     */
    @Override
    public ArrayList<SimpleNote> getPaintedNotes() {
        ArrayList<SimpleNote> paintedKeys = new ArrayList<>();
        for (String keyName : keys.keySet()) {
            PianoKey key = keys.get(keyName);
            key.isPaintedDown();
            if (key.isPaintedDown()) {
                paintedKeys.add(MidiUtils.getSimpleNoteByIndex(key.getMidiNote()));
            }
        }
        Collections.sort(paintedKeys);
        return paintedKeys;
    }

    /**
     * Clears isKeyDown directly and invalidates each key so it redraws raised.
     */
    @Override
    public void liftAllPaintedNotes() {
        for (String keyName : keys.keySet()) {
            PianoKey key = keys.get(keyName);
            key.isKeyDown = false;
            key.invalidate();
        }
    }


	/**
	 * Same lookup as paintKeyDown, but it marks the key up.
	 */
	public void paintKeyUp(String step, int octave) {
		for (int i = 0; i < keys.size(); i++) {
			PianoKey pianoKey;
			String keyName = step + octave;
			keyName = keyName.toUpperCase();
			pianoKey = getKey(keyName);
			pianoKey.paintKey(false);
		}
	}




}
