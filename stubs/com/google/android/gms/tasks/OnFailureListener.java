// Stand-in for Google Play services' OnFailureListener: the callback a Task calls with its
// exception when it fails. Calls arrive on the main looper.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
