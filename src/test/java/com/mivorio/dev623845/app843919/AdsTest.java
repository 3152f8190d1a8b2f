/*
 * These Robolectric tests put a TestHelper, whose answers each test sets, into the static
 * AdLoader.interstitialHelper. They check when showWithCallback runs a pending action, when a
 * screen opens with an interstitial, how the audio receiver ends its wait, and that Glide's
 * manifest module picks ARGB_8888. Because the field is static and shared, restoreAppHelper puts
 * the app's helper back after every test.
 */
package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
   /** An interstitial helper whose answers the test sets. */
   static final class TestHelper extends InterstitialHelperBase {
      int state;
      boolean available;
      boolean ready;
      String placementKey = "none";
      int loads;
      int shown;

      @Override
      public String getPlacementKey() {
         return placementKey;
      }

      @Override
      protected boolean showInterstitial(Activity activity) {
         shown++;
         return true;
      }

      @Override
      protected boolean isLoaded() {
         return available;
      }

      @Override
      protected int getState() {
         return state;
      }

      @Override
      protected boolean isReady() {
         return ready;
      }

      @Override
      protected boolean isAvailable() {
         return available;
      }

      @Override
      protected void load() {
         loads++;
      }
   }

   /**
    * Captured when the test instance is made, before any test swaps the field, so the original can
    * be restored.
    */
   private final InterstitialHelperBase appHelper = AdLoader.interstitialHelper;
   private final TestHelper helper = new TestHelper();
   private int runs;
   private final Runnable action = new Runnable() {
      @Override
      public void run() {
         runs++;
      }
   };

   @After
   public void restoreAppHelper() {
      AdLoader.interstitialHelper = appHelper;
   }

   /**
    * Sets the state, clears the counter and returns how often the action ran during the call
    * itself; a later callback adds to runs afterwards.
    */
   private int show(int state) {
      helper.state = state;
      runs = 0;
      helper.showWithCallback(action);
      return runs;
   }

   @Test
   public void pendingActionRunsOnceAtTheMomentItsStateSelects() {
      AdLoader.interstitialHelper = helper;
      helper.available = true;
      // BEFORE_SHOW runs the action during the call, and closing the ad does not run it a second
      // time.
      assertEquals(1, show(AdConfig.CALLBACK_BEFORE_SHOW));
      helper.onAdClosed();
      assertEquals(1, runs);
      assertEquals(1, show(AdConfig.CALLBACK_AFTER_SHOW));

      // ON_CLOSE waits through a failure and runs on the first close only; the second close finds
      // nothing pending.
      assertEquals(0, show(AdConfig.CALLBACK_ON_CLOSE));
      helper.onAdFailed();
      assertEquals(0, runs);
      helper.onAdClosed();
      helper.onAdClosed();
      assertEquals(1, runs);

      // ON_CLOSE_OR_FAIL also runs the action when the ad fails.
      assertEquals(0, show(AdConfig.CALLBACK_ON_CLOSE_OR_FAIL));
      helper.onAdFailed();
      assertEquals(1, runs);

      // With no ad available the action runs at once, whatever the state.
      helper.available = false;
      assertEquals(1, show(AdConfig.CALLBACK_ON_CLOSE));
      // Each finished interstitial had the helper load the next one.
      assertEquals(8, helper.loads);
   }

   @Test
   public void launchStartsTheActivityWhenTheHelperStateSays() {
      AdLoader.interstitialHelper = helper;
      helper.available = true;
      helper.state = AdConfig.CALLBACK_ON_CLOSE;
      // The dashboard only serves as a real activity to start from; the launch stays pending until
      // the close.
      Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
      AdLauncher.launch(activity, new Intent(activity, Gallery170200.class));
      // Nothing is started while the ad is still open.
      assertNull(shadowOf(activity).getNextStartedActivity());
      helper.onAdClosed();
      assertEquals(Gallery170200.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
   }

   @Test
   public void screenOpensWithTheInterstitialOnlyForItsReadyPlacement() {
      // With the app's own helper, a screen asking for the "none" placement gets no interstitial.
      Activity activity = Robolectric.buildActivity(Gallery170200.class).setup().get();
      assertFalse(new MivorioActivity.AdDisplayHelper().shouldShow(activity, "none"));

      AdLoader.interstitialHelper = helper;
      helper.ready = true;
      // Opening Gallery170200 shows the interstitial when the helper serves its placement and is
      // ready. Changing the key or clearing ready stops it, which leaves shown at 1.
      Robolectric.buildActivity(Gallery170200.class).setup();
      assertEquals(1, helper.shown);
      helper.placementKey = "other";
      Robolectric.buildActivity(Gallery170200.class).setup();
      helper.placementKey = "none";
      helper.ready = false;
      Robolectric.buildActivity(Gallery170200.class).setup();
      assertEquals(1, helper.shown);
   }

   @Test
   public void audioReceiverEndsTheWaitOnPaused() {
      InterstitialHelperBase.awaitingAudio = true;
      // An intent with another action leaves the wait on. Only the receiver's own action carrying
      // the Paused state clears it.
      new InterstitialHelperBase.AudioServiceReceiver().onReceive(TestSupport.app(), new Intent("other").putExtra("", "Paused"));
      assertTrue(InterstitialHelperBase.awaitingAudio);
      new InterstitialHelperBase.AudioServiceReceiver().onReceive(TestSupport.app(), new Intent("").putExtra("", "Paused"));
      assertFalse(InterstitialHelperBase.awaitingAudio);
   }

   @Test
   public void glideFindsTheManifestModuleWhichSetsArgb8888() {
      // The manifest must declare exactly one Glide module.
      List<GlideModule> modules = new ManifestParser(TestSupport.app()).parse();
      assertEquals(1, modules.size());
      final DecodeFormat[] format = new DecodeFormat[1];
      // This builder subclass records the decode format the module asks for instead of applying
      // it.
      modules.get(0).applyOptions(TestSupport.app(), new GlideBuilder(TestSupport.app()) {
         @Override
         public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
            format[0] = decodeFormat;
            return this;
         }
      });
      assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
   }
}
