/*
 * Stand-in for the ads configuration library's event tracker: events go to the log only.
 */
package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

public class AdsTracker {
    private static final String TAG = "AdsTracker";
    private static AdsTracker instance;

    public static synchronized AdsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdsTracker();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.d(TAG, event);
    }

    public void trackEvent(String event) {
        Log.d(TAG, event);
    }
}
