/*
 * Lists the user's custom "what's the next chord" games in a RecyclerView, fed from
 * CustomChordGameData through AdapterCustomWTCGame. On first use it seeds default games before the
 * list is built. If the list is still empty it opens the create screen. A tap plays a game and the
 * "make your own" button opens the creator, but both only if the user is a legacy user or in the
 * first week; otherwise a premium popup links to the subscription screen. A long press asks to
 * confirm, deletes the game and reloads the list, and onStart reloads it after returning from
 * other screens.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AdapterCustomWTCGame;
import com.BrideLix.ChordProgPro.CustomChordGameData;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;
import com.BrideLix.ChordProgPro.activities.CustomCreateWhatsTheNextChordGame;
import com.BrideLix.ChordProgPro.activities.PlayCustomWhatsTheNextChordGame;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MySettings;

/**
 * This fragment strings together with the {@link AdapterCustomWTCGame}
 *
 * This list fragment will show list of custom games you have created/entered
 * under the {CustomCreateWhatsTheNextChordGame} class.
 * Each game can be played in {PlayCustomWhatsTheNextChordGame}
 */

public class FragmentSelectCustomWTCGame extends Fragment implements
        View.OnClickListener {

    /**
     * Created in setupRecyclerView and reused by onStart and the delete callback to swap in fresh
     * data; it stays null until the view exists.
     */
    AdapterCustomWTCGame adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.activity_custom_select_whats_the_next_chord_game,container, false);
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
        // Defaults are created before setupRecyclerView so the first list load already contains
        // them.
        if(!MySettings.getIsSetupSetting(MySettings.IsSetup.DEFAULT_CUSTOMGAMES, getContext())) {
            CustomCreateWhatsTheNextChordGame.createDefaultCustomGames(getContext());
        }

        // Must run before the empty check below, because that check reads the adapter this call
        // assigns.
        setupRecyclerView();
        setupHintTextView();

        Button mMakeYourOwnButton = (Button) view.findViewById(R.id.makeYourOwn);
        mMakeYourOwnButton.setOnClickListener(this);

        // With no games yet, the create screen opens straight away.
        if(adapter.getItemCount() == 0) {
            Intent intent = new Intent(getContext(),  CustomCreateWhatsTheNextChordGame.class);
            startActivity(intent);
        }
    }

    /**
     * Sets the text in the hinttextview.
     * The textview is hidden unless the user is in the free first week and not a legacy user.
     */
    private void setupHintTextView() {
        TextView hintTextView = (TextView)getView().findViewById(R.id.hint_text);
        // Returns quietly when the inflated layout has no hint view.
        if(hintTextView == null) return;
        if(MySettings.isFirstWeek(getContext()) &&
                !MySettings.isLegacyUser(getContext())) {
            hintTextView.setText("This is a premium feature but you're free to try it out! First week is free!");
        } else {
            hintTextView.setVisibility(View.GONE);
        }
    }


    private void setupRecyclerView() {
        RecyclerView recylerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment manager is passed so the adapter can show dialogs of its own.
        adapter = new AdapterCustomWTCGame(getContext(), getFragmentManager());
        adapter.setData(CustomChordGameData.getListOfCustomChordGames());
        adapter.setOnGameClicked(onGameClicked);
        adapter.setOnGameLongClicked(onGameDelete);

        recylerView.setAdapter(adapter);
    }

    /**
     * If the user navigate back from {@link CustomCreateWhatsTheNextChordGame}, make sure
     * list is initialized again! Set new data to adapter
     */
    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart, so on first display the list is loaded twice; the
        // guard only matters if onStart somehow precedes view creation.
        if(adapter != null) {
            adapter.setData(CustomChordGameData.getListOfCustomChordGames());
        }
    }


    IOnCallback<Integer> onGameClicked = new IOnCallback<Integer>() {
        @Override
        public void callback(Integer id) {
            // Play access is granted to legacy users or during the first week; everyone else gets
            // the premium popup instead of the game.
            if(MySettings.isLegacyUser(getContext()) ||
                    MySettings.isFirstWeek(getContext())) {

                // The adapter reports an Integer id, which is resolved back to the full game
                // record here.
                CustomChordGameData data = CustomChordGameData.getCustomChordGameDataById(id);
                startGame(data);
            } else {
                showPremiumContentPopup();
            }
        }
    };

    IOnCallback<Integer> onGameDelete = new IOnCallback<Integer>() {
        @Override
        public void callback(final Integer id) {
            // Deletion happens only after confirmation, since it cannot be reversed.
            PopupBinaryPrompt popupBinary = PopupBinaryPrompt.
                    newInstance("Delete", "Do you want to delete this game?" +
                            " This can NOT be undone!", new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean onClicked) {
                    // Only a true answer deletes; the list is then re-read from storage so the
                    // removed row disappears.
                    if(onClicked) {
                        CustomChordGameData.delete(id);
                        adapter.setData(CustomChordGameData.getListOfCustomChordGames());
                    }
                }
            });
            popupBinary.setButtonText("Delete", "Exit");
            popupBinary.show(getFragmentManager(), "deletePopup");
        }
    };

    @Override
    public void onClick(View view) {
        // Same access rule as playing a game: legacy users or first week only.
        if(MySettings.isLegacyUser(getContext()) ||
                MySettings.isFirstWeek(getContext())) {
            Intent intent = new Intent(getContext(), CustomCreateWhatsTheNextChordGame.class);
            startActivity(intent);
        } else {
            showPremiumContentPopup();
        }
    }

    private void showPremiumContentPopup() {
        PopupBinaryPrompt popupBinary = PopupBinaryPrompt.
                newInstance("Premium content!", "Your one " +
                        "week trial has expired!\n\nYou need premium access...", new IOnCallback<Boolean>() {
                    @Override
                    public void callback(Boolean onClicked) {
                        if(onClicked) {
                            // A true answer from the popup opens the subscription purchase screen.
                            SubscriptionPurchaseActivity.LaunchActivity(getContext());
                        }
                    }
                });
        popupBinary.setButtonText("Tell me more", "Close");
        popupBinary.show(getFragmentManager(), "popup");
    }

    private void startGame(CustomChordGameData data) {
        Intent intent = new Intent(getContext(), PlayCustomWhatsTheNextChordGame.class);
        Bundle bundle = new Bundle();
        // The game is passed by its id as a long under the key "id"; the play screen is expected
        // to read it back with that key.
        bundle.putLong("id", data.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
