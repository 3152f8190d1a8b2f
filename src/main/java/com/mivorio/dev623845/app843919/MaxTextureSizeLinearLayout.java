/*
 * Records the maximum bitmap width and height of a hardware-accelerated canvas (API 14 and up)
 * into BitmapDecoder's static fields. Its constructors turn drawing on so that onDraw runs, and
 * onDraw turns it off again after that first call.
 */
package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setWillNotDraw(false);
   }

   public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setWillNotDraw(false);
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         if(canvas.isHardwareAccelerated()) {
            BitmapDecoder.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            BitmapDecoder.maxBitmapHeight = canvas.getMaximumBitmapHeight();
         }
      }

      // Later frames skip onDraw, so the sizes are read only once; if that first canvas was not
      // hardware-accelerated, nothing is recorded.
      this.setWillNotDraw(true);
   }
}
