package com.android.client;

import android.app.Activity;
import android.view.View;

import com.android.common.SdkEnv;
import com.support.google.AppConfig;
import com.support.google.CallbackHolder;
import com.support.google.ServerSync;
import com.support.google.ads.AdManager;
import com.support.google.ads.NativeAd;

/**
 * The SDK's entry for the app: onCreate sets it up from the cached or built-in config and starts
 * the server sync; the rest hands on to AppConfig and AdManager.
 */
public final class AndroidSdk {

    public static void onCreate(Activity activity) {
        SdkEnv.setup(activity);
        AppConfig.getInstance().init(activity);
        AdManager.getInstance().init(activity, CallbackHolder.listener);
        ServerSync.getInstance().start(CallbackHolder.listener);
    }

    public static String getExtraData() {
        return AppConfig.getInstance().getDataJson();
    }

    public static void showFullAd(String tag) {
        AdManager.getInstance().showFull(tag);
    }

    public static void loadNativeAd(String tag, int layoutId, ClientNativeAd.NativeAdLoadListener listener) {
        AdManager.loadAd(tag, layoutId, listener);
    }

    public static boolean hasNativeAd(String tag, int position) {
        return AdManager.hasAd(tag, position);
    }

    public static View peekNativeAdViewWithLayout(String tag, int position, int layoutId, NativeAd.NativeAdClickListener listener) {
        return AdManager.getView(tag, position, layoutId, listener);
    }
}
