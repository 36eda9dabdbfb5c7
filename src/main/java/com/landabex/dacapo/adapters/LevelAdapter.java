/*
 * Feeds a list of ILevelInfo items into a RecyclerView of level cards, creating LevelViewHolder
 * instances from d_level_card_item_view and binding one item per position. Holders get the
 * bottom-text visibility and the selection callback only when they are created, so
 * setBottomTextViewVisible and setOnSelected should be called before the list first lays out.
 * setData also records the 1-based number of the first unpassed level.
 */
package com.landabex.dacapo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnAdapterSelection;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {

    ArrayList<ILevelInfo> data = new ArrayList<>();

    private final Context context;
    private final LayoutInflater inflater;

    private final FragmentManager fragmentMananger;
    /**
     * Keeps its previous value (0 at first) when every level in the list is passed.
     */
    int nextLevelToComplete;
    private IOnAdapterSelection<ILevelInfo> onLevelSelected;
    private boolean isVisible = true;
    boolean isPremiumUser;

    public LevelAdapter(Context context, FragmentManager fragmentMananger)
    {
        this.context = context;
        this.fragmentMananger = fragmentMananger;
        inflater = LayoutInflater.from(this.context);
        // Read once at construction; later changes to the setting are not seen by this adapter.
        isPremiumUser = MySettings.isPremiumUser(context);
    }

    public void setBottomTextViewVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }


    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.d_level_card_item_view, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);

        // Existing and recycled holders keep the values given here; changing them later reaches
        // only newly created holders.
        holder.setBottomTextWrapperVisibility(isVisible);
        holder.setOnLevelSelected(onLevelSelected);
        return holder;
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The list must not be null, since its size is read at once. Example: passed, passed, unpassed
     * gives nextLevelToComplete 3.
     */
    public void setData(ArrayList<ILevelInfo> data)
    {
        this.data = data;
        for(int i = 0; i < data.size(); i++)
        {

                if(!data.get(i).isLevelPassed())
                {
                    nextLevelToComplete = i + 1; // level numbers are 1-based
                    break;
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike nextLevelToComplete this is 0-based, and 0 is also returned when the list is null or
     * every level is passed, so 0 alone does not tell those cases apart.
     */
    public int indexOfNextLevelToPlay()
    {
        if(data == null)
        {
            return 0;
        }
        for(int i = 0; i < data.size(); i++)
        {
            if(!data.get(i).isLevelPassed())
            {
                return i;
            }
        }
        return 0;
    }

    public void setOnSelected(IOnAdapterSelection<ILevelInfo> onLevelSelected) {
        this.onLevelSelected = onLevelSelected;
    }
}
