/*
 * Fills two horizontal chord rows and logs transpose results. onCreate builds the rows with
 * setupRecyclerView2, logs every distinct chord from audio_chord_sequence against each key in
 * Scale.getFlatMajorScales, then logs one slash chord transposed to "G". After that, each button
 * press raises the shared transposeBy count by one. It then rebuilds the second row from the
 * chords held by the first adapter. The adapter and adapter2 fields link setup to the click
 * handler, so they must be assigned before the first click.
 */
package com.BrideLix.ChordProgPro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.ChromaticScale;
import com.BrideLix.ChordProgPro.musicUtils.Note;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.musicUtils.ScaleGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the untransposed progression; onClick reads it back with getOriginalData on every
     * press.
     */
    ChordButtonAdapter adapter;
    /**
     * Receives each newly built transposed list from onClick, replacing the one shown before.
     */
    ChordButtonAdapter adapter2;

    Button button;

    /**
     * Starts at 0 and is raised before use, so the first press transposes by 1. It is never reset,
     * so the third press passes 3.
     */
    private int transposeBy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        button = (Button) findViewById(R.id.button);
        // Clicks are routed to onClick below, which relies on the adapter fields that
        // setupRecyclerView2 assigns a few lines later in this same method.
        button.setOnClickListener(this);

        //--------------------TRANSPOSE TESTING
        setupRecyclerView2();
        logScaleTransposed();

        testNewTransposeFunction();
    }

    /**
     * Reads each distinct chord name once, builds it as a C major chord, logs that list, then logs
     * one transposed copy of the whole list for every key in the flat major scale list.
     */
    private void logScaleTransposed() {
        //test the transpose - all chords
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        String query = "SELECT DISTINCT(chord) from audio_chord_sequence";
        Cursor cursor = db.rawQuery(query, null);
        // With no rows, isAfterLast is already true, so the loop is skipped and only empty lists
        // are logged.
        cursor.moveToFirst();

        ArrayList<Chord> originalChordsProgression = new ArrayList<>();
        ArrayList<Chord> transposedChordsProgression = new ArrayList<>();
        // Used only in the log tag: "ScaleC" for the originals, then the current target key, which
        // is assigned inside the inner loop.
        String key = "C";
        while (!cursor.isAfterLast()) {
            String chordName = cursor.getString(0);


            Chord oc = new Chord(chordName, Scale.Mode.major, "C");
            originalChordsProgression.add(oc);

            cursor.moveToNext();
        }
        cursor.close();


        String log = originalChordsProgression.toString();
        Log.d("Scale" + key, log);

        //for every scale key

        for (int i = 0; i < Scale.getFlatMajorScales().size(); i++) {

            //for each index in chrodprogression
            ArrayList<Chord> transchords = new ArrayList<>();
            for (int l = 0; l < originalChordsProgression.size(); l++) {
                // Because the key is set inside the inner loop, an empty chord list leaves the tag
                // at "ScaleC" for every outer pass.
                key = (String) Scale.getFlatMajorScales().get(i);
                Chord chordToTranspose = originalChordsProgression.get(l);
                // The instance transpose is given the same chord it is called on, plus a target
                // key name rather than a step count.
                Chord transchord = chordToTranspose.transpose(chordToTranspose, key);

                transchords.add(transchord);

            }
            String log2 = transchords.toString();

            Log.d("Scale" + key, log2);

        }

    }


    /**
     * Builds the slash chord "C/E" in C major, transposes it to the key "G" and logs the resulting
     * chord string under tag "t".
     */
    private void testNewTransposeFunction() {
        Chord chord = new Chord("C/E", Scale.Mode.major, "C");
        Chord newChord = chord.transpose(chord, "G");
        String chordname = newChord.getChordString();
        Log.d("t", chordname);

    }

    /**
     * Logs a minor scale for each chromatic key, using ScaleGenerator to pick the accidentals.
     */
    private void testScaleBuilder() {
        //---------------------------------------------------------------------------------------------
        //----------------------------SCALE TESTING---------------------------------------------------
        //---------------------------------------------------------------------------------------------

        //test a minor scales

        for (int i = 0; i < ChromaticScale.chromaticFlatScale.size(); i++) {
            //set a the key
            String key = ChromaticScale.chromaticSharpScale.get(i);

            ArrayList<String> scale = ScaleGenerator.getScaleWithCorrectSigns(key, Scale.Mode.minor);

            String log = scale.toString();

            Log.d("Scale", log);
        }
    }

    /**
     * Logs the normalized form of "B##" and of "E", then transposes an e minor chord in the key of
     * a by 3 steps.
     */
    private void setupTransposeTesting() {
        String note = "B##";
        String normalized = Note.normalizeNote(note);
        Log.d("Transpose", normalized);
        String note2 = "E";
        String normalized2 = Note.normalizeNote(note2);
        Log.d("Transpose", normalized2);

        //test transpose
        Chord chord = new Chord("e", Scale.Mode.minor, "a");
        Chord transposed = Chord.transpose(chord, 3);
        String chordstring = transposed.getChordString();
    }

    /**
     * Top row shows three A minor chords; the bottom row shows each of them passed through the
     * key-based transpose with target key "e". It assigns the adapter fields that onClick later
     * reads.
     */
    private void setupRecyclerView2() {
        // get both recycler views
        RecyclerView recyclerViewOrgin = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView recyclerViewTranposed = (RecyclerView) findViewById(R.id.recycler_view2);


        adapter = new ChordButtonAdapter(getApplicationContext());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);


        //set adapters
        recyclerViewOrgin.setAdapter(adapter);



        //add a chords progression
        ArrayList<Chord> originalChordsProgression = new ArrayList<>();
        ArrayList<Chord> transposedChordsProgression = new ArrayList<>();

        // The slash chord "e/G#" checks that transposing keeps the bass note part.
        List<String> chords = Arrays.asList("f", "g", "e/G#");
        Scale.Mode chordMode = Scale.Mode.minor;
        String key = "a";
        for (int i = 0; i < chords.size(); i++) {
            String name = chords.get(i);

            Chord oc = new Chord(name, chordMode, key);
            originalChordsProgression.add(oc);
            Chord tc = oc.transpose(oc, "e");




            transposedChordsProgression.add(tc);

        }
        recyclerViewOrgin.setLayoutManager(layoutManager);

        adapter.setOriginalData(originalChordsProgression);

        RecyclerView.LayoutManager layoutManager2
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTranposed.setLayoutManager(layoutManager2);
        adapter2 = new ChordButtonAdapter(getApplicationContext());
        recyclerViewTranposed.setAdapter(adapter2);
        adapter2.setOriginalData(transposedChordsProgression);



    }

    /**
     * Builds three rows from the distinct database chords. Row one holds the chords as read, row
     * two holds them shifted by 2 with the step-based transpose, and row three holds a fresh copy
     * in number mode.
     */
    private void setupRecyclerView() {
        // get both recycler views
        RecyclerView recyclerViewOrgin = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView recyclerViewTranposed = (RecyclerView) findViewById(R.id.recycler_view2);
        RecyclerView recyclerViewCopy = (RecyclerView) findViewById(R.id.recycler_view3);

        // These adapters are locals, so this method leaves the adapter and adapter2 fields that
        // onClick uses unset.
        ChordButtonAdapter adapter = new ChordButtonAdapter(getApplicationContext());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);


        //set adapters
        recyclerViewOrgin.setAdapter(adapter);


        //add a chords progression
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        String query = "SELECT DISTINCT(chord) from audio_chord_sequence";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        ArrayList<Chord> originalChordsProgression = new ArrayList<>();
        ArrayList<Chord> transposedChordsProgression = new ArrayList<>();

        ArrayList<Chord> copiedChordsProgression = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            String chordName = cursor.getString(0);

            Chord oc = new Chord(chordName, Scale.Mode.major, "C");
            originalChordsProgression.add(oc);
            Chord tc = Chord.transpose(oc, 2);


            transposedChordsProgression.add(tc);
            // A separate Chord is built from the same name and key, so the number-mode row does
            // not share objects with the original row.
            Chord copiedChord = new Chord(chordName, Scale.Mode.major, "C");
            copiedChordsProgression.add(copiedChord);

            cursor.moveToNext();
        }


        //set progression  for the original
        recyclerViewOrgin.setLayoutManager(layoutManager);

        adapter.setOriginalData(originalChordsProgression);

        RecyclerView.LayoutManager layoutManager2
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTranposed.setLayoutManager(layoutManager2);

        RecyclerView.LayoutManager layoutManager3
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCopy.setLayoutManager(layoutManager3);


        ChordButtonAdapter adapter2 = new ChordButtonAdapter(getApplicationContext());
        recyclerViewTranposed.setAdapter(adapter2);


        //CHORD COPY ADAPTER
        ChordButtonAdapter adapter3 = new ChordButtonAdapter(getApplicationContext());
        recyclerViewCopy.setAdapter(adapter3);

        adapter2.setOriginalData(transposedChordsProgression);
        adapter3.setOriginalData(copiedChordsProgression);
        // Only the third adapter is switched to number mode; the other two keep their default
        // display.
        adapter3.setChordMode(Chord.ChordMode.number);

    }


    @Override
    public void onClick(View v) {
        transposeBy++;

        //get all original chords
        ArrayList<Chord> originalChords = adapter.getOriginalData();
        //for each transpose chordSeuence
        ArrayList<Chord> transposedChords = new ArrayList<>();
        // Each press transposes from the original chords, not from the last transposed list, so
        // the offset is the total press count.
        for (int i = 0; i < originalChords.size(); i++) {
            Chord origChord = originalChords.get(i);
            Chord tChord = Chord.transpose(origChord, transposeBy);
            transposedChords.add(tChord);

        }

        //set the new chords to transposed adapter
        adapter2.setOriginalData(transposedChords);
    }
}
