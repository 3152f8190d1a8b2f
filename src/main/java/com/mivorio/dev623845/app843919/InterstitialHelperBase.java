/*
 * Wraps an interstitial ad so that an action queued by showWithCallback runs at a point chosen by
 * getState(). That point is before the ad, right after an available ad, on close, or on close or
 * failure. Subclasses supply the ad itself and call onAdClosed or onAdFailed from its callbacks,
 * and both of these always notify AdLoader.onInterstitialFinished. Static fields hold audio
 * playback state shared by all instances and filled in by AudioServiceReceiver.
 */
package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
   /**
    * Cleared by AudioServiceReceiver once it has stored a paused item in pendingAudioItem.
    */
   static boolean awaitingAudio;
   static AudioItem pendingAudioItem;
   static android.support.v4.content.LocalBroadcastManager broadcastManager;
   static AudioServiceReceiver audioReceiver;
   static Context appContext;
   boolean adsEnabled = true;
   private Runnable pendingAction;

   /**
    * Clearing before the run means the action runs at most once, even when several callbacks fire,
    * and an action that stores a new one through showWithCallback keeps it.
    */
   private void runPendingAction() {
      if(this.pendingAction != null) {
         Runnable action = this.pendingAction;
         this.pendingAction = null;
         action.run();
      }

   }

   public String getPlacementKey() {
      return "developer_forgot_about_this_one";
   }

   protected abstract boolean showInterstitial(Activity activity);

   /**
    * Stores the action and runs it at once in three cases: the state is CALLBACK_BEFORE_SHOW, the
    * ad is available and the state is CALLBACK_AFTER_SHOW, or no ad is available. Otherwise it
    * waits for onAdClosed or onAdFailed. It returns whether an ad was available. Because
    * runPendingAction clears the action, an action run in the BEFORE_SHOW case does not run again
    * below.
    */
   public final boolean showWithCallback(Runnable action) {
      this.pendingAction = action;
      if(this.getState() == AdConfig.CALLBACK_BEFORE_SHOW) {
         this.runPendingAction();
         AdLoader.onInterstitialFinished();
      }

      boolean available = this.isAvailable();
      if(available) {
         if(this.getState() == AdConfig.CALLBACK_AFTER_SHOW) {
            this.runPendingAction();
            AdLoader.onInterstitialFinished();
         }
      } else {
         this.runPendingAction();
         AdLoader.onInterstitialFinished();
      }

      return available;
   }

   protected abstract boolean isLoaded();

   protected abstract int getState();

   protected abstract boolean isReady();

   protected abstract boolean isAvailable();

   protected abstract void load();

   /**
    * Runs the action only for the two on-close states; the finish notice is sent whatever the
    * state.
    */
   protected final void onAdClosed() {
      if(this.getState() == AdConfig.CALLBACK_ON_CLOSE || this.getState() == AdConfig.CALLBACK_ON_CLOSE_OR_FAIL) {
         this.runPendingAction();
      }

      AdLoader.onInterstitialFinished();
   }

   /**
    * Only CALLBACK_ON_CLOSE_OR_FAIL runs the action on failure; with CALLBACK_ON_CLOSE the action
    * stays stored until showWithCallback replaces it.
    */
   protected final void onAdFailed() {
      if(this.getState() == AdConfig.CALLBACK_ON_CLOSE_OR_FAIL) {
         this.runPendingAction();
      }

      AdLoader.onInterstitialFinished();
   }

   /**
    * When a Paused state arrives while awaitingAudio is set, stores the broadcast's parcelable
    * item and clears the flag, so later pauses do not replace it. Enum valueOf throws for a
    * missing or unknown state name.
    */
   public static class AudioServiceReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent != null) {
            if("".equals(intent.getAction())) {
               String state = intent.getStringExtra("");
               switch(AudioService.PlaybackState.valueOf(state)) {
               case Paused:
                  if(InterstitialHelperBase.awaitingAudio) {
                     InterstitialHelperBase.pendingAudioItem = intent.getParcelableExtra("");
                     InterstitialHelperBase.awaitingAudio = false;
                  }
                  break;
               default:
               }
            }
         }

      }
   }
}
