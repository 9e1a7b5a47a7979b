/*
 * Contract for a full-screen ad: initialise it, prepare it, check readiness, then show it with an
 * id and tag.
 */
package com.support.google.ads;

import android.app.Activity;

import com.support.google.AdPaymentListener;

public interface FullAd {
	void init(Activity activity, String id, AdPaymentListener listener);

	void prepare(Activity activity);

	boolean isReady();

	void show(int id, String tag);
}
