// Stand-in for Firebase Realtime Database's DatabaseReference: a slash path into the in-process
// tree kept by the FirebaseDatabase stand-in. Writes change the tree at once; completion
// callbacks, Task listeners and value events are delivered later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {
    private final String path;

    /** path must already be normalized ("" is the root). */
    DatabaseReference(String path) {
        this.path = path;
    }

    String path() {
        return path;
    }

    /** Called when a write has been applied; error is always null in this stand-in. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(DataTree.join(path, DataTree.normalize(pathString)));
    }

    /** A new child whose key is unique and sorts after all keys pushed before it. */
    public DatabaseReference push() {
        return new DatabaseReference(DataTree.join(path, DataTree.nextPushId()));
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        if (path.isEmpty()) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        write(value);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        DataTree.post(() -> source.setResult(null));
        return source.getTask();
    }

    public void setValue(Object value, final CompletionListener listener) {
        write(value);
        if (listener != null) {
            DataTree.post(() -> listener.onComplete(null, DatabaseReference.this));
        }
    }

    private void write(Object value) {
        Object tree = ValueMapper.toTree(value);
        DataTree.get().set(path, tree);
    }

    /** Delivers the value at this path once, on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataTree tree = DataTree.get();
        DataTree.post(() -> listener.onDataChange(new DataSnapshot(this, tree.copyAt(path))));
    }

    /** Delivers the current value, then the new value after every change, until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataTree.get().addValueListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        DataTree.get().removeValueListener(this, listener);
    }

    /** This stand-in never attaches child listeners, so there is nothing to detach. */
    public void removeEventListener(ChildEventListener listener) {
    }

    /**
     * Runs handler.doTransaction on the main looper with the current value, applies the result
     * when it is a success, then calls handler.onComplete with the value now stored.
     */
    public void runTransaction(final Transaction.Handler handler) {
        final DataTree tree = DataTree.get();
        DataTree.post(() -> {
            DatabaseError error = null;
            boolean committed = false;
            synchronized (DataTree.LOCK) {
                try {
                    Transaction.Result result = handler.doTransaction(new MutableData(tree.copyAt(path)));
                    if (result != null && result.isSuccess()) {
                        MutableData data = result.data();
                        tree.set(path, data == null ? null : ValueMapper.deepCopy(data.treeValue()));
                        committed = true;
                    }
                } catch (RuntimeException e) {
                    error = DatabaseError.fromException(e);
                }
            }
            handler.onComplete(error, committed, new DataSnapshot(this, tree.copyAt(path)));
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
