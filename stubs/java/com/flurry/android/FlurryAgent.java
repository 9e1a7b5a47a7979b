/*
 * Stand-in for Flurry analytics: the served Flurry package has no init(Context, String), so this
 * keeps the calls the app makes and writes each one to the log instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "start session");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
