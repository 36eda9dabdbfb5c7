/*
 * Runs a startup refresh on top of UpdateHelper. doWork reads update times from
 * userReadable/updates in the Firebase Realtime Database and asks DbHelper, key by key, whether
 * the local copy needs refreshing. The updateFaq and updateLevelData flags record which refreshes
 * are needed, updateFields starts them, and each refresh clears its own flag when it finishes.
 * checkIfAllFinished stops the helper and reports STATUS_SUCCESS once both flags are false, so it
 * is called after the check and again after each refresh.
 */
package com.BrideLix.ChordProgPro.datahandling;

import com.landabex.dacapo.Interface.IOnCallback;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.BrideLix.ChordProgPro.data.QuestionAnswer;
import com.BrideLix.ChordProgPro.utils.MyUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class OnStartUpdateData extends UpdateHelper {
    /**
     * Pending-work flags: both false means nothing is left to do.
     */
    boolean updateFaq=false;
    boolean updateLevelData=false;
    public static final String UPDATE_FIELD_FAQ ="faq";
    public static final String UPDATE_FIELD_LEVEL_DATA ="levelData";
    public static final String STATUS_SUCCESS ="STATUS_SUCCESS";
    public static final String STATUS_ERROR ="STATUS_ERROR";
    SQLiteDatabase db;

    public OnStartUpdateData(Context context, int oneMinutt, IOnLiveDbResponse onResponse) {
        super(context, oneMinutt, onResponse);
    }

    public void setCallback( IOnLiveDbResponse onResponse){
        this.onResponse = onResponse;
    }

    @Override
    public void start() {
        super.start();
        Log.d("UpdateData","start()");
    }

    @Override
    protected void doWork() {
        super.doWork();
        db=DbHelper.getInstance().getWritableDatabase();
        checkGlobalValues();

    }

    void updateFields(){
        if (updateFaq){
            updateFAQ();
        }
        if (updateLevelData){
            updateLevelData();
        }
        // Covers the case where no refresh was needed by reporting success at once; a refresh that
        // finishes later calls this again.
        checkIfAllFinished();
    }

    void checkIfAllFinished(){
        // With onResponse null the helper is neither stopped nor reports anything.
        if (!updateLevelData && !updateFaq && onResponse!=null){
            stop();
            onResponse.onComplete(STATUS_SUCCESS);
        }
    }

    /**
     * retrieves the global values. These do not belong to any packs
     */
    void checkGlobalValues(){
        FirebaseDatabase.getInstance().getReference("userReadable/updates").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node returns before updateFields, so completion is never reported.
                if (!dataSnapshot.exists()){
                    return;
                }
                for (DataSnapshot child:dataSnapshot.getChildren()){
                    String key = child.getKey();
                    long timeLastUpdate = (long)child.getValue();
                    boolean updateNeeded = DbHelper.getInstance().checkIfUpdateRequired(key,timeLastUpdate,true);
                    // Keys other than faq and levelData are only logged and set no flag.
                    switch(key){
                        case UPDATE_FIELD_FAQ:
                            updateFaq=updateNeeded;
                            break;
                        case UPDATE_FIELD_LEVEL_DATA:
                            updateLevelData=updateNeeded;
                            break;
                    }
                    Log.d("Update",key +" timeLastUpdate: "+timeLastUpdate+ " update: "+updateNeeded);
                }

                updateFields();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only a toast is shown on failure; onResponse is not told.
                if (databaseError!=null)
                Toast.makeText(context,"Ingen tilgang til server. Er du tilkoblet et nettverk?",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void writeFAQToDb(ArrayList<QuestionAnswer> data){
        SQLiteDatabase db=DbHelper.getInstance().getWritableDatabase();
        // Replaces the whole table: every row is deleted before the new list is inserted.
        db.execSQL("DELETE FROM faq where 1");
        for (int i = 0; i < data.size(); i++) {
            QuestionAnswer qa = data.get(i);

            // Question and answer pass through MyUtils.singleQoute before being placed in the SQL
            // text, while ordering goes in as a number.
            db.execSQL("INSERT INTO faq (ordering, question, answer) values (" +qa.getOrdering()+
                                    " , "+ MyUtils.singleQoute(qa.getQuestion())+" ," + MyUtils.singleQoute(qa.getAnswer())+")");
        }

    }

    private void updateFAQ(){
        FirebaseDatabase.getInstance().getReference("userReadable/faq").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing faq node leaves updateFaq true, so completion is not reported.
                if (!dataSnapshot.exists()){
                    return;
                }
                ArrayList<QuestionAnswer> data = new ArrayList<>();
                for (DataSnapshot childShot: dataSnapshot.getChildren()){
                    QuestionAnswer qa = new QuestionAnswer();
                    // The child key gives the ordering, so key "3" gives ordering 3.
                    String key =childShot.getKey().trim();
                    Integer ordering=Integer.valueOf(key); //get ordering
                    String question = (String)childShot.child("question").getValue();
                    String answer = (String)childShot.child("answer").getValue();
                    qa.setOrdering(ordering);
                    qa.setAnswer(answer);
                    qa.setQuestion(question);
                    data.add(qa);
                }
                // The table is written, then the flag is cleared, then completion is checked, so
                // success comes only after the FAQ is stored.
                writeFAQToDb(data);
                updateFaq = false;
                checkIfAllFinished();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fetches level data pack by pack, with each success posting the next index. Example with
     * packs [a, b]: index 0 fetches a, success posts index 1, which fetches b, and index 2 clears
     * updateLevelData and checks completion. A false result stops the chain with the flag still
     * set.
     */
    void downloadLevelDataFromListRepeater(ArrayList<String> listOfPackIds, int index){
        if (index >= listOfPackIds.size()) { //Last entry in list download complete
            updateLevelData = false;
            checkIfAllFinished();
            return;
        }

        PackDataDownloadHelper.downloadDataForPack(context,listOfPackIds.get(index),new IOnCallback<Boolean>() {
            @Override
            public void callback(Boolean state) {
                if (state){ //We did good. Continue loop, back on the main thread
                    // callback(true) arrives on the worker thread started in
                    // PackDataDownloadHelper, and posting to handler runs the next step away from
                    // that thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadLevelDataFromListRepeater(listOfPackIds,index+1);
                        }
                    });
                }

            }
        });
    }

    private void updateLevelData(){
        // If packInfo is missing or the read fails, this callback never fires and updateLevelData
        // stays true.
        PackDataDownloadHelper.getAvailablePacksFromLiveDb(new IOnCallback<ArrayList<String>>() {
            @Override
            public void callback(ArrayList<String> packIds) {
                downloadLevelDataFromListRepeater(packIds,0);
            }
        });
    }

}
