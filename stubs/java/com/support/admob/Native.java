/*
 * Stand-in for the admob ad network's native ad loader (no ad network can be reached here): each
 * ad it creates is a NativeAd labelled with the slot's id.
 */
package com.support.admob;

import com.support.google.ads.NativeAdLoader;

public final class Native extends NativeAdLoader {

    @Override
    public com.support.google.ads.NativeAd createAd() {
        return new NativeAd(adConfig != null ? adConfig.adId : "");
    }
}
