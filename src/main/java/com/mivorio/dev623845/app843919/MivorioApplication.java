package com.mivorio.dev623845.app843919;

import android.app.Application;

/**
 * The manifest's application; getInstance() gives the running instance to code that has no
 * context.
 */
public class MivorioApplication extends Application {
   private static MivorioApplication instance;

   public static MivorioApplication getInstance() {
      return instance;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      instance = this;
   }
}
