/*
 * Lists game levels as cards in a RecyclerView and reports which level the user taps. setData
 * stores the list, records where the first unpassed level sits and redraws every row. Each row is
 * a LevelViewHolder: onCreateViewHolder inflates the card, and onBindViewHolder hands the level at
 * that position to the holder's setData. That method fills in the number, info, best time,
 * accuracy, progress bar, stars and locked look. A tap on a card passes the level last bound to it
 * to the callback set through setOnSelected.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.ILevelInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;

public class LevelAdapterChordType extends RecyclerView.Adapter<LevelAdapterChordType.LevelViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * One-based position of the first level not yet passed, written only by setData; if every
     * level is passed it keeps its earlier value.
     */
    int nextLevelToComplete;
    private final FragmentManager fragmentMananger;
    ArrayList<ILevelInfo> data = new ArrayList<>();
    boolean isPremiumUser;

    public LevelAdapterChordType(Context context, FragmentManager fragmentManger) {
        this.context = context;
        this.fragmentMananger = fragmentManger;
        inflater = LayoutInflater.from(this.context);
        this.isPremiumUser = MySettings.isLegacyUser(context);
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.level_card_item_view, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        // Holders are reused, so every visible field is rewritten from the level at this position
        // on each bind.
        ILevelInfo level = data.get(position);
        holder.setData(level);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the given list itself rather than a copy; for example, passed, passed, not passed sets
     * nextLevelToComplete to 3.
     */
    public void setData(ArrayList<ILevelInfo> data) {
        this.data = data;

        for (int i = 0; i < data.size(); i++) {
            ILevelInfo levelInfo = data.get(i);
            if (!levelInfo.isLevelPassed()) {
                nextLevelToComplete = i + 1;
                break;
            }
        }
        // Rebinds every visible row, so stars, times and lock state reflect the new list.
        notifyDataSetChanged();
    }

    /**
     * Zero-based, unlike nextLevelToComplete: for passed, not passed this returns 1. A null list
     * and an all-passed list both give 0, the same as when the first level is unpassed.
     */
    public int indexOfNextLevelToPlay() {
        if (data == null) return 0;
        for (int i = 0; i < data.size(); i++) {
            ILevelInfo level = data.get(i);
            if (!level.isLevelPassed()) return i;
        }
        return 0;
    }

    /**
     * Shared by all holders, since they are inner instances of this adapter.
     */
    private IOnCallback<ILevelInfo> onLevelSelected;
    public void setOnSelected(IOnCallback<ILevelInfo> onSelected) {
        this.onLevelSelected = onSelected;
    }
    public class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ILevelInfo levelInfo;
        private boolean isLocked;
        TextView levelNumberText;
        private final TextView mainInfoText;
        TextView secondsText;
        TextView accuracyTextView;
        LinearLayout stars;
        LinearLayout barLayout;

        public LevelViewHolder(View itemView) {
            super(itemView);
            // The whole card is the click target, handled by onClick below.
            itemView.setOnClickListener(this);
            levelNumberText = (TextView) itemView.findViewById(R.id.level_number);
            mainInfoText = (TextView) itemView.findViewById(R.id.main_info_text);
            secondsText = (TextView) itemView.findViewById(R.id.seconds_text_view);
            accuracyTextView = (TextView) itemView.findViewById(R.id.accuracy_text_view);
            stars = (LinearLayout) itemView.findViewById(R.id.stars_layout_holder);
            barLayout = (LinearLayout) itemView.findViewById(R.id.progress_bar_linear_layout);


        }

        public void setData(ILevelInfo levelInfo) {
            this.levelInfo = levelInfo;
            // The int is turned into a String first, because TextView.setText(int) would treat it
            // as a string resource id.
            levelNumberText.setText(levelInfo.getLevelNumber() + "");
            mainInfoText.setText(levelInfo.getInfo());
            // Milliseconds are rounded to whole seconds, e.g. 1499 ms gives 1; anything under 500
            // ms rounds to 0 and shows "Not Played".
            int secondsRounded = Math.round(levelInfo.getBestTimeInMillis() / 1000f);
            String secString = secondsRounded == 0 ? "Not Played" : secondsRounded + " seconds";

            secondsText.setText(secString);

            levelNumberText.setText(levelInfo.getLevelNumber() + "");

            int accuracyP = Math.round(levelInfo.getAccuracy());

            // A rounded accuracy of 0 leaves the text empty instead of showing "0%".
            accuracyTextView.setText(accuracyP != 0 ? accuracyP + "%" : "");

            // The same rounded value, e.g. 73, becomes the bar's layout weight, so its share of
            // space next to weighted siblings follows accuracy.
            setLevelProgress(accuracyP);

            int stars = levelInfo.getNumberOfStars();
            setStars(stars);

            isLocked = levelInfo.isLevelLocked();
            setIsLockedLook(isLocked);


        }

        /**
         * Expects the stars layout to hold at least three ImageView children; a count of 3 or more
         * fills all three, 0 or less fills none.
         */
        private void setStars(int star) {
            for (int i = 0; i < 3; i++) {
                if (i < star) {
                    ((ImageView) stars.getChildAt(i)).setImageResource(R.mipmap.favorite_selected);
                } else {
                    ((ImageView) stars.getChildAt(i)).setImageResource(R.mipmap.favorite_unselected);
                }
            }
        }

        private int getAccuracy(ILevelInfo levelInfo) {
            float max;
            max = levelInfo.getExerciseCount();
            // Float division keeps the fraction, e.g. 7 correct of 10 exercises gives 0.7 and then
            // 70.
            return Math.round((levelInfo.getHighestCorrectCount() / max) * 100);
        }

        private void setLevelProgress(int accuracy) {
            LinearLayout.LayoutParams barLayoutParam = (LinearLayout.LayoutParams) barLayout.getLayoutParams();
            barLayoutParam.weight = accuracy;
            // The changed params are set back on the view so the weight takes effect in the next
            // layout pass.
            barLayout.setLayoutParams(barLayoutParam);
        }

        @Override
        public void onClick(View view) {
            // Locked levels are forwarded too; being locked only changes how the card looks.
            if (onLevelSelected != null)
                onLevelSelected.callback(levelInfo);
        }

        public void setIsLockedLook(boolean isLocked) {
            if (isLocked) {
                // Locked cards are drawn at half opacity.
                itemView.setAlpha(0.5f);
            } else {
                itemView.setAlpha(1f);
            }
        }
    }

}
