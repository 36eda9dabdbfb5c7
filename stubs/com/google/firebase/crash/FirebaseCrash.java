// Stand-in for Firebase Crash Reporting's FirebaseCrash: report() only writes the throwable to
// android.util.Log. Nothing is sent anywhere.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrashStub", "report", throwable);
    }
}
