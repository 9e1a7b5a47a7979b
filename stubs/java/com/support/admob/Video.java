/*
 * Stand-in for the admob ad network's video ad (no ad network can be reached here): a labelled
 * full-screen view showing the id it was loaded with, ready once prepared.
 */
package com.support.admob;

import android.app.Activity;

import com.support.google.AdPaymentListener;
import com.support.google.ads.FullAd;

public final class Video implements FullAd {
    private String adId;
    private AdPaymentListener listener;
    private Activity activity;

    @Override
    public void init(Activity activity, String id, AdPaymentListener listener) {
        this.adId = id;
        this.listener = listener;
    }

    @Override
    public void prepare(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isReady() {
        return activity != null;
    }

    @Override
    public void show(int id, String tag) {
        AdDialog.show(activity, "admob video " + adId, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClosed();
                }
            }
        });
    }
}
