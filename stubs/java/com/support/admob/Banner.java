/*
 * Stand-in for the admob ad network's banner (no ad network can be reached here): a plain
 * labelled view showing the id it was loaded with, ready once loaded.
 */
package com.support.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.support.google.AdPaymentListener;
import com.support.google.ads.BannerAd;
import com.support.google.ads.BannerPopup;

public final class Banner implements BannerAd {
    private TextView view;

    static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8));
        label.setPadding(16, 16, 16, 16);
        return label;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isReady() {
        return view != null;
    }

    @Override
    public void load(Context context, String id, BannerPopup bannerPopup, boolean cache, final AdPaymentListener listener) {
        view = label(context, "admob banner " + id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerAdClicked();
                }
            }
        });
    }

    @Override
    public void release(Context context) {
        view = null;
    }
}
