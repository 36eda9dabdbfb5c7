// Stand-in for Firebase Storage's FileDownloadTask: the task returned by StorageReference.getFile,
// which copies a stored file from the local storage folder to a destination file.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask() {
    }

    public static class TaskSnapshot extends StorageTask.ProgressSnapshot {
        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            super(bytesTransferred, totalByteCount);
        }
    }
}
