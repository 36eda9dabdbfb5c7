/*
 * Lists the chord-type recognition levels and starts the chosen one. onViewCreated finds the
 * RecyclerView and calls setupRecyclerView. That method loads the level list through
 * JsonLevelInfoChordQualityDataLoader, hands it to a LevelAdapterChordType, and registers
 * onLevelSelected as the selection callback. Selecting a level either opens
 * ChordTypeRecognitionActivity with that level's number or, for locked levels, shows a premium
 * prompt that can lead to the subscription screen.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.ChordTypeRecognitionActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.data.ILevelInfo;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.datahandling.JsonLevelInfoChordQualityDataLoader;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.menuFragments.NavigationFragment;

import java.util.ArrayList;

public class FragmentWhatsMyTypeLevelOverview extends NavigationFragment{
    RecyclerView recyclerView;
    public FragmentWhatsMyTypeLevelOverview(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_what_my_type_level_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference when the fragment is destroyed.
        recyclerView = null;
    }

    private void setupRecyclerView(){
        // The adapter is built with the application context rather than the activity.
        LevelAdapterChordType levelAdapter = new LevelAdapterChordType(getActivity().getApplicationContext(),getFragmentManager());



        JsonLevelInfoChordQualityDataLoader jsonLevelInfoChordQualityDataLoader = new JsonLevelInfoChordQualityDataLoader(getActivity());
        ArrayList<ILevelInfo> iLevelInfoList = jsonLevelInfoChordQualityDataLoader.getILevelInfoList();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(levelAdapter);
        // Scrolls to whatever index the adapter reports as the next level to play.
        recyclerView.scrollToPosition(levelAdapter.indexOfNextLevelToPlay());
        levelAdapter.setData(iLevelInfoList);
        levelAdapter.setOnSelected(onLevelSelected);
    }

    IOnCallback<ILevelInfo> onLevelSelected = new IOnCallback<ILevelInfo>() {
        @Override
        public void callback(ILevelInfo iLevelInfo) {
            // Levels above 10 are locked unless the user is a legacy user. For example, a
            // non-legacy user picking level 11 gets the prompt, while level 10 or below, or any
            // level for a legacy user, starts directly.
            if((!MySettings.isLegacyUser(getContext()))&&(iLevelInfo.getLevelNumber()>10)){
                PopupBinaryPrompt prompter = PopupBinaryPrompt.newInstance("Premium content!", "This is for premium users only!", new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean response) {
                        // true means the first button, "Tell me more", was pressed; "Close" passes
                        // false and nothing happens.
                        if(response) SubscriptionPurchaseActivity.LaunchActivity(getContext());
                    }
                });
                prompter.setButtonText("Tell me more","Close");
                prompter.show(getFragmentManager(),"popup");
            }else {
                Intent intent = new Intent(getContext(), ChordTypeRecognitionActivity.class);
                Bundle extras = new Bundle();

                // The activity receives only the level number, under the key "levelNumber".
                extras.putInt("levelNumber", iLevelInfo.getLevelNumber());

                intent.putExtras(extras);
                // FLAG_ACTIVITY_NEW_TASK makes the start request a new task instead of relying on
                // the fragment's activity task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };
}
