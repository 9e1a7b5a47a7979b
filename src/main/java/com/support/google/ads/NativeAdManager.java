/*
 * Keeps one manager per placement tag, created lazily by getInstance. Each manager holds a
 * NativeAdLoader per configured slot plus one for the own "our" source. init builds the loaders by
 * reflection and reads the order, then loadNext steps through that order round-robin and asks the
 * chosen loader for a fresh load. obtainView instead takes an already cached ad from a named
 * loader. Views are tagged with the loader name so releaseView can route them back.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.android.common.SdkLog;
import com.support.google.AppConfig;

import java.util.HashMap;

public final class NativeAdManager {

    /**
     * Shared across all placements; it is accessed only inside the synchronized getInstance.
     */
    private static HashMap<String, NativeAdManager> nativeManagers = new HashMap<>();
    private final String ownTag = "our";
    private String tag;
    int orderCount;
    String[] orders;
    int loadLimit;
    int viewIndex;
    private int orderIndex;
    HashMap<String, NativeAdLoader> nativeLoaders;
    Context context;

    private NativeAdManager(String tag) {
        this.tag = tag;
    }

    public static synchronized NativeAdManager getInstance(String placeTag) {
        NativeAdManager manager;
        if (!nativeManagers.containsKey(placeTag)) {
            manager = new NativeAdManager(placeTag);
            nativeManagers.put(placeTag, manager);
        } else {
            manager = nativeManagers.get(placeTag);
        }

        return manager;
    }

    public final void init(Context context, String placeTag, AppConfig.AdPositionConfig config, boolean cache) {
        // Calling init again replaces every loader, dropping any ads already cached, and starts
        // the rotations over the new order from its first entry.
        nativeLoaders = new HashMap<String, NativeAdLoader>();
        orderIndex = 0;
        viewIndex = 0;
        this.context = context;

        // An exception here stops creating slot loaders, but the own loader below is still
        // created. If config.order is missing, orders keeps its earlier value, which is null on a
        // first init.
        try {
            loadLimit = config.hide;

            String orderStr = config.order;
            orders = orderStr.split(",");
            for (int i = 0; i < orders.length; i++) {
                orders[i] = orders[i].trim();
            }

            orderCount = config.maxCount;

            for (AppConfig.AdPositionConfig.AdSlot slot : config.slots) {
                // The slot name serves as both the loader key and the package in the class name.
                createLoader(context, placeTag, slot.name, slot.name, slot, cache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //自家广告
        createLoader(context, placeTag, ownTag, "thirdparty", null, cache);
    }

    /**
     * Example: apiPkg "x" loads com.support.x.Native. On failure no loader is stored, so lookups
     * by that name return null.
     */
    private void createLoader(Context context, String placeTag, String slotName, String apiPkg, AppConfig.AdPositionConfig.AdSlot slot, boolean cache) {
		String clsName;
		NativeAdLoader loader;
        try {
			clsName = String.format("com.support.%s.Native", apiPkg);
			SdkLog.log("Native#create " + clsName);
            loader = Class.forName(clsName).asSubclass(NativeAdLoader.class).newInstance();
            loader.setup(context, placeTag, slotName, slot, cache);
            nativeLoaders.put(slotName, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown name or when the loader has no ready ad even after ensureLoaded.
     */
    final View obtainView(String adName, int layoutId, NativeAd.NativeAdClickListener clickListener) {
        if (nativeLoaders.containsKey(adName)) {
            NativeAdLoader loader = nativeLoaders.get(adName);
            if (!loader.hasReady()) {
                loader.ensureLoaded();
            }

            if (loader.hasReady()) {
                final NativeAd ad = loader.takeNext();
                return inflateView(ad, adName, layoutId, clickListener);
            }
        }

        return null;
    }

    /**
     * 将nativeAd的数据填充到view中
     */
    public final View inflateView(NativeAd ad, String adName, int layoutId, NativeAd.NativeAdClickListener clickListener) {
        NativeAdLoader loader = nativeLoaders.get(adName);

        final View layout = loader.createView(layoutId, ad, clickListener);
        // The tag carries the loader name that releaseView reads back.
        layout.setTag(adName);

        return layout;
    }

    public final void releaseView(View view) {
        if (view != null) {
            // Assumes the view's tag is the String set by inflateView.
            String adName = (String) view.getTag();
            if (adName != null) {
                NativeAdLoader loader = nativeLoaders.get(adName);
                if (loader != null) {
                    loader.releaseView(view);
                }
            }
        }
    }

    final void loadNext(int layoutId, View convertView, NativeAd.NativeAdLoadListener loadListener) {
        if (orders == null) {
            SdkLog.log("Native#orders is null 3");
            loadListener.onNativeAdLoadFails();
            return;
        }

        // Round-robin: with orders [a, b, c] and index 2, c is used and the index wraps to 0. The
        // index advances even when that loader is missing or not ready.
        String adName = orders[orderIndex];
        orderIndex++;
        orderIndex = orderIndex >= orders.length ? 0 : orderIndex;
        NativeAdLoader loader = nativeLoaders.get(adName);
        if (loader == null) {
            loadListener.onNativeAdLoadFails();
            return;
        }

        if (!loader.hasReady()) {
            loader.ensureLoaded(); // 没有可用广告时进行缓存加载
        }

        // The ready cache only gates the call here; loadNative starts a fresh load instead of
        // taking the queued ad.
        if (loader.hasReady()) {
            loader.loadNative(layoutId, convertView, loadListener);
        } else {
            loadListener.onNativeAdLoadFails();
        }
    }
}
