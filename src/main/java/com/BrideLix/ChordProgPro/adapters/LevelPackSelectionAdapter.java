/*
 * Lists level packs and lets the user toggle them by tapping. Chosen row positions are kept in
 * selectedPacks, and each row's alpha shows whether it is selected. A tap on a downloaded pack, or
 * on the pack being fetched now, announces it through EventTracker as PACK_SELECTED. A tap on any
 * other pack first checks the network; when no download is running, a yes/no prompt can start a
 * background MyAsyncDownloadHandler that reports progress into the supplied layout. The list
 * starts empty until setData fills it.
 */
package com.BrideLix.ChordProgPro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;

import java.util.ArrayList;

public class LevelPackSelectionAdapter extends RecyclerView.Adapter<LevelPackSelectionAdapter.LevelPackSelectionViewHolder> {
    private final Context context;
    LayoutInflater inflater;
    AppCompatActivity activity;
    ArrayList<PackInfo> data;
    FragmentManager fragmentMananger;
    /**
     * Layout handed to each download handler started from this adapter, for showing download
     * progress.
     */
    LinearLayout progessParent;
    /**
     * Adapter positions of selected rows. Removal below goes by Integer value, not by index, so
     * removing position 2 drops the entry equal to 2.
     */
    ArrayList<Integer> selectedPacks;

    public LevelPackSelectionAdapter(FragmentManager fragmentMananger, @NonNull AppCompatActivity activity, LinearLayout progessParent) {
        data = new ArrayList<>();
        selectedPacks = new ArrayList<>();

        // The application context is kept for the no-network warning, while the inflater is built
        // from the activity itself.
        this.context = activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.progessParent = progessParent;
        this.fragmentMananger = fragmentMananger;
    }

    @NonNull
    @Override
    public LevelPackSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = inflater.inflate(R.layout.item_view_pack_selection, parent, false);
        return new LevelPackSelectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelPackSelectionViewHolder holder, int position) {
        final PackInfo info = data.get(position);
        holder.name.setText(info.getName());
        holder.progressions.setText(info.getProgressionString(info));
        // Alpha doubles as the selection state: 1 means selected and 0.95 means not, and the click
        // handler reads it back.
        holder.itemView.setAlpha(selectedPacks.contains(position) ? 1 : 0.95f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is read from the current alpha rather than from selectedPacks, so both
                // must be changed together.
                boolean isSelected = holder.itemView.getAlpha() == 1;

                if (isSelected) {
                    selectedPacks.remove(Integer.valueOf(position));
                } else {
                    selectedPacks.add(position);
                }

                isSelected = !isSelected;

                holder.itemView.setAlpha(isSelected ? 1 : 0.95f);

                // Compares against the static id of the download in progress, so a pack still
                // being fetched counts as selectable.
                boolean downloadingThisPack = info.getId().equals(MyAsyncDownloadHandler.downloadPackWithIDInProgress);

                if (info.getIsDownloaded() || downloadingThisPack) {
                    EventTracker.getIntance().dispatchEvent(Event.PACK_SELECTED,info);
                } else {
                    if (!MyOnlineUtils.isNetworkAvailable()) {
                        MainActivity.noWifiWarning(context, fragmentMananger, false);
                        // The selection toggle above has already been applied when this early
                        // return skips the prompt.
                        return;
                    }


                    if (!info.getIsDownloaded()) {
                        // The prompt appears only when no download is running; while another pack
                        // downloads, the tap changes selection and nothing else.
                        if (MyAsyncDownloadHandler.downloadPackWithIDInProgress == null) {
                            PopupBinaryPrompt dialogue = PopupBinaryPrompt.newInstance("Not Downloaded!", "Do you wan't to download this pack in the background while you playing?", new IOnCallback<Boolean>() {
                                @Override
                                public void callback(Boolean accepted) {
                                    if (accepted) {
                                        MyAsyncDownloadHandler downloadHandler = new MyAsyncDownloadHandler(activity);
                                        // The handler is prepared with the pack id and given the
                                        // progress layout before execute() starts it.
                                        downloadHandler.prepare(info.getId(), null);
                                        downloadHandler.setProgressParent(progessParent);
                                        downloadHandler.execute();
                                    }
                                }
                            });
                            dialogue.setButtonText("Yes", "No");
                            dialogue.show(fragmentMananger, "popup");
                        }
                    }
                }


            }
        });
        // The cloud icon marks packs not yet on the device; it is set at bind time, so it changes
        // only when the row is bound again.
        holder.selectionMarker.setImageResource(info.getIsDownloaded() ? R.mipmap.checkmark : R.mipmap.cloud);
    }

    public void setData(ArrayList<PackInfo> data) {
        this.data = data;
        // Redraws every row; selectedPacks is not cleared, so stored positions carry over to the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class LevelPackSelectionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView selectionMarker;
        TextView progressions;
        TextView name;

        public LevelPackSelectionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            selectionMarker = itemView.findViewById(R.id.selection_marker);
            progressions = itemView.findViewById(R.id.progressions);
            name = itemView.findViewById(R.id.tittel);
        }
    }
}
