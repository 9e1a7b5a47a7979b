/*
 * Builds a vertical LinearLayout holding one NativeAdView per ad, in list order, each bound to the
 * shared click listener. An empty list gives an empty layout.
 */
package com.support.google.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.support.google.ads.NativeAd;
import com.support.google.ads.NativeAdManager;

import java.util.ArrayList;

/**
 * Lays several native ads out one below the other, each in the given layout.
 */
public final class AdViewBuilder {

    public interface Callback {
    }

    public static View build(Context context, NativeAdManager adMgr, int loadLimit, int adType, int textType,
                             ArrayList<NativeAd> ads, NativeAd.NativeAdClickListener listener, Callback callback) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (NativeAd ad : ads) {
            list.addView(NativeAdView.create(context, adType, ad, listener));
        }
        return list;
    }
}
