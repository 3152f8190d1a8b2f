package com.mivorio.dev623845.app843919;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {
   private static Bitmap decode(int maxWidth, int maxHeight) throws IOException {
      return BitmapDecoder.decode(TestSupport.app().getAssets().open(TestSupport.PHOTOS + "photo_1.jpg"), maxWidth, maxHeight);
   }

   @Test
   public void decoderSubsamplesByPowersOfTwoToFitTheBound() throws IOException {
      assertEquals(640, decode(0, 0).getWidth());
      Bitmap half = decode(400, 400);
      assertEquals(320, half.getWidth());
      assertEquals(240, half.getHeight());
      assertEquals(160, decode(1000, 200).getWidth());
      assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes()), 100, 100));
   }

   @Test
   public void decodeBoundStaysWithinTheTextureLimitOnceKnown() {
      try {
         BitmapDecoder.maxWidth = 2000;
         BitmapDecoder.maxHeight = 1500;
         assertEquals(2000, BitmapDecoder.getMaxWidth());
         BitmapDecoder.maxBitmapWidth = 1024;
         BitmapDecoder.maxBitmapHeight = 4096;
         assertEquals(1024, BitmapDecoder.getMaxWidth());
         assertEquals(1500, BitmapDecoder.getMaxHeight());
      } finally {
         BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = 0;
         BitmapDecoder.maxBitmapWidth = BitmapDecoder.maxBitmapHeight = 0;
      }
   }

   @Test
   public void photoViewFitsTheImageInsideItsBounds() {
      View page = LayoutInflater.from(TestSupport.app()).inflate(R.layout.photo_page, null);
      AspectRatioImageView photo = (AspectRatioImageView)page.findViewById(R.id.photo);
      photo.setImageDrawable(new BitmapDrawable(TestSupport.app().getResources(), Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
      photo.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
      assertEquals(400, photo.getMeasuredWidth());
      assertEquals(300, photo.getMeasuredHeight());
      photo.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
      assertEquals(267, photo.getMeasuredWidth());
      assertEquals(200, photo.getMeasuredHeight());
   }

   @Test
   public void sessionIdAdvancesOncePerProcessStart() {
      SessionManager.sessionId = -1;
      int first = SessionManager.getSessionId(TestSupport.app());
      assertEquals(first, SessionManager.getSessionId(TestSupport.app()));
      SessionManager.sessionId = -1;
      assertEquals(first + 1, SessionManager.getSessionId(TestSupport.app()));
   }
}
