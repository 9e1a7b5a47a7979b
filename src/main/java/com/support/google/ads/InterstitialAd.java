package com.support.google.ads;

import android.content.Context;

import com.support.google.AdPaymentListener;

/**
 * One full-screen ad network; ads are addressed by id after load.
 */
public interface InterstitialAd {
    void onDestroy();

    void init(Context context);

    void load(Context context, String appId, String name, String id, boolean cache, AdPaymentListener listener);

    void show(String id);

    boolean isReady(String id);
}
