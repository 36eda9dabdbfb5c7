// Stand-in for Firebase Storage's UploadTask: the task returned by StorageReference.putBytes,
// which writes the bytes to the local storage folder.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask() {
    }

    public static class TaskSnapshot extends StorageTask.ProgressSnapshot {
        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            super(bytesTransferred, totalByteCount);
        }
    }
}
