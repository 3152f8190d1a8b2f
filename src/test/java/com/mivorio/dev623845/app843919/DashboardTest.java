/*
 * These Robolectric tests cover the dashboard. dashboard() builds MainDashboardActivity and idles
 * its looper so the grid has laid out its cells before a test reads them. The tests check that the
 * launcher resolves to the dashboard, that its single Photos entry opens Gallery170200, the share
 * chooser, the up arrow shown only below the dashboard, the column count by screen, and that the
 * grid's adapter is dropped on detach.
 */
package com.mivorio.dev623845.app843919;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
   private static MainDashboardActivity dashboard() {
      MainDashboardActivity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
      // Without idling, the recycler may not have laid out its children, and getChildAt(0) could
      // be null.
      shadowOf(activity.getMainLooper()).idle();
      return activity;
   }

   @Test
   public void appStartsOnTheDashboardWhoseEntryOpensThePhotoIndex() {
      Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TestSupport.app().getPackageName());
      ResolveInfo launcher = TestSupport.app().getPackageManager().queryIntentActivities(launch, 0).get(0);
      assertEquals(MainDashboardActivity.class.getName(), launcher.activityInfo.name);

      MainDashboardActivity activity = dashboard();
      RecyclerView grid = (RecyclerView)activity.findViewById(R.id.recycler);
      assertEquals(1, grid.getAdapter().getItemCount());
      // The cast holds because each cell's root view is the TextView that onBindViewHolder sets.
      TextView entry = (TextView)grid.getChildAt(0);
      assertEquals("Photos", entry.getText().toString());
      // The content ad slot is collapsed, since no ad fills it.
      assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

      entry.performClick();
      // The click goes through AdLauncher; with the app's helper the activity has already been
      // started when the click returns.
      assertEquals(Gallery170200.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
   }

   @Test
   public void shareItemStartsTheAppShareChooser() {
      MainDashboardActivity activity = dashboard();
      shadowOf(activity).clickMenuItem(R.id.share);
      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = TestSupport.chosen(chooser);
      assertEquals("text/plain", send.getType());
      // The text must carry the store page, which ends in id= and the package name.
      assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + activity.getPackageName()));
   }

   @Test
   public void upItemClosesAScreenBelowTheDashboard() {
      // The dashboard has no parent activity in the manifest, so setupViews leaves the up arrow
      // off; the photo index has one and shows it.
      assertEquals(0, dashboard().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
      Gallery170200 index = Robolectric.buildActivity(Gallery170200.class).setup().get();
      assertTrue((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
      assertFalse(index.isFinishing());
      // MenuActions handles the home item by finishing the screen.
      shadowOf(index).clickMenuItem(android.R.id.home);
      assertTrue(index.isFinishing());
   }

   @Test
   public void largeScreenInLandscapeGetsMoreColumns() {
      // Qualifiers apply to activities built afterwards, so each dashboard() call sees the new
      // configuration.
      RuntimeEnvironment.setQualifiers("large-port");
      int portrait = ((GridLayoutManager)((RecyclerView)dashboard().findViewById(R.id.recycler)).getLayoutManager()).getSpanCount();
      RuntimeEnvironment.setQualifiers("large-land");
      int landscape = ((GridLayoutManager)((RecyclerView)dashboard().findViewById(R.id.recycler)).getLayoutManager()).getSpanCount();
      // A large portrait screen gets exactly MIN_COLUMNS.
      assertEquals(2, portrait);
      assertTrue(landscape > portrait);
   }

   @Test
   public void detachingRecyclerViewDropsItsAdapter() {
      RecyclerView grid = (RecyclerView)dashboard().findViewById(R.id.recycler);
      ((ViewGroup)grid.getParent()).removeView(grid);
      // Removing the grid from its parent detaches it from the window, and the test expects the
      // adapter to be gone after that.
      assertNull(grid.getAdapter());
   }
}
