// Stand-in for the old AdMob ad SDK, which can't be had: it serves no ad, and tells its listener so.
package com.admob.android.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * An empty banner view. Every request fails: the listener hears onFailedToReceiveAd, and the view
 * goes GONE if setGoneWithoutAd(true) asked for it.
 */
public class AdView extends RelativeLayout {
	public interface AdListener {
		void onReceiveAd(AdView adView);
		void onFailedToReceiveAd(AdView adView);
		void onReceiveRefreshedAd(AdView adView);
		void onFailedToReceiveRefreshedAd(AdView adView);
	}

	private AdListener listener;
	private boolean goneWithoutAd;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setGoneWithoutAd(boolean gone) {
		goneWithoutAd = gone;
	}

	/** Colours, keywords and the refresh interval only shape ads, and none come. */
	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void requestFreshAd() {
		if (goneWithoutAd)
			setVisibility(View.GONE);
		if (listener != null)
			listener.onFailedToReceiveAd(this);
	}
}
