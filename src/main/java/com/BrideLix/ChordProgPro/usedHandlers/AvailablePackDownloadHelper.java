/*
 * Fetches the Firebase "packInfo" node once on a background thread and copies into local SQLite
 * tables each pack whose app version is at most 62 and whose id is not stored yet. The result is
 * then reported through the static onComplete callback. DownloadAllPackInfo stores that callback
 * before the listener is registered, and writeToDb reads it once its inserts finish. The pack list
 * and the download counters are static, so they are shared by every call and by
 * DownloadCompletionCallback.
 */
package com.BrideLix.ChordProgPro.usedHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.landabex.dacapo.Interface.IOnCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AvailablePackDownloadHelper {
    /**
     * Shared static list: onDataChange appends every accepted pack to it and then hands the whole
     * list to writeToDb.
     */
    static ArrayList<PackInfo> data = new ArrayList<>();
    /**
     * Counted up by DownloadCompletionCallback, together with failedDownloads, and compared
     * against the number of new packs.
     */
    static int sucessfullDownloads;
    public static int failedDownloads;
    /**
     * Set by DownloadAllPackInfo. writeToDb and DownloadCompletionCallback read it to report the
     * overall result.
     */
    public static IOnCallback<Boolean> onComplete;
    Context context;
    /**
     * Returns at once. The Firebase read and the database writes finish later, and their outcome
     * arrives only through onComplete.
     */
    public static void DownloadAllPackInfo(Context context, IOnCallback<Boolean> onComplete){

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The callback is stored statically here because writeToDb has no callback
                // parameter and reads this field instead.
                AvailablePackDownloadHelper.onComplete = onComplete;
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                DatabaseReference databaseReference = firebaseDatabase.getReference("packInfo");
                // A single-value listener fires once with a snapshot of the whole node, then
                // detaches.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                            PackInfo pack;
                            for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                pack = messageSnapshot.getValue(PackInfo.class);
                                // The child's key becomes the pack id, which is used as pack_id in
                                // all three tables.
                                pack.setId(messageSnapshot.getKey());
                                pack.getId();
                                // Only keep packs supported by this app version
                                if(pack.getAppVersion() <= 62){
                                    data.add(pack);
                                }
                            }
                        // The writes happen first, and the shared writable database is closed only
                        // afterwards.
                        writeToDb(data,context);
                        DbHelper.getInstance().getWritableDatabase().close();
                    }
                    // On cancellation nothing is written and onComplete gets false.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(onComplete != null){
                            onComplete.callback(false);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * For each pack, checks available_packs for its id and, if it is absent, inserts the pack row
     * plus one row per mode and one per progression value. A duplicate id later in the list finds
     * the row just inserted, so it is skipped.
     */
    public static void writeToDb(ArrayList<PackInfo>data,Context context) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ArrayList<String> writtenPackIds = new ArrayList<>();
        for(int i = 0; i < data.size();i++){
            PackInfo info = data.get(i);
            boolean empty;
            {
                String sql = "SELECT * FROM available_packs where pack_id = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{info.getId()});
                // empty is true only when no row with this pack_id exists yet.
                empty = cursor.getCount() <= 0;
                cursor.close();
            }
            {
                if(empty){
                    ContentValues contentValues = new ContentValues();
                    writtenPackIds.add(info.getId());
                    contentValues.put("pack_id",info.getId());
                    contentValues.put("cost",info.getCost());
                    contentValues.put("instrumentation",info.getInstrumentation());
                    contentValues.put("name",info.getName());
                    contentValues.put("audio_clip_count",info.getAudioClipCount());
                    // The boolean is stored as 1 or 0.
                    contentValues.put("is_downloaded",info.getIsDownloaded() ? 1 : 0);
                    db.insert("available_packs", null, contentValues);
                    for (int j = 0; j < info.getModes().size(); j++) {
                        String mode = info.getModes().get(j);
                        ContentValues val = new ContentValues();
                        val.put("pack_id", info.getId());
                        val.put("mode", mode);
                        db.insert("available_packs_modes", null, val);
                    }
                    // Progressions may be null, so the loop condition checks for that before
                    // reading the size.
                    for (int j = 0; info.getProgressions() != null && j < info.getProgressions().size(); j++){
                        Integer brideLix = info.getProgressions().get(j);
                        ContentValues val = new ContentValues();
                        val.put("pack_id", info.getId());
                        val.put("diatonic_function", brideLix);
                        db.insert("available_packs_diatonic_functions", null, val);
                    }

                }

            }

            {
                // This check is separate from the first one, so a pack that is already in
                // available_packs but has no flag row still gets its has_diatonic_functions row.
                String sql = "SELECT * FROM pack_has_diatonic_functions where pack_id = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{info.getId()});
                empty = cursor.getCount() <= 0;
                cursor.close();
            }
            {
                if(empty){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("pack_id",info.getId() );
                    contentValues.put("has_diatonic_functions",info.isHasDiatonicFunctions() ? 1 : 0);
                    db.insert("pack_has_diatonic_functions", null, contentValues);

                }

            }

        }
         // true is reported after the loop even when nothing was inserted, for example with an
         // empty list or when every id already existed.
         if(onComplete != null){
            onComplete.callback(true);
        }
    }
}
