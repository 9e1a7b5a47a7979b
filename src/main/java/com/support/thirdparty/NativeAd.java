/*
 * Wraps one AppInfo entry as a native ad. The setters copy its fields into views the caller
 * supplies, and getBody serializes the icon, title, description, action and banner as a JSON
 * object. registerView reports a show event and attaches a click handler that opens the entry's
 * store link and reports a click. trackImpression later detaches that handler from the registered
 * view. Load callbacks fire at once with result 0, without any loading step.
 */
package com.support.thirdparty;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.support.google.AppConfig;
import com.support.google.report.ReportClient;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public final class NativeAd implements com.support.google.ads.NativeAd {
    AppConfig.AppInfo adInfo;
    String displayName;
    /**
     * Held weakly so the ad does not keep its view alive; registerView sets it and trackImpression
     * clears it.
     */
    WeakReference<View> viewRef;

    public NativeAd(String displayName, AppConfig.AppInfo adInfo) {
        this.displayName = displayName;
        this.adInfo = adInfo;
    }

    @Override
    public ViewGroup getAdContainer() {
        // No container of its own; callers pass in the views to fill.
        return null;
    }

    @Override
    public String getBody() {
        // Values are quoted as JSON strings, so a quote or backslash in any field stays valid.
        StringBuffer buffer = new StringBuffer("{");
        buffer.append("\"icon\":").append(JSONObject.quote(adInfo.iconUrl)).append(",");
        buffer.append("\"title\":").append(JSONObject.quote(adInfo.name)).append(",");
        buffer.append("\"desc\":").append(JSONObject.quote(adInfo.description)).append(",");
        buffer.append("\"action\":").append(JSONObject.quote(adInfo.action)).append(",");
        buffer.append("\"image\":").append(JSONObject.quote(adInfo.bannerUrl));
        buffer.append("}");
        return buffer.toString();
    }

    @Override
    public String getTitle() {
        // A fixed title that ignores adInfo, while setTitleView shows adInfo.name instead.
        return "our";
    }

    @Override
    public void setTitleView(TextView title) {
        title.setText(adInfo.name);
    }

    @Override
    public void setAdvertiserView(TextView advertise) {

    }

    @Override
    public void setBodyView(TextView desc) {
        // The body view shows summary, whereas the desc field of getBody uses description.
        desc.setText(adInfo.summary);
    }

    @Override
    public void setCallToActionView(TextView call2action) {
        call2action.setText(adInfo.action);
    }

    @Override
    public void setIconView(ImageView iconView) {
        // The image is set from the URI that SdkCache builds for the icon URL, passed with the
        // flag true.
        iconView.setImageURI(Uri.parse(SdkCache.cache().makeUri(adInfo.iconUrl, true)));
    }

    @Override
    public void setPriceView(TextView price) {
        // The price view shows the action text, the same text the call-to-action view gets.
        price.setText(adInfo.action);
    }

    @Override
    public void setRatingView(RatingBar ratingBar) {

    }

    @Override
    public void setAdChoicesContainer(ViewGroup container) {

    }

    @Override
    public void setMediaContainer(ViewGroup mediaview) {
        ImageView imageView = new ImageView(mediaview.getContext());
        imageView.setImageURI(Uri.parse(SdkCache.cache().makeUri(adInfo.bannerUrl, true)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaview.removeAllViews();
        // The banner fills the container after its old children are removed.
        mediaview.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void registerView(final View view, final NativeAdClickListener clickListener) {
        viewRef = new WeakReference<>(view);
        // A show is counted as soon as the view is registered, keyed by appId concatenated
        // directly with packageName.
        ReportClient.getInstance().report("native", "show", adInfo.appId + adInfo.packageName, 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkEnv.openPlayStore(adInfo.getLinkUrl(), "nativeAd");
                ReportClient.getInstance().report("native", "click", adInfo.appId + adInfo.packageName, 1);
                // The listener is optional; when it is null, only the store link and the click
                // report happen.
                if (clickListener != null) {
                    clickListener.onNativeAdClicked(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void trackImpression() {
        // Acts only while a registered view is still reachable; afterwards viewRef is null, so
        // later calls do nothing.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setOnClickListener(null);
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public com.support.google.ads.NativeAd withLoadCallback(NativeAdResultCallback callback) {
        // The callback must be non-null; it receives result 0 synchronously, before this ad is
        // returned.
        callback.onLoadResult(this, 0);
        return this;
    }


}
