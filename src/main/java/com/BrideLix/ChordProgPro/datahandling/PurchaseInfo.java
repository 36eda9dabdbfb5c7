/*
 * Records purchase-related app activity in the purchase_activity_info table of DbStats and uploads
 * pending rows to userWritable/purchaseEvent in the Firebase Realtime Database. The three-argument
 * constructor inserts a new row and keeps its id, and the setters update that row by id.
 * writeToFirebase reads every row not yet marked written, rebuilds each one with the five-argument
 * constructor and pushes it. A row is marked written only when its push completes without error.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.sql.Timestamp;
import java.util.ArrayList;

public class PurchaseInfo {
    public boolean isWrittenToFirebase =false;
    public String userId;
    public boolean didPurchase =false;
    public int numberOfAppStartUps =0;
    /**
     * -1 until a row is inserted; db.insert also returns -1 on error, and the setters then target
     * id -1.
     */
    public long id=-1;
    public String activityVersion;
    public Timestamp timeStamp;

    public PurchaseInfo(int id, String activityVersion, boolean didPurchase, int numberOfAppStartUps, String timeStamp) {
        this.id=id;
        this.activityVersion=activityVersion;
        this.didPurchase =didPurchase;
        this.numberOfAppStartUps =numberOfAppStartUps;
        // The stored text must be in JDBC escape form, yyyy-mm-dd hh:mm:ss[.f...], or
        // Timestamp.valueOf throws.
        this.timeStamp=Timestamp.valueOf(timeStamp);
        // userId comes from MySettings rather than from the row.
        userId = MySettings.getUserId(MyApplication.getInstance().getApplicationContext());

    }

    public PurchaseInfo(String activityVersion, int numberOfAppStartUps, String userId) {

        this.activityVersion=activityVersion;
        this.numberOfAppStartUps =numberOfAppStartUps;

        SQLiteDatabase db= DbStats.getInstance().getWritableDatabase();
        ContentValues cv =new ContentValues();
        cv.put("app_startup", this.numberOfAppStartUps);
        cv.put("activity_version",activityVersion);
        id= db.insert("purchase_activity_info",null,cv);
        this.userId=userId;
        // Closed right after the insert, and each setter opens and closes its own handle.
        db.close();
    }

    public void setWrittenToFirebase(){
        SQLiteDatabase db= DbStats.getInstance().getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("is_written_to_firebase",1);
        // The row is matched by the id kept from the insert or read back from the table.
        db.update("purchase_activity_info",cv,"id = "+id,null);
        db.close();
    }

    public void setDidPurchase(){
        SQLiteDatabase db= DbStats.getInstance().getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("did_purchase",1);
        db.update("purchase_activity_info",cv,"id = "+id,null);
        db.close();
    }


    public static void writeToFirebase(){

        SQLiteDatabase db= DbStats.getInstance().getWritableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM purchase_activity_info WHERE is_written_to_firebase = 0",null);
        // moveToFirst followed by isAfterLast means an empty result skips the loop, and nothing is
        // pushed.
        c.moveToFirst();
        ArrayList<PurchaseInfo> toBeWritten = new ArrayList<>();
        while (!c.isAfterLast()){
            int index = c.getInt(c.getColumnIndex("id"));
            String activityVersion=c.getString(c.getColumnIndex("activity_version"));
            boolean didPurchase=c.getInt(c.getColumnIndex("did_purchase"))!=0;
            int appStartup=c.getInt(c.getColumnIndex("app_startup"));
            String timeStamp=c.getString(c.getColumnIndex("timestamp"));
            // The cursor advances before the constructor runs, because all the column values were
            // already read.
            c.moveToNext();
            toBeWritten.add(new PurchaseInfo(index,activityVersion,didPurchase,appStartup,timeStamp));
        }
        c.close();

        DatabaseReference ref= FirebaseDatabase.getInstance().getReference("userWritable/purchaseEvent");
        for (int i = 0; i < toBeWritten.size(); i++) {
            final PurchaseInfo info = toBeWritten.get(i);
            // Each row goes under a new push key, and info is captured so that the listener marks
            // the matching local row.
            ref.push().setValue(toBeWritten.get(i), new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError error, DatabaseReference ref) {
                    // A failed write leaves the row unmarked, so the next writeToFirebase call
                    // picks it up again.
                    if (error == null) {
                        info.setWrittenToFirebase();
                        System.out.println("Data saved successfully.");
                    }
                }
            });
        }
    }

}
