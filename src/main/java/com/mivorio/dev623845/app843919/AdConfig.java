package com.mivorio.dev623845.app843919;

/**
 * The states an interstitial helper's getState() returns: disabled, or the moment at which its
 * pending action runs.
 */
public final class AdConfig {
   public static final int DISABLED = 0;
   public static final int CALLBACK_BEFORE_SHOW = 1;
   public static final int CALLBACK_AFTER_SHOW = 2;
   public static final int CALLBACK_ON_CLOSE = 3;
   public static final int CALLBACK_ON_CLOSE_OR_FAIL = 4;

   private AdConfig() {
   }
}
