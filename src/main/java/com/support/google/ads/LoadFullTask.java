/*
 * A Runnable that logs and asks the AdManager's full-screen manager to load ads for one tag fixed
 * at construction; run does the work on the calling thread.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * Starts loading a full-screen ad for the given tag.
 */
public final class LoadFullTask implements Runnable {
    final AdManager adManager;
    final String tag;

    public LoadFullTask(AdManager adManager, String tag) {
        this.adManager = adManager;
        this.tag = tag;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#load full " + tag);
        adManager.fullManager.loadAd(tag);
    }
}
