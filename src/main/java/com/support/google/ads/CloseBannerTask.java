/*
 * Runnable that, when run, logs and closes the given AdManager's banner popup through
 * BannerPopup.dismiss.
 */
package com.support.google.ads;

import com.android.common.SdkLog;

public final class CloseBannerTask implements Runnable {
    final AdManager adManager;

    public CloseBannerTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        SdkLog.log("AdMaster#close banner");
        this.adManager.bannerManager.dismiss();
    }
}
