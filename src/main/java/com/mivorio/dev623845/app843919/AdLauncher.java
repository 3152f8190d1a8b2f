package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.Intent;

final class AdLauncher {
   private AdLauncher() {
   }

   /**
    * Starts the activity when the interstitial helper's state says: before, after or instead of
    * its interstitial.
    */
   static void launch(final Activity activity, final Intent intent) {
      AdLoader.interstitialHelper.showWithCallback(new Runnable() {
         @Override
         public void run() {
            activity.startActivity(intent);
         }
      });
   }
}
