/*
 * Lets the user build a custom next-chord game from a fixed list of sixteen C-major chords, shown
 * as buttons by a ChordSelectionHorizontalController. The chosen positions in that list are kept
 * in selectedChords, which is sorted after every change. The buttons are rebuilt whenever the
 * notation switch flips, and the selection is highlighted again. Picking a secondary dominant also
 * picks the chord after it, and dropping that following chord also drops its dominant. Start needs
 * a name and at least three chords; it saves a CustomChordGameData and opens
 * PlayCustomWhatsTheNextChordGame with the saved id.
 */
package com.BrideLix.ChordProgPro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.ChordSelectionHorizontalController;
import com.BrideLix.ChordProgPro.CustomChordGameData;
import com.BrideLix.ChordProgPro.OnChordSelected;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.fragment.PopupBinaryPrompt;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.musicUtils.ChordMatcher;
import com.BrideLix.ChordProgPro.musicUtils.Scale;
import com.BrideLix.ChordProgPro.utils.MySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CustomCreateWhatsTheNextChordGame extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

    public static final String KEY_HAS_LIFES = "hasLifes";
    /**
     * Of these keys, only KEY_ID is used in this class; it carries the saved game's id to the play
     * screen.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_MODE = "mode";
    public static final String KEY_TONIC = "tonic";
    private boolean romanNumeralNotation = true;

    ChordSelectionHorizontalController chordSelectionController;
    LinearLayout chordLayoutLinearLayout;
    ImageButton backButton;
    ArrayList<Chord> listOfChords = new ArrayList<>();
    ArrayList<Integer> selectedChords = new ArrayList<>();
    Button startGameButton;
    Button selectAllButton;
    EditText customNameEditText;
    boolean explanationShown = false;
    /**
     * Positions in majorChordList of the secondary dominants, each followed directly by its
     * target: 4 "B" then 5 "Em", 9 "D" then 10 "G", 12 "E" then 13 "Am".
     */
    public static int[] majorChordsSecondaryDominantsIndexes = new int[]{4, 9, 12};

    private String mode = "major";
    private String tonic = "C";
    /**
     * The order matters: selectedChords and the dominant positions above index into this array,
     * and Select all compares against its length of 16.
     */
    public static String[] majorChordList = {"C", "Cmaj7", "Dm", "Dm7", "B", "Em", "Em7", "F", "Fmaj7", "D", "G", "G7", "E", "Am", "Am7", "bdim"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_create_whats_the_next_chord);

        chordLayoutLinearLayout = (LinearLayout)findViewById(R.id.chordsLayoutParent);
        startGameButton = (Button) findViewById(R.id.startGame);
        selectAllButton = (Button) findViewById(R.id.selectAll);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        customNameEditText = (EditText) findViewById(R.id.customName);

        customNameEditText.setOnEditorActionListener(this);
        backButton.setOnClickListener(this);
        startGameButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        Switch isRomanNumeralToggle = (Switch)findViewById(R.id.isRomanNumeral);

        isRomanNumeralToggle.setOnCheckedChangeListener(this);


       // The notation switch decides whether secondary dominants are marked in the list.
       listOfChords = getListOfChords();

        setupChordSelectionView();
    }

    private void setupChordSelectionView(){
        // Posted to the layout's queue so the controller is built on the UI thread after pending
        // layout work; any older controller's views are cleared first so buttons are not doubled.
        chordLayoutLinearLayout.post(new Runnable() {
            @Override
            public void run() {

                if(chordSelectionController != null){
                    chordSelectionController.removeAllViewsFromHolder();
                }

                chordSelectionController = new ChordSelectionHorizontalController(chordLayoutLinearLayout, getApplicationContext(), listOfChords);
                chordSelectionController.setChordMode(getIsRomanNumeralNotation() ? Chord.ChordMode.romanNumerals : Chord.ChordMode.absolute);
                chordSelectionController.setOnChordSelected(selected);
                // Highlights again every chord in selectedChords, which keeps the selection across
                // notation rebuilds.
                for (int index : selectedChords) {
                    chordSelectionController.highlightChordButtonAtIndex(index);
                }
            }
        });
    }

    private void showPopupSelectTreeChords() {
        // The callback ignores the answer, so the popup only informs.
        PopupBinaryPrompt popupShow3Chords = PopupBinaryPrompt.newInstance("Select 3 chords", "You have to select at least 3 chords", new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean param) {

            }
        });

        popupShow3Chords.setButtonText("Got it", "Exit");
        popupShow3Chords.show(getSupportFragmentManager(), "PopupShow3Chords");
    }

    public ArrayList<Chord> getListOfChords(){

            // Refills the same list in place and resets mode and tonic to major and C on each
            // call, so every game built here is in C major.
            listOfChords.clear();
            Scale.Mode scaleMode = Scale.Mode.major;
            mode = "major";
            tonic = "C";

            for (String chordStr : majorChordList) {
                listOfChords.add(new Chord(chordStr, scaleMode, tonic));
            }

            if(getIsRomanNumeralNotation()){
                Chord.checkAndSetSecondaryDominantsInSequence(listOfChords);
            }


        return listOfChords;

    }
    OnChordSelected selected = new OnChordSelected() {
        @Override
        public void selected(Chord chord) {

            // Only the first matching button is used; a null or -1 position ends the handler.
            ArrayList<Integer> indexes = chordSelectionController.getIndexesOfChords(new ChordMatcher(chord));

            Integer index = indexes.get(0);

            if (index == null || index == -1){
                return;
            }
            // A chord not yet chosen is highlighted and added; one already chosen is removed in
            // the else branch.
            if (selectedChords.indexOf(index) == -1) {
                chordSelectionController.highlightChordButtonAtIndex(index);
                selectedChords.add(index);

                boolean isSecondaryDominant = false;
                for (int chordIndex: majorChordsSecondaryDominantsIndexes){
                    if(chordIndex == index){
                        isSecondaryDominant = true;
                        break;
                    }
                }

                if(isSecondaryDominant){
                    int tonicIndex = index+1;

                    if(selectedChords.indexOf(tonicIndex) == -1){
                        // Inserts the target right after its dominant, so picking 9 "D" adds 10
                        // "G". The final sort sets the order in any case. The warning appears only
                        // when the target was not already chosen.
                        selectedChords.add(selectedChords.indexOf(index) + 1, tonicIndex);
                        chordSelectionController.highlightChordButtonAtIndex(tonicIndex);
                        displayWarning("This will also add the tonic to this dominant chord.");
                    }
                    showAddSecondaryWarning();

                }
            } else {
                chordSelectionController.removeHighlightChordButtonAtIndex(index);
                // index is an Integer, so remove(Object) drops that value rather than the element
                // at that position.
                selectedChords.remove(index);

                boolean isSecondaryDominant = false;
                for (int chordIndex: majorChordsSecondaryDominantsIndexes){
                    // This checks whether the removed chord is a target (5, 10 or 13). Removing 10
                    // "G" also removes 9 "D", while removing "D" leaves "G" chosen.
                    if(chordIndex+1 == index){
                        isSecondaryDominant = true;
                        break;
                    }
                }

                if(isSecondaryDominant){
                    int tonicIndex = index-1;
                    if(selectedChords.indexOf(tonicIndex) != -1){
                        // indexOf returns an int, so this remove goes by position.
                        selectedChords.remove(selectedChords.indexOf(tonicIndex));
                        displayWarning("This also removes the tonic chord to this secondary dominants!");
                        chordSelectionController.removeHighlightChordButtonAtIndex(tonicIndex);
                    }
                }
            }

          // Keeps selectedChords ascending, so the saved chord strings follow the list's order.
          Collections.sort(selectedChords);

        }
    };

    private void showAddSecondaryWarning() {
    }

    private void displayWarning(String msg) {

        // explanationShown is set after the first warning, so only one warning is shown for each
        // activity instance.
        if(explanationShown){
            return;
        }

        PopupBinaryPrompt popupWarning = PopupBinaryPrompt.newInstance("Warning", msg, new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean param) {
                // A false answer opens the explanation popup.
                if(!param){
                    showExplaniationPopup();
                }
            }
        });
        popupWarning.setButtonText("Got it", "Why?");
        popupWarning.show(getSupportFragmentManager(), "Warning");
        explanationShown = true;
    }

    private void showExplaniationPopup() {
        PopupBinaryPrompt popupExplanation = PopupBinaryPrompt.newInstance("Explanation", "When a secondary dominant is played its almost always followed by the tonic! If its not its not really a secondary dominant!", new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean param) {

            }
        });
        popupExplanation.setButtonText("Got", "It");
        popupExplanation.show(getSupportFragmentManager(), "explanationPopup");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.startGame:
                // Fewer than three chosen chords blocks the start and shows the prompt instead.
                if (selectedChords.size() < 3) {
                    showPopupSelectTreeChords();
                    return;
                }
                createGame();
                break;
            case R.id.selectAll:
                // Toggles: when all sixteen are chosen it clears them, and otherwise it chooses
                // them all.
                if (selectedChords.size() == majorChordList.length) {
                    deselectAll();
                } else {
                    selectAllChords();
                }
                break;
            case R.id.backBtn:
                super.onBackPressed();
                break;
        }
    }

    private void createGame() {
        String name = customNameEditText.getText().toString();
        boolean hasLifes = getHasLifes();
        // Three lives when the switch is on, none when it is off.
        int lifes = hasLifes ? 3 : 0;
        boolean rootChordOnly = getRootPositionOnly();

        ArrayList<String> chordStrings = getListofChordStrings(selectedChords);
        boolean isRomanNumeral = getIsRomanNumeralNotation();
        // The empty-name check comes after the switches and chord strings are read, but it returns
        // before anything is saved.
        if(name.equals("")){
            Toast.makeText(this, "Please provide a custom name", Toast.LENGTH_SHORT).show();
            return;
        }
        CustomChordGameData customChordGameData = CustomChordGameData.newCustomGame(name, chordStrings, mode, tonic, lifes, rootChordOnly, isRomanNumeral);

        startGame(customChordGameData);
    }
    private void startGame(CustomChordGameData customChordGameData){

        // Only the saved game's id is passed in the extras; finish closes this screen, so Back
        // does not return to it.
        Intent intent = new Intent(getApplicationContext(), PlayCustomWhatsTheNextChordGame.class);
        Bundle extras = new Bundle();
        extras.putLong(KEY_ID, customChordGameData.getId());
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }


    private void selectAllChords() {


        int i = 0;
        // Adds each missing position from 0 to 15 without duplicates.
        while (i < majorChordList.length) {
            if(selectedChords.indexOf(i) == -1){
                selectedChords.add(i);
            }
            i++;
        }
        i = 0;
        // Highlights buttons until the controller returns null for the next index.
        while (chordSelectionController.getButtonAtIndex(i) != null) {
            chordSelectionController.getButtonAtIndex(i).highlight();

            i++;
        }

        Collections.sort(selectedChords);
    }

    private void deselectAll() {
        chordSelectionController.removeHighlight();
        selectedChords.clear();
    }

    private ArrayList<String> getListofChordStrings(ArrayList<Integer> whatChords) {

        ArrayList<String> list = new ArrayList<>();
        // Turns each chosen position into its chord string from the current list, in the sorted
        // order of selectedChords.
        for (int i = 0; i < whatChords.size(); i++) {

            int index = whatChords.get(i);

            list.add(listOfChords.get(index).getChordString());

        }

        return list;
    }
    public boolean getHasLifes(){
        // Each of these getters reads its switch on every call, so it reflects the switch's
        // current state.
        Switch switchHasLifes = (Switch)findViewById(R.id.switchHasLifes);
        boolean hasLifes = switchHasLifes.isChecked();
        return  hasLifes;
    }
    public boolean getRootPositionOnly(){

        Switch rootPositionOnlySwitch = (Switch)findViewById(R.id.rootPositionOnly);
        boolean rootPositionOnly = rootPositionOnlySwitch.isChecked();
        return rootPositionOnly;
    }
    public boolean getIsRomanNumeralNotation(){

        Switch isRomanNumeral = (Switch)findViewById(R.id.isRomanNumeral);
        boolean isRomanNumeralBool = isRomanNumeral.isChecked();
        return isRomanNumeralBool;
    }

    public static void createDefaultCustomGames(Context context){
        if(context == null){
            return;
        }

        // The seeded games use lower-case chord strings and tonic "c". The two easy games differ
        // only in the root-position flag, and the advanced game uses all sixteen chords with three
        // lives.
        ArrayList<String> easyGame = new ArrayList<>(Arrays.asList("c","dm","f","g","am"));
        ArrayList<String> expertGame = new ArrayList<>(Arrays.asList(majorChordList));

        CustomChordGameData.newCustomGame("Easy Root Only", easyGame, "major", "c", 0, true, true);
        CustomChordGameData.newCustomGame("Easy w/chord variations", easyGame, "major", "c", 0, false, true);
        CustomChordGameData.newCustomGame("Advanced (w/life)", expertGame, "major", "c", 3, false, true);

        // Records in MySettings that the default custom games have been created.
        MySettings.setIsSetupSetting(MySettings.IsSetup.DEFAULT_CUSTOMGAMES, true, context);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The chord list and the buttons are rebuilt for the new notation; the selection is kept.
        listOfChords = getListOfChords();
        setupChordSelectionView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so the default handling still
        // applies.
        return false;
    }
}
