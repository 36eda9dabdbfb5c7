/*
 * Loads the music theory subjects once from the Firebase Realtime Database path
 * "musicTheory/subjects", sorts them and shows them in a list. Before reading, it checks
 * connectivity. When offline with offline play disallowed, it shows the warning and returns
 * without querying. When offline play is allowed, it shows a prompt whose callback dispatches
 * LAUNCH_FRAGMENT with a new FragmentWhatsTheNextChord, and the Firebase read still goes ahead.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.adapters.SubjectIconAndTextAdapter;
import com.BrideLix.ChordProgPro.data.MusicTheorySubject;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FragmentMusicTheoryOverview extends Fragment {
    RecyclerView recyclerView;
    WebView webview;
    private SubjectIconAndTextAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_theory_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is created only here, so it exists only when the layout has a recycler view.
        if (recyclerView != null) {
            setupRecyclerView();
        }

        if(!MyOnlineUtils.isNetworkAvailable()){
            if(!MySettings.canPlayOffline()){
                MainActivity.showContentNotAvailableAndNoWifiWarning(getContext(), getFragmentManager(), true);
                // Returning here skips the Firebase read altogether.
                return;
            }
            else{
                PopupBinaryPrompt prompt = PopupBinaryPrompt.newInstance(
                        getString(R.string.noInternetConnection),
                        getString(R.string.txtPopupMusicTheoryNoInternet),
                        new IOnCallback<Boolean>() {
                            @Override
                            public void callback(Boolean value) {
                                // The Boolean is ignored, so whichever value the prompt reports,
                                // the same fragment launch is dispatched.
                                EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", new FragmentWhatsTheNextChord());
                            }
                        });
                prompt.setButtonText(getString(R.string.i_undertand),getString(R.string.exit));
                prompt.show(getFragmentManager(), "popup");
            }
        }

        // A single-value listener receives the data once and is then removed, so later changes on
        // the server do not update the list.
        FirebaseDatabase.getInstance().getReference("musicTheory/subjects").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> subsIterable = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iterator = subsIterable.iterator();

                ArrayList<MusicTheorySubject> musicTheorySubjects = new ArrayList<>();

                while(iterator.hasNext()) {
                    DataSnapshot temp = iterator.next();
                    // Firebase maps each child's fields onto MusicTheorySubject, which needs a
                    // no-argument constructor for this mapping.
                    MusicTheorySubject subject = temp.getValue(MusicTheorySubject.class);

                    musicTheorySubjects.add(subject);
                }

                // The displayed order comes from MusicTheorySubject.comparator, not from the key
                // order in Firebase.
                Collections.sort(musicTheorySubjects, MusicTheorySubject.comparator);

                adapter.setData(musicTheorySubjects);
            }

            // Errors are ignored, so a failed or denied read leaves the list empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    private void setupRecyclerView() {
        adapter = new SubjectIconAndTextAdapter(getContext(), getFragmentManager());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
