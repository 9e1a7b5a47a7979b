/*
 * Serves house native ads taken from the app list in AppConfig, with no network loading.
 * getReadyCount stores the count of type-2 entries in adCount, hasReady compares the cursor
 * adIndex against it, and takeNext maps the cursor through adCountsByType to an AppInfo before
 * advancing. createAd reloads when the cursor has run out, which resets it to zero, so ads cycle
 * from the first entry again. Views are built and released through NativeAdView.
 */
package com.support.thirdparty;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.support.google.AppConfig;
import com.support.google.ads.NativeAdLoader;
import com.support.google.ads.view.NativeAdView;

public class Native extends NativeAdLoader {
    private int adIndex;
    private int adCount;

    @Override
    public void setup(Context ctx, String tag, String apiName, AppConfig.AdPositionConfig.AdSlot config, boolean cache) {
        super.setup(ctx, tag, apiName, config, cache);
        // Only the cursor is reset here; adCount keeps its old value until getReadyCount runs.
        adIndex = 0;
    }

    @Override
    public com.support.google.ads.NativeAd takeNext() {
        final AppConfig appConfig = AppConfig.getInstance();
        // index into the app list for ad type 2
        int i = appConfig.adCountsByType.get(2).get(adIndex);
        final AppConfig.AppInfo adInfo = appConfig.apps.get(i);
        // The cursor advances after the lookup, so the next call returns the following entry.
        adIndex ++;
        return new NativeAd(placement + " - " + apiName, adInfo);
    }

    @Override
    public final com.support.google.ads.NativeAd createAd() {
        // adCount starts at 0, so the first call always reloads. With 3 entries, the fourth call
        // sees adIndex 3 equal to adCount 3, reloads, and returns the first entry again.
        if (!hasReady()) {
            ensureLoaded();
        }
        return takeNext();
    }

    @Override
    public int getReadyCount() {
        // Besides returning the count, this caches it in adCount, which hasReady depends on.
        adCount = AppConfig.getInstance().getAdCount(2);
        return adCount;
    }

    @Override
    public boolean hasReady() {
        return adIndex < adCount;
    }

    @Override
    public void ensureLoaded() {
        adIndex = 0;
        getReadyCount();
    }

    @Override
    public View createView(final int layoutId, final com.support.google.ads.NativeAd ad,
                              final com.support.google.ads.NativeAd.NativeAdClickListener listener) {
        return NativeAdView.create(SdkEnv.env().context, layoutId, ad, listener);
    }

    @Override
    public void releaseView(final View view) {
        if (view instanceof NativeAdView) {
            ((NativeAdView) view).release();
        }
    }
}
