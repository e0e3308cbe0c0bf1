/*
 * Reacts to AdView load events by logging each one under the "Lunar" tag. Only the arrival of a
 * first ad also makes the banner visible. Failures and refreshed ads are just logged, so they
 * leave the banner's visibility unchanged.
 */
package org.brirolix.xeno;

import android.util.Log;
import android.view.View;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

public class CatAdListener extends SimpleAdListener {
	  @Override
      public void onFailedToReceiveAd(AdView adView) {
          Log.d("Lunar","onFailedToReceiveAd");
      }

      @Override
      public void onFailedToReceiveRefreshedAd(AdView adView) {
          Log.d("Lunar","onFailedToReceiveRefreshedAd");
      }

      @Override
      public void onReceiveAd(AdView adView) {
          Log.d("Lunar","onReceiveAd");
          adView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onReceiveRefreshedAd(AdView adView) {
         Log.d("Lunar","onReceiveRefreshedAd");
      }
}
