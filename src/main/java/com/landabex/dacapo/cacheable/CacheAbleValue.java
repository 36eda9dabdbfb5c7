package com.landabex.dacapo.cacheable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A value queued in the SQLite cache until it is written to Firebase under userWritable/<table>.
 */
public class CacheAbleValue implements ICachableValue{
    private Tabel tabel;
    private String value;
    private static String userWritable = "userWritable";
    /**
     * Stays -1 until the value is inserted into or read from the cache.
     */
    private long rowId = -1;

    //*****************************************************
    // Class Functions
    //*****************************************************
    public static Tabel getTableFromString(String table) {
        Tabel[] tabels = Tabel.values();
        for (int i = 0; i < tabels.length; i++) {
            if (tabels[i].getTableName().equals(table)) {
                return tabels[i];
            }
        }
        return null;
    }

    /**
     * will safe the CacheAbleValue in an SQLite database. When Network accsess and a proper table, it will be uplaoded to firebase in the background and be deleated from this SQL cache
     *
     * @param context       is essential for the SQL data managment
     * @param cacheAbleValue is the value, that will be written to firebase. It needs a table and a value
     * @return true if value was inserted into cahce database
     */
    public static boolean save(Context context, ICachableValue cacheAbleValue) {
        FirebaseWritingCacheDatabase.getInstance(context);
        return FirebaseWritingCacheDatabase.writeToCache(context, cacheAbleValue);
    }

    public static boolean delete(Context context, ICachableValue cacheAbleValue) {
        return FirebaseWritingCacheDatabase.deleteFromCache(context, cacheAbleValue);
    }

    /**
     * Does nothing without a context or network; the cached row then stays for a later attempt.
     */
    public static void writeToFirebase(FirebaseDatabase database, final Context context, ICachableValue cacheAbleValue) {

        if (context == null) {
            return;
        }

        if (MyOnlineUtils.isNetworkAvailable()) {

            // Write a message to the database
            DatabaseReference myRef = database.getReference(CacheAbleValue.userWritable + "/" + cacheAbleValue.getTable());

            // A second push() follows under this key, so the map lands two generated keys deep.
            String key = myRef.push().getKey();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("value", cacheAbleValue.getValue());
            // The device clock at upload time, not when the value was cached.
            map.put("timestamp", System.currentTimeMillis());
            final ICachableValue value = cacheAbleValue; // for finalizing this element;
            myRef.child(key).push().setValue(map, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        // Deletes the cache row only after Firebase confirms the write; on error
                        // the row stays cached. This depends on the row id set when the value was
                        // cached.
                        CacheAbleValue.delete(context, value);
                    }
                }
            });
        }
    }

    /**
     * Reads every cached row. A row whose table name matches no Tabel gets a null table.
     */
    public static ArrayList<CacheAbleValue> getAllValuesNotWritten(Context context) {

        // Open the database
        SQLiteDatabase db = FirebaseWritingCacheDatabase.getInstance(context).getWritableDatabase();


        // Get a Cursor that contains all rows from the writing cache table.

        Cursor cursor = db.rawQuery("SELECT " + FirebaseWritingCacheDatabase.ROW_ID + "," + FirebaseWritingCacheDatabase.VALUE + "," + FirebaseWritingCacheDatabase.TABLE + " FROM " + FirebaseWritingCacheDatabase.TABLE_NAME_TO_BE_WRITTEN, null);
        // On an empty table isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();

        ArrayList<CacheAbleValue> allValues = new ArrayList<>();
        // Go through all
        while (!cursor.isAfterLast()) {
            long rowId = cursor.getLong(cursor.getColumnIndex(FirebaseWritingCacheDatabase.ROW_ID));
            String value = cursor.getString(cursor.getColumnIndex(FirebaseWritingCacheDatabase.VALUE));
            String table = cursor.getString(cursor.getColumnIndex(FirebaseWritingCacheDatabase.TABLE));

            CacheAbleValue v = new CacheAbleValue(CacheAbleValue.getTableFromString(table),value);
            // Keeps the row id so a later successful upload can delete this exact row.
            v.setRowId(rowId);
            allValues.add(v);

            // move to next
            cursor.moveToNext();
        }
        // When finish, close cursor
        cursor.close();
        db.close();
        return allValues;
    }



    //*****************************************************
    // Getter Functions
    //*****************************************************

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Tabel getTable() {
        return tabel;
    }

    //*****************************************************
    // Interface implemintation functions
    //*****************************************************

    @Override
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public long getRowId() {
        return rowId;
    }

    //*****************************************************
    // Background functions
    //*****************************************************

    public CacheAbleValue(Tabel tabel, String value) {
        this.tabel = tabel;
        this.value = value;
    }


    //*****************************************************
    // Class enum for tables
    //*****************************************************
    public enum Tabel {
        /**
         * These names are stored in the cache column and used in the Firebase path; renaming one
         * leaves old cached rows with a null table.
         */
        purchases("purchases"),
        feedback("feedback");


        private final String tabelName;

        Tabel(String name) {
            tabelName = name;
        }

        public String getTableName() {
            return tabelName;
        }
    }
}
