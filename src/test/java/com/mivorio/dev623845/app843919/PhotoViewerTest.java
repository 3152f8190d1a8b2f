/*
 * Robolectric tests of the photo viewer Gallery170200_Content, each built by viewer() with an
 * optional index_position extra. Pages are reached through the adapter's fragmentRefs. The tests
 * check the start page, each page's title, caption and decoded photo, and the captions toggle
 * across live pages and recreation. They also cover sharing a copy through the provider from both
 * menus, the wallpaper entries behind the wallpaperEnabled flag, and the theme.
 */
package com.mivorio.dev623845.app843919;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {
   private static ActivityController<Gallery170200_Content> viewer(Integer index) {
      Intent intent = new Intent(TestSupport.app(), Gallery170200_Content.class);
      // A null index leaves the extra out entirely, which is how the default start page is tested.
      if(index != null) {
         intent.putExtra("index_position", index);
      }
      ActivityController<Gallery170200_Content> controller = Robolectric.buildActivity(Gallery170200_Content.class, intent).setup();
      // Idling runs the pager's posted fragment work, so pages exist before a test looks them up.
      shadowOf(controller.get().getMainLooper()).idle();
      return controller;
   }

   private static View page(Gallery170200_Content activity, int position) {
      // Returns the view of the fragment the adapter recorded for position; only pages the pager
      // has already created can be read this way.
      return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
   }

   private static String text(View page, int id) {
      return ((TextView)page.findViewById(id)).getText().toString();
   }

   @Test
   public void opensAtIndexPositionOrElseAtTheFirstPhoto() {
      // Index 2 opens on the third page; without the extra the viewer opens on page 0.
      assertEquals(2, viewer(2).get().viewPager.getCurrentItem());
      Gallery170200_Content activity = viewer(null).get();
      assertEquals(0, activity.viewPager.getCurrentItem());
      assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
   }

   @Test
   public void pagingShowsEachPhotoWithItsOwnTitleAndCaption() throws Exception {
      Gallery170200_Content activity = viewer(null).get();
      String[] titles = activity.getResources().getStringArray(R.array.Gallery170200_photo_titles);
      String[] captions = activity.getResources().getStringArray(R.array.Gallery170200_photo_captions);
      for(int i = 0; i < 3; i++) {
         // Passing false switches pages without animation, and the idle that follows runs the
         // page's setup.
         activity.viewPager.setCurrentItem(i, false);
         shadowOf(activity.getMainLooper()).idle();
         View page = page(activity, i);
         assertEquals(titles[i], text(page, R.id.title));
         assertEquals(captions[i], text(page, R.id.caption));
         final ImageView photo = (ImageView)page.findViewById(R.id.photo);
         TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
               return photo.getDrawable() != null;
            }
         });
         // Each page's photo has its own placeholder colour, so page i must show COLOURS[i].
         TestSupport.assertColour(TestSupport.COLOURS[i], ((BitmapDrawable)photo.getDrawable()).getBitmap().getPixel(10, 10));
      }
   }

   @Test
   public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
      ActivityController<Gallery170200_Content> controller = viewer(null);
      Gallery170200_Content activity = controller.get();
      // One click hides captions on page 0 and also on page 1, which the pager keeps alive beside
      // it.
      shadowOf(activity).clickMenuItem(R.id.captions);
      assertEquals(View.INVISIBLE, page(activity, 0).findViewById(R.id.captions).getVisibility());
      assertEquals(View.INVISIBLE, page(activity, 1).findViewById(R.id.captions).getVisibility());

      // recreate() builds a new activity from the saved state, so captions must still be hidden
      // afterwards.
      activity = controller.recreate().get();
      shadowOf(activity.getMainLooper()).idle();
      assertEquals(View.INVISIBLE, page(activity, 0).findViewById(R.id.captions).getVisibility());
      shadowOf(activity).clickMenuItem(R.id.captions);
      // Toggling again on the new activity shows captions on both live pages.
      assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.captions).getVisibility());
      assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.captions).getVisibility());
   }

   private static ContextMenuBuilder contextMenu(Gallery170200_Content activity) {
      ContextMenuBuilder menu = new ContextMenuBuilder(activity);
      // The context menu comes from the photo view of the page currently shown.
      page(activity, activity.viewPager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
      return menu;
   }

   /**
    * Finds the first entry with groupId, or returns null; looking entries up by group copes with
    * entries that the licence flag leaves out, and null is how absence is checked.
    */
   private static MenuItem inGroup(ContextMenuBuilder menu, int groupId) {
      for(int i = 0; i < menu.size(); i++) {
         if(menu.getItem(i).getGroupId() == groupId) {
            return menu.getItem(i);
         }
      }
      return null;
   }

   private static void assertSharesPhoto(Intent chooser, String file) throws Exception {
      Intent send = TestSupport.chosen(chooser);
      Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
      // The stream must come from the app's provider, and the intent must grant the receiver read
      // access.
      assertEquals("com.mivorio.dev623845.app843919.provider", stream.getAuthority());
      assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      // The bytes read back through the provider must equal the original asset.
      assertArrayEquals(TestSupport.asset(TestSupport.PHOTOS + file),
            TestSupport.read(TestSupport.app().getContentResolver().openInputStream(stream)));
   }

   @Test
   public void shareItemAndContextMenuShareACopyOfTheCurrentPhoto() throws Exception {
      Gallery170200_Content activity = viewer(1).get();
      shadowOf(activity).clickMenuItem(R.id.share);
      // The viewer opened at index 1, which is photo_2.jpg.
      assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo_2.jpg");
      // Sharing writes a copy into the app's files directory, so it must no longer be empty.
      assertTrue(new File(activity.getFilesDir().getPath()).list().length > 0);

      // Group 3 marks the share entry in the context menu, which shares the same photo.
      activity.onContextItemSelected(inGroup(contextMenu(activity), 3));
      assertSharesPhoto(shadowOf(activity).getNextStartedActivity(), "photo_2.jpg");
   }

   @Test
   public void shareStartsNothingWhenThePhotoIsMissingOrItsEntryEmpty() {
      Gallery170200_Content activity = viewer(1).get();
      // An empty entry and a name with no asset behind it must both start nothing.
      for(String entry : new String[]{"", "missing.jpg"}) {
         TestSupport.photoEntry(activity, 1, entry);
         shadowOf(activity).clickMenuItem(R.id.share);
         assertNull(shadowOf(activity).getNextStartedActivity());
      }
   }

   @Test
   public void setAsWallpaperFromBothMenusBehindTheLicenceCheck() {
      Gallery170200_Content activity = viewer(2).get();
      // The licence check refuses in the running app, so neither menu offers the wallpaper.
      assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
      assertNull(inGroup(contextMenu(activity), 1));

      // Opening the flag and granting the permission beforehand lets the item save at once, with
      // no permission request in between.
      ReflectionHelpers.setField(activity, "wallpaperEnabled", true);
      shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
      Intent setAs = TestSupport.chosen(shadowOf(activity).getNextStartedActivity());
      assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
      // One save records exactly one MediaStore insert.
      assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());

      // With the flag now set, the context menu offers group 1 as well.
      activity.onContextItemSelected(inGroup(contextMenu(activity), 1));
      assertEquals(Intent.ACTION_ATTACH_DATA, TestSupport.chosen(shadowOf(activity).getNextStartedActivity()).getAction());
      String saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString("_data");
      // The second save of the same photo takes the numbered name, because wallpaper.jpg already
      // exists.
      assertTrue(saved.endsWith("Grim Reaper Wallpapers/wallpaper1.jpg"));
   }

   @Test
   public void runsUnderThePinnedTheme() {
      // getThemeResId is reached by reflection, and must return the pinned theme.
      int theme = ReflectionHelpers.callInstanceMethod(viewer(null).get(), "getThemeResId");
      assertEquals(R.style.DetailOverrides_PinnedNoImage, theme);
   }
}
