/*
 * Downloads every audio file of one pack from Firebase Storage into a private app directory. It
 * records each local path in the audio_uri table and marks the pack downloaded once the list is
 * used up. prepare loads the pack's file list, and doInBackground resets the shared index and
 * starts downloadNext. downloadNext walks the list one file at a time, and each download's success
 * listener starts the next step. Progress goes through publishProgress to an optional
 * MyProgressInfo view, whose cancel button sets a flag that is read at the next step, and static
 * fields tell other code which pack is in progress.
 */
package com.BrideLix.ChordProgPro.datahandling;

import com.landabex.dacapo.Interface.IOnCallback;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.utils.MyProgressInfo;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

/*
    description:
      Handles the downloading of online copies of track data
*/

public class MyAsyncDownloadHandler extends AsyncTask<Void, Integer, Void> {
    SQLiteDatabase db = null;
    StorageReference baseRef =null;
    Context context;
    ArrayList<InfoAudioFile> data;
    /**
     * Static, so every instance shares it; doInBackground resets it to 0, and each fetched or
     * skipped file advances it by one.
     */
    public static int downloadIndex=0;
    AppCompatActivity activity;
    FirebaseDatabase database;
    File fileParent;
    private String packId =null;
    /**
     * Set to packId when a run starts and cleared to null on completion, on failure and in
     * cancel(); isDownloading(String) compares against it.
     */
    public static String downloadPackWithIDInProgress;
    /**
     * Set true in doInBackground and false on completion, on failure and in onDownloadCancel.
     */
    public static boolean isDownloading;
    private MyProgressInfo mpi;
    IOnCallback<Boolean> callback;
    LinearLayout progressParent;
    /**
     * Read only at the start of downloadNext, and this class never stops a transfer that has
     * already started.
     */
    boolean cancelDownload = false;
    public MyAsyncDownloadHandler(AppCompatActivity ac) {
        activity = ac;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        isDownloading = true;
        // Listeners get this handler once at the start and again before each file in downloadNext.
        EventTracker.getIntance().dispatchEvent(Event.DOWNLOAD_REFERENCE_EVENT, this);
        downloadPackWithIDInProgress = packId;
        downloadIndex = 0;
        // packId and callback here come from an earlier prepare call, and calling prepare again
        // with them reloads data for that pack.
        prepare(packId, callback);
        // Only the first step runs from here; each later step is started by a download's success
        // listener or by the skip branch.
        downloadNext();
        return null;
    }


    /**
     * Reopens when the cached handle is null, closed or read-only, which is needed because
     * onDownloadComplete closes it.
     */
    public SQLiteDatabase getWritableDatabase(){
        if(db==null || !db.isOpen() || db.isReadOnly())
            db= DbHelper.getInstance().getWritableDatabase();

        return db;
    }

    public Context getContext(){
        // Falls back to the application context, which also covers the field being nulled by
        // onDownloadComplete.
        if (context==null)
            context = MyApplication.getInstance().getApplicationContext();

        return context;
    }


    /**
     * Only sets the flag and clears the in-progress pack id, and onCancelled is invoked here as a
     * plain method call. The run actually stops when downloadNext next reads the flag and goes to
     * onDownloadCancel.
     */
    public void cancel(){
        //Stop download
        cancelDownload = true;

        onCancelled();
        downloadPackWithIDInProgress=null;
    }


    public void prepare(String packId, IOnCallback<Boolean> onFinish){
        this.packId = packId;
        callback = onFinish;
        data=InfoAudioFile.getAudioInfoFromPack(packId);
    }


    /**
     * Runs once the index passes the last file: marks the pack downloaded, clears the shared
     * state, reports true, closes the database and drops the UI references. db is non-null at the
     * close check because the update above went through getWritableDatabase.
     */
    private void onDownloadComplete(){
        //write to db
        getWritableDatabase().execSQL("UPDATE available_packs SET is_downloaded = 1 where pack_id = ?", new Object[]{packId});


        isDownloading =false;

        MySettings.setSetting("PREF_AUDIO_FOR_LEVEL_DOWNLOADED", "true",getContext());

        //Publish boolean callback. True if all worked good
        downloadPackWithIDInProgress=null;
        if (callback!=null)
            callback.callback(true);

        if (db.isOpen()){
            db.close();
        }

        //Nullify
        activity=null;
        callback=null;
        progressParent =null;
        context =null;

    }
        /**
         * Handles one file per call, storing it as <pack dir>/<audioId>.mp3 and fetching it from
         * audiopacks/<packId>/<originalFilename> when absent. Example with three files, where the
         * first must be fetched and the other two exist: success sets the index to 1, recursion
         * skips to 2 and then 3, the run completes, and publishProgress then reads 3.
         */
        void downloadNext() {
            if (cancelDownload){
                onDownloadCancel();
                return;
            }

            // An empty list completes at once, since 0 <= 0.
            if (data.size() <=downloadIndex){

                onDownloadComplete();

                if (mpi!=null)
                    mpi.removeView();

                return;
            }
            EventTracker.getIntance().dispatchEvent(Event.DOWNLOAD_REFERENCE_EVENT,this);
            InfoAudioFile ia=data.get(downloadIndex);
            String audioId=ia.getAudioId();
            final String name = ia.getOriginalFilename();
            Log.d("Name",packId);

            if (fileParent==null){
                // getDir creates the pack-named private directory if needed, and the result is
                // cached for the later files.
                fileParent= getContext().getDir(packId, Context.MODE_PRIVATE);
            }

            final File localFile = new File(fileParent,audioId+".mp3");
            if (!localFile.exists()) {
                if (baseRef==null)
                    baseRef=MyApplication.getStorage(getContext());
                StorageReference trackRef=baseRef.child("audiopacks/"+ packId +"/"+name);
                trackRef.getFile(localFile)
                        .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // Local file has been created
                                String path = localFile.getAbsolutePath();
                                ContentValues cv = new ContentValues();
                                cv.put("audio_id", audioId);
                                cv.put("uri", path);
                                // CONFLICT_IGNORE keeps an existing row when this insert conflicts
                                // with a table constraint.
                                getWritableDatabase().insertWithOnConflict("audio_uri", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                                downloadIndex++;
                                downloadNext();
                                // Published after downloadNext returns, so it carries the index
                                // after any local files that call skipped.
                                publishProgress(downloadIndex);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The index is not advanced and no next step is started, so the run ends
                        // here and reports false.
                        Log.d("Task","onFailure"+e.getMessage());
                        isDownloading = false;
                        downloadPackWithIDInProgress = null;
                        if (mpi!=null)
                            mpi.removeView();
                        if (callback!=null)
                            callback.callback(false);
                    }
                }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        Log.d("Progress",""+taskSnapshot.getBytesTransferred());
                    }
                });

            }
            else {
                // Already on disk, so the index advances and this method recurses; the one-second
                // pause runs only after that call returns, once per skipped file.
                downloadIndex++;
                downloadNext();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void onDownloadCancel(){

            if (mpi!=null)
                mpi.removeView();
            isDownloading = false;

            EventTracker.getIntance().dispatchEvent(Event.DOWNLOAD_CANCELED,getPackId());
            // A Toast needs a looper thread, and this method can be reached from doInBackground,
            // so the toast is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.downloadCanceled), Toast.LENGTH_SHORT).show();
                }
            });


        }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The view is built lazily on the first update and only after a parent layout has been
        // set; it is sized by the number of files.
        if (mpi==null && progressParent!=null) {
            mpi=new MyProgressInfo(getContext(), activity.getSupportFragmentManager(),progressParent,data.size());
            mpi.setText(packId,"Downloading...");

            //Cancel the download when the progress view is cancelled
            mpi.setOnCancelListener(new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean okCancel) {
                    cancel();
                }
            });
        }
        if (mpi!=null) {
            mpi.updateProgress(values[0]);
            // For index 2 of 5 files the text reads "Downloading 2 of 5 audio files!".
            mpi.setText("Downloading "+ values[0] +" of "+data.size()+" audio files!","Downloading...");
        }

    }

    public void setProgressParent(LinearLayout parent){
        // The same parent keeps the current view; a new parent drops it so that onProgressUpdate
        // builds a view in the new layout.
        if (parent==progressParent)
            return;
        this.progressParent=parent;
        mpi=null;//recreated on the next progress update
    }

    public String getPackId(){
        return packId;
    }

    /**
     * Checks if the given packId is currently downloading
     */
    public static boolean isDownloading(String packId){
        if (downloadPackWithIDInProgress==null)
            return false;
        else
            return downloadPackWithIDInProgress.equals(packId);
    }
}
