// Stand-in for Google Play services' Task: an operation that completes once, either with a result
// or with an exception. Listeners added before or after completion are called on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    protected Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        postSuccess(listener);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        postFailure(listener);
        return this;
    }

    /** Completes the task with a result; returns false if it had already completed. */
    protected boolean setSucceeded(TResult value) {
        return finish(value, null);
    }

    /** Completes the task with an exception; returns false if it had already completed. */
    protected boolean setFailed(Exception e) {
        if (e == null) throw new NullPointerException("exception");
        return finish(null, e);
    }

    private boolean finish(TResult value, Exception e) {
        List<OnSuccessListener<? super TResult>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = e;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<? super TResult> l : onSuccess) postSuccess(l);
        for (OnFailureListener l : onFailure) postFailure(l);
        return true;
    }

    private void postSuccess(final OnSuccessListener<? super TResult> listener) {
        final TResult value;
        synchronized (lock) {
            if (exception != null) return;
            value = result;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(value));
    }

    private void postFailure(final OnFailureListener listener) {
        final Exception e;
        synchronized (lock) {
            e = exception;
        }
        if (e == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(e));
    }
}
