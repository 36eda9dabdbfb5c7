package com.BrideLix.ChordProgPro.datahandling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service for pack audio downloads. The game screens only read isDownloading, static so
 * they need no reference to the service; the downloads themselves run in MyAsyncDownloadHandler.
 */
public class AudioDownloadManangerService extends Service {
    public static boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
