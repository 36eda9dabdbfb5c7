// Stand-in for Google Play services' TaskCompletionSource: the producer side of a Task, used by
// the other stand-ins to complete the Tasks they hand out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<TResult>() {
    };

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.setSucceeded(result)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e) {
        if (!task.setFailed(e)) throw new IllegalStateException("Task is already complete");
    }
}
