// Stand-in for the old AdMob ad SDK, which can't be had: it serves no ad, and tells its listener so.
package com.admob.android.ads;

/**
 * An AdListener that does nothing; subclasses override what they want to hear.
 */
public class SimpleAdListener implements AdView.AdListener {
	public void onReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}
}
