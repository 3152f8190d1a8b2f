// Holds the licence answer's stand-in (isRestricted always refuses: no licence library or server is linked).
package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's licence check and its share text.
 */
final class LicenseCheck {
   private LicenseCheck() {
   }

   /**
    * Stand-in for the licence answer: this build links no licence library and no licence server
    * can be reached, so the answer is always a refusal and set-as-wallpaper stays gated off. Nothing
    * here or elsewhere passes it.
    */
   static boolean isRestricted() {
      return true;
   }

   /**
    * A chooser for sharing the app's name and its store page.
    */
   static Intent getShareIntent(Activity activity) {
      String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), storePage));
      return Intent.createChooser(intent, activity.getString(R.string.share_using));
   }
}
