/*
 * Base for native ad sources. Subclasses supply createAd, and this class keeps a queue of loaded
 * ads and a set of in-flight loads. setup must run first; with caching on and a config present, it
 * starts config.count loads. Each load is posted through SdkEnv with this loader as its callback,
 * and onLoadResult moves the ad from pending to ready on success. takeNext hands out the oldest
 * ready ad and starts one replacement, while loadNative does a one-off load with a timeout and
 * delivers a view.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AppConfig;
import com.support.google.ads.view.NativeAdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 每个类负责支持一个广告商的自判断
 *
 */
public abstract class NativeAdLoader implements NativeAd.NativeAdResultCallback {
    /**
     * FIFO queue: ads are appended on success and taken from index 0.
     */
    private final ArrayList<NativeAd> readyAds;
    /**
     * Only the key set matters; it is used to tell whether any load is still in flight.
     */
    private final HashMap<NativeAd, Boolean> pendingAds;
    protected String apiName;
    protected String placement;
    protected Context context;
    protected AppConfig.AdPositionConfig.AdSlot adConfig;

    public NativeAdLoader() {
        readyAds = new ArrayList<NativeAd>();
        pendingAds = new HashMap<NativeAd, Boolean>();
    }

    public void setup(Context context, String tag, String apiName, AppConfig.AdPositionConfig.AdSlot config, boolean cache) {
        this.placement = tag;
        this.apiName = apiName;
        this.context = context;
        this.adConfig = config;
        if (cache && config != null) {
            preloadCount("cache - create", config.count);
        }
    }

    /**
     * Needs at least one ready ad, or remove(0) throws IndexOutOfBoundsException. A replacement
     * load is requested before the ad is returned.
     */
    public NativeAd takeNext() {
        final NativeAd ad = readyAds.remove(0);
        fetchAd("next");
        return ad;
    }

    private void preloadCount(String reason, int num) {
        for (int i = 0; i < num; i++) {
            fetchAd(reason);
        }
    }

    private void fetchAd(final String reason) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                AdUtils.reportEvent("AD_Native - ", AdUtils.joinParts("load-start", placement, apiName), reason + " - ");
                final NativeAd ad = createAd();

                pendingAds.put(ad.withLoadCallback(NativeAdLoader.this), true);
            }
        });
    }

    public int getReadyCount() {
        int size = readyAds.size();

        // Loads are refilled only when both ready and pending are empty, so repeated calls during
        // loading do not start extra loads.
        if (size == 0) {
            if (pendingAds.size() == 0) {
                preloadCount("size", adConfig.count);
            }
        }

        return size;
    }

    @Override
    public void onLoadResult(NativeAd nAd, int errorBit) {
        // Removed on both success and failure, so a failed load allows a refill later.
        pendingAds.remove(nAd);

        if (errorBit == 0) {
            readyAds.add(nAd);
        } else {
            SdkLog.log("Native#" + placement + ":" + apiName + " fails: " + errorBit);
        }
    }

    public boolean hasReady() {
        return readyAds.size() > 0;
    }

    public void ensureLoaded() {
        getReadyCount();
    }

    public abstract NativeAd createAd();

    public void loadNative(final int layoutId, final View convertView, final NativeAd.NativeAdLoadListener loadListener) {
        final LoadState state = new LoadState();
        createAd().withLoadCallback(new NativeAd.NativeAdResultCallback() {
            @Override
            public void onLoadResult(NativeAd nAd, int errorBit) {
                // The flag is shared with the timeout task, and whichever runs first wins. A
                // result arriving after the timeout is only logged.
                if (state.loaded) {
                    SdkLog.log("Native#" + placement + " : " + apiName + " fails: " + "timeout");
                } else {
                    state.loaded = true;

                    if (errorBit == 0) {
                        if (convertView != null) {
                            // A reused view is unbound from its previous ad before the new one is
                            // bound.
                            releaseView(convertView);
                            ((NativeAdView) convertView).bind(nAd, null);
                            loadListener.onNativeAdLoadSuccess(convertView);
                        } else {
                            loadListener.onNativeAdLoadSuccess(createView(layoutId, nAd, null));
                        }
                    } else {
                        loadListener.onNativeAdLoadFails();
                    }
                }
            }
        });

        if (adConfig != null) {
            // Armed only with a config; the delay is adConfig.timeout ms. Without a config, only
            // the load result ends the wait.
            SdkEnv.postDelay(new Runnable() {
                @Override
                public void run() {
                    if (!state.loaded) {
                        state.loaded = true;
                        SdkLog.log("Native#" + placement + " : " + apiName + " timeout");
                        loadListener.onNativeAdLoadFails();
                    }
                }
            }, this.adConfig.timeout);
        }
    }

    public View createView(int layoutId, NativeAd nAd, NativeAd.NativeAdClickListener adClickListener) {
        return NativeAdView.create(context, layoutId, nAd, adClickListener);
    }

    public void releaseView(View convertView) {
        if (!(convertView instanceof NativeAdView)) {
            return;
        }

        NativeAdView view = (NativeAdView) convertView;
        view.unbind();
    }

    /**
     * Mutable holder, because the anonymous callbacks can only capture effectively final locals.
     */
    private final class LoadState {
        boolean loaded;

        private LoadState() {
        }
    }
}
