/*
 * Shows the audio packs stored in the local database in a vertical list and reacts to EventTracker
 * events. A PACK_SELECTED event, listened to only between onStart and onStop, opens
 * FragmentSelectLevelInPack with the pack's id and name. A DOWNLOAD_REFERENCE_EVENT hands over a
 * download handler, which is attached to the progress container and announced again as
 * SET_DOWNLOAD_ICON with its pack ID.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.adapters.LevelPackAdapter;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.landabex.dacapo.menuFragments.NavigationFragment;

import java.util.ArrayList;

public class FragmentAudioBundles extends NavigationFragment {
    private RecyclerView recyclerView;
    LevelPackAdapter adapter;
    ArrayList<PackInfo> data = new ArrayList<>();
    private LinearLayout progressParent;
    ProgressBar progress;
    /**
     * Holds the first download handler received; later ones are ignored while it is set.
     */
    MyAsyncDownloadHandler madh = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_bundles, container, false);
    }
    @Override
    public void onStop(){
        super.onStop();
        EventTracker.getIntance().removeEventListener(Event.PACK_SELECTED);
    }
    @Override
    public void onStart(){
        super.onStart();

        EventTracker.getIntance().addEventListener(Event.PACK_SELECTED, onLevelPackSelected);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        progress = view.findViewById(R.id.progress);

        // setAdapter hides the spinner again as soon as the packs have been loaded.
        this.showProgress();

        // Must be looked up before setAdapter, which passes this container to the adapter.
        progressParent = view.findViewById(R.id.progess_parent);

        EventTracker.getIntance().addEventListener(Event.DOWNLOAD_REFERENCE_EVENT, onDownloadReferenceEvent);
        setAdapter();
    }
    private void setAdapter(){
        // The cast requires the host activity to be an AppCompatActivity, or it throws
        // ClassCastException.
        adapter = new LevelPackAdapter(getContext(), (AppCompatActivity) getActivity(), progressParent);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setData(PackInfo.getAvailablePacksFromDb());
        hideProgress();
    }
    private IEventHandler onDownloadReferenceEvent = new IEventHandler() {
        @Override
        public void callback(Event event) {
            // Keeps the first handler so that repeated events do not re-attach or re-announce a
            // download.
            if(madh != null)
                return;
            madh = (MyAsyncDownloadHandler) event.getParam();
            madh.setProgressParent(progressParent);
            EventTracker.getIntance().dispatchEvent(Event.SET_DOWNLOAD_ICON, madh.getPackId());
        }
    };

    private IEventHandler onLevelPackSelected = new IEventHandler() {
        @Override
        public void callback(Event event) {
            // The event parameter must be a PackInfo; any other type throws ClassCastException.
            PackInfo info = (PackInfo)event.getParam();

            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId());
            bundle.putString("name", info.getName());

            FragmentSelectLevelInPack frag = new FragmentSelectLevelInPack();
            frag.setArguments(bundle);

            // onFragmentNavigation is inherited from NavigationFragment and performs the actual
            // fragment switch.
            onFragmentNavigation.navigate(frag);
        }
    };

    public void hideProgress(){
        progress.setVisibility(View.GONE);
    }
    public void showProgress(){
        progress.setVisibility(View.VISIBLE);
    }
}
