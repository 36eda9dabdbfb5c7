package com.BrideLix.ChordProgPro;

import android.app.Application;
import android.content.Context;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * The application object. Helpers that have no context of their own reach the app through
 * getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The root of the app's file storage, where the packs' audio files lie.
     */
    public static StorageReference getStorage(Context context) {
        return FirebaseStorage.getInstance().getReference();
    }
}
