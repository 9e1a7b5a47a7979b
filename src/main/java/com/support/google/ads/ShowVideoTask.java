/*
 * A Runnable that, when run, logs the position and shows the AdManager's video ad for the given
 * tag at that position.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowVideoTask implements Runnable {
    final AdManager adManager;
    final int position;
    final String tag;

    public ShowVideoTask(AdManager adManager, int position, String tag) {
        this.adManager = adManager;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show video " + position);
        // videoManager is read only when the task runs, not when it is built.
        adManager.videoManager.showAd(tag, position);
    }
}
