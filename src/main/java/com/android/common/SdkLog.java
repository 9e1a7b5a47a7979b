/*
 * Writes debug lines under one tag, which the start harness filters its log output by.
 */
package com.android.common;

import android.util.Log;

public final class SdkLog {
    public static final String TAG = "AndroidSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
