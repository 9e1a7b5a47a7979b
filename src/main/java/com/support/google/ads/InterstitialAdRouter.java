package com.support.google.ads;

import android.app.Activity;

import com.android.common.SdkEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class InterstitialAdRouter {
	public HashMap<String, ArrayList<FullAd>> listenersByTag = new HashMap<String, ArrayList<FullAd>>();
	public boolean ready;

	/**
	 * Unknown tags fall back to "default"; only the first ready listener is shown.
	 */
	public final void showAd(String tag, int id) {
		if (!listenersByTag.containsKey(tag)) {
			tag = "default";
		}

		ArrayList<FullAd> listeners = listenersByTag.get(tag);
		if (listeners != null) {
			for (FullAd l : listeners) {
				if (l.isReady()) {
					l.show(id, tag);
					Activity activity = SdkEnv.getActivity();
					if (activity != null) {
					    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					break;
				}
			}
		}
	}

	/**
	 * Same "default" fallback as showAd, so it reports whether showAd would find a ready ad.
	 */
	public final boolean hasAd(String tag) {
		ArrayList<FullAd> listeners;
		if (listenersByTag.containsKey(tag)) {
			listeners = listenersByTag.get(tag);
		} else {
			listeners = listenersByTag.get("default");
		}

		if (listeners != null) {
			for (FullAd l : listeners) {
				if (l.isReady()) {
					return true;
				}
			}
		}

		return false;
	}
}
