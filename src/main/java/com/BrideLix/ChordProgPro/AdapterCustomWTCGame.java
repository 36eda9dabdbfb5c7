/*
 * Shows a list of custom chord games in a RecyclerView, with one row per CustomChordGameData.
 * setData replaces the backing list and redraws every row. onBindViewHolder hands the item at each
 * position to its holder, which fills in the name, roman numeral progression, play count and
 * accuracy texts and keeps the item. A tap or long press on a row reports that item's id, cast to
 * int, through the callbacks set with setOnGameClicked and setOnGameLongClicked; when no callback
 * is set, nothing is reported.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landabex.dacapo.Interface.IOnCallback;

import java.util.ArrayList;

public class AdapterCustomWTCGame extends RecyclerView.Adapter<AdapterCustomWTCGame.MyViewHolder>  {

    private final Context context;
    private final LayoutInflater inflater;
    private IOnCallback<Integer> onClick = null;
    /**
     * The list starts empty, so getItemCount is 0 before setData. setData keeps the caller's list
     * itself, so later changes to that list show only after another notify call.
     */
    ArrayList<CustomChordGameData> data = new ArrayList<>();
    private final FragmentManager fragmentMananger;
    private IOnCallback<Integer> onLongClick = null;


    public AdapterCustomWTCGame(Context context, FragmentManager fragmentMananger) {
        this.context = context;
        this.fragmentMananger = fragmentMananger;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = this.inflater.inflate(R.layout.view_holder_custom_whats_the_next_chord_game, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.setGameData(this.data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnGameClicked(IOnCallback<Integer> onClick) {
        this.onClick = onClick;
    }

    public void setOnGameLongClicked(IOnCallback<Integer> onLongClick) {
        this.onLongClick = onLongClick;
    }

    /**
     * Every call redraws the whole list, because notifyDataSetChanged carries no per-item change
     * information.
     */
    public void setData(ArrayList<CustomChordGameData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        private final TextView customName;
        private final TextView progressionsTextView;
        private final TextView playCountTextView;
        private final TextView accuracyTextView;
        private CustomChordGameData gameData;
        ImageView heart;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.customName = (TextView) itemView.findViewById(R.id.customNameTextView);
            this.progressionsTextView = (TextView) itemView.findViewById(R.id.progressionsTextView);
            this.playCountTextView = (TextView) itemView.findViewById(R.id.playCount);
            this.accuracyTextView = (TextView) itemView.findViewById(R.id.accuracy_text_view);
            this.heart = (ImageView) itemView.findViewById(R.id.heart);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Holders are recycled, so this runs again for each newly bound item and overwrites
         * gameData. The click handlers read that field, so they report the item currently shown.
         */
        public void setGameData(CustomChordGameData gameData) {

            boolean hasLifeLeft = gameData.getLifeCount() > 0;

            customName.setText(gameData.getCustomName());
            progressionsTextView.setText(gameData.getListOfRomanNumeralStrings());
            // Alpha 0 hides the heart but keeps it in the layout, so rows line up whether or not
            // lives remain. For example, a life count of 0 hides it and a count of 1 shows it.
            heart.setAlpha(hasLifeLeft ? 1f : 0f);
            playCountTextView.setText("Played count: " + gameData.getPlayedNumberOfTimes());
            accuracyTextView.setText("Accuracy " + gameData.getAccuracy() + "%");

            this.gameData = gameData;

        }

        /**
         * Returning true tells Android the long press was handled, so no normal click follows it.
         * With no callback set, it returns false and the press falls through to a click.
         */
        @Override
        public boolean onLongClick(View v) {

            if (onLongClick != null) {
                onLongClick.callback((int) this.gameData.getId());
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void onClick(View view) {
            if(onClick != null) {
                onClick.callback((int)this.gameData.getId());
            }
        }

        /**
         * Text size depends on content length: 51 to 79 characters gives 15sp, 80 or more gives
         * 12sp, and 50 or fewer leaves the current size unchanged.
         */
        public void setTextSizeForContent(TextView tv, int contentLength) {
            if (contentLength > 50 && contentLength < 80) {

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            } else if (contentLength >= 80) {

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            }

        }
    }


}
