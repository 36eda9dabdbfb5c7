package com.landabex.dacapo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Base helper: empty onCreate and onUpgrade, with foreign key checks on for every connection.
 */
public class MyDbHelper extends SQLiteOpenHelper {

    public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
	/**
	 * Called before onCreate and onUpgrade, so foreign key checks also apply during schema setup.
	 */
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Same setting as onConfigure, applied again once the database is open.
		db.execSQL("PRAGMA foreign_keys = ON");
	}

	/**
     * add "order by <row_name>" to sort
     * add "LIMIT 4 OFFSET 8" to pagination
     */
    public ArrayList<Cursor> getData(String sql) {
        //get writable database
        SQLiteDatabase database = this.getWritableDatabase();

        // Returns two cursors: slot 0 holds results or stays null when the query returns no rows;
        // slot 1 has one row under column "mesage", "Success" or the error text.
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<>(2);
        MatrixCursor Cursor2= new MatrixCursor(columns);
        // Both slots are filled with null first, since set() needs the index to exist already.
        alc.add(null);
        alc.add(null);


        try {
            String maxQuery = sql ;
            //execute the query results will be save in Cursor c
            Cursor c = database.rawQuery(maxQuery, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            if (null != c && c.getCount() > 0) {

                alc.set(0, c);
                c.moveToFirst();
            } else if (null != c) {
                c.close();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }
    }
}
