/*
 * Test activity that builds its buttons in code rather than in the layout file. onCreate inflates
 * a layout holding the LinearLayout container and then adds one button through addButton, whose
 * click logs every distinct chord string found in the audio packs. crossFadeGucciGangTest
 * separately reads two raw audio resources into byte arrays and joins them with a crossfade
 * through WaveMixingUtil.
 */
package com.testing;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.audiobytes.PCMSingleHarmony;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.players.PCMPrepareMelody;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioTesting2 extends AppCompatActivity {



    Button start_chord_sequence, start_broken_chordsequence;

    Button async;

    byte[] output;

    SimpleStaff staff;
    SimpleStaff staff2;

    LinearLayout container;

    PCMSingleHarmony preparer;

    PCMPrepareMelody pcmPrepareHarmony;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_content_audio_testing2);
        // container must be assigned before addButton runs, because addButton adds each new button
        // to it.
        container = findViewById(R.id.container);
        addButton("Output Chordstrings",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        outputChordStringsToConsole();}});


    }

    /**
     * Collects chord strings in order of first appearance across every pack listed in
     * R.array.packs, then logs each once under the tag ChordString; the indexOf check keeps
     * duplicates out, at a cost linear in the list size for each chord.
     */
    private void outputChordStringsToConsole(){

        ArrayList<String> visitedChords = new ArrayList<String>();

        List<String> packList = Arrays.asList(getResources().getStringArray(R.array.packs));
        for(String pack : packList)
        {
            List<InfoAudioFile> infos = InfoAudioFile.getAudioInfoFromPack(pack);


            for( InfoAudioFile info : infos) {

                for(int j=0;j<info.getChordSequence().size();j++){

                    Chord c = info.getChordSequence().get(j);

                    String chordString = c.getChordString();
                    int index = visitedChords.indexOf(chordString);

                    if(index==-1) {
                        visitedChords.add(chordString);
                    }
                }
            }
        }

        for(String chordString: visitedChords){
            Log.d("ChordString",chordString);
        }
    }


    private void addButton(String text,View.OnClickListener onClickListener){

        Button button = new Button(getApplicationContext());
        // Full width and a fixed height of 150, which LayoutParams treats as pixels, so the
        // button's physical size varies with screen density.
        button.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,150));
        button.setText(text);
        container.addView(button);
        button.setOnClickListener(onClickListener);

    }



    public void crossFadeGucciGangTest(){
        int guccigang = getApplicationContext().getResources().getIdentifier(
                "guccigang", "raw", getApplicationContext().getPackageName());
        int piano_sonata = getApplicationContext().getResources().getIdentifier(
                "piano_sonata", "raw", getApplicationContext().getPackageName());

        InputStream wavFile1 = getApplicationContext().getResources().openRawResource(
                guccigang);
        InputStream wavFile2 = getApplicationContext().getResources().openRawResource(
                piano_sonata);

        byte[] file1raw = WaveMixingUtil.convertWaveStreamToByteArray(wavFile1);
        byte[] file2raw = WaveMixingUtil.convertWaveStreamToByteArray(wavFile2);
        // The output buffer is eight blocks of 176400 bytes: two blocks straight from the first
        // file, one crossfaded block, and five from the second file.
        byte[] output = new byte[8 * 176400];

        int fileBIterator = 0;
        for (int i = 0; i < output.length; i += 2) {
            if (i < 2*176400) {
                output[i] = file1raw[i];
                output[i+1] = file1raw[i+1];
            }
            else {
                if (fileBIterator < 176400) {
                    // The weight starts at 1 and falls linearly with fileBIterator, e.g. 0.5 at
                    // fileBIterator 88200; the first file is read at the same offset i as the
                    // output.
                    byte[] mixedSample = WaveMixingUtil.mixSample(file1raw[i], file1raw[i+1], file2raw[fileBIterator], file2raw[fileBIterator+1], (float)(1 - (float)fileBIterator/176400));
                    output[i] = mixedSample[0];
                    output[i+1] = mixedSample[1];
                }
                else {
                    output[i] = file2raw[fileBIterator];
                    output[i+1] = file2raw[fileBIterator+1];
                }
                // fileBIterator only advances past the first two blocks, so the second file is
                // read from its start while the first continues from offset 352800.
                fileBIterator += 2;
            }
        }
    }

}
