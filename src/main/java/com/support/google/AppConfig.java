/*
 * Holds the app-wide configuration singleton. init picks a country group and loads that group's
 * config, from the cache when its token checks out and otherwise from the built-in copy. apply
 * then spreads the JSON into public fields: domains, promoted apps, ad maps, payment, tracking and
 * social settings. GroupsRequest feeds fresh group data through sync, and ConfigRequest calls
 * apply with server data, so init must run first to set the cache file names and domains. The
 * token is an MD5 over the package name and the sorted leaf values of the data, and it is checked
 * on each path that loads config data.
 */
package com.support.google;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfig {
	/** 国家分组列表缓存文件 */
	private String groupFileName ;
	/** 数据缓存文件 */
	String configFileName ;

	/**
	 * 各素材类型已就绪的应用ID列表
	 */
	public SparseArray<ArrayList<Integer>> adCountsByType = new SparseArray<ArrayList<Integer>>() ;

	/** 广告缓存配置 */
	public AdCacheConfig adCache;

	/** 全局json数据 */
	private JSONObject configJson ;

	/** 应用单例 */
	private static final AppConfig instance = new AppConfig() ;

	/**
	 * Eagerly created single instance shared by ServerSync and the request classes.
	 */
	public static AppConfig getInstance() {
		return instance ;
	}


	/** 返回首页的广告ID */
	public String backHomeAdId = null;

	/**
	 * True only for a non-empty id; apply sets it from ads.backHomeAd.
	 */
	public boolean hasBackHomeAd() {
		return backHomeAdId != null && backHomeAdId.length() > 0;
	}

	/**
	 * 同步国家分组
	 * @param stream 从服务器获取的国家分组数据流
	 * @return 数据是否已改变
	 */
	public boolean sync(InputStream stream) {
		// A null text skips all parsing and returns false.
		String text = SdkCache.readText(stream);
		try {
			SdkLog.log("SdkConfig#sync group " + text);

			if (text != null) {
				JSONObject json = new JSONObject(text) ;
				// Before the first group is chosen, the old version is 0 and the old name is
				// empty, so any real group counts as a change.
				int oldVersion = group == null ? 0 : group.version ;

				String oldGroup = group == null ? "" : this.group.name ;
				// selectGroup replaces this.group, so the old version and name must be captured
				// before this call.
				selectGroup(json);

				// 写入缓存
				SdkCache.cache().cache(groupFileName, json.toString().getBytes(), false);

				// Reports a change when the version rose or another group was picked. For example,
				// old v3 "eu" and new v4 "eu" gives true, while old v3 "eu" and new v3 "eu" gives
				// false, as does a lower version under the same name.
				return oldVersion < group.version || !oldGroup.equals(this.group.name) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false ;
	}

	/**
	 * One named group of countries, parsed from a single entry of the groups JSON.
	 */
	final class CountryGroup {
		/**
		 * 国家分组名
		 */
		public String name ;
		/**
		 * 以逗号分隔的国家列表
		 */
		public String countries;
		/** 版本号 */
		public int version ;

		public CountryGroup(String name, JSONObject group) {
			this.name = name ;

			try {
				StringBuffer sb = new StringBuffer();

				// Countries are joined with a trailing comma, so ["US","CA"] becomes "US,CA,";
				// selectGroup tests the country code against this string with contains.
				JSONArray array = group.optJSONArray("countries");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						sb.append(array.getString(i)).append(",");
					}
					countries = sb.toString();
				} else {
					this.countries = "";
				}

				// "v" is required; when it is absent the JSONException is caught and version stays
				// 0, with countries already set.
				version = group.getInt("v");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Collects the toString of every leaf value depth-first, ignoring object keys, into one list
	 * that is created on the outer call and passed down the recursion.
	 */
	private static ArrayList<String> flatten(Object obj, ArrayList<String> array) {
		if (array == null) {
			array = new ArrayList<String>() ;
		}

		if (obj instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) obj ;
			int length = jsonArray.length();
			for (int i = 0 ; i < length; i++) {
				try {
					flatten(jsonArray.get(i), array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (obj instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) obj ;
			for (Iterator<String> iterator = jsonObject.keys() ; iterator.hasNext();) {
				String key = iterator.next();
				try {
					flatten(jsonObject.get(key), array) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			array.add(obj.toString()) ;
		}

		return array ;
	}

	/**
	 * Builds the integrity token. Leaves are sorted as strings (so "10" comes before "9"),
	 * appended after the package name and an underscore, then MD5-hashed. For example, data
	 * {"b":"x","a":2} hashes pkg + "_2x". Because keys are dropped, moving a value to another key
	 * leaves the token unchanged.
	 */
	public static String computeToken(JSONObject json) {
		ArrayList<String> list = flatten(json, null) ;
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});

		StringBuffer sb = new StringBuffer();
		sb.append(SdkEnv.env().packageName).append("_") ;

		for (String s : list) {
			sb.append(s) ;
		}

		return SdkEnv.md5(sb.toString()) ;

	}

	/**
	 * @param type 素材类型
	 * @param adId 应用ID
	 */
	public synchronized void addAdCount(int type, int adId) {
		// Creates the list for a type on first use; synchronized because download callbacks and
		// syncAds both add counts.
		ArrayList<Integer> ids = adCountsByType.get(type);
		if (ids == null) {
			ids = new ArrayList<Integer>();
			adCountsByType.put(type, ids);
		}

		ids.add(adId);
	}

	/**
	 * 获取某个广告类型的ID列表
	 */
	public final ArrayList<Integer> getAdIds(int type) {
		return adCountsByType.get(type) ;
	}

	/**
	 * Zero when the type was never added or syncAds has just cleared the map.
	 */
	public final int getAdCount(int type) {
		ArrayList<Integer> ids = adCountsByType.get(type) ;
		return ids == null ? 0 : ids.size() ;
	}

	/**
	 * 初始化配置：优先读取缓存，失败时读取内置配置
	 */
	public final void init(Context ctx) {
		// The file names also act as a run-once guard, so later calls do nothing. Hashing the
		// package name with versionCode gives each app version its own cache files.
		if (configFileName == null) {
			String key = SdkEnv.env().packageName + SdkEnv.env().versionCode;
			configFileName = SdkEnv.md5("config_" + key);
			groupFileName = SdkEnv.md5("group_" + key);
			SdkLog.log("config file: " + configFileName);
			SdkLog.log("group file: " + groupFileName);

			// Without a cached group file there is no usable cache yet, so config comes straight
			// from the built-in copy, which also writes both cache files.
			if (SdkCache.cache().has(groupFileName, false)) {
				String groupText = SdkCache.cache().readText(groupFileName, false, false);
				try {
					selectGroup(new JSONObject(groupText));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					// The cached config file holds {data, token}, the same shape that
					// ConfigRequest writes.
					String configText = SdkCache.cache().readText(configFileName, false, false);
					JSONObject json = new JSONObject(configText);
					configJson = json.getJSONObject("data");
					String token = json.getString("token");
					String local = computeToken(configJson);
					// On a token mismatch it falls back to the built-in copy, which reselects the
					// group and rewrites both cache files.
					if (!token.equals(local)) {
						configJson = loadFromAsset();
						SdkLog.log("error: " + token + " : " + local);
					} else {
						SdkLog.log("Config#read from cache success");
					}
				} catch (Exception e) {
					// Parse failures also fall back to the built-in copy; if that yields nothing,
					// configJson ends null and apply changes no fields.
					e.printStackTrace();
					try {
						configJson = loadFromAsset();
						SdkLog.log("Config#read from asset success");
					} catch (Exception e1) {
						e1.printStackTrace();
						configJson = null;
					}
				}
			} else {
				configJson = loadFromAsset();
			}

			apply(ctx, configJson);
		}
	}

	public final JSONObject getConfig(String key) {
		// Null before init, when loading produced nothing, or when the key is missing or not an
		// object.
		return configJson != null ? configJson.optJSONObject(key) : null;
	}

	/**
	 * 读取内置配置，并写入分组和数据缓存
	 */
	private JSONObject loadFromAsset() {
		JSONObject result = null;
		// The built-in text maps "groups" to the group table and maps each group name to its
		// {data, token} entry.
		String text = SdkCache.cache().readSecureText(configFileName, true, false);
		try {
			JSONObject json = new JSONObject(text);
			JSONObject groups = json.getJSONObject("groups");
			CountryGroup selected = selectGroup(groups);
			// Caching the group table here lets the next init take the cache path.
			SdkCache.cache().cache(groupFileName, groups.toString().getBytes(), false);

			JSONObject groupConfig = json.getJSONObject(selected.name);
			// The entry is cached before its token is checked; the next init reads it back and
			// checks the token again.
			SdkCache.cache().cache(configFileName, groupConfig.toString().getBytes(), false);

			JSONObject data = groupConfig.getJSONObject("data");
			String token = groupConfig.getString("token");
			String local = computeToken(data);
			// Data is returned only when the token matches; otherwise, or on any exception such as
			// a missing group entry, the result is null.
			if (!token.equals(local)) {
				SdkLog.log("error: " + token + " : " + local);
			} else {
				result = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据国家代码选择分组，找不到时使用默认分组
	 */
	@SneakyThrows
	private CountryGroup selectGroup(JSONObject groups) {
		// The "default" key holds the name of the fallback group, not a group itself. Every other
		// key must map to a group object; a non-object value throws out of the method through
		// @SneakyThrows.
		HashMap<String, CountryGroup> map = new HashMap<String, CountryGroup>();
		Iterator<String> keys = groups.keys();
		String defaultName = "";
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equals("default")) {
				defaultName = groups.getString(key);
				continue;
			}
			JSONObject groupJson = groups.getJSONObject(key);
			map.put(key, new CountryGroup(key, groupJson));
		}

		String countryCode = SdkEnv.getCountryCode();
		SdkLog.log("config#c code: " + countryCode);

		CountryGroup selected = null;
		// The first group whose comma list contains the code as a substring wins; when several
		// groups match, the pick follows HashMap iteration order.
		for (CountryGroup candidate : map.values()) {
			if (candidate.countries.contains(countryCode)) {
				selected = candidate;
				break;
			}
		}

		// With no country match it falls back to the group named by "default"; if that name is
		// also missing, group becomes null.
		if (selected == null) {
			selected = map.get(defaultName);
		}

		if (selected == null) {
			SdkLog.log("Config#no group found");
		} else {
			SdkLog.log("Config#group " + selected.name);
		}

		// Stores the choice in group, which GroupsRequest reads to build the config URL.
		group = selected;
		return selected;
	}

	public final static class PaymentConfig {

		public String channel;
		public String key;

		public final static class PaymentFee {
			/** 计费项显示名 */
			public String feeName ;
			/** 是否可重复购买 */
			public boolean repeatable;
		}

		public HashMap<String, PaymentFee> fees = new HashMap<String, PaymentFee>(6);

		public PaymentConfig(JSONObject payment) {
			if (payment != null) {
				try {
					// Only the first key of the payment object is used as the channel; an empty
					// object throws here, which leaves channel, key and fees empty.
					channel = payment.keys().next();

					JSONObject channelJson = payment.optJSONObject(channel);
					key = channelJson.optString("key");

					// Every child of the channel that is a JSON object becomes a fee keyed by its
					// fee id; plain values such as "key" are skipped because optJSONObject returns
					// null for them.
					for (Iterator<String> it = channelJson.keys(); it.hasNext();) {
						String fid = it.next();

						JSONObject fee = channelJson.optJSONObject(fid);
						if (fee != null) {
							PaymentFee pf = new PaymentFee();
							pf.feeName = fee.optString("feename");
							// Only repeat == 1 marks a fee as repeatable; a missing or different
							// value means a one-time purchase.
							pf.repeatable = fee.optInt("repeat") == 1;
							fees.put(fid, pf);
							SdkLog.log("Payment#fee " + fid + " feename " + pf.feeName) ;
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String dataJson ;
	public int pubVersion;
	
	public final String getDataJson() {
		// Returns "{}" until apply has seen a "data" object, so listeners always receive JSON
		// text.
		return dataJson == null ? "{}" : dataJson ;
	}

	/** 支付配置 */
	public PaymentConfig paymentConfig ; 



	public static final class SnsConfig {
		/** 接口地址 */
		public String apiUrl ;
		/** 邀请预览图地址 */
		public String invitePreviewUrl ;
		/** 邀请地址模板 */
		public String inviteUrl ;

		/** 点赞地址 */
		public String likeUrl ;

		/** 排行榜链接 */
		public String leaderBoardUrl ;

		/**
		 * Each missing key yields an empty string rather than null.
		 */
		public SnsConfig(JSONObject json) {
			apiUrl = json.optString("api");
			inviteUrl = json.optString("invite_url");
			invitePreviewUrl = json.optString("invite_preview_url");
			likeUrl = json.optString("like_url");
			leaderBoardUrl = json.optString("leader_board_url");
		}
		
	}

	/** 社交配置 */
	public SnsConfig snsConfig ;

	final void apply(Context ctx, JSONObject config) {
		// A null config changes nothing. Otherwise domains, apps and moreAppIds are rebuilt on
		// every call, while the ad settings and snsConfig are replaced only when their "ads" or
		// "sns" block is present.
		if (config != null) {
			// Defaults are API version 5, pub version 1, app id 0 and user id "0"; ConfigRequest
			// applies server data only when its v_api equals this value.
			apiVersion = config.optInt("v_api", 5);
			pubVersion = config.optInt("v_pub", 1);

			appId = config.optInt("appid", 0);
			shareText = config.optString("share");
			userId = config.optString("uid", "0");

			trackConfig = new TrackConfig(config.optJSONObject("track"));
			paymentConfig = new PaymentConfig(config.optJSONObject("payment"));


			JSONObject data = config.optJSONObject("data");
			if (data != null) {
				dataJson = data.toString();
			}

			// Domains are added in reverse, so "a,b" gives [b, a], and domains.get(0), the host
			// used by ServerSync and GroupsRequest, is the last one listed. A missing key gives
			// "", which produces one empty entry.
			String domain = config.optString("domain");
			domains.clear();
			if (domain != null) {
				String[] parts = domain.split(",");
				for (int i = parts.length - 1; i >= 0; i--) {
					String url = parts[i];
					domains.add(url.trim());
				}
			}

			// 应用列表
			apps.clear();

			JSONObject appJson = config.optJSONObject("apps");
			if (appJson != null) {
				Iterator<String> keys = appJson.keys();

				// Apps already installed on the device are left out, so apps holds only apps that
				// are not installed.
				PackageManager pm = ctx.getPackageManager();
				while (keys.hasNext()) {
					try {
						String key = keys.next();
						AppInfo info = new AppInfo() ;
						JSONObject appInfo = appJson.getJSONObject(key);
						info.name = appInfo.optString("name") ;
						info.summary = appInfo.optString("summary") ;
						info.packageName = appInfo.optString("package");
						info.iconUrl = appInfo.optString("icon") ;
						info.bannerUrl = appInfo.optString("banner") ;
						info.coverUrl = appInfo.optString("cover") ;
						info.description = appInfo.optString("desc") ;
						info.url = appInfo.optString("url");
						info.action = appInfo.optString("action") ;
						info.appId = appInfo.optInt("appid") ;

						if (info.isNotInstalled(pm)) {
							// Keys must be integers; a non-numeric key throws, and only that app
							// is skipped.
							apps.put(Integer.parseInt(key), info);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 更多游戏
			String more = config.optString("more");
			moreAppIds.clear();
			// moreAppIds keeps the listed order but drops ids that are non-numeric or absent from
			// apps, so every id it holds has an AppInfo.
			if (more != null) {
				String[] moreIds = more.split(",");
				for (String id : moreIds) {
					String appId = id.trim();
					try {
						int adId = Integer.parseInt(appId) ;
						if (apps.get(adId) != null) {
							moreAppIds.add(adId);
						}
					} catch (Exception e) {
					}
				}
			}

			JSONObject ads = config.optJSONObject("ads");
			if (ads != null) {
				SdkLog.log("ads = " + ads.toString()) ;

				adCache = new AdCacheConfig(ads.optJSONObject("cache"));
				parseAdPositions(ads.optJSONObject("adpos"));
				parseNativeAds(ads.optJSONObject("native"));
				parsePairs(ads.optJSONObject("banner"), bannerAds);
				parsePairs(ads.optJSONObject("full"), fullAds);
				parsePairs(ads.optJSONObject("video"), videoAds);
				// The null fallback keeps backHomeAdId null when the key is missing.
				backHomeAdId = ads.optString("backHomeAd", null) ;
			}

			// 社交配置
			if (config.has("sns")) {
				snsConfig = new SnsConfig(config.optJSONObject("sns"));
			}
		}
	}

	/**
	 * Rebuilds one map from tag to (ad type, ad id) pairs, in each tag's key order; for example,
	 * {"home":{"t1":"id1"}} gives home → [(t1, id1)]. A null block just empties the map.
	 */
	private static void parsePairs(JSONObject ads, ConcurrentHashMap<String, ArrayList<Pair<String, String>>> adsByTag) {
		adsByTag.clear();

		if (ads != null) {
			Iterator<String> keys = ads.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject tagAds = ads.optJSONObject(key);

				Iterator<String> byPos = tagAds.keys();
				ArrayList<Pair<String, String>> ids = new ArrayList<Pair<String, String>>();

				while (byPos.hasNext()) {
					String adType = byPos.next();
					ids.add(new Pair<String, String>(adType,
							tagAds.optString(adType)));
				}
				adsByTag.put(key, ids);
			}

		}
	}

	/**
	 * Field initializers run before this body. With a null object every flag stays true; with an
	 * object, each flag is true only when its key is 1, so {"banner":1} turns full, video and
	 * native off.
	 */
	public final static class AdCacheConfig {
		public AdCacheConfig(JSONObject ad) {
			if (ad != null) {
				banner = ad.optInt("banner") == 1;
				full = ad.optInt("full") == 1;
				video = ad.optInt("video") == 1;
				nativeAd = ad.optInt("native") == 1;
			}
		}

		/** 是否缓存banner图片广告 */
		public boolean banner = true ;
		/** 是否缓存全屏图片广告 */
		public boolean full = true ;
		/** 是否缓存原生广告 */
		public boolean nativeAd = true ;
		/** 是否预加载视频广告 **/
        public boolean video = true;
	}

	public final static class AdPositionConfig {
		public final static class AdSlot {

			public AdSlot(String name) {
				this.name = name ;
			}

			public int count ;
			public String adId ;
			public int width ;
			public int height ;
			public boolean realTime ;
			/** 只调用实时, 不调用缓存广告 */
            public boolean realTimeOnly;
			/** 超时时间 */
			public int timeout ;
			public String slotId ;
			public String name;
			/** 广告小面积点击率, 存储的数值为整数, 如20表示点击率为0.2 */
			float smallClickRate ;

			/**
			 * 决定是否显示为小面积和点击率比值
			 */
			public final boolean shouldShow() {
				// Math.random returns a value in [0,1), so a rate of 0.2 shows about one time in
				// five, 0 never shows and 1 always shows.
				return Math.random() < smallClickRate ;
			}
		}

		public int maxCount ;
		public boolean greenStyle ;
		public ArrayList<AdSlot> slots = new ArrayList<AdSlot>() ;
		public String order;
		public int hide;

	}

	/**
	 * Each position object becomes an AdPositionConfig whose slots are all of its object-valued
	 * children; scalar settings such as max_count are read as settings and skipped as slots.
	 */
	private void parseNativeAds(JSONObject nativeJson) {
		nativeAds.clear() ;

		if (nativeJson != null) {
			Iterator<String> keys = nativeJson.keys();
			while (keys.hasNext()) {
				String posId = keys.next();
				JSONObject pos = nativeJson.optJSONObject(posId);
				if (pos != null) {
					AdPositionConfig config = new AdPositionConfig();
					// max_count defaults to 1 and hide to 0; green_style is on only when it is 1.
					config.maxCount = pos.optInt("max_count", 1) ;
					config.greenStyle = pos.optInt("green_style", 0) == 1;
					config.order = pos.optString("order");
					config.hide = pos.optInt("hide");

					for (Iterator<String> ads = pos.keys(); ads.hasNext();) {
						String adName = ads.next();
						JSONObject slotJson = pos.optJSONObject(adName);
						if (slotJson != null) {
							AdPositionConfig.AdSlot slot = new AdPositionConfig.AdSlot(adName);
							slot.adId = slotJson.optString("id");
							slot.count = slotJson.optInt("count");
							slot.width = slotJson.optInt("width");
							slot.height = slotJson.optInt("height");
							slot.slotId = slotJson.optString("slotid");
							// real_time 1 sets realTime and 2 sets realTimeOnly, so at most one of
							// them is true.
							slot.realTime = slotJson.optInt("real_time") == 1;
							slot.realTimeOnly = slotJson.optInt("real_time") == 2;
							// Timeout is given in seconds, defaults to 10, and is stored in
							// milliseconds, so 3 becomes 3000.
							slot.timeout = slotJson.optInt("timeout", 10) * 1000;
							// An integer percentage becomes a fraction, so 20 becomes 0.2f.
							slot.smallClickRate = slotJson.optInt("small_click_rate") / 100.0f ;
							config.slots.add(slot);
						}
					}

					this.nativeAds.put(posId, config);
				}
			}
		}

	}

	/**
	 * 接口版本
	 */
	public int apiVersion ;
	public String userId;

	/** 统计配置 */
	public TrackConfig trackConfig;

	public final static class TrackConfig {
		public TrackConfig(JSONObject track) {
			// A null object leaves both fields null, while missing keys give empty strings.
			if (track != null) {
				apiUrl = track.optString("api");
				trackId = track.optString("id");
			}
		}
		public String apiUrl;
		public String trackId;
	}

	public final static class AppInfo {
		public String name ;
		public String packageName ;
		public String summary ;
		public String iconUrl ;
		public String bannerUrl ;
		public String coverUrl ;
		public String description ;
		public String url ;
		public String action;
		public int appId ;

		public final boolean isNotInstalled(PackageManager pm) {
			// getPackageInfo throws when the device does not know the package, and any exception
			// counts as not installed.
			try {
				pm.getPackageInfo(packageName, 0) ;
			} catch (Exception e) {
				return true;
			}

			return false ;
		}

		public final String getLinkUrl() {
			// The url is used only when its trimmed length exceeds 5 characters; a shorter or null
			// url falls back to the package name.
			return url != null && url.trim().length() > 5 ? url : packageName ;
		}


	}

	/**
	 * 更多游戏列表
	 */
	public ArrayList<Integer> moreAppIds = new ArrayList<Integer>() ;

	/**
	 * 所有应用信息
	 * @see #moreAppIds
	 */
	public SparseArray<AppInfo> apps = new SparseArray<AppInfo>() ;

	/**
	 * These maps are cleared and refilled in place by parsePairs and parseNativeAds, so anyone
	 * holding these references sees each update.
	 */
	public ConcurrentHashMap<String,ArrayList<Pair<String, String>>> bannerAds = new ConcurrentHashMap<String, ArrayList<Pair<String, String>>>();
	public ConcurrentHashMap<String,ArrayList<Pair<String, String>>> videoAds = new ConcurrentHashMap<String, ArrayList<Pair<String, String>>>();
	public ConcurrentHashMap<String,ArrayList<Pair<String, String>>> fullAds = new ConcurrentHashMap<String, ArrayList<Pair<String, String>>>();
	public ConcurrentHashMap<String, AdPositionConfig> nativeAds = new ConcurrentHashMap<String, AdPositionConfig>();

	/**
	 * Maps each position id to its adpos value; the map is rebuilt only when an "ads" block is
	 * applied.
	 */
	public HashMap<String, String> adPositions = new HashMap<String, String>() ;

	public ArrayList<String> domains = new ArrayList<String>();

	public int appId;
	public String shareText;

	/**
	 * 解析广告位配置
	 */
	private void parseAdPositions(JSONObject adpos) {
		adPositions.clear();
		SdkLog.log("Config#obj " + adpos) ;
		if (adpos != null) {
			Iterator<String> keys = adpos.keys();
			while (keys.hasNext()) {
				String posId = keys.next();
				SdkLog.log("Config#adpos " + posId) ;
				// optString stores nested objects as their JSON text.
				adPositions.put(posId, adpos.optString(posId));
			}
		}
	}

	/**
	 * 多个国家组成的组
	 */
	CountryGroup group ;

}
