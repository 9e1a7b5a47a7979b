/*
 * Routes interstitial show requests to FullAd lists grouped by tag in the public adsByTag map,
 * which callers fill. Both methods treat unknown tags as "default" and scan the list in order,
 * acting on the first ready ad.
 */
package com.support.google.ads;

import android.app.Activity;

import com.android.common.SdkEnv;

import java.util.ArrayList;
import java.util.HashMap;

public final class InterstitialAdRouter {
	public HashMap<String, ArrayList<FullAd>> adsByTag = new HashMap<String, ArrayList<FullAd>>();
	public boolean ready;

	/**
	 * Unknown tags fall back to "default"; only the first ready ad is shown.
	 */
	public final void showAd(String tag, int id) {
		// A tag mapped to a null list does not fall back, since containsKey is true, so nothing is
		// shown.
		if (!adsByTag.containsKey(tag)) {
			tag = "default";
		}

		ArrayList<FullAd> ads = adsByTag.get(tag);
		if (ads != null) {
			for (FullAd ad : ads) {
				if (ad.isReady()) {
					ad.show(id, tag);
					Activity activity = SdkEnv.getActivity();
					if (activity != null) {
					    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					break;
				}
			}
		}
	}

	public final boolean hasAd(String tag) {
		ArrayList<FullAd> ads;
		if (adsByTag.containsKey(tag)) {
			ads = adsByTag.get(tag);
		} else {
			ads = adsByTag.get("default");
		}

		if (ads != null) {
			for (FullAd ad : ads) {
				if (ad.isReady()) {
					return true;
				}
			}
		}

		return false;
	}
}
