/*
 * A client-side name for the ad library's native-ad load listener, adding nothing to it.
 */
package com.android.client;

import com.support.google.ads.NativeAd;

public final class ClientNativeAd {

    public interface NativeAdLoadListener extends NativeAd.NativeAdLoadListener {
    }
}
