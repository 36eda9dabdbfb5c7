/*
 * Holds one level card and fills it from an ILevelInfo: number, description, best time, accuracy
 * shown both as text and as a bar weight, up to three stars, bottom-text visibility and a dimmed
 * look for locked levels. A click anywhere on the card reports the bound item to the
 * IOnAdapterSelection callback the adapter set.
 */
package com.landabex.dacapo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnAdapterSelection;
import com.landabex.dacapo.data.ILevelInfo;

public class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView levelNumberText;
    private final TextView mainInfoText;
    TextView secondsText;
    TextView accuracyTextView;
    LinearLayout stars;
    LinearLayout barLayout;
    private IOnAdapterSelection<ILevelInfo> onLevelSelected;
    ILevelInfo levelInfo;
    LinearLayout bottomTextwrapper;
    /**
     * Only applied inside setData, so setBottomTextWrapperVisibility and hide take effect at the
     * next bind.
     */
    private boolean isBottomTextWrapperVisible = true;
    private boolean isLocked;

    public LevelViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        levelNumberText = (TextView) itemView.findViewById(R.id.level_number);
        mainInfoText = (TextView) itemView.findViewById(R.id.main_info_text);
        secondsText = (TextView) itemView.findViewById(R.id.seconds_text_view);
        accuracyTextView = (TextView) itemView.findViewById(R.id.accuracy_text_view);
        stars = (LinearLayout) itemView.findViewById(R.id.stars_layout_holder);
        barLayout = (LinearLayout) itemView.findViewById(R.id.progress_bar_linear_layout);
        bottomTextwrapper = (LinearLayout) itemView.findViewById(R.id.bottom_textwrapper);
    }

    public void setOnLevelSelected(IOnAdapterSelection<ILevelInfo> onLevelSelected) {
        this.onLevelSelected = onLevelSelected;
    }

    public void setData(ILevelInfo levelInfo)
    {
        this.levelInfo = levelInfo;

        levelNumberText.setText( "" + this.levelInfo.getLevelNumber());
        mainInfoText.setText(this.levelInfo.getInfo());

        // Rounds milliseconds to the nearest second, e.g. 12,499 ms gives 12 and 12,500 gives 13;
        // unpassed levels show "Not passed" instead.
        int seconds = Math.round( this.levelInfo.getBestTimeInMillis() / 1000f);
        secondsText.setText(levelInfo.isLevelPassed() ?  seconds + " seconds" : "Not passed" );
        levelNumberText.setText("" + this.levelInfo.getLevelNumber() );
        int accuracy = Math.round(levelInfo.getAccuracy());
        // A rounded accuracy of 0 leaves the text empty, while the bar still gets weight 0.
        accuracyTextView.setText(accuracy == 0 ? "" : accuracy + "%");
        // The rounded accuracy becomes the bar's layout weight, e.g. 73.6 gives weight 74.
        setLevelProgress(accuracy);
        setStars((levelInfo.getNumberOfStars()));

        if(isBottomTextWrapperVisible)
        {
            bottomTextwrapper.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomTextwrapper.setVisibility(View.GONE);

        }

        isLocked = levelInfo.isLevelLocked();
        setIsLockedLook(isLocked);
    }

    public void hide() {
        isBottomTextWrapperVisible = false;
    }

    /**
     * Expects at least three ImageView children in the stars layout; counts above 3 fill all three
     * and 0 or less fill none.
     */
    private void setStars(int nrOfStars)
    {
        for(int i = 0; i < 3; i++)
        {
            if(i < nrOfStars)
            {
                ((ImageView)(stars.getChildAt(i))).setImageResource(
                        R.mipmap.favorite_selected);
            }
            else
            {
                ((ImageView)(stars.getChildAt(i))).setImageResource(
                        R.mipmap.favorite_unselected);
            }
        }
    }

    /**
     * Example: 7 of 10 correct gives 70. An exercise count of 0 makes the float division give NaN
     * (rounded to 0) or Infinity (rounded to Integer.MAX_VALUE).
     */
    private int getAccuracy(ILevelInfo levelInfo)
    {
        float totalExers = levelInfo.getExerciseCount();
        return Math.round( ((float)levelInfo.getHighestCorrectCount() / totalExers) * 100);
    }

    private void setLevelProgress(int accuracy)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barLayout.getLayoutParams();
        params.weight = accuracy;
        barLayout.setLayoutParams(params);
    }

    /**
     * Fires for locked levels too, since locking only changes the alpha; levelInfo is whatever
     * setData bound last.
     */
    @Override
    public void onClick(View view) {
        if(onLevelSelected != null)
        {
            onLevelSelected.onItemSelected(levelInfo);
        }
    }

    public void setIsLockedLook(boolean isLocked) {
        if(isLocked)
        {
            itemView.setAlpha(0.5f);
        }
        else
        {
            itemView.setAlpha(1f);

        }
    }

    public void setBottomTextWrapperVisibility(boolean isVisible) {
            isBottomTextWrapperVisible = isVisible;
    }
}
