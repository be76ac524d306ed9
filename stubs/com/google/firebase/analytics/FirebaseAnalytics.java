// Stand-in for Firebase Analytics: the app only obtains the instance with getInstance(Context).
// Nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored, and logEvent and the SDK's other methods are absent.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.d("FirebaseAnalytics", "getInstance (stand-in, nothing is sent)");
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
