package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Starts loading a full-screen ad for the given tag.
 */
public final class AClosure7 implements Runnable {
    final AdManager adManager;
    final String tag;

    public AClosure7(AdManager adManager, String str) {
        this.adManager = adManager;
        this.tag = str;
    }

    @Override
    public final void run() {
        AdManager adManager = this.adManager;
        String str = this.tag;
        SdkLog.log("AdMaster#load full " + str);
        adManager.fullManager.loadAd(str);
    }
}
