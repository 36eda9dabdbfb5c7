/*
 * Shows the packs stored in the local database in a two-column grid through
 * LevelPackSelectionAdapter. When the device is offline and offline play is not allowed, it also
 * shows the no-content warning, while the grid stays in place.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MainActivity;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.adapters.LevelPackSelectionAdapter;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class FragmentLevelModeSelection extends Fragment {
    private static final String TAG = "FragmentLevelModeSelection";
    RecyclerView recyclerView;
    LevelPackSelectionAdapter adapter;
    GridLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_levelmode_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout progressParent = view.findViewById(R.id.progress_parent);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The cast requires an AppCompatActivity host; the progress container is handed to the
        // adapter.
        adapter = new LevelPackSelectionAdapter(this.getFragmentManager(), (AppCompatActivity) getActivity(), progressParent);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The data is set before the adapter is attached, so the grid fills on its first layout.
        adapter.setData(PackInfo.getAvailablePacksFromDb());

        recyclerView.setAdapter(adapter);

        // The warning appears only when both checks fail; this screen passes false as the last
        // argument where the theory overview passes true.
        if(!MyOnlineUtils.isNetworkAvailable()){
            if(!MySettings.canPlayOffline()){
                MainActivity.showContentNotAvailableAndNoWifiWarning(getContext(), getFragmentManager(), false);
            }
        }
    }
}
