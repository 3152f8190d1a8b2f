/*
 * Robolectric tests of the image rules behind the screens: BitmapDecoder's power-of-two
 * subsampling and its decode bounds, BitmapLoader's worker queue, AspectRatioImageView's
 * measuring, and SessionManager's session counter. The tests set static fields of BitmapDecoder
 * and SessionManager directly. The bound test restores BitmapDecoder's fields in a finally block,
 * so later decodes see the default of 0.
 */
package com.mivorio.dev623845.app843919;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {
   private static Bitmap decode(int maxWidth, int maxHeight) throws IOException {
      // Decodes the 640×480 asset photo_1.jpg inside maxWidth × maxHeight.
      return BitmapDecoder.decode(TestSupport.app().getAssets().open(TestSupport.PHOTOS + "photo_1.jpg"), maxWidth, maxHeight);
   }

   @Test
   public void decoderSubsamplesByPowersOfTwoToFitTheBound() throws IOException {
      // A bound of 0 × 0 applies no limit, so the full width of 640 comes back.
      assertEquals(640, decode(0, 0).getWidth());
      Bitmap half = decode(400, 400);
      // 640×480 does not fit 400×400, so it is halved once to 320×240.
      assertEquals(320, half.getWidth());
      assertEquals(240, half.getHeight());
      // Halving 480 gives 240, which is still over 200, so it is quartered to 160×120.
      assertEquals(160, decode(1000, 200).getWidth());
      // Bytes that do not decode as an image give null rather than an exception.
      assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes()), 100, 100));
   }

   @Test
   public void loaderServesARequestMadeAsItsWorkerFindsTheListEmpty() throws Exception {
      BitmapLoader loader = BitmapLoader.getInstance(TestSupport.app());
      final CountDownLatch emptySeen = new CountDownLatch(1);
      // The worker lingers on its first empty check, while the next request is made.
      ReflectionHelpers.setField(loader, "requests", new ArrayList<Object>() {
         @Override
         public int size() {
            int size = super.size();
            if(size == 0 && emptySeen.getCount() > 0) {
               emptySeen.countDown();
               try {
                  Thread.sleep(300);
               } catch(InterruptedException e) {
               }
            }
            return size;
         }
      });
      final BitmapDrawable[] loaded = new BitmapDrawable[1];
      // The first request, with no callback, starts the worker and drains the list.
      loader.load(TestSupport.PHOTOS + "thumb_1.jpg", null);
      // Waits until the worker is inside its stalled empty check.
      assertTrue(emptySeen.await(5, TimeUnit.SECONDS));
      // This request arrives during the stall; the test passes only if the worker still serves it
      // instead of leaving it queued.
      loader.load(TestSupport.PHOTOS + "thumb_2.jpg", new BitmapLoader.Callback() {
         public void onLoaded(BitmapDrawable bitmap) {
            loaded[0] = bitmap;
         }
      });
      TestSupport.waitFor(new Callable<Boolean>() {
         public Boolean call() {
            return loaded[0] != null;
         }
      });
      // thumb_2.jpg is the second placeholder, so it carries COLOURS[1].
      TestSupport.assertColour(TestSupport.COLOURS[1], loaded[0].getBitmap().getPixel(10, 10));
   }

   @Test
   public void decodeBoundStaysWithinTheTextureLimitOnceKnown() {
      try {
         BitmapDecoder.maxWidth = 2000;
         BitmapDecoder.maxHeight = 1500;
         // While the texture limit is unknown (0), getMaxWidth returns the configured 2000.
         assertEquals(2000, BitmapDecoder.getMaxWidth());
         BitmapDecoder.maxBitmapWidth = 1024;
         BitmapDecoder.maxBitmapHeight = 4096;
         // Once the texture limit is known, the smaller value wins: min(2000, 1024) = 1024 for
         // width, and min(1500, 4096) = 1500 for height.
         assertEquals(1024, BitmapDecoder.getMaxWidth());
         assertEquals(1500, BitmapDecoder.getMaxHeight());
      } finally {
         // The bounds are statics that outlive the test, so all four go back to 0 even if an
         // assertion fails.
         BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = 0;
         BitmapDecoder.maxBitmapWidth = BitmapDecoder.maxBitmapHeight = 0;
      }
   }

   @Test
   public void photoViewFitsTheImageInsideItsBounds() {
      View page = LayoutInflater.from(TestSupport.app()).inflate(R.layout.photo_page, null);
      AspectRatioImageView photo = (AspectRatioImageView)page.findViewById(R.id.photo);
      photo.setImageDrawable(new BitmapDrawable(TestSupport.app().getResources(), Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
      // With exactly 400 wide and up to 600 high, the 640×480 ratio gives a height of 400 × 480 /
      // 640 = 300, which fits.
      photo.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
      assertEquals(400, photo.getMeasuredWidth());
      assertEquals(300, photo.getMeasuredHeight());
      // A height cap of 200 instead holds the height at 200 and scales the width to 200 × 640 /
      // 480 ≈ 266.7, rounded to 267.
      photo.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
      assertEquals(267, photo.getMeasuredWidth());
      assertEquals(200, photo.getMeasuredHeight());
   }

   @Test
   public void sessionIdAdvancesOncePerProcessStart() {
      // A sessionId of -1 makes the next call treat the run as a new process start and advance the
      // stored counter.
      SessionManager.sessionId = -1;
      int first = SessionManager.getSessionId(TestSupport.app());
      // Later calls return the cached id unchanged until it is reset again.
      assertEquals(first, SessionManager.getSessionId(TestSupport.app()));
      SessionManager.sessionId = -1;
      assertEquals(first + 1, SessionManager.getSessionId(TestSupport.app()));
   }
}
