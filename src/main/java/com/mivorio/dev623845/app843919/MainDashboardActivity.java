/*
 * The dashboard the app starts on: it keeps its action bar, allows a content ad, and lists the
 * activities named in the activity_000_classes array.
 */
package com.mivorio.dev623845.app843919;

/**
 * The dashboard the app starts on.
 */
public class MainDashboardActivity extends DashboardActivity {
   @Override
   protected boolean isActionBarHidden() {
      return false;
   }

   @Override
   protected boolean showsContentAd() {
      return true;
   }

   @Override
   public String[] getActivityClassNames() {
      return getResources().getStringArray(R.array.activity_000_classes);
   }
}
