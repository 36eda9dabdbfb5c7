// Stand-in for Google Play services' OnSuccessListener: the callback a Task calls with its result
// when it completes successfully. Calls arrive on the main looper.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
