package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a video ad for the "default" tag at the given position.
 */
public final class AClosure5 implements Runnable {
    final AdManager adManager;
    final int position;

    public AClosure5(AdManager adManager, int i) {
        this.adManager = adManager;
        this.position = i;
    }

    @Override
    public final void run() {
        AdManager adManager = this.adManager;
        int i = this.position;
        SdkLog.log("AdMaster#show video " + i);
        adManager.videoManager.showAd("default", i);
    }
}
