package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Shows a banner for the given tag at the given position index.
 */
public final class AClosure3 implements Runnable {
    final AdManager adManager;
    final int position;
    final String tag;

    public AClosure3(AdManager adManager, int i, String str) {
        this.adManager = adManager;
        this.position = i;
        this.tag = str;
    }

    @Override
    public final void run() {
        AdManager adManager = this.adManager;
        int i = this.position;
        String str = this.tag;
        SdkLog.log("AdMaster#show banner " + i);
        adManager.bannerManager.show(str, i);
    }
}
