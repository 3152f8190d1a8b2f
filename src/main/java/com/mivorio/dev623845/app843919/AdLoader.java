// Stand-in for the ad network: no network is linked in this build, so it never has an ad to show.
package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network: no network is linked in this build, so there is never an ad to
 * show. Content-ad slots collapse, and the interstitial helper is a NullInterstitialHelper.
 */
final class AdLoader {
   static InterstitialHelperBase interstitialHelper = new NullInterstitialHelper();

   private AdLoader() {
   }

   static void start() {
      interstitialHelper.load();
   }

   /**
    * Called once each interstitial is done with; the helper loads the next one.
    */
   static void onInterstitialFinished() {
      interstitialHelper.load();
   }

   /**
    * With nothing to show, the slot collapses and the screen's content takes its room.
    */
   static void loadBannerAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
      if(adLayout != null) {
         adLayout.setVisibility(View.GONE);
      }
   }
}
