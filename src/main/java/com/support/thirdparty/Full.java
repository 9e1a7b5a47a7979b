/*
 * Shows the house full-screen ad in a fullscreen Dialog on the current activity. load only keeps
 * the listener, isReady checks that the config lists any type-1 ads, and show picks the next of
 * them in round-robin order, builds a cover image with a Close label, and reports clicks and
 * closes to that listener. The dialog last shown is kept so onDestroy can dismiss it.
 */
package com.support.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.support.google.AdPaymentListener;
import com.support.google.AppConfig;
import com.support.google.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * The house full-screen ad: the cached cover of a cross-promoted app over the whole screen, the
 * apps taken in turn. A tap on the cover opens the app's store link; Close or Back closes it.
 */
public final class Full implements InterstitialAd {
    /**
     * Set by load; show's click and dismiss handlers read the field when they fire, so a later
     * load redirects them.
     */
    private AdPaymentListener listener;
    /**
     * Counts shows; taken modulo the id count, so with three ids successive shows use positions 0,
     * 1, 2, 0.
     */
    private int adIndex;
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
        this.listener = listener;
    }

    @Override
    public boolean isReady(String tag) {
        return AppConfig.getInstance().getAdCount(1) > 0;
    }

    @Override
    public void show(String tag) {
        AppConfig config = AppConfig.getInstance();
        ArrayList<Integer> ids = config.getAdIds(1);
        final AppConfig.AppInfo adInfo = config.apps.get(ids.get(adIndex++ % ids.size()));
        Activity activity = SdkEnv.getActivity();

        final Dialog shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(activity);
        ImageView cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is read from the cache file named after the md5 of its URL, so the image must
        // already be in the cache.
        cover.setImageURI(Uri.parse(SdkCache.cache().makeUri(adInfo.coverUrl, true)));
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkEnv.openPlayStore(adInfo.getLinkUrl(), "full");
                if (listener != null) {
                    listener.onFullAdClicked();
                }
                // Dismissing here also fires the dismiss listener, so a tap reports clicked and
                // then closed.
                shown.dismiss();
            }
        });
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.BLACK);
        // Padding is in raw pixels, not dp.
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
            }
        });
        layout.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        shown.setContentView(layout);
        // Covers every way the dialog closes, the Close label, a cover tap, Back and onDestroy, so
        // each close reports onFullAdClosed once.
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onFullAdClosed();
                }
            }
        });
        dialog = shown;
        shown.show();
    }
}
