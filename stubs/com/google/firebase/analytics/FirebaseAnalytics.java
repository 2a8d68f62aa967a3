/*
 * Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served by
 * Maven Central): events go to the Android log, nowhere else.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Event " + name + (params == null ? "" : " " + params));
    }
}

