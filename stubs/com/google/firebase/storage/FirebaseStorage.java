// Stand-in for Firebase Storage's FirebaseStorage: a file store in local folders. Uploads go
// under the folder named by the system property firebase.storage.dir (default
// target/firebase-storage); downloads read from there first, then from the shipped read-only
// folder (system property firebase.storage.shipped.dir, default stubs/firebase-storage). Both
// paths are relative to the working directory. No network is used.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The root of the store. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The object at a slash path such as "audiopacks/starter/000.mp3". */
    public StorageReference getReference(String location) {
        return new StorageReference(StorageReference.normalize(location));
    }

    /** Accepts gs://bucket/path; the bucket name is ignored, since there is one local store. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("Only gs://bucket/path URLs are supported: " + fullUrl);
        }
        String rest = fullUrl.substring("gs://".length());
        int slash = rest.indexOf('/');
        return getReference(slash < 0 ? "" : rest.substring(slash + 1));
    }
}
