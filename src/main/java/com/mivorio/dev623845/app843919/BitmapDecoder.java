package com.mivorio.dev623845.app843919;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images subsampled to fit a bound. The bound is the configured one (maxWidth, maxHeight),
 * kept within the largest bitmap a hardware canvas takes once a first draw has recorded it.
 */
final class BitmapDecoder {
   /** The canvas's largest bitmap; 0 until MaxTextureSizeLinearLayout records it. */
   static int maxBitmapWidth;
   static int maxBitmapHeight;
   /** The configured decode bound; 0 while none is configured. */
   static int maxWidth;
   static int maxHeight;

   private BitmapDecoder() {
   }

   static boolean isSizeConfigured() {
      return maxWidth > 0 && maxHeight > 0;
   }

   static int getMaxWidth() {
      return maxBitmapWidth > 0 ? Math.min(maxWidth, maxBitmapWidth) : maxWidth;
   }

   static int getMaxHeight() {
      return maxBitmapHeight > 0 ? Math.min(maxHeight, maxBitmapHeight) : maxHeight;
   }

   /**
    * Decodes the image at the smallest power-of-two subsampling that fits maxWidth by maxHeight (a
    * non-positive bound does not limit), or returns null when the data is no image.
    */
   static Bitmap decode(InputStream input, int maxWidth, int maxHeight) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for(int read; (read = input.read(buffer)) != -1; ) {
         bytes.write(buffer, 0, read);
      }
      byte[] data = bytes.toByteArray();

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      if(options.outWidth <= 0 || options.outHeight <= 0) {
         return null;
      }

      int sampleSize = 1;
      while((maxWidth > 0 && options.outWidth / sampleSize > maxWidth)
            || (maxHeight > 0 && options.outHeight / sampleSize > maxHeight)) {
         sampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = sampleSize;
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
   }
}
