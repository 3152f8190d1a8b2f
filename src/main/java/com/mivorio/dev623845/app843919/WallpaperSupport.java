package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.Intent;

/**
 * What the system offers for setting a wallpaper: "set as" (ATTACH_DATA) and, as the alternative,
 * its wallpaper picker (SET_WALLPAPER).
 */
final class WallpaperSupport {
   private WallpaperSupport() {
   }

   private static boolean isHandled(Intent intent) {
      return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
   }

   static boolean isSetAsSupported() {
      return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
   }

   static boolean canOpenWallpaperSettings() {
      return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
   }

   static void openWallpaperSettings(Activity activity) {
      activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
   }
}
