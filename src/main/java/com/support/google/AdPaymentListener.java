/*
 * Callback contract for ad clicks and closes, payment results keyed by fee id, reward outcomes and
 * server-sent extra data; the sync requests here call only onReceiveServerExtra.
 */
package com.support.google;

public interface AdPaymentListener {
	void onBannerAdClicked();

	void onFullAdClosed();

	void onFullAdClicked();

	void onVideoAdClosed();

	void onCrossAdClicked();

	void onPaymentSuccess(int fid);
	void onPaymentCanceled(int fid);
	void onPaymentFail(int fid);

	/**
	 * 支付系统错误
	 * @param msg 错误信息
	 */
	void onPaymentSystemError(int fid, String msg);

	/**
	 * 支付系统验证成功
	 */
	void onPaymentSystemValid();

	void onReceiveReward(boolean cancelled, int reason);

	/**
	 * 回调服务器下发数据
	 */
	void onReceiveServerExtra(String dataJson);
}
