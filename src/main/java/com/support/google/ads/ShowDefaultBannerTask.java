/*
 * A Runnable that logs the position and shows the AdManager's banner at that position under the
 * fixed tag "default".
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class ShowDefaultBannerTask implements Runnable {
    final AdManager adManager;
    final int position;

    public ShowDefaultBannerTask(AdManager adManager, int position) {
        this.adManager = adManager;
        this.position = position;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#show banner " + position);
        // Unlike ShowBannerTask, no tag is taken, so it is always "default".
        adManager.bannerManager.show("default", position);
    }
}
