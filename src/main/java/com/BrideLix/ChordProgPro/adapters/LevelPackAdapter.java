/*
 * Lists downloadable level packs, each with its name, clip count, instrumentation and a download
 * button. The button shows a check once the pack is downloaded and a spinner while it downloads.
 * Tapping a row dispatches PACK_SELECTED with the pack through EventTracker. Each bind also
 * registers SET_DOWNLOAD_ICON and DOWNLOAD_CANCELED listeners that switch the row between spinner
 * and button when the event's pack id matches. The download button sends non-legacy users to a
 * premium prompt, and for legacy users it starts a MyAsyncDownloadHandler when no download is
 * already running.
 */
package com.BrideLix.ChordProgPro.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;

public class LevelPackAdapter extends RecyclerView.Adapter<LevelPackAdapter.LevelPackViewHolder> {

    LayoutInflater inflater;
    private final Context context;
    AppCompatActivity activity;
    /**
     * Layout handed to each download handler as its progress parent.
     */
    LinearLayout progessParent;
    ArrayList<PackInfo> data = new ArrayList<>();

    public LevelPackAdapter(Context context, AppCompatActivity activity, LinearLayout progessParent){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.progessParent = progessParent;
    }

    @Override
    public LevelPackViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final View view = inflater.inflate(R.layout.item_view_pack_download, parent, false);

        return new LevelPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LevelPackViewHolder holder, final int position) {
        final PackInfo info = data.get(position);
        holder.name.setText(info.getName());
        holder.info.setText("" + info.getAudioClipCount() + " audio clips(" + info.getInstrumentation() +")");
        // Download state is asked of MyAsyncDownloadHandler by pack id, so a recycled row reflects
        // the pack it now shows, not the one it showed before.
        boolean isPackDownloading = MyAsyncDownloadHandler.isDownloading(info.getId());
        holder.progress.setVisibility(isPackDownloading ? View.VISIBLE : View.INVISIBLE);
        holder.downloadButton.setVisibility(isPackDownloading ? View.GONE : View.VISIBLE);
        holder.isDownloading = isPackDownloading;
        // A recycled row may still carry the check icon, so undownloaded packs get back the
        // original icon saved in the holder.
        if (info.getIsDownloaded()) {
            holder.downloadButton.setImageResource(R.mipmap.checked);
        } else {
            holder.downloadButton.setImageDrawable(holder.downloadIcon);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // bring up this level pack
                EventTracker.getIntance().dispatchEvent(Event.PACK_SELECTED, info);
            }
        });

        // The event parameter is cast to a String pack id. The view changes go through
        // runOnUiThread, so they happen on the UI thread whichever thread dispatches the event.
        EventTracker.getIntance().addEventListener(Event.SET_DOWNLOAD_ICON, new IEventHandler() {
            @Override
            public void callback(Event event) {
                String packId = (String) event.getParam();
                nestedCallback(packId);
            }

            private void nestedCallback(String packId) {
                if (packId.equals(info.getId())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.downloadButton.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Cancelling restores the button and clears isDownloading on the row, so the pack can be
        // tapped to download again.
        EventTracker.getIntance().addEventListener(Event.DOWNLOAD_CANCELED, new IEventHandler() {
            @Override
            public void callback(Event event) {
                String packId = (String) event.getParam();
                if (info.getId().equals(packId)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.progress.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.isDownloading = false;
                        }
                    });
                }
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() { // downlaod pack
            @Override
            public void onClick(View v) {
                // Downloading is open only to legacy users; everyone else gets the premium prompt.
                if(!MySettings.isLegacyUser(context)){
                    // show popup Unlock premium features
                    launchPremiumPurchaseFlow();
                } else {
                    // This reads MyAsyncDownloadHandler.isDownloading as a class-wide flag. While
                    // any pack is downloading, a tap on any row only shows a toast.
                    if (MyAsyncDownloadHandler.isDownloading) {
                        Toast.makeText(context, "Download in progress", Toast.LENGTH_SHORT).show();
                    } else if (!holder.isDownloading && !info.getIsDownloaded()) {
                        // Set before the download starts, so further taps on this row fall through
                        // both branches and do nothing.
                        holder.isDownloading = true;
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.click);
                        v.startAnimation(anim);

                        final MyAsyncDownloadHandler downloadAsyncHandler = new MyAsyncDownloadHandler(activity);
                        // The download is prepared with this pack's id and a callback that does
                        // nothing, then given the progress parent and executed.
                        downloadAsyncHandler.prepare(info.getId(), new IOnCallback<Boolean>() {
                            @Override
                            public void callback(Boolean param) {
                            }
                        });

                        // down load in background - show progress on pack level
                        downloadAsyncHandler.setProgressParent(progessParent);
                        downloadAsyncHandler.execute();

                        // when we download we want to show little spinner in the middle of icon

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.progress.setVisibility(View.VISIBLE);
                                holder.downloadButton.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The positive button opens the subscription purchase screen only when MyOnlineUtils reports a
     * network; otherwise a no-connection toast appears. The exit button does nothing further.
     */
    private void launchPremiumPurchaseFlow() {
        PopupBinaryPrompt alert = PopupBinaryPrompt.newInstance(
                context.getString(R.string.premium_content),
                context.getString(R.string.premium_content_popup_expl),
                new IOnCallback<Boolean>() {

                    @Override
                    public void callback(Boolean isPressedPositiveButton) {
                        if (isPressedPositiveButton) {
                            if(MyOnlineUtils.isNetworkAvailable()){
                                SubscriptionPurchaseActivity.LaunchActivity(context);
                            } else {
                                Toast.makeText(context,
                                        context.getString(R.string.noInternetConnection),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        alert.setButtonText(context.getString(R.string.tell_me_more),context.getString(R.string.exit));
        alert.show(activity.getSupportFragmentManager(), "popupPremiumFlow");    }

    /**
     * Keeps the caller's list itself. Only index 0 is checked: [secondarymajorstarterpack, A, B]
     * becomes [A, B, secondarymajorstarterpack], while the same pack elsewhere in the list stays
     * where it is.
     */
    public void setData(ArrayList<PackInfo> packs) {
        data = packs;

        if(!data.isEmpty() && data.get(0).getId().equals("secondarymajorstarterpack")){
            // move this pack to the end of the list
            PackInfo demoDaddyPack = data.remove(0);
            data.add(demoDaddyPack);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setDownloadIndicatorForPack(String packId, boolean on) {
    }

    public class LevelPackViewHolder extends RecyclerView.ViewHolder  {
        TextView name;
        TextView info;
        TextView price;
        public boolean isPremiumContent;
        ProgressBar progress;
        ImageButton downloadButton;
        boolean downloadInProgress = false;
        boolean isDownloading = false;
        Drawable downloadIcon;
        /**
         * Binding swaps the button image later, so the layout's original download icon is captured
         * here to be restored for undownloaded packs.
         */
        public LevelPackViewHolder(View itemView) {
            super(itemView);
            info = (TextView) itemView.findViewById(R.id.info);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            // progress is not visible by default
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            downloadButton = (ImageButton) itemView.findViewById(R.id.download);
            downloadIcon = downloadButton.getDrawable();

            // INVISIBLE rather than GONE keeps the spinner's space in the row.
            progress.setVisibility(View.INVISIBLE);
        }
    }
}
