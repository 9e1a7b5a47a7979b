/*
 * Starts the background sync once and fetches promo images. start launches a thread that first
 * counts images already cached, then requests groups.json. GroupsRequest and ConfigRequest
 * continue that chain on the same executor and end in syncAds(true), which downloads whatever is
 * missing. The shared state is AppConfig.adCountsByType: syncAds clears it and refills it from the
 * cache, and each finished download adds to it and sends a DOWNLOAD_HASH event.
 */
package com.support.google;

import android.util.SparseArray;

import com.android.async.AsyncExecutor;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;
import com.support.google.ads.AdAction;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import lombok.SneakyThrows;

public final class ServerSync {
	/** 异步执行 */
	AsyncExecutor executor ;

	AdPaymentListener callback ;

	private static final ServerSync instance = new ServerSync() ;

	public static ServerSync getInstance() {
		return instance ;
	}

	public final void start(AdPaymentListener callback) {
		// The executor also acts as the started flag, so later calls keep the first callback and
		// start nothing.
		if (executor == null) {
			executor = new AsyncExecutor(3) ;

			this.callback = callback;

			new Thread(new Runnable() {
				@Override
				public final void run() {
					SdkLog.log("Server#sync now...");

					syncAds(false);

					// Needs AppConfig.init to have filled domains; the first entry, which is the
					// last domain listed in the config, serves as the host.
					String host = AppConfig.getInstance().domains.get(0);

					String url = host + "groups.json" ;

					executor.execute(new GroupsRequest(ServerSync.this, url).setTimeOut(10000));
				}
			}).start();
		}
	}

	final void syncAds(boolean forceDownload) {
		AppConfig config = AppConfig.getInstance() ;
		SdkCache cache = SdkCache.cache() ;
		SparseArray<AppConfig.AppInfo> apps = config.apps ;
		ArrayList<Integer> moreIds = config.moreAppIds ;

		// Counts are rebuilt from scratch on each pass, and downloads started by an earlier pass
		// may still add ids afterwards.
		config.adCountsByType.clear();

		SdkLog.log("more size " + moreIds.size()) ;
		SdkLog.log("apps size " + apps.size());

		for (int i = 0; i < moreIds.size(); i++) {
			// Every id in moreAppIds has an entry in apps, because apply adds only ids found
			// there.
			AppConfig.AppInfo appInfo = apps.get(moreIds.get(i));

			// 缓存游戏封面（类型1）
			if (!cache.has(appInfo.coverUrl, true)) {
				// Without forceDownload a missing image is left alone, so the first pass only
				// counts what the cache already holds.
				if (forceDownload) {
					download(appInfo.coverUrl, 1, appInfo.appId) ;
				}
			} else {
				SdkLog.log("Server#app cover exists " + appInfo.packageName);

				config.addAdCount(1, appInfo.appId);

				SdkEnv.sendEvent(AdAction.DOWNLOAD_HASH, new AdAction(1, appInfo.appId));
			}

			// 图标（类型3）
			if (!cache.has(appInfo.iconUrl, true)) {
				if (forceDownload) {
					download(appInfo.iconUrl, 3, appInfo.appId);
				}
			} else {
				SdkLog.log("Server#app icon exists " + appInfo.packageName);

				config.addAdCount(3, appInfo.appId);

				SdkEnv.sendEvent(AdAction.DOWNLOAD_HASH, new AdAction(3, appInfo.appId));
			}

			// banner（类型2）
			if (!cache.has(appInfo.bannerUrl, true)) {
				if (forceDownload) {
					download(appInfo.bannerUrl, 2, appInfo.appId);
				}
			} else {
				SdkLog.log("Server#app banner exists " + appInfo.packageName);
				config.addAdCount(2, appInfo.appId);

				SdkEnv.sendEvent(AdAction.DOWNLOAD_HASH, new AdAction(2, appInfo.appId));
			}

			Thread.yield();
		}
	}

	private void download(final String url, final int kind, final int appId) {
		SdkLog.log("Server#start download " + url) ;

		executor.execute(new Request(url) {
			@Override
			@SneakyThrows
			public final void onSuccess(HttpURLConnection conn) {
				SdkLog.log("Server#success: " + url);

				// The body is cached under its URL, the same key syncAds checks, so the next pass
				// counts it without downloading it again.
				if (SdkCache.cache().cacheInputStream(url, conn.getInputStream(), true)) {
					SdkLog.log("Server#success: now send event....");

					AppConfig.getInstance().addAdCount(kind, appId);

					SdkEnv.sendEvent(AdAction.DOWNLOAD_HASH, new AdAction(kind, appId)) ;
				} else {
					SdkLog.log("Server#fails: cache fails " + url);
				}
			}
		});

	}

}
