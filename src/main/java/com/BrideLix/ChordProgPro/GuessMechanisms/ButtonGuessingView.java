/*
 * Shows the chords a player may guess as a horizontal row of buttons backed by a
 * ChordButtonAdapter, and implements ISetChordCallback so game code can drive it. The chord-list
 * constructor builds the adapter and the first buttons; setPossibleGuesses then replaces the
 * buttons from an audio file's chords, usually merged with those already shown. The label mode is
 * kept in the PREF_KEY_CHORD_MODE setting, so changeToNextChordMode cycles it across sessions.
 */
package com.BrideLix.ChordProgPro.GuessMechanisms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.Convert;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;
import java.util.Collections;

public class ButtonGuessingView extends RecyclerView implements ISetChordCallback
{
    public String packId;
    private ChordButtonAdapter adapter;

    public ButtonGuessingView(Context context, ArrayList<Chord> chords, String packId)
    {
        super(context);
        this.packId = packId;
        adapter = new ChordButtonAdapter(context);
        adapter.setPackId(packId);
        this.setAdapter(adapter);
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter.setOriginalData(chords);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates no adapter and sets no packId, so methods that use either need the view built with
     * the chord-list constructor.
     */
    public ButtonGuessingView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ButtonGuessingView(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ChordButton findChordButtonWithIndex(int chordIndex)
    {
        // findViewByPosition returns null for a position not laid out right now, such as one
        // scrolled off screen, so callers can get null.
        View view = this.getLayoutManager().findViewByPosition(chordIndex);
        return (ChordButton) view;
    }

    @Override
    public void setChordGuessed(IOnCallback<Chord> chordOnCallback)
    {
        adapter.setChordGuessCallback(chordOnCallback);
    }

    /**
     * Passes the file's sequence through checkAndSetSecondaryDominantsInSequence, drops duplicates
     * and sorts, then replaces every button; earlier buttons are not merged in.
     */
    public void possibleGuessesSecondaryDominant(InfoAudioFile infoAudioFile)
    {
        ArrayList<Chord> chordSequence = infoAudioFile.getChordSequence();
        ArrayList<Chord> chords = Chord.checkAndSetSecondaryDominantsInSequence(chordSequence);
        chords = Chord.getUniqueChords(chords);
        Collections.sort(chords);
        adapter.setOriginalData(chords);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPossibleGuesses(InfoAudioFile infoAudioFile)
    {
        if (packId.equals("secondarymajorstarterpack"))
        {
            possibleGuessesSecondaryDominant(infoAudioFile);
        }
        else
        {
            // Lowercased and deduplicated, so "C" and "c" give one button, placed where the first
            // spelling appeared.
            ArrayList<String> chordStringsInSong = getUniqueStrings(infoAudioFile.getChordStringSequence());

            //make chords, not strings
            ArrayList<Chord> chords = new ArrayList<>();
            for (int i = 0; i < chordStringsInSong.size(); i++)
            {
                Chord chord = new Chord(chordStringsInSong.get(i), infoAudioFile.getModeEnum(), infoAudioFile.getKey());
                chords.add(chord);
            }

            // Merges with the buttons already shown, so options can carry over from the previous
            // file.
            ArrayList<Chord> guessesAvailable = getGuessingOptions(adapter.getOriginalData(), chords);

            // Pads small sets: with two or fewer options the chord for value 4 is added if
            // missing, otherwise the one for value 5, so at most one chord is added. Example: two
            // options holding neither gain the 4 chord; two holding the 4 chord gain the 5 chord;
            // two holding both stay at two.
            if (guessesAvailable.size() <= 2)
            {
                String fourthChordName = Convert.relativeToAbsolute(4, infoAudioFile.getModeEnum(), infoAudioFile.getKey());
                String fifthChordName = Convert.relativeToAbsolute(5, infoAudioFile.getModeEnum(), infoAudioFile.getKey());

                Chord fourthChord = new Chord(fourthChordName, infoAudioFile.getModeEnum(), infoAudioFile.getKey());
                Chord fifthChordName2 = new Chord(fifthChordName, infoAudioFile.getModeEnum(), infoAudioFile.getKey());

                if (!guessesAvailable.contains(fourthChord))
                {
                    guessesAvailable.add(fourthChord);
                }
                else if (!guessesAvailable.contains(fifthChordName2))
                {
                    guessesAvailable.add(fifthChordName2);
                }
            }

            Collections.sort(guessesAvailable);
            adapter.setOriginalData(guessesAvailable);
            adapter.notifyDataSetChanged();
        }
    }

    private ArrayList<Chord> getGuessingOptions(ArrayList<Chord> possible, ArrayList<Chord> fromChords)
    {
        // With no buttons yet, the song's chords become the buttons as they are.
        if (possible.size() == 0)
        {
            return fromChords;
        }
        ArrayList<Chord> combinedButtons;
        ArrayList<Chord> newButtons = new ArrayList<>();

        //remove similar ones and add new
        for (int i = 0; i < fromChords.size(); i++)
        {
            if (!Chord.containedInList(possible, fromChords.get(i)))
            {
                newButtons.add(fromChords.get(i));
            }
        }

        combinedButtons = Chord.combine(possible, fromChords);

        // Falls back to only the song's chords when the merge would give five or more buttons, or
        // fewer than are shown now. Example: if combine returns 5 chords, the result is fromChords
        // alone; if it returns 4 while 3 are shown, the 4 are kept.
        if (combinedButtons.size() < possible.size() || combinedButtons.size() >= 5)
        {
            combinedButtons = fromChords;
        }
        return combinedButtons;
    }

    @Override
    public void changeToNextChordMode()
    {
        // On first use no mode is saved, so the adapter's current mode is stored and the value
        // setSetting returns is used.
        String chordModeString = MySettings.getSetting("PREF_KEY_CHORD_MODE", getContext());
        if (chordModeString == null)
        {
            chordModeString = MySettings.setSetting("PREF_KEY_CHORD_MODE", adapter.getChordMode().toString(), getContext());

        }

        // Cycles absolute, romanNumerals, diatonic, number and back to absolute; any unrecognised
        // saved value resets to absolute.
        if (chordModeString.equals(Chord.ChordMode.absolute.toString()))
        {
            adapter.setChordMode(Chord.ChordMode.romanNumerals);
        }
        else if (chordModeString.equals(Chord.ChordMode.romanNumerals.toString()))
        {
            adapter.setChordMode(Chord.ChordMode.diatonic);
        }
        else if (chordModeString.equals(Chord.ChordMode.diatonic.toString()))
        {
            adapter.setChordMode(Chord.ChordMode.number);
        }
        else
        {
            adapter.setChordMode(Chord.ChordMode.absolute);
        }

        // Saving the new mode is what makes the next call advance from it.
        MySettings.setSetting("PREF_KEY_CHORD_MODE", adapter.getChordMode().toString(), getContext());
    }

    @Override
    public void setTranposeTo(String key)
    {
        adapter.transposeTo(key);
    }

    @Override
    public void setChordMode(Chord.ChordMode chordMode)
    {
        adapter.setChordMode(chordMode);
    }

    @Override
    public void clean()
    {
        // Clears the adapter's lists in place, so any other holder of those same lists sees them
        // empty too.
        adapter.getOriginalData().clear();
        adapter.getTransposedData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first occurrence of each lowercased string in input order, e.g. ["Am","G","am"]
     * gives ["am","g"]; indexOf makes the scan quadratic in the list length.
     */
    static ArrayList<String> getUniqueStrings(ArrayList<String> strings)
    {
        ArrayList<String> uniqueStrings = new ArrayList<>();

        for (int i = 0; i < strings.size(); i++)
        {
            String str = strings.get(i).toLowerCase();

            if (uniqueStrings.indexOf(str) == -1)
            {
                uniqueStrings.add(str);
            }
        }
        return uniqueStrings;
    }
}
