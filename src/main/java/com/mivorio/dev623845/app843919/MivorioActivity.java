package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the screen's theme, sets its content, title and content ad, and
 * shows an interstitial on opening when the screen asks for one.
 */
public abstract class MivorioActivity extends AppCompatActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The theme must be in place before the window and its action bar are made.
      setTheme(getActivityTheme());
      super.onCreate(savedInstanceState);
      if(shouldShowAd()) {
         AdLoader.interstitialHelper.showInterstitial(this);
      }
   }

   /**
    * Sets the content view, the title and, where ads are enabled, the content ad. Screens with a
    * parent activity in the manifest show the up arrow.
    */
   protected void setupViews() {
      setupContentView();
      setTitle(getActivityTitle());
      ActionBar actionBar = getSupportActionBar();
      if(actionBar != null && NavUtils.getParentActivityName(this) != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      if(isAdEnabled()) {
         loadContentAd();
      }
   }

   /**
    * The theme the manifest gives this activity, or the application's when it gives none.
    */
   protected int getActivityTheme() {
      try {
         return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
      } catch(PackageManager.NameNotFoundException e) {
         return getApplicationInfo().theme;
      }
   }

   /**
    * Screens add their own ad slot on top of this; the base has none.
    */
   public void loadContentAd() {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(MenuActions.handleOptionsItem(this, item)) {
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   protected abstract boolean isAdEnabled();

   public abstract String[] getActivityClassNames();

   protected abstract String getScreenName();

   protected abstract String getActivityTitle();

   protected abstract boolean shouldShowAd();

   protected abstract void setupContentView();

   /**
    * Decides whether a screen opens with the app's interstitial.
    */
   public static class AdDisplayHelper {
      /**
       * True only when the app's interstitial helper serves that placement and is ready to show.
       */
      public boolean shouldShow(Activity activity, String placementKey) {
         InterstitialHelperBase helper = AdLoader.interstitialHelper;
         return placementKey.equals(helper.getPlacementKey()) && helper.isReady();
      }
   }
}
