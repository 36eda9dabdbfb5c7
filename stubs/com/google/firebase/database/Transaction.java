// Stand-in for Firebase Realtime Database's Transaction: the handler interface and result type
// for DatabaseReference.runTransaction on the in-process tree.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        /** Gets the current value; returns success(data) to store data, or abort() to leave it. */
        Result doTransaction(MutableData currentData);

        /** Called on the main looper after the transaction, with the value now stored. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean success;
        private final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        boolean isSuccess() {
            return success;
        }

        MutableData data() {
            return data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
