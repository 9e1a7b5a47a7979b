/*
 * Handles the response for a group's config file. After checking the token and API version, it
 * applies the data to AppConfig and caches the raw response text. It then has ServerSync recheck
 * images with downloads enabled. On both success and failure, the callback receives the current
 * extra data.
 */
package com.support.google;

import android.content.Context;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.json.JSONObject;

final class ConfigRequest extends Request {
	private final ServerSync serverSync;

	ConfigRequest(ServerSync serverSync, String url) {
		super(url);
		this.serverSync = serverSync;
	}

	@Override
	@SneakyThrows
	public final void onSuccess(HttpURLConnection conn) {
		SdkLog.log("Server#success:" + url);

		InputStream in = conn.getInputStream();

		AppConfig config = AppConfig.getInstance();
		Context ctx = SdkEnv.env().context;

		String text = SdkCache.readText(in);

		try {
			SdkLog.log("SdkConfig#sync " + text);

			if (text != null) {
                JSONObject json = new JSONObject(text);
				JSONObject result = json.getJSONObject("data");

				String token = json.getString("token");
				String local = AppConfig.computeToken(result);

				if (token.equals(local)) {
					// Data that carries "err" or a different v_api is ignored and the current
					// config stays; only accepted data is cached, so the next init reads the same
					// {data, token} text.
					if (!result.has("err") && result.optInt("v_api") == config.apiVersion) {
						config.apply(ctx, result);
						SdkCache.cache().cache(config.configFileName, text.getBytes(), false);
					}
				} else {
					SdkLog.log("error: " + token + " : " + local);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when nothing was applied, downloading any cover, icon or banner not yet cached
		// for the current more-app list.
		serverSync.syncAds(true);

		if (serverSync.callback != null) {
			serverSync.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}


	@Override
	public final void onFailure(int code, String error) {
		// The listener still receives the data already loaded, or "{}".
		super.onFailure(code, error);

		if (serverSync.callback != null) {
			serverSync.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}
}
