/*
 * Contract for one banner network: load with an id and a popup, then report readiness, supply a
 * view, and release.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.support.google.AdPaymentListener;

public interface BannerAd {
    View getView();

    boolean isReady();

    void load(Context context, String id, BannerPopup bannerPopup, boolean cache, AdPaymentListener listener);

    void release(Context context);
}
