package com.BrideLix.ChordProgPro.datahandling;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * onCreate and onUpgrade do nothing, so this helper creates no tables and a version change leaves
 * the schema untouched.
 */
public class MyDbHelper extends SQLiteOpenHelper{

    public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }


    /**
     * Runs a raw query. Index 0 holds the result cursor, index 1 a status message cursor.
     */
    public ArrayList<Cursor> getData(String sql){
        //get writable database

        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[] { "mesage" };
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2= new MatrixCursor(columns);
        // The list always has two slots. Slot 0 stays null when the query returns no rows or
        // throws.
        alc.add(null);
        alc.add(null);


        try{
            String maxQuery = sql;
            // Execute Query
            Cursor c = sqlDB.rawQuery(maxQuery,null);

            // add value to cursor2
            Cursor2.addRow(new Object[] { "Success" });

            alc.set(1,Cursor2);
            // A cursor with zero rows is not stored. A stored cursor is already on its first row.
            if (null != c && c.getCount() > 0) {

                alc.set(0,c);
                c.moveToFirst();

                return alc ;
            }
            if (null != c) c.close();
            return alc;
        } catch(SQLException sqlEx){
            Log.d("printing exception", sqlEx.getMessage());
            // if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[] { ""+sqlEx.getMessage() });

            alc.set(1,Cursor2);
            return alc;
        } catch(Exception ex){

            Log.d("printing exception", ex.getMessage());

            // if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[] { ""+ex.getMessage() });

            alc.set(1,Cursor2);
            return alc;
        }

    }


}
