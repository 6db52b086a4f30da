// Stand-in for the ad SDK's InterstitialAd, not the service: loadAd() delivers a filled ad at once,
// and show() only marks it shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;
	public boolean shown;

	/**
	 * Context and placement id are ignored here.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		listener.onAdLoaded(this);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		shown = true;
		return true;
	}
}
