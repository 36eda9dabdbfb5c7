/*
 * Shows the app's start screen and holds back its main buttons until pack data is ready. When the
 * view is created it wires click listeners, counts a startup, and registers listeners for the
 * download-complete and remove-ads events. If the network is up, it downloads all pack info on a
 * new thread. The completion callback dispatches dataDownloadComplete, clears the static
 * rejectClickEventsOnButtons flag, and may start the starter pack download. onClick sends the
 * remove-ads buttons to the purchase dialog at any time; other clicks wait for that flag, then go
 * to the offline check, the pack download in progress, or level mode selection.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.usedHandlers.AvailablePackDownloadHelper;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.menuFragments.NavigationFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FragmentStartSkjerm extends NavigationFragment implements View.OnClickListener{
    ProgressBar progress;
    View removeAdsButton;
    ImageButton removeAdsImageButton;
    /**
     * Set when a main-button click arrives during the download; the completion callback reads it
     * to decide whether to confirm with a "Data download complete" toast.
     */
    private boolean buttonClickedWhileWaiting = false;
    /**
     * Static, so its value is shared by every instance of this fragment; only the download
     * callback and the no-network branch set it to false.
     */
    public static boolean rejectClickEventsOnButtons = true;// True while the data is being prepared
    View view;
    public FragmentStartSkjerm(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_skjerm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        view.findViewById(R.id.imageButton).setOnClickListener(this);

        LinearLayout progessParent = (LinearLayout) view.findViewById(R.id.progess_parent);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        // The remove-ads views get listeners only when ads are enabled; otherwise both fields stay
        // null, and the null checks in onShowRemoveAdsButton skip them.
        if (MySettings.isAdEnabled(getContext())) {
            removeAdsButton = view.findViewById(R.id.remove_ads_button);
            removeAdsImageButton = view.findViewById(R.id.remove_ads_img_button);
            if (removeAdsButton != null) {
                removeAdsButton.setOnClickListener(this);
            }
            if (removeAdsImageButton != null) {
                removeAdsImageButton.setOnClickListener(this);
            }
        }
        // Counted each time this view is created, not once per process.
        MySettings.incrementAppStartups(getContext());


        EventTracker.getIntance().addEventListener("dataDownloadComplete", new IEventHandler() {
            @Override
            public void callback(Event event) {
                final Boolean hasError = (Boolean)event.getParam();

                // getActivity() is null once the fragment is detached, and hiding the progress bar
                // and the error toast are skipped then. Both are posted to the UI thread because
                // this event can be dispatched from the download thread.
                final FragmentActivity activity = getActivity();
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if(Boolean.TRUE.equals(hasError)) Toast.makeText(activity, "Something went wrong downloading the data!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        // This handler switches which remove-ads variant is visible, based on the user's segment.
        EventTracker.getIntance().addEventListener("SHOW_REMOVE_ADS_BUTTON",onShowRemoveAdsButton);

        //Download the info for all available packs
        if(MyOnlineUtils.isNetworkAvailable()) {
            // The pack info download runs off the main thread; UI work in its callback is posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AvailablePackDownloadHelper.DownloadAllPackInfo(getContext(), new IOnCallback<Boolean>() {
                        @Override
                        public void callback(Boolean response) {
                            // The event parameter is an error flag, so it is the inverse of
                            // success: a TRUE response dispatches false, while FALSE or null
                            // dispatches true and makes the listener show the error toast.
                            EventTracker.getIntance().dispatchEvent("dataDownloadComplete", !Boolean.TRUE.equals(response));
                            // From here, onClick stops showing the wait toast and handles
                            // main-button clicks normally.
                            rejectClickEventsOnButtons = false;
                            // Read once so the toast and the starter download below use the same
                            // activity reference, even if the fragment detaches in between.
                            final FragmentActivity waitingActivity = getActivity();
                            if (buttonClickedWhileWaiting && waitingActivity != null) {
                                waitingActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(waitingActivity, "Data download complete...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            // The starter pack download is only started from this callback, after
                            // the pack info download has reported back. The progress parent is
                            // attached only while an activity exists.
                            if (!PackInfo.isStarterPackDownloaded()) {
                                MyAsyncDownloadHandler handler = new MyAsyncDownloadHandler((AppCompatActivity) waitingActivity);
                                handler.prepare("starter", null);
                                if (waitingActivity != null) handler.setProgressParent(progessParent);
                                handler.execute();
                            }
                        }
                    });
                }
            }).start();
        }else{
            // With no network there is nothing to wait for, so the spinner is hidden and clicks
            // are unblocked at once; onClick then runs the offline check.
            hideProgress();
            rejectClickEventsOnButtons = false;
        }
    }

    @Override
    public void onClick(View view) {


        // The remove-ads buttons are checked before the rejection flag, so they work during the
        // download. The return keeps them from also opening mode selection.
        if((view.getId()==R.id.remove_ads_button)||(view.getId()==R.id.remove_ads_img_button)){
            EventTracker.getIntance().dispatchEvent("SHOW_REMOVE_ADS_PURCHASE_DIALOG",onShowRemoveAdsButton);

            // Analytics is logged only when a segment has been stored.
            String event_segment = MySettings.getSegment(getContext());
            if(event_segment != null) {
                Bundle params = new Bundle();
                params.putString("segment", event_segment);
                FirebaseAnalytics.getInstance(getContext()).logEvent("adButtonClicked", params);
            }

            return;
        }

        // Any other click during the download is swallowed; the flag makes the completion callback
        // tell the user when they can retry.
        if(rejectClickEventsOnButtons){
            Toast.makeText(getContext(), getString(R.string.downloading_data_wait_seconds), Toast.LENGTH_SHORT).show();
            buttonClickedWhileWaiting = true;
            return;
        }

        // The click animation plays only for the main image button.
        if(view.getId() == R.id.imageButton) {view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.click));}

        // Blocks the user only when offline play is also unavailable; an offline user who can play
        // offline continues below.
        if((!MyOnlineUtils.isNetworkAvailable())&&(!MySettings.canPlayOffline())){
            MainActivity.showContentNotAvailableAndNoWifiWarning(getContext(),getFragmentManager(),false);
            hideProgress();
            return;
        }

        // While a pack is downloading, the click selects that pack again through PACK_SELECTED
        // instead of opening mode selection.
        if(MyAsyncDownloadHandler.downloadPackWithIDInProgress!=null){
            PackInfo packInfo = PackInfo.getPackInfoWithId(MyAsyncDownloadHandler.downloadPackWithIDInProgress);

            EventTracker.getIntance().dispatchEvent(Event.PACK_SELECTED, packInfo);
            return;
        }
        EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT",new FragmentLevelModeSelection());
    }

    /**
     * Segments A and B show the text button and hide the image button; C and D do the reverse. Any
     * other segment leaves both views as they are.
     */
    private IEventHandler onShowRemoveAdsButton = new IEventHandler() {
        @Override
        public void callback(Event event) {
            String segment = MySettings.getSegment(getContext());
            if((segment.equals("PREF_SEGMENT_A"))||(segment.equals("PREF_SEGMENT_B"))){
                if((removeAdsButton!=null)&&(removeAdsButton.getVisibility()==View.GONE)){
                    removeAdsButton.setVisibility(View.VISIBLE);
                }
                if((removeAdsImageButton!=null)&&(removeAdsButton.getVisibility()==View.VISIBLE)){
                    removeAdsImageButton.setVisibility(View.GONE);
                }
            }else if((segment.equals("PREF_SEGMENT_C"))||(segment.equals("PREF_SEGMENT_D"))){
                if((removeAdsImageButton!=null)&&(removeAdsButton.getVisibility()==View.GONE)){
                    removeAdsImageButton.setVisibility(View.VISIBLE);
                }
                if((removeAdsButton!=null)&&(removeAdsButton.getVisibility()==View.VISIBLE)){
                    removeAdsButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Null-safe, because the event listener can call this whenever the event fires.
     */
    private void hideProgress(){
        if(progress!=null)progress.setVisibility(View.GONE);


    }
}
