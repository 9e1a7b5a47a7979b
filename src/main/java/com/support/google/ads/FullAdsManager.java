/*
 * Builds interstitial ad instances for each placement tag from configuration using reflection. It
 * enforces a per-tag show limit that is stored in SdkCache and reset after more than 24 hours. It
 * picks which ad to show or preload by walking a comma-separated order string for the tag. init
 * must run first, because it fills adsByTag, tagOrders and frequencyControls, which showAd and
 * loadAd read. Tags without ads fall back to the "default" entry, and the name "our" resolves to
 * the separate ourAd instance. Five seconds after init, a synthetic event can trigger one
 * automatic show of the "auto" placement.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.android.common.EventBus;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdPaymentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages all full screen ads of the project.
 *
 */
public final class FullAdsManager implements EventBus.EventListener {
	// tag=<AdInstance>
	public HashMap<String, HashMap<String, InterstitialAd>> adsByTag = new HashMap<String, HashMap<String, InterstitialAd>>();
	/**
	 * Maps each tag to a comma-separated list of ad names, tried left to right; the "auto" key
	 * drives the automatic show.
	 */
	private HashMap<String, String> tagOrders;
	/**
	 * Reset by init; once set, onReceiveEvent cannot show the "auto" placement again.
	 */
	private boolean autoShown;

	/**
	 * The ad provided by our system.
	 */
	private InterstitialAd ourAd;
	/**
	 * Handed to every ad's load call, both at creation and in loadAd.
	 */
	private AdPaymentListener listener;
	/**
	 * 记录当天总共展示几次
	 */
	private HashMap<String, FrequencyControl> frequencyControls = new HashMap<String, FrequencyControl>();
	/** The id each ad was created with, for loadAd. */
	private HashMap<InterstitialAd, String> adIds = new HashMap<InterstitialAd, String>();

	/**
	 * Per-tag show counter persisted under name + "_frequency"; a limit of -1 means unlimited.
	 */
	private static final class FrequencyControl {
		public String name;
		int count;
		int limit;

		/**
		 * Without a reset the count is restored from the cache, and a missing or unparsable value
		 * leaves it at 0. With a reset it goes from -1 to 0 through incrementCount, so 0 is also
		 * written back to the cache.
		 */
		FrequencyControl(String adName, int showLimit, boolean shouldReset) {
			this.name = adName;
			this.limit = showLimit;
			if (!shouldReset) {
				try {
					count = Integer.parseInt(SdkCache.cache().readText(name +"_frequency", false, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				count = -1;
				incrementCount();
			}
		}

		/**
		 * Each increment is written to the cache at once, so the count survives a restart.
		 */
		final void incrementCount() {
			count++;
			SdkCache.cache().cache(name+"_frequency", String.valueOf(count).getBytes(), false);
		}

		public final boolean canShow() {
            // Example: with limit 3, counts 0, 1 and 2 allow a show and count 3 blocks it.
            return limit == -1 || count < limit;
        }
	}

	/**
	 * 创建各tag的插屏广告实例，并在5秒后触发自动显示事件
	 */
	public final void init(Context context, ConcurrentHashMap<String, ArrayList<Pair<String, String>>> adConfig,
			HashMap<String, String> orders, boolean cache, AdPaymentListener listener) {
		this.tagOrders = orders;
		autoShown = false;
		this.listener = listener;
		SdkEnv.registerEvent(this, AdAction.SHOW_HASH);
		// Computed once for all tags, because the call stores the new reset time, and a second
		// call within the day would return false.
		boolean shouldResetFrequency = shouldResetFrequency();

		// Create all possible ad instances
		for (String placeName : adConfig.keySet()) {
			HashMap<String, InterstitialAd> ads = new HashMap<String, InterstitialAd>();
			if (adConfig.containsKey(placeName)) {
				for (Pair<String, String> entry : adConfig.get(placeName)) {
					// 记录插屏广告频次
					if (entry.first.equals("frequency")) {
						// An unparsable limit stays -1, leaving the tag unlimited.
						int showLimit = -1;
						try {
							showLimit = Integer.parseInt(entry.second);
						} catch (Exception e) {
							e.printStackTrace();
						}

						FrequencyControl frequencyControl = new FrequencyControl(placeName, showLimit, shouldResetFrequency);
						frequencyControls.put(placeName, frequencyControl);
						continue;
					}

					// Randomly choose an id
					String id = entry.second != null ? entry.second.split(",")[(int) (Math
							.random() * entry.second
							.split(",").length)].trim() : "";

					// The id was picked at random from the comma-separated values: "a, b, c" gives
					// index floor(random × 3), which is 0 to 2, then trimmed. A null value gives
					// an empty id. The entry key serves as both the api name and the class
					// package.
					createAd(context, ads, cache, entry.first, entry.first, id, placeName);
				}
			}

			// The tag is stored even when its map is empty (for example, only a frequency entry),
			// and showAd then falls back to "default".
			adsByTag.put(placeName, ads);
		}

		// Passing a null map keeps ourAd out of every tag map. If reflection fails it stays null
		// and is skipped wherever "our" is ordered.
		ourAd = createAd(context, null, cache, "our", "thirdparty", "", "our");
		// After 5000 ms a synthetic "our" action runs the auto-show path.
		SdkEnv.postDelay(new Runnable() {
			@Override
			public void run() {
				AdAction action = new AdAction("our");
				onReceiveEvent(AdAction.SHOW_HASH, action);
			}
		}, 5000);
	}

	/**
	 * A missing or unparsable stored time counts as 0, so the first run always resets. The current
	 * time is stored only when a reset happens.
	 */
	private static boolean shouldResetFrequency() {
		long lastTime = 0;
		String lastTimeStr;
		try {
			lastTimeStr = SdkCache.cache().readText("__full_frequency__", false, false);
			lastTime = Long.parseLong(lastTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long duration = System.currentTimeMillis() - lastTime;
		long day = 24 * 60 * 60 * 1000;
		// A day is 86,400,000 ms; the reset needs strictly more than that since the last one.
		boolean shouldResetFrequency = duration > day;
		if (shouldResetFrequency) {
			//记录本次重置时间
			long time = System.currentTimeMillis();
			SdkCache.cache().cache("__full_frequency__", String.valueOf(time).getBytes(), false);
		}

		return shouldResetFrequency;
	}

	/**
	 * Example: apiPkg "x" loads class com.support.x.Full. The ad starts loading at once and its id
	 * is kept for loadAd. On any exception, null is returned and the ad is not added to the map.
	 */
	private InterstitialAd createAd(Context context, HashMap<String, InterstitialAd> ads,
			boolean cache, String apiName, String apiPkg, String id, String tag) {
		SdkLog.log("FullAds#create full " + apiName + " id " + id);
		InterstitialAd ad = null;
		String clsName = String.format("com.support.%s.Full", apiPkg);
		try {
			ad = Class
					.forName(clsName).asSubclass(InterstitialAd.class)
					.newInstance();
			ad.load(context, apiName, tag, id, cache, listener);
			adIds.put(ad, id);
			if (ads != null) {
				ads.put(apiName, ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ad = null;
		}

		return ad;
	}

	/**
	 * 判断是否有对应tag的ad，查看是否已经超过订单或者频次
	 */
	public final void showAd(String tag) {
		// show-start is reported before any check, so every call yields it plus exactly one
		// success or failure event.
		AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-start", tag, "FULL"), "");
		FrequencyControl frequencyControl = null;
		// Tags without a control are never limited by frequency.
		if (frequencyControls.containsKey(tag)) {
			frequencyControl = frequencyControls.get(tag);
			if (!frequencyControl.canShow()) {
				AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-fails", tag, "FULL"), "Frequency invalid - ");
				SdkLog.log("FullAds#frequency is reached for tag: " + tag);
				return;
			}
		} else {
			SdkLog.log("FullAds#tag " + tag + " has no frequency control");
		}

		// Determine which ad to show
		String order = tagOrders.get(tag);

		// Without an order nothing is shown, even if ads exist for the tag.
		if (order == null || order.length() == 0) {
			AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-fails", tag, "FULL"), "Order empty - ");
			SdkLog.log("FullAds#order is empty: tag " + tag);
			return;
		}

		HashMap<String, InterstitialAd> ads = adsByTag.get(tag);

		if (ads == null || ads.size() == 0) {
			ads = adsByTag.get("default");
		}

		// Example: order "b, our" shows b if it is ready; otherwise it tries ourAd.
		for (String adName : order.split(",")) {
			adName = adName.trim();

			InterstitialAd ad = "our".equals(adName) ? ourAd : (ads != null ? ads.get(adName) : null);
			SdkLog.log("FullAds#showing ad " + ad + " tag: " + tag + " api: " + adName);
			if (ad == null) {
				continue;
			}

			// Try ad provider one by one
			if (ad.isReady(tag)) {
				SdkLog.log("FullAds#full ad valid " + ad);
				try {
					ad.show(tag);
					// 显示后，才能增加频次次数
					if (frequencyControl != null) {
						frequencyControl.incrementCount();
					}

					AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-success", tag, adName), "");

					Activity activity = SdkEnv.getActivity();
					if (activity != null) {
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					// The first successful show ends the call; an exception instead moves on to
					// the next name in the order.
					return;
				} catch (Exception e) {
					e.printStackTrace();
					String cause = e.getMessage() + " - ";
					AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-exception", tag, adName), cause);
				}
			} else {
				SdkLog.log("FullAds#full " + tag + " invalid");
				AdUtils.reportEvent("AD_Full - ",  AdUtils.joinParts("ad-invalid", tag, adName), "");
			}
		}

		// Reached only when no ad in the order was shown.
		AdUtils.reportEvent("AD_Full - ", AdUtils.joinParts("show-fails", tag, "FULL"), "Unknown - ");
	}

	@Override
	public final void onReceiveEvent(int eventId, Object... params) {
		// The listener is removed after the first SHOW_HASH event, whether or not it led to a
		// show.
		if (eventId == AdAction.SHOW_HASH) {
			SdkLog.log("FullAds#auto event showed? " + autoShown);
			if (!autoShown) {
				String orderAuto = tagOrders.get("auto");
				AdAction action = (AdAction) params[0];
				// contains is a substring test on the auto order; the "our" action from init
				// always qualifies when an auto order exists.
				if (orderAuto != null && (orderAuto.contains(action.name) || "our".equals(action.name))) {
					autoShown = true;
					showAd("auto");
				}
			}
			SdkEnv.removeEventListener(this);
		}
	}

	/**
	 * Same frequency, order and fallback checks as showAd, but each resolved ad is loaded, with
	 * caching on, instead of being shown.
	 */
	public final void loadAd(String tag) {
		// Frequency and order are checked exactly as in showAd, but nothing is reported.
		if (frequencyControls.containsKey(tag)) {
			FrequencyControl frequencyControl = frequencyControls.get(tag);
			if (!frequencyControl.canShow()) {
				SdkLog.log("FullAds#frequency is reached for tag: " + tag);
				return;
			}
		} else {
			SdkLog.log("FullAds#tag " + tag + " has no frequency control");
		}

		// Determine which ads to load
		String order = tagOrders.get(tag);

		if (order == null || order.length() == 0) {
			SdkLog.log("FullAds#order is empty: tag " + tag);
			return;
		}

		HashMap<String, InterstitialAd> ads = adsByTag.get(tag);
		if (ads == null || ads.size() == 0) {
			ads = adsByTag.get("default");
		}

		for (String adName : order.split(",")) {
			adName = adName.trim();

			InterstitialAd ad = "our".equals(adName) ? ourAd : (ads != null ? ads.get(adName) : null);
			SdkLog.log("FullAds#load ad " + ad + " tag: " + tag + " api: " + adName);
			// Loads reuse the id recorded by createAd, which is empty for ourAd, and always pass
			// caching as true.
			if (ad == null) {
				continue;
			}

			//加载广告缓存
			ad.load(SdkEnv.getActivity(), adName, tag, adIds.get(ad), true, listener);
		}
	}
}
