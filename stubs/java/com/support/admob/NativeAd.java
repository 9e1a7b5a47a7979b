/*
 * Stand-in for one admob native ad (no ad network can be reached here): a plain label showing the
 * id it was loaded with. Its load answers on the main thread's next turn, as a network's would,
 * and fails when it has no id.
 */
package com.support.admob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkEnv;

public final class NativeAd implements com.support.google.ads.NativeAd {
    private final String adId;

    NativeAd(String adId) {
        this.adId = adId;
    }

    @Override
    public com.support.google.ads.NativeAd withLoadCallback(final NativeAdResultCallback callback) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadResult(NativeAd.this, adId.length() > 0 ? 0 : 1);
            }
        });
        return this;
    }

    @Override
    public String getTitle() {
        return "admob";
    }

    @Override
    public String getBody() {
        return "admob native " + adId;
    }

    @Override
    public void setTitleView(TextView textView) {
        textView.setText(getBody());
    }

    @Override
    public void setMediaContainer(ViewGroup mediaView) {
        mediaView.removeAllViews();
        mediaView.addView(Banner.label(mediaView.getContext(), getBody()));
    }

    @Override
    public void registerView(View layout, final NativeAdClickListener listener) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNativeAdClicked(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void setIconView(ImageView iconView) {
    }

    @Override
    public void setBodyView(TextView textView) {
    }

    @Override
    public void setRatingView(RatingBar ratingBar) {
    }

    @Override
    public void setPriceView(TextView textView) {
    }

    @Override
    public void setAdvertiserView(TextView textView) {
    }

    @Override
    public void setCallToActionView(TextView textView) {
    }

    @Override
    public void trackImpression() {
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public void setAdChoicesContainer(ViewGroup v) {
    }
}
