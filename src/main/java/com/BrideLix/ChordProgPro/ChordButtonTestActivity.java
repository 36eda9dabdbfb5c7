/*
 * Test screen that shows two chord sequences in two RecyclerViews: a sequence from an audio pack
 * and a transposed copy of it. The next and previous buttons move audioIndex through the pack's
 * entries and reload both lists, flipping the chord display mode on each reload. The remaining
 * button sets every chord in both lists to absolute mode without reloading. onCreate never loads a
 * sequence into the adapters, so no pack is shown until next or previous is pressed.
 */
package com.BrideLix.ChordProgPro;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.testing.ChordAudioTestClass;

import java.util.ArrayList;

public class ChordButtonTestActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Builds a URI prefix for the android.resource scheme with this package name, ending in a
     * slash so a resource part can be appended.
     */
    public static String CONSTANTS_RES_PREFIX = ContentResolver.SCHEME_ANDROID_RESOURCE
            + "://" + "com.BrideLix.ChordProgPro" + "/";

    boolean romanNumeral = false;
    /**
     * Index into the pack's list of entries; it is clamped to the last entry on each reload.
     */
    int audioIndex = 0;


    private ChordButtonAdapter adapter;
    private ChordButtonAdapter adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chord_button_test);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView recyclerView2 = findViewById(R.id.recycler_view2);
        Button button = (Button) findViewById(R.id.button);
        Button nextButton = (Button) findViewById(R.id.nextButton);
        Button prevButton = (Button) findViewById(R.id.prevButton);

        adapter = new ChordButtonAdapter(getApplicationContext());
        adapter2 = new ChordButtonAdapter(getApplicationContext());

        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter2);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        button.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The instance is not kept, so only what its constructor does with this activity takes
        // effect.
        new ChordAudioTestClass(this);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.nextButton) {
            audioIndex++;
        } else if (id == R.id.prevButton) {
            // Going back stops at 0. Going forward is held below the pack's size
            // by reloadAdapterWithNewChordMode.
            if (audioIndex > 0) audioIndex--;
        } else {

            ArrayList<Chord> seq1 = adapter.getOriginalData();
            ArrayList<Chord> seq2 = adapter2.getOriginalData();

            // Both lists are indexed with the second list's size, so they are expected to be the
            // same length, as reloadAdapterWithNewChordMode builds them.
            for (int i = 0; i < seq2.size(); i++) {

                Chord.ChordMode newMode = seq2.get(i).getChordMode() == Chord.ChordMode.romanNumerals
                        ? Chord.ChordMode.romanNumerals : Chord.ChordMode.absolute;

                // Whatever the ternary chose, the mode is set to absolute here, so this button
                // shows both lists in absolute mode.
                newMode = Chord.ChordMode.absolute;

                seq2.get(i).setChordMode(newMode);
                seq1.get(i).setChordMode(newMode);
            }

            adapter.setOriginalData(seq1);
            adapter2.setOriginalData(seq2);

            adapter.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
            // Returns early so the pack is not reloaded and the mode just set is not flipped
            // again.
            return;

        }

        reloadAdapterWithNewChordMode();

    }

    private void reloadAdapterWithNewChordMode() {

        InfoAudioFile currentPack;
        ArrayList<?> allPacks;

        allPacks = InfoAudioFile.getAudioInfoFromPack("secondarymajorstarterpack");

        // Clamps an index that has run past the end. For example, with 5 entries, pressing next at
        // index 4 makes it 5, which is set back to 4.
        if (audioIndex >= allPacks.size()) audioIndex = allPacks.size() - 1;

        currentPack = (InfoAudioFile) allPacks.get(audioIndex);

        ArrayList<Chord> sequence = currentPack.getChordSequence();

        ArrayList<Chord> sequenceTransp = new ArrayList<>();

        for (int j = 0; j < sequence.size(); j++) {
            // Each chord is passed through Chord.transpose with 2 into a new list, leaving the
            // original sequence for the second adapter.
            sequenceTransp.add(Chord.transpose(sequence.get(j), 2));
        }

        sequenceTransp = Chord.checkAndSetSecondaryDominantsInSequence(sequenceTransp);

        // The unchecked cast assumes the method returns an ArrayList when given one.
        sequence = (ArrayList<Chord>) Chord.checkAndSetSecondaryDominantsInSequence(sequence);

        // Toggle between absolute and roman numeral mode
        for (int i = 0; i < sequence.size(); i++) {

            // The new mode is read from the untransposed chord and applied to both lists, so the
            // pair always ends in the same mode.
            Chord.ChordMode newMode = sequence.get(i).getChordMode() == Chord.ChordMode.romanNumerals
                    ? Chord.ChordMode.absolute : Chord.ChordMode.romanNumerals;

            sequence.get(i).setChordMode(newMode);
            sequenceTransp.get(i).setChordMode(newMode);
        }

        // The transposed list goes to the first view and the original list to the second.
        adapter.setOriginalData(sequenceTransp);
        adapter2.setOriginalData(sequence);

        adapter.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();

    }
}
