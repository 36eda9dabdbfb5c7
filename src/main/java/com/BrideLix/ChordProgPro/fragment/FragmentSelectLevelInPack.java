/*
 * Shows the levels of one pack, named by the "id" and "name" arguments, and starts the chosen
 * level in MainGameActivity. On view creation it loads the pack's audio info, runs a one-time
 * migration of old level history into LevelPlayedStats, builds the level list from
 * MainGameLevelInfo and registers EventTracker listeners for download and navigation events.
 * Levels beyond a free limit need a legacy user; for such a user, a level without downloaded audio
 * triggers a download prompt, or a toast when that pack is already downloading. onResume rebuilds
 * the list so stats written by a finished level show up.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.activities.MainGameActivity;
import com.BrideLix.ChordProgPro.activities.PurchasePersonalizedActivity;
import com.BrideLix.ChordProgPro.adapters.LevelNumberAdapter;
import com.BrideLix.ChordProgPro.data.ILevelInfo;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.LevelHistory;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.data.MainGameLevelInfo;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.MyAsyncDownloadHandler;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.menuFragments.NavigationFragment;

import java.util.ArrayList;

/**
 * This is the typical "select which level to play" screen.
 */

public class FragmentSelectLevelInPack extends NavigationFragment {
    String name;
    String packId;
    private static final String TAG = "FragmentSelectLevelInPack";
    /**
     * Audio info for the pack, reloaded by getLevelCount and set back to null there; code that
     * reads it afterwards must reload it first.
     */
    private ArrayList<InfoAudioFile> mData;
    PackInfo info;
    RecyclerView recyclerView;
    LevelNumberAdapter adapter;
    TextView undertittel;
    TextView packnameTittel;
    LinearLayout progressParent;
    /**
     * The layout that receives download progress, handed to each download handler announced
     * through the download event.
     */
    LinearLayout progessParent;
    private LevelAdapterChordType adapterLevelNumber;
    private ArrayList<ILevelInfo> list;

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart();");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_level_in_pack,container, false);
    }

    /**
     * Do not inflate view in this function!
     * It is inflated in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} instead
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        undertittel = (TextView)view.findViewById(R.id.undertittel);
        packnameTittel = (TextView) view.findViewById(R.id.overskrift);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        progessParent = (LinearLayout) view.findViewById(R.id.progress_parent);
        Bundle bundle = getArguments();
        // The arguments must hold "id" and "name"; the keys match the extras put by
        // launchFragment.
        packId = (String) bundle.get("id");
        name = (String) bundle.get("name");
        packnameTittel.setText(name);

        mData = InfoAudioFile.getAudioInfoFromPack(packId);
        // Needs at least one audio entry for the pack, because the subtitle is taken from the
        // first entry's mode.
        undertittel.setText(mData.get(0).getMode());

        // Any download started elsewhere while this screen is up will show its progress in this
        // fragment's progress layout.
        EventTracker.getIntance().addEventListener(Event.DOWNLOAD_REFERENCE_EVENT, onDownloadStarted);

        // Migration runs once; the setting marks it as done.
        if(MySettings.getSetting("DATA_MIGRATION_TO_NEW_LEVEL_ADAPTER", getContext()) == null) {
            // Runs before setupNewRecyclerView so migrated stats already appear in the first list
            // shown.
            doDataMigration();
            MySettings.setSetting("DATA_MIGRATION_TO_NEW_LEVEL_ADAPTER", "true", getContext());
        }

        setupNewRecyclerView();

        EventTracker.getIntance().addEventListener(Event.NAV_EVENT, onNavigationEvent);


    }

    @Override
    public void onDestroyView() {
        // Only the navigation listener is removed here.
        EventTracker.getIntance().removeEventListener(Event.NAV_EVENT);
        super.onDestroyView();
    }

    private IEventHandler onDownloadStarted = new IEventHandler() {
        @Override
        public void callback(Event event) {
            // The event parameter is the download handler itself, cast back to set where its
            // progress is drawn.
            MyAsyncDownloadHandler downloadHandler = (MyAsyncDownloadHandler) event.getParam();
            downloadHandler.setProgressParent(progessParent);
        }
    };

    /**
     * Converts the played levels of this pack's history into
     * {@link LevelPlayedStats} entries marked as passed.
     */
    private void doDataMigration() {
        // Only entries marked as played produce a stat; unplayed history is skipped.
        ArrayList<LevelHistory> list = InfoAudioFile.getHistory(mData, packId);
        for(int i = 0; i < list.size(); i++) {
            LevelHistory history = list.get(i);
            int levelNumber = history.getLevelNumber();
            // The pack id comes from each history entry and shadows the field of the same name
            // inside the loop.
            String packId = history.getPackId();
            if(history.getPlayed()) {
                LevelPlayedStats stat = new LevelPlayedStats();
                stat.setPackId(packId);
                stat.setLevelNumber(levelNumber);
                // Every migrated level is recorded as passed, since the old history only tells
                // whether it was played.
                stat.setIsPassed(true);
                LevelPlayedStats.writeStat(stat);
            }

        }
    }


    private void setupNewRecyclerView() {
        // The adapter gets the application context rather than the activity.
        adapterLevelNumber = new LevelAdapterChordType(getActivity().getApplicationContext(), getFragmentManager());
        ArrayList<ILevelInfo> list = getILevelInfoList(getLevelCount());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterLevelNumber);
        recyclerView.scrollToPosition(adapterLevelNumber.indexOfNextLevelToPlay());
        adapterLevelNumber.setData(list);
        adapterLevelNumber.setOnSelected(onLevelSelected);

    }


    /**
     * This method will reload the level stats
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from stored level info on each resume; adapterLevelNumber is already
        // set because onViewCreated runs before onResume.
        adapterLevelNumber.setData(getILevelInfoList(getLevelCount()));
    }

    private IEventHandler onNavigationEvent = new IEventHandler() {
        @Override
        public void callback(Event event) {
            // The event parameter is the menu item id of the navigation action.
            int id = (Integer) event.getParam();
            if(id == R.id.action_fragment_settings) {
                Toast.makeText(getContext(), getString(R.string.settings_selected),Toast.LENGTH_SHORT).show();
            } else if(id == R.id.action_unlock) {
                PopupBinaryPrompt popup = PopupBinaryPrompt.
                        newInstance(getString(R.string.unlockLevelsTitle),
                                getString(R.string.unlockLevelsTxt),
                                new IOnCallback<Boolean>() {
                                    @Override
                                    public void callback(Boolean onClicked) {
                                        if(onClicked) {
                                            // A true answer opens the subscription purchase
                                            // screen.
                                            SubscriptionPurchaseActivity.LaunchActivity(getContext());
                                        }
                                    }
                                });
                popup.setButtonText(getString(R.string.buy_premium), getString(R.string.cancel));
                popup.show(getFragmentManager(), "popup");
            }
        }

    };


    private void setupRecyclerView() {
        // Shows the levels as a grid of four columns, fed with the pack's LevelHistory entries via
        // LevelNumberAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4);
        adapter = new LevelNumberAdapter(getContext(), getFragmentManager());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        mData = InfoAudioFile.getAudioInfoFromPack(packId);
        ArrayList<LevelHistory> levelNumbers = InfoAudioFile.getHistory(mData,packId);
        adapter.setData(levelNumbers);
    }

    /**
     * Builds nine entries from three LevelHistory objects: levels 1 and 2 played, level 3 not;
     * levels 1 and 2 are added four times each as the same instances, so changing one changes all
     * its repeats.
     */
    public ArrayList<LevelHistory> getTestData() {
        ArrayList<LevelHistory> list = new ArrayList<>();
        LevelHistory level0 = new LevelHistory();
        level0.setLevelNumber(1);
        level0.setPlayed(true);
        list.add(level0);

        LevelHistory level1 = new LevelHistory();
        level1.setLevelNumber(2);
        level1.setPlayed(true);
        list.add(level1);

        LevelHistory level2 = new LevelHistory();
        level2.setLevelNumber(3);
        level2.setPlayed(false);
        list.add(level2);
        list.add(level0);
        list.add(level1);
        list.add(level0);
        list.add(level1);
        list.add(level0);
        list.add(level1);
        return list;
    }


    public static void launchFragment(Context context, String packId, String name) {
        String minorPack = "minorStareter";
        if(packId.equals("starter")) {
        } else if(packId.equals(minorPack)) {
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context; the pack id
        // and name travel as the "id" and "name" extras.
        Intent intent = new Intent(context, MainGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("id",packId);
        bundle.putString("name",name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private IOnCallback<ILevelInfo> onLevelSelected = new IOnCallback<ILevelInfo>() {
        @Override
        public void callback(ILevelInfo selectedData) {
            boolean isPremium = false;
            // Free limit: the "starter" pack allows levels 1 to 10, every other pack levels 1 to
            // 3. For example, starter level 11 or level 4 of another pack counts as premium.
            if((selectedData.getGameId().equals("starter")  && selectedData.getLevelNumber() > 10) ||
                    (!selectedData.getGameId().equals("starter") && selectedData.getLevelNumber() > 3)) {
                isPremium = true;
            }
            // Here only legacy users count as having access; the first-week rule is not applied on
            // this screen.
            boolean purchaseActive = MySettings.isLegacyUser(getContext());
            if(!isPremium) {
                // Free levels start without any download check.
                startLevel(selectedData.getLevelNumber(), selectedData.getGameId());
            } else if(!purchaseActive) {
                showPremiumContentPopup();
            } else if(!selectedData.getIsDownloaded()) {
                // Avoids starting a second download of the same pack while one is running.
                if(MyAsyncDownloadHandler.isDownloading(selectedData.getGameId())) {
                    Toast.makeText(getContext(), "Download allready in progress!", Toast.LENGTH_SHORT).show();
                } else {
                    showDownloadRequiredPopup(selectedData.getGameId());
                }
            } else {
                startLevel(selectedData.getLevelNumber(), selectedData.getGameId());
            }
        }
    };


    private void showPremiumContentPopup() {
        PopupBinaryPrompt popupBinary = PopupBinaryPrompt.
                newInstance("Premium content!", "This is for premium users only!", new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean onClicked) {
                        if(onClicked) {
                            // Segments A and B go to the subscription screen; any other or missing
                            // segment goes to the personalized purchase screen.
                            String segment = MySettings.getSegment(getContext());
                            if ("PREF_SEGMENT_B".equals(segment) || "PREF_SEGMENT_A".equals(segment)) {
                                SubscriptionPurchaseActivity.LaunchActivity(getContext());
                            } else {
                                PurchasePersonalizedActivity.LaunchActivity(getContext());
                            }
                        }
                    }
                });
        popupBinary.setButtonText("Tell me more", "Close");
        popupBinary.show(getFragmentManager(), "popup");
    }

    private void startLevel(int levelNumber, String packId ) {
        Bundle bundle = new Bundle();
        // The level is passed as the "levelNumber" and "packId" extras to MainGameActivity.
        bundle.putInt("levelNumber", levelNumber);
        bundle.putString("packId", packId);

        Intent i = new Intent(getContext(), MainGameActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void showDownloadRequiredPopup(final String packId) {
        // With no pack id no prompt is shown and nothing is downloaded.
        if(packId == null) return;
        PopupBinaryPrompt popupBinary = PopupBinaryPrompt.
            newInstance("Download required", "You need to download the audio associated with this pack.\n" +
                    "Do you want to start the download?", new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean onClicked) {
                    if(onClicked) {
                        // The handler needs the hosting activity, so this runs only while the
                        // fragment is attached.
                        MyAsyncDownloadHandler downloadHandler = new MyAsyncDownloadHandler((AppCompatActivity) getActivity());
                        // Prepares the download for this pack only; the second argument is left
                        // null.
                        downloadHandler.prepare(packId, null);
                        downloadHandler.execute();
                        Toast.makeText(getContext(), "Downloaded started", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        popupBinary.setButtonText("Yes", "No");
        popupBinary.show(getFragmentManager(), "PopupAudioDownloadRequired");
    }




    public ArrayList<ILevelInfo> getILevelInfoList(int numberOfLevels) {
        // Builds the level info list for the current packId with the given number of levels.
        return MainGameLevelInfo.getList(packId, numberOfLevels);
    }


    public int getLevelCount() {
        mData = InfoAudioFile.getAudioInfoFromPack(packId);
        int size = mData.size();
        // The level count is the number of audio clips in the pack divided by
        // MySettings.AUDIOCLIPS_PR_LEVEL; for example, 30 clips at 10 per level gives 3 levels.
        int levelCount = Math.round(size / MySettings.AUDIOCLIPS_PR_LEVEL);
        // Clears the cached audio list after counting.
        mData = null;
        return levelCount;
    }
}
