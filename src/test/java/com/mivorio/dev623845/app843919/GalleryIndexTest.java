/*
 * Robolectric tests of the gallery index screen Gallery170200: the thumbnail grid, the tap that
 * opens Gallery170200_Content, the context menu's share and set-as-wallpaper entries, and the
 * wallpaper-changed toast. Each test builds the screen through index() and then drives it
 * directly. Shares are read back through the activity's ContentResolver, and wallpaper saves are
 * checked as files under the public Pictures folder and as recorded MediaStore inserts. The static
 * featureEnabled field is shared by all tests, and restoreLicenceGate puts it back after each one.
 * Thumbnails decode off the main thread, so image checks poll with TestSupport.waitFor.
 */
package com.mivorio.dev623845.app843919;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest {
   @After
   public void restoreLicenceGate() {
      // Resets the static to the negation of LicenseCheck.isRestricted(), so a test that forces
      // the wallpaper entry on does not change the menus seen by later tests in the same process.
      ReflectionHelpers.setStaticField(Gallery170200.class, "featureEnabled", !LicenseCheck.isRestricted());
   }

   private static Gallery170200 index() {
      // setup() runs the activity through create, start, resume and visible.
      Gallery170200 activity = Robolectric.buildActivity(Gallery170200.class).setup().get();
      // Idling the main looper runs work posted during startup, such as grid layout, so the grid's
      // children exist before a test reads them.
      shadowOf(activity.getMainLooper()).idle();
      return activity;
   }

   private static ContextMenuBuilder contextMenu(Gallery170200 activity, int position) {
      ContextMenuBuilder menu = new ContextMenuBuilder(activity);
      ((RecyclerView)activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
      return menu;
   }

   @Test
   public void showsOneThumbnailPerEntryDecodedFromItsAsset() throws Exception {
      Gallery170200 activity = index();
      final RecyclerView grid = (RecyclerView)activity.findViewById(R.id.recycler);
      // One child per photo entry, and all three are attached at once.
      assertEquals(3, grid.getChildCount());
      assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
      for(int i = 0; i < 3; i++) {
         final ImageView thumbnail = (ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail);
         // The decode finishes on a worker thread and is posted back, so the drawable appears only
         // after polling and idling.
         TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
               return thumbnail.getDrawable() != null;
            }
         });
         // Pixel (80, 80) lies inside the solid-coloured image; assertColour allows a drift of 6
         // per channel for JPEG.
         TestSupport.assertColour(TestSupport.COLOURS[i], ((BitmapDrawable)thumbnail.getDrawable()).getBitmap().getPixel(80, 80));
         assertNull(thumbnail.getTag());
      }
   }

   @Test
   public void thumbnailTapOpensTheViewerAtThatPosition() {
      Gallery170200 activity = index();
      ((RecyclerView)activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(Gallery170200_Content.class.getName(), started.getComponent().getClassName());
      // The default of -1 makes a missing extra fail the check instead of passing as position 0.
      assertEquals(1, started.getIntExtra("index_position", -1));
   }

   @Test
   public void contextMenuSharesTheAssetThroughFileAssetProvider() throws Exception {
      Gallery170200 activity = index();
      // Position 2 is the third entry, whose asset is photo_3.jpg.
      ContextMenuBuilder menu = contextMenu(activity, 2);
      // The licence check refuses, so only the share entry is offered.
      assertEquals(1, menu.size());
      activity.onContextItemSelected(menu.getItem(0));
      // The share is wrapped in a chooser, so chosen() unwraps EXTRA_INTENT before EXTRA_STREAM is
      // read.
      Uri stream = TestSupport.chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content://com.mivorio.dev623845.app843919.provider.FileAssetProvider/" + TestSupport.PHOTOS + "photo_3.jpg", stream.toString());

      ContentResolver resolver = activity.getContentResolver();
      byte[] photo = TestSupport.asset(TestSupport.PHOTOS + "photo_3.jpg");
      // The bytes served through the provider must match the raw asset exactly.
      assertArrayEquals(photo, TestSupport.read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));
      assertEquals("image/jpeg", resolver.getType(stream));
      // The provider answers a query with one row carrying display name, size and MIME type.
      try(Cursor row = resolver.query(stream, null, null, null, null)) {
         assertTrue(row.moveToFirst());
         assertEquals("photo_3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
         assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
         assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
      }

      // Appending a segment gives a path that names no asset, which exercises the provider's
      // failure paths.
      Uri missing = Uri.withAppendedPath(stream, "missing.jpg");
      try(Cursor row = resolver.query(missing, null, null, null, null)) {
         // An unknown size is left out rather than reported as zero.
         assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
      }
      try {
         resolver.openAssetFileDescriptor(missing, "r");
         fail();
      } catch(FileNotFoundException e) {
         // The message is the unable_to_open_file string formatted with the URI that failed.
         assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
      }
   }

   @Test
   public void anEmptyPhotoEntryIsNotShared() {
      Gallery170200 activity = index();
      // Swaps in resources whose file list has "" at position 1; this must come after index() and
      // before the menu is built, because it replaces the activity's resources.
      TestSupport.photoEntry(activity, 1, "");
      activity.onContextItemSelected(contextMenu(activity, 1).getItem(0));
      // Null means selecting share started no activity at all.
      assertNull(shadowOf(activity).getNextStartedActivity());
   }

   @Test
   public void setAsWallpaperAsksPermissionSavesNumberedCopiesAndOffersSetAs() throws Exception {
      // Forces the licence gate open so the wallpaper entry is offered; restoreLicenceGate undoes
      // this.
      ReflectionHelpers.setStaticField(Gallery170200.class, "featureEnabled", true);
      Gallery170200 activity = index();
      MenuItem wallpaper = contextMenu(activity, 0).getItem(0);
      // Group id 1 marks the wallpaper entry, which comes first when the gate is open.
      assertEquals(1, wallpaper.getGroupId());

      // Without the storage permission, the first selection only requests it, with request code 2,
      // and saves nothing.
      activity.onContextItemSelected(wallpaper);
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      assertEquals(2, request.requestCode);
      assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
      // Drains whatever intent is queued, so the next read sees the chooser started after the
      // grant.
      shadowOf(activity).getNextStartedActivity();
      File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Grim Reaper Wallpapers");
      File copy = new File(folder, "wallpaper.jpg");
      assertFalse(copy.exists());

      shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      // 0 is PERMISSION_GRANTED, and the request code must match the 2 used for the request.
      activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0});
      assertArrayEquals(TestSupport.asset(TestSupport.PHOTOS + "photo_1.jpg"), TestSupport.read(new FileInputStream(copy)));
      ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
      assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
      // The MediaStore row points at the saved file through its _data column.
      assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString("_data"));
      Intent setAs = TestSupport.chosen(shadowOf(activity).getNextStartedActivity());
      assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
      assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

      activity.onContextItemSelected(wallpaper);
      // With wallpaper.jpg already present, the second save takes the next numbered name instead
      // of overwriting.
      assertTrue(new File(folder, "wallpaper1.jpg").exists());
   }

   @Test
   public void wallpaperChangedToastShowsOnlyAfterThisScreenStartedAChange() {
      Gallery170200 activity = index();
      Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
      // Without a change started by this screen, the broadcast shows no toast.
      activity.sendBroadcast(changed);
      shadowOf(activity.getMainLooper()).idle();
      assertNull(ShadowToast.getLatestToast());

      // What the screen raises before its own WallpaperManager.setStream, which Robolectric's
      // WallpaperManager cannot run on SDK 35.
      ReflectionHelpers.setField(activity, "wallpaperPending", true);
      // Two broadcasts arrive while one change is pending.
      activity.sendBroadcast(changed);
      activity.sendBroadcast(changed);
      shadowOf(activity.getMainLooper()).idle();
      assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
      // Only one toast is shown, so the first broadcast uses up the pending flag.
      assertEquals(1, ShadowToast.shownToastCount());
   }
}
