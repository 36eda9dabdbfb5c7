// Stand-in for Firebase Storage's StorageTask: a Task whose listener methods return the storage
// task itself (so success, failure and progress listeners can be chained) and that also reports
// progress. A progress listener added after progress was reported gets the latest snapshot.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT lastProgress;

    StorageTask() {
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        ResultT snapshot;
        synchronized (progressListeners) {
            progressListeners.add(listener);
            snapshot = lastProgress;
        }
        if (snapshot != null) postProgress(listener, snapshot);
        return this;
    }

    void reportProgress(ResultT snapshot) {
        List<OnProgressListener<? super ResultT>> listeners;
        synchronized (progressListeners) {
            lastProgress = snapshot;
            listeners = new ArrayList<>(progressListeners);
        }
        for (OnProgressListener<? super ResultT> l : listeners) postProgress(l, snapshot);
    }

    void succeed(ResultT snapshot) {
        setSucceeded(snapshot);
    }

    void fail(Exception e) {
        setFailed(e);
    }

    private static <T> void postProgress(final OnProgressListener<? super T> listener, final T snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(snapshot));
    }

    /**
     * The byte counts that upload and download snapshots report.
     */
    public abstract static class ProgressSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        ProgressSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
