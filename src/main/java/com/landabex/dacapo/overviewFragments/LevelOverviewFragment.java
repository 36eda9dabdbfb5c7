/*
 * Base screen for a list of exercise levels: it inflates a layout with a header and a
 * RecyclerView, fills a LevelAdapter from the subclass's getData, and starts BaseExerciseActivity
 * for a tapped level. Subclasses supply the header text, the level data and the class name of the
 * exercise fragment to run. The adapter is created in onViewCreated and refilled in every onStart,
 * after which the modifyAdapter hook runs, so the list is rebuilt each time the screen becomes
 * visible.
 */
package com.landabex.dacapo.overviewFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Activity.BaseExerciseActivity;
import com.landabex.dacapo.Interface.IOnAdapterSelection;
import com.landabex.dacapo.adapters.LevelAdapter;
import com.landabex.dacapo.data.ILevelInfo;
import com.landabex.dacapo.menuFragments.NavigationFragment;

import java.util.ArrayList;

public abstract class LevelOverviewFragment extends NavigationFragment implements IOnAdapterSelection<ILevelInfo> {
    private RecyclerView recyclerView;
    private TextView headerTextView;
    /**
     * Created in setupRecyclerView; onStart depends on it, which works because onViewCreated runs
     * before onStart.
     */
    private LevelAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_sight_reading_levels, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        headerTextView = view.findViewById(R.id.header_text);

        setupRecyclerView(recyclerView);

        String headerText = getHeaderText();
        // A null header is shown as empty text.
        headerTextView.setText(headerText == null ? "" : headerText);
    }

    protected abstract String getHeaderText();

    protected void setupRecyclerView(RecyclerView recyclerView) {
        adapter = new LevelAdapter(getContext(), getFragmentManager());
        recyclerView.setAdapter(adapter);
        adapter.setOnSelected(this);

        // First fill; onStart fills again, so getData runs twice when the screen first appears.
        adapter.setData(getData());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        adapter.setData(getData());
        modifyAdapter(adapter);
    }

    /**
     * Hook called after each refill in onStart; it does nothing by default.
     */
    protected void modifyAdapter(LevelAdapter adapter) {

    }

    /**
     * The level number and the exercise fragment's class name travel as intent extras. A subclass
     * whose getExerciseFragmentClass returns null is expected to override this method without
     * calling super. The check here only prints a stack trace, and the launch still goes ahead.
     */
    @Override
    public void onItemSelected(ILevelInfo item) {
        if(getExerciseFragmentClass() == null){
            try {
                throw new Exception("If getExerciseFragmentClass() is returning nullthe class implementing the method must override the method onItemSelected and lanch a new activity with the overriden method!You should NOT call super");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(getContext(), BaseExerciseActivity.class);
        intent.putExtra("LEVEL_NUMBER_BUNDLE_KEY", item.getLevelNumber());
        intent.putExtra("FRAGMENT_NAME_KEY", getExerciseFragmentClass());
        startActivity(intent);
    }


    public abstract String getExerciseFragmentClass();
    protected abstract ArrayList<ILevelInfo> getData();
}
