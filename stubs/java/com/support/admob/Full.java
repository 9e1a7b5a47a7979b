/*
 * Stand-in for the admob ad network's full-screen ad (no ad network can be reached here): a
 * labelled full-screen view showing the id it was loaded with, ready once loaded.
 */
package com.support.admob;

import android.app.Dialog;
import android.content.Context;

import com.android.common.SdkEnv;
import com.support.google.AdPaymentListener;
import com.support.google.ads.InterstitialAd;

public final class Full implements InterstitialAd {
    private String adId;
    private AdPaymentListener listener;
    private Dialog dialog;

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void load(Context context, String apiName, String tag, String id, boolean cache, AdPaymentListener listener) {
        this.adId = id;
        this.listener = listener;
    }

    @Override
    public void show(String tag) {
        dialog = AdDialog.show(SdkEnv.getActivity(), "admob full " + adId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullAdClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullAdClosed();
                }
            }
        });
    }

    @Override
    public boolean isReady(String tag) {
        return adId != null;
    }
}
