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
		final ServerSync ss = serverSync;
		AppConfig config = AppConfig.getInstance();

		if (config.sync(conn.getInputStream())) {
			AppConfig config1 = AppConfig.getInstance() ;
			String host = config1.domains.get(0);

			String configUrl = host + config1.group.name + ".json" ;
			ss.executor.execute(new ConfigRequest(ss, configUrl).setTimeOut(10000));
		} else if (ss.callback != null) {
			ss.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}

	@Override
	public final void onFailure(int code, String error) {
		super.onFailure(code, error);

		final ServerSync ss = serverSync;
		if (ss.callback != null) {
			ss.callback.onReceiveServerExtra(AppConfig.getInstance().getDataJson());
		}
	}
}
