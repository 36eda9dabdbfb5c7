// Stand-in for Firebase Realtime Database's ValueEventListener: receives the value at a path
// (once, or on every change) on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
