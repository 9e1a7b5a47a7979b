package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a banner from the "default" tag at the given position index.
 */
public final class AClosure2 implements Runnable {
    final AdManager adManager;
    final int position;

    public AClosure2(AdManager adManager, int i) {
        this.adManager = adManager;
        this.position = i;
    }

    @Override
    public final void run() {
        AdManager adManager = this.adManager;
        int i = this.position;
        SdkLog.log("AdMaster#show banner " + i);
        adManager.bannerManager.show("default", i);
    }
}
