/*
 * Singleton that sets up configured ad networks and serves native ads by tag. init reads AppConfig
 * once per instance: it creates each banner and video network by reflection from its order name,
 * passes full-screen config to FullAdsManager, and passes native config to each tag's
 * NativeAdManager. The static native helpers look up the NativeAdManager for a tag and choose
 * loaders by a position code: 1 uses only the "our" loader, 2 uses every loader, and 3 uses every
 * loader except "our". showFull does its work inside a Runnable handed to SdkEnv.post.
 */
package com.support.google.ads;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdPaymentListener;
import com.support.google.AppConfig;
import com.support.google.ads.view.AdViewBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManager {
    /**
     * Created when the class loads and returned by getInstance.
     */
    private static final AdManager instance = new AdManager();
    public BannerPopup bannerManager;
    public FullAdsManager fullManager;
    private boolean initialized;
    /**
     * Set from System.currentTimeMillis() each time showFull's posted task runs, so it holds epoch
     * milliseconds as a double.
     */
    public double lastShowTime ;
    public boolean enabled ;
    /**
     * Video ads per tag, stored in adsByTag by init.
     */
    public InterstitialAdRouter videoManager ;

    public AdManager() {

        this.lastShowTime = 0.0d;
        this.enabled = false;
        this.bannerManager = new BannerPopup();
        this.fullManager = new FullAdsManager();
        this.videoManager = new InterstitialAdRouter();
    }

    public static AdManager getInstance() {
        return instance;
    }


    /**
     * The log, the time stamp and the FullAdsManager.showAd call all run inside the Runnable given
     * to SdkEnv.post.
     */
    public final void showFull(final String tag) {
        SdkEnv.post(new Runnable() {
            @Override
            public final void run() {
                SdkLog.log("AdMaster#show full " + tag);
                AdManager.this.lastShowTime = System.currentTimeMillis();
                AdManager.this.fullManager.showAd(tag);
            }
        });
    }



    /**
     * Reports whether a native ad for the tag is ready, judged by each loader's ready count.
     * Position 1 checks only "our", 2 checks every loader, and 3 checks every loader except "our".
     * A missing "our" loader or an unknown position returns false.
     */
    public static boolean hasAd(String tag, int position)
    {
        NativeAdManager adMgr = NativeAdManager.getInstance(tag);
        // A tag whose manager has no loaders reports no ad.
        if(adMgr.nativeLoaders==null)
        {
            SdkLog.log("Native#ads is null");
            return false;
        }
        switch (position) {
            case 1: {
                if (!adMgr.nativeLoaders.containsKey("our"))
                    break;
                NativeAdLoader loader = adMgr.nativeLoaders.get("our");
                return loader.getReadyCount() > 0;
            }

            case 2:
                for (String key : adMgr.nativeLoaders.keySet()) {
                    NativeAdLoader loader = adMgr.nativeLoaders.get(key);
                    if (loader.getReadyCount() > 0)
                        return true;
                }
                break;

            case 3:
                for (String key : adMgr.nativeLoaders.keySet()) {
                    if (key.equals("our"))
                        continue;
                    NativeAdLoader loader = adMgr.nativeLoaders.get(key);
                    if (loader.getReadyCount() > 0)
                        return true;
                }
                break;

        }

        return false;
    }


    /**
     * Returns one native view for the tag, or null when no loader gives one. Position chooses the
     * loaders as in hasAd.
     */
    public static View getView(String tag, int position, int adType, NativeAd.NativeAdClickListener callback)
    {
        NativeAdManager adMgr = NativeAdManager.getInstance(tag);

        if(adMgr.orders==null)
        {
            SdkLog.log("Native#orders is null 1");
            return null;
        }

        switch (position) {
            case 1: {
                return adMgr.obtainView("our", adType, callback);
            }
            case 2:
            {
                // Rotates through orders starting at the shared viewIndex cursor, so successive
                // calls spread across networks; at most one full pass.
                int count =adMgr.orders.length;
                while(count>0)
                {
                    String key = adMgr.orders[adMgr.viewIndex];
                    adMgr.viewIndex = (adMgr.viewIndex + 1) % adMgr.orders.length;
                    View view =adMgr.obtainView(key, adType, callback);
                    if(view!=null)
                    {
                        return view;
                    }
                    count--;
                }
                break;
            }
            case 3:
            {
                int count =adMgr.orders.length;
                while(count>0)
                {
                    String key = adMgr.orders[adMgr.viewIndex];
                    adMgr.viewIndex = (adMgr.viewIndex + 1) % adMgr.orders.length;
                    // Skipping "our" still uses up one step and still advances viewIndex, so a
                    // pass ends after orders.length keys. With orders [our, a, b] and viewIndex 0,
                    // it tries a, then b, and stops.
                    if (key.equals("our"))
                    {
                        count--;
                        continue;
                    }
                    View view =adMgr.obtainView(key, adType, callback);
                    if(view!=null)
                    {
                        return view;
                    }
                    count--;
                }
                break;
            }

        }
        return null;
    }


    /**
     * Builds one list view from up to orderCount native ads through AdViewBuilder.build. It
     * returns null when no ad is ready or when position is not 1 to 3.
     */
    public static View getViewList(String tag, int position, int adType, int textType, NativeAd.NativeAdClickListener callback, AdViewBuilder.Callback adCallback)
    {
        NativeAdManager adMgr = NativeAdManager.getInstance(tag);

        if(adMgr.orders==null)
        {
            SdkLog.log("Native#orders is null 2");
            return null;
        }
        // Asks every configured loader to ensureLoaded so the cases below can take ready ads. Keys
        // with no loader are skipped.
        for (String key : adMgr.orders) {
            NativeAdLoader loader = adMgr.nativeLoaders.get(key);
            if (loader != null) {
                loader.ensureLoaded();
            }
        }

        switch (position)
        {
            case 1: {
                // Each pass uses up one count whether or not "our" had an ad ready. For example,
                // orderCount 3 with 2 ready ads yields 2 ads.
                int count=adMgr.orderCount;
                // 仅使用自己的广告
                ArrayList<NativeAd> ads = new ArrayList<>();
                NativeAdLoader loader = adMgr.nativeLoaders.get("our");
                if (loader != null) {
                    while (count > 0) {
                        if (loader.hasReady()) {
                            ads.add(loader.takeNext());
                        }
                        count--;
                    }
                }

                if (ads.size() > 0) {
                    return AdViewBuilder.build(adMgr.context, adMgr, adMgr.loadLimit, adType, textType, ads, callback, adCallback);
                }
                break;
            }

            case 2: {
                int count = adMgr.orderCount;

                ArrayList<NativeAd> ads = new ArrayList<>();
                // Takes one ready ad per loader in each round over orders until orderCount ads are
                // taken. A round that finds nothing ready still uses up one count, so the loop
                // always ends. Example: orderCount 3, loader a with 2 ready and loader b with 1;
                // round one takes from a and b, leaving count 1, and round two takes from a,
                // leaving count 0.
                while (count > 0) {
                    boolean loaded = false;
                    for (String key : adMgr.orders) {
                        NativeAdLoader loader = adMgr.nativeLoaders.get(key);
                        if (loader != null) {
                            if (!loader.hasReady()) {
                                continue;
                            }
                            loaded = true;
                            ads.add(loader.takeNext());
                            count--;
                            if (count <= 0) {
                                break;
                            }
                        }
                    }
                    if (!loaded) {
                        count--;
                    }
                }
                if (ads.size() > 0) {
                    return AdViewBuilder.build(adMgr.context, adMgr, adMgr.loadLimit, adType, textType, ads, callback, adCallback);
                }
                break;
            }
            case 3:
            {
                int count =adMgr.orderCount;
                // 仅使用三方广告
                ArrayList<NativeAd> ads = new ArrayList<>();
                while (count > 0) {
                    boolean loaded = false;
                    for (String key : adMgr.orders) {
                        // Same rounds as position 2, but "our" is left out.
                        if (key.equals("our")) {
                            continue;
                        }
                        NativeAdLoader loader = adMgr.nativeLoaders.get(key);
                        if (loader != null) {
                            if (!loader.hasReady()) {
                                continue;
                            }
                            loaded = true;
                            ads.add(loader.takeNext());
                            count--;
                            if (count <= 0) {
                                break;
                            }
                        }
                    }
                    if (!loaded) {
                        count--;
                    }
                }

                if (ads.size() > 0) {
                    return AdViewBuilder.build(adMgr.context, adMgr, adMgr.loadLimit, adType, textType, ads, callback, adCallback);
                }
                break;
            }
        }

        return null;
    }

    /**
     * Passes the view to releaseView on the tag's NativeAdManager.
     */
    public static void bindView(String tag, View view)
    {

        NativeAdManager adMgr = NativeAdManager.getInstance(tag);
        adMgr.releaseView(view);
    }

    public final void init(Context context, AdPaymentListener listener) {

        // The flag is flipped under the lock, but setup runs outside it. So only the first caller
        // does setup, and a concurrent caller returns at once, possibly before setup has finished.
        boolean should = false;
        synchronized (this) {
            if (!this.initialized) {
                this.initialized = true;
                should = true;

            }
        }
        if (should) {
            AppConfig appConf = AppConfig.getInstance();
            // Banner setup runs only for non-empty banner config. It stores the listener and
            // applies immersive mode before loading banners.
            if (appConf.bannerAds!= null && appConf.bannerAds.size() > 0) {
                BannerPopup bannerMgr = this.bannerManager;
                ConcurrentHashMap<String, ArrayList<Pair<String, String>>> bannerAds = appConf.bannerAds;
                boolean needCache = appConf.adCache.banner;
                bannerMgr.listener = listener;
                // A failure in immersive mode is printed and ignored, so banners still load.
                try {
                    bannerMgr.applyImmersiveMode();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
                for (String tag : bannerAds.keySet()) {
                    ArrayList<Pair<String, String>> bannerConf = bannerAds.get(tag);
                    ArrayList<BannerAd> banners = new ArrayList<>();
                    Iterator<Pair<String, String>> it = bannerConf.iterator();


                    while (it.hasNext()) {
                        Pair<String, String> entry = it.next();
                        String orderName = entry.first;
                        String orderKey = entry.second;
                        // Each order name becomes the class com.support.<name>.Banner, created
                        // with its no-arg constructor. A missing class or a failed load is printed
                        // and that network is skipped, so a tag's list can end up empty.
                        String cls = String.format("com.support.%s.Banner", orderName);
                        try {
                            SdkLog.log("Banner#create: "+ orderName);
                            Class<?> adCls = Class.forName(cls);
                            BannerAd banner = adCls.asSubclass(BannerAd.class).newInstance();
                            banner.load(context, orderKey, bannerMgr, needCache, bannerMgr.listener);
                            banners.add(banner);
                        } catch (Exception excp) {
                            excp.printStackTrace();
                        }
                    }
                    bannerMgr.banners.put(tag, banners);
                }
                // Centres the banner inside its popup container.
                bannerMgr.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            if (appConf.fullAds!= null && appConf.fullAds.size() > 0) {
                this.fullManager.init(context, appConf.fullAds, appConf.adPositions, appConf.adCache.full, listener);
            }
            // Each video network is initialised and prepared with SdkEnv's current activity, not
            // with the context passed to init.
            for (String tag : appConf.videoAds.keySet()) {
                ArrayList<FullAd> videos = new ArrayList<>();
                for (Pair<String, String> entry : appConf.videoAds.get(tag)) {
                    // Video classes are found as banners are: com.support.<orderName>.Video.
                    String cls = String.format("com.support.%s.Video", entry.first);
                    try {
                        FullAd video = Class.forName(cls).asSubclass(FullAd.class).newInstance();
                        video.init(SdkEnv.getActivity(), entry.second, listener);
                        video.prepare(SdkEnv.getActivity());
                        videos.add(video);
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }
                }
                this.videoManager.adsByTag.put(tag, videos);
            }

            // Each native tag's manager gets its own config and the native cache flag.
            Iterator<String> it = appConf.nativeAds.keySet().iterator();
            while (it.hasNext()) {
                String tag = it.next();
                NativeAdManager nativeMgr = NativeAdManager.getInstance(tag);
                nativeMgr.init(context, tag, appConf.nativeAds.get(tag), appConf.adCache.nativeAd);
            }
        }
    }

    public static void reset() {
    }

    public static void release() {

    }

    /**
     * Loads the next native ad of the given type with no target view; loadAdInView below uses type
     * 0 with a view.
     */
    public static void loadAd(String tag, int type, NativeAd.NativeAdLoadListener listener) {
        NativeAdManager.getInstance(tag).loadNext(type, null, listener);
    }

    public static void loadAdInView(String tag, View view, NativeAd.NativeAdLoadListener listener) {
        NativeAdManager.getInstance(tag).loadNext(0, view, listener);
    }

    /**
     * Walks orders in their configured order. A loader with nothing ready is asked to ensureLoaded
     * and checked again, so an ad is returned only if one is ready straight after that call;
     * otherwise the result is null.
     */
    public static NativeAd getAd(String tag)
    {
        NativeAdManager adMgr = NativeAdManager.getInstance(tag);
        if(adMgr.orders==null)
        {
            SdkLog.log("Native#orders is null 3");
            return null;
        }
        for (String key : adMgr.orders) {
            NativeAdLoader loader = adMgr.nativeLoaders.get(key);
            if (loader != null) {
                if (!loader.hasReady()) {
                    loader.ensureLoaded();
                }
                if (loader.hasReady())
                {
                    return loader.takeNext();
                }
            }
        }
        return null;
    }
}
