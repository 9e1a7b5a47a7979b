/*
 * A Runnable that logs the position and shows the AdManager's video ad at that position under the
 * fixed tag "default".
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowDefaultVideoTask implements Runnable {
    final AdManager adManager;
    final int position;

    public ShowDefaultVideoTask(AdManager adManager, int position) {
        this.adManager = adManager;
        this.position = position;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show video " + position);
        adManager.videoManager.showAd("default", position);
    }
}
