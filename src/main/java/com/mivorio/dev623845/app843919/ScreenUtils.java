package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

final class ScreenUtils {
   private ScreenUtils() {
   }

   /**
    * True for a screen of size class large or bigger.
    */
   static boolean isLargeScreen(Context context) {
      int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
   }

   /**
    * The screen's width as held upright, its shorter side, in pixels.
    */
   static int getScreenWidth(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      return Math.min(metrics.widthPixels, metrics.heightPixels);
   }
}
