package com.support.google.ads;

import android.content.Context;

import com.support.google.AdPaymentListener;

/**
 * One full-screen ad network; after load its ad is asked for by tag.
 */
public interface InterstitialAd {
    void onDestroy();

    void init(Context context);

    void load(Context context, String apiName, String tag, String id, boolean cache, AdPaymentListener listener);

    void show(String tag);

    boolean isReady(String tag);
}
