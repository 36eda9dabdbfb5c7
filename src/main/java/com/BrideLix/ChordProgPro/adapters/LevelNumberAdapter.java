/*
 * Shows a pack's levels as square number tiles, sorted by level number. setData sorts the levels
 * and records the first unplayed one. Binding decides whether a level is locked from the user's
 * legacy status, the pack id and the level number. It also dims played-out-of-order tiles and
 * attaches a click handler. An unlocked tile starts the gameplay activity with the level number
 * and pack id, and a locked tile shows a premium prompt that can open the subscription purchase
 * screen.
 */
package com.BrideLix.ChordProgPro.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.data.LevelHistory;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.gamePlay.ChordProgGamePlayActivity;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LevelNumberAdapter extends RecyclerView.Adapter<LevelNumberAdapter.LevelViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    public FragmentManager fragmentMananger;
    ArrayList<LevelHistory> data = new ArrayList<>();
    /**
     * List index of the first unplayed level, found in setData. If every level has been played, it
     * keeps its earlier value (0 at first).
     */
    int nextLevelIndex = 0;

    public LevelNumberAdapter(Context context, FragmentManager fragmentMananger){
        this.context = context;
        this.fragmentMananger = fragmentMananger;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final View view = inflater.inflate(R.layout.item_view_level_number, parent, false);

        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LevelViewHolder holder, final int position) {
        final LevelHistory history = data.get(position);
        final boolean isLegacyUser = MySettings.isLegacyUser(context);
        // Each tile is a square a fifth of the screen width wide, e.g. 216 px on a 1080 px screen.
        int width = MyUtils.getScreenWidth(context) / 5;
        holder.parent.setLayoutParams(new ViewGroup.LayoutParams(width, width));

        // Legacy users see no locks. For other users, a level above 3 in any non-"starter" pack is
        // locked (e.g. level 4 of pack "x"), and a "starter" level above 10 is locked (level 11
        // locked, level 4 open).
        Boolean isLocked = !isLegacyUser && (history.getLevelNumber() > 3 && !history.getPackId().equals("starter"));
        // starter pack levels beyond 10 are locked for free users
        isLocked |= !isLegacyUser && (history.getLevelNumber() > 10 && history.getPackId().equals("starter"));
        holder.isLocked(isLocked);

        // This compares index+1 with the level number, so it relies on levels being numbered 1, 2,
        // 3… after sorting. With the first unplayed level at index 2, level 3 stays fully opaque
        // while the other unplayed tiles drop to 0.4 alpha.
        if (nextLevelIndex + 1 == history.getLevelNumber()) {
            holder.itemView.setAlpha(1f);
        } else {
            // if not played put transparency on it!
            if (!history.getPlayed()) {
                holder.itemView.setAlpha(0.4f);
            } else {
                holder.itemView.setAlpha(1f);
            }
        }

        holder.levelnumber.setText(history.getLevelNumber() + "");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void startLevel(int position){
                if(!history.getPackId().equals("starter") && !history.getPackId().
                        equals("minorStareter")){
                }
                // Gameplay reads the "levelnum" and "packId" extras. FLAG_ACTIVITY_NEW_TASK allows
                // startActivity from a context that is not an Activity.
                Bundle bun = new Bundle();
                bun.putInt("levelnum", data.get(position).getLevelNumber());
                bun.putString("packId", data.get(position).getPackId());

                Intent intent = new Intent(context, ChordProgGamePlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bun);
                context.startActivity(intent);
            }

            @Override
            public void onClick(View view) {
                // A locked tile never starts a level for a non-legacy user. Instead the prompt's
                // positive button opens the subscription purchase screen, and the other button
                // only closes it.
                if(!holder.isLocked || (holder.isLocked && MySettings.isLegacyUser(context))){

                    startLevel(position);

                } else {
                    PopupBinaryPrompt alert = PopupBinaryPrompt.newInstance("Premium content!",
                            "This is for premium users only!",
                            new IOnCallback<Boolean>() {
                                @Override
                                public void callback(Boolean isPressedPositiveButton) {
                                    if (isPressedPositiveButton) {
                                        SubscriptionPurchaseActivity.LaunchActivity(context);
                                    }
                                }
                            });
                    alert.setButtonText("Tell me more", "Close");
                    alert.show(fragmentMananger, "popup");
                }
            }
        });
    }

    /**
     * Sorts the caller's list in place by level number and keeps that list, not a copy. The search
     * then stops at the first unplayed level.
     */
    public void setData(ArrayList<LevelHistory> levels) {
        Collections.sort(levels, LevelHistory.comparatorLevelNumber);

        this.data = levels;

        // find the lowest unplayed level
        for(int i = 0; i < data.size(); i++){
            if(!data.get(i).getPlayed()){
                nextLevelIndex = i;
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    // total number of levels
    public int getItemCount() {
        return data.size();
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        public TextView levelnumber;
        View parent;
        public boolean isLocked;
        private ImageView lockedImage;

        public LevelViewHolder(View itemView) {
            super(itemView);
            levelnumber = (TextView) itemView.findViewById(R.id.levelnum);
            parent = itemView.findViewById(R.id.levelnum_parent);
            lockedImage = itemView.findViewById(R.id.lockedImage);
            // A new holder starts unlocked with the lock icon hidden until onBindViewHolder
            // decides.
            isLocked(false);
        }

        /**
         * Keeps the icon and the flag read by the click handler in step. INVISIBLE, not GONE,
         * keeps the icon's space in the tile.
         */
        public void isLocked(Boolean isLocked) {
            this.lockedImage.setVisibility(isLocked ? View.VISIBLE : View.INVISIBLE);
            this.isLocked = isLocked;
        }
    }

}
