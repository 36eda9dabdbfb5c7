// Stand-in for Firebase Storage's OnProgressListener: receives progress snapshots of an upload or
// download task on the main looper.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
