/*
 * Handles the groups response. AppConfig.sync stores it and reports whether the group changed;
 * only on a change is that group's config requested, otherwise the callback receives the current
 * extra data.
 */
package com.support.google;

import com.android.network.Request;

import java.net.HttpURLConnection;

import lombok.SneakyThrows;

final class GroupsRequest extends Request {
	private final ServerSync serverSync;

	GroupsRequest(ServerSync serverSync, String url) {
		super(url);
		this.serverSync = serverSync;
	}

	@Override
	@SneakyThrows
	public final void onSuccess(HttpURLConnection conn) {
		AppConfig config = AppConfig.getInstance();

		if (config.sync(conn.getInputStream())) {
			String host = config.domains.get(0);

			// Host and group name are joined directly, so the domain must end with its own
			// separator; for group eu the URL is host + "eu.json".
			String configUrl = host + config.group.name + ".json" ;
			serverSync.executor.execute(new ConfigRequest(serverSync, configUrl).setTimeOut(10000));
		} else if (serverSync.callback != null) {
			serverSync.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}

	@Override
	public final void onFailure(int code, String error) {
		super.onFailure(code, error);

		if (serverSync.callback != null) {
			serverSync.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}
}
