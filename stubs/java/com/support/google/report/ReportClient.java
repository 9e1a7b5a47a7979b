/*
 * Stand-in for the event-report service that the SDK sends its ad events to: this project has no
 * such server, so each event is written to the log instead of being sent.
 */
package com.support.google.report;

import android.util.Log;

public final class ReportClient {
    private static final ReportClient instance = new ReportClient();

    public static ReportClient getInstance() {
        return instance;
    }

    public void report(String category, String name, String value, int count) {
        Log.i("ReportClient", category + name + " " + value + " x" + count);
    }
}
