package com.mivorio.dev623845.app843919;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class ImageSizeHelper {
   private ImageSizeHelper() {
   }

   /**
    * The longer side of the screen in pixels.
    */
   static int getMaxSize() {
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      return Math.max(metrics.widthPixels, metrics.heightPixels);
   }
}
