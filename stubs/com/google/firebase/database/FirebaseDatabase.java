// Stand-in for Firebase Realtime Database's FirebaseDatabase: an in-process tree of values
// (Map/List/Boolean/Long/Double/String) shared by the whole process and addressed by slash paths.
// The starting content is read once, on first use, from the JSON file named by the system
// property firebase.database.file (default stubs/firebase-database.json, relative to the working
// directory). Writes stay in memory; no network is used.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        DataTree.get();
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** The node at a slash path such as "userReadable/isWebsiteLive". */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(DataTree.normalize(path));
    }

    /**
     * Test hook of this stand-in: forgets every in-memory write and detaches every listener; the
     * next use reads the JSON file again.
     */
    public static void resetForTests() {
        DataTree.reset();
    }
}
