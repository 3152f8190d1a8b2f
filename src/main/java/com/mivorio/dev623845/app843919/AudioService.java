package com.mivorio.dev623845.app843919;

/**
 * The audio service's playback states, as InterstitialHelperBase.AudioServiceReceiver reads them.
 */
public final class AudioService {
   private AudioService() {
   }

   public enum PlaybackState {
      Paused
   }
}
