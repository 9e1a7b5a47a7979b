/*
 * Contract for one native ad. The caller starts a load with withLoadCallback and receives the
 * outcome through NativeAdResultCallback. It then binds the ad's assets to views, registers the
 * layout for clicks and reports impressions. The nested listeners carry click events and the
 * success or failure of building a view.
 */
package com.support.google.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public interface NativeAd {
    /**
     * The returned NativeAd is what NativeAdLoader keys its pending set on, so it must be the
     * object later passed to onLoadResult.
     */
    NativeAd withLoadCallback(NativeAdResultCallback callback);
    void setIconView(ImageView iconView);
    String getTitle();
    String getBody();
    void setTitleView(TextView textView);
    void setBodyView(TextView textView);
    void setRatingView(RatingBar ratingBar);
    void setPriceView(TextView textView);
    void setAdvertiserView(TextView textView);
    void setMediaContainer(ViewGroup mediaView);
    void setCallToActionView(TextView textView);

    /**
     * 广告商进行广告位上报
     */
    void trackImpression();

    /**
     * 广告位点击上报
     * <p>
     * registerView记录所有的广告位并设置OnClickListener
     * 当广告位点击后{@link NativeAdClickListener} 回调
     */
    void registerView(View layout, NativeAdClickListener nativeAdClickListener);

    ViewGroup getAdContainer();

    void setAdChoicesContainer(ViewGroup v);

    interface NativeAdResultCallback {
        /**
         * 加载结束后回调
         *
         * @param nAd      不同广告商的广告data
         * @param errorBit 0为成功否则为失败
         */
        void onLoadResult(NativeAd nAd, int errorBit);
    }

    interface NativeAdClickListener {
        void onNativeAdClicked(NativeAd nAd);
    }

    interface NativeAdLoadListener {
        void onNativeAdLoadSuccess(View view);

        void onNativeAdLoadFails();
    }
}
