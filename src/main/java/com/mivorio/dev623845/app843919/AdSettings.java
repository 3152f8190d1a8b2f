package com.mivorio.dev623845.app843919;

public final class AdSettings {
   private AdSettings() {
   }

   /** Where on a screen an ad goes. */
   public enum Placement {
      CONTENT
   }
}
