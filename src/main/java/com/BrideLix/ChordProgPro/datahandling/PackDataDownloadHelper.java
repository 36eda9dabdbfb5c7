/*
 * Reads pack metadata from the Firebase Realtime Database. downloadDataForPack reads
 * audiopacks/<packId>/levels, maps each child to an InfoAudioFile and writes it to the local
 * database on a new thread, then reports through the given callback. getAvailablePacksFromLiveDb
 * collects the keys under packInfo.
 */
package com.BrideLix.ChordProgPro.datahandling;

import com.landabex.dacapo.Interface.IOnCallback;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PackDataDownloadHelper {
    private static IOnCallback<Boolean> onCallback;
    public static final String PACKDATA = "PACKDATA";

    public static void downloadDataForPack(Context con,String packId, IOnCallback<Boolean> onCallback){
        Toast.makeText(con,"Downloading audio resources\nPlease wait...",Toast.LENGTH_SHORT).show();//Notify that the app is working on this until done
        FirebaseDatabase fb = FirebaseDatabase.getInstance();
        DatabaseReference ref=fb.getReference("audiopacks/"+packId+"/levels");


        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                // A missing node reports false, which ends the caller's per-pack chain.
                if (!dataSnapshot.exists()){
                    onCallback.callback(false);
                    return;
                }
                // The SQLite writes run on a new thread, so callback(true) is delivered from that
                // thread rather than from the listener.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Iterable<DataSnapshot> iterable = dataSnapshot.getChildren();
                        SQLiteDatabase db=DbHelper.getInstance().getWritableDatabase();

                        for (DataSnapshot ds:iterable){
                            String key=ds.getKey();
                            Log.d("keyValue",key);
                            // The audio id is set from the child key and the pack id from the
                            // argument, after the child is mapped.
                            InfoAudioFile audio = ds.getValue(InfoAudioFile.class);
                            audio.setAudioId(ds.getKey());
                            audio.setPackId(packId);
                            InfoAudioFile.writeToDb(audio,db);
                        }

                        onCallback.callback(true);//We did good. Call back function to keep repeating.
                    }
                };
                new Thread(r).start();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                onCallback.callback(false);//We did bad. Call back function to stop repeating.
            }
        });



    }

    /**
     * The callback fires once, with the ids of all packs. It never fires when the node is missing
     * or the read fails.
     */
    public static void getAvailablePacksFromLiveDb(IOnCallback<ArrayList<String>> data){
        // Keys are collected in snapshot order and handed over in a single callback.
        final ArrayList<String> availablePacks=new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("packInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()){
                    return;
                }

                for (DataSnapshot child: dataSnapshot.getChildren()){
                    String packId = child.getKey();
                    availablePacks.add(packId);
                }
                data.callback(availablePacks);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


}
