package com.support.google.ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.google.ads.NativeAd;

/**
 * Holds one native ad in the app's layout. The ad's parts go into the layout's views tagged
 * ad_icon, ad_title, ad_body and ad_media; a layout may leave any of them out.
 */
public class NativeAdView extends FrameLayout {
    private final int layoutId;
    private NativeAd ad;

    private NativeAdView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public static NativeAdView create(Context context, int layoutId, NativeAd ad, NativeAd.NativeAdClickListener listener) {
        NativeAdView view = new NativeAdView(context, layoutId);
        view.bind(ad, listener);
        return view;
    }

    /**
     * Inflates the layout again after release, then fills it from the ad.
     */
    public void bind(NativeAd ad, NativeAd.NativeAdClickListener listener) {
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        this.ad = ad;
        ImageView icon = (ImageView) findViewWithTag("ad_icon");
        if (icon != null) {
            ad.setIconView(icon);
        }
        TextView title = (TextView) findViewWithTag("ad_title");
        if (title != null) {
            ad.setTitleView(title);
        }
        TextView body = (TextView) findViewWithTag("ad_body");
        if (body != null) {
            ad.setBodyView(body);
        }
        ViewGroup media = (ViewGroup) findViewWithTag("ad_media");
        if (media != null) {
            ad.setMediaContainer(media);
        }
        ad.registerView(this, listener);
    }

    /**
     * Lets go of the ad: its click handler is taken off and the views keep their last content.
     */
    public void unbind() {
        if (ad != null) {
            setOnClickListener(null);
            ad = null;
        }
    }

    public void release() {
        unbind();
        removeAllViews();
    }
}
