package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu actions common to all screens.
 */
final class MenuActions {
   private MenuActions() {
   }

   /**
    * The action bar's up item closes the screen; any other item is left to the caller.
    */
   static boolean handleOptionsItem(Activity activity, MenuItem item) {
      if(item.getItemId() == android.R.id.home) {
         activity.finish();
         return true;
      }
      return false;
   }
}
