package com.BrideLix.ChordProgPro.datahandling;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

/**
 * Background service that downloads the audio files of packs, one pack and one file at a time.
 * Start it with an intent holding the pack id under EXTRA_PACK_ID; packs asked for while one is
 * downloading are queued. isDownloading is true from the first pack's start until the queue is
 * empty.
 *
 * Each file is saved as "<audioId>.mp3" in the pack's private directory, and its path without the
 * ".mp3" is stored in audio_uri, since InfoAudioFile.getLocalFilename appends the extension. When
 * every file of a pack is present the pack is marked downloaded in available_packs.
 */
public class AudioDownloadManangerService extends Service {
    public static final String EXTRA_PACK_ID = "packId";
    /**
     * Static so the game screens can ask without a reference to the service.
     */
    public static boolean isDownloading = false;

    private final ArrayList<String> packQueue = new ArrayList<>();
    private String currentPackId;
    private ArrayList<InfoAudioFile> currentFiles;
    private int fileIndex = 0;
    private File packDir;
    private StorageReference baseRef;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packId = intent != null ? intent.getStringExtra(EXTRA_PACK_ID) : null;
        if (packId != null && !packId.equals(currentPackId) && !packQueue.contains(packId)) {
            packQueue.add(packId);
        }
        if (!isDownloading) {
            downloadNextPack();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDownloading = false;
        packQueue.clear();
        currentPackId = null;
    }

    private void downloadNextPack() {
        if (packQueue.isEmpty()) {
            isDownloading = false;
            currentPackId = null;
            stopSelf();
            return;
        }
        isDownloading = true;
        currentPackId = packQueue.remove(0);
        currentFiles = InfoAudioFile.getAudioInfoFromPack(currentPackId);
        fileIndex = 0;
        packDir = getDir(currentPackId, Context.MODE_PRIVATE);
        EventTracker.getIntance().dispatchEvent(Event.SET_DOWNLOAD_ICON, currentPackId);
        downloadNextFile();
    }

    /**
     * Skips files that are already on disk, then fetches the next missing one. The next file is
     * asked for only from the success listener, so files are fetched in list order.
     */
    private void downloadNextFile() {
        while (fileIndex < currentFiles.size() && getLocalFile(currentFiles.get(fileIndex)).exists()) {
            storeUri(currentFiles.get(fileIndex));
            fileIndex++;
        }
        if (fileIndex >= currentFiles.size()) {
            onPackComplete();
            return;
        }

        final InfoAudioFile info = currentFiles.get(fileIndex);
        final String packId = currentPackId;
        if (baseRef == null) {
            baseRef = MyApplication.getStorage(getApplicationContext());
        }
        // The remote path uses the original filename, the local copy the audio id.
        StorageReference trackRef = baseRef.child("audiopacks/" + packId + "/" + info.getOriginalFilename());
        FileDownloadTask task = trackRef.getFile(getLocalFile(info));
        task.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (!packId.equals(currentPackId)) return;
                storeUri(info);
                fileIndex++;
                downloadNextFile();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (!packId.equals(currentPackId)) return;
                Log.d("AudioDownload", "Download of " + info.getOriginalFilename() + " failed: " + e.getMessage());
                onPackFailed();
            }
        });
    }

    private File getLocalFile(InfoAudioFile info) {
        return new File(packDir, info.getAudioId() + ".mp3");
    }

    private void storeUri(InfoAudioFile info) {
        String uriWithoutExtension = new File(packDir, info.getAudioId()).getAbsolutePath();
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("audio_id", info.getAudioId());
        cv.put("uri", uriWithoutExtension);
        db.insertWithOnConflict("audio_uri", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void onPackComplete() {
        String packId = currentPackId;
        // An empty pack has nothing on disk, so it is not marked downloaded.
        if (!currentFiles.isEmpty()) {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("is_downloaded", 1);
            db.update("available_packs", cv, "pack_id = ?", new String[]{packId});
        }
        currentPackId = null;
        EventTracker.getIntance().dispatchEvent(Event.DOWNLOAD_SUCCESS, packId);
        downloadNextPack();
    }

    /**
     * The files fetched so far stay on disk and in audio_uri, so a later start goes on from the
     * first missing file.
     */
    private void onPackFailed() {
        String packId = currentPackId;
        currentPackId = null;
        EventTracker.getIntance().dispatchEvent(Event.DOWNLOAD_CANCELED, packId);
        downloadNextPack();
    }
}
