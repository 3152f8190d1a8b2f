/*
 * Shows images bundled as assets, one per ViewPager page, with file names, titles and captions
 * read from string-array resources. PhotoPagerAdapter builds a PhotoViewerFragment for each page
 * and keeps weak references to the live ones. The activity uses those references to push caption
 * visibility to pages when the options menu toggles it or pages scroll. Setting a wallpaper runs
 * from a menu entry through checkPermissionAndSetWallpaper, and if needed the permission result,
 * to setAsWallpaper. That either streams the asset to WallpaperManager or copies it to shared
 * storage and offers a "set as" chooser. Sharing copies the asset into private files and hands it
 * out through a FileProvider Uri, while wallpaperPending links a direct wallpaper write to the
 * success toast shown by the wallpaper-changed receiver.
 */
package com.mivorio.dev623845.app843919;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery170200_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   /**
    * Static, so one helper is shared by every instance of this activity; shouldShowAd asks it with
    * the key "none".
    */
   private static MivorioActivity.AdDisplayHelper adsHelper = new MivorioActivity.AdDisplayHelper();
   /**
    * Created in onCreate, so it is null until then; applyCaptionState and the captions menu entry
    * read its page count and fragment references.
    */
   Gallery170200_Content.PhotoPagerAdapter pagerAdapter;
   PhotoViewPager viewPager;
   /**
    * Set to 2 before any request so the rationale dialog's listener asks with the same code that
    * onRequestPermissionsResult checks.
    */
   private int permissionRequestCode;
   int initialIndex = -1;
   /**
    * When true, onCreate opens at the page given by the "index_position" extra.
    */
   private boolean honorIntentIndex = true;
   /**
    * False when LicenseCheck.isRestricted() is true at construction; it gates the wallpaper menu
    * entries and both wallpaper paths.
    */
   private boolean wallpaperEnabled;
   private boolean shareEnabled;
   private boolean captionsEnabled;
   /**
    * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
    * created activity.
    */
   private final BroadcastReceiver wallpaperReceiver;
   /**
    * Raised just before a direct WallpaperManager write and lowered on failure or when the
    * receiver sees the change, so the success toast appears only for a wallpaper this activity
    * wrote itself.
    */
   private boolean wallpaperPending;
   /**
    * One caption state for all pages; saved under "CaptionState" and passed to each fragment the
    * adapter creates.
    */
   private boolean captionsVisible;
   /**
    * Fetched in onCreate before the adapter exists, because getItem passes it to every new
    * fragment.
    */
   private BitmapLoader bitmapLoader;

   /**
    * captionsVisible starts equal to captionsEnabled; onCreate or onRestoreInstanceState may
    * replace it from saved state.
    */
   public Gallery170200_Content() {
      this.wallpaperEnabled = !LicenseCheck.isRestricted();
      this.shareEnabled = true;
      this.captionsEnabled = true;
      this.wallpaperReceiver = new Gallery170200_Content.WallpaperChangedReceiver();
      this.wallpaperPending = false;
      this.captionsVisible = this.captionsEnabled;
      this.bitmapLoader = null;
   }

   private Uri saveImage(int position, boolean asWallpaper) {
      String assetPath = this.getPhotoPath(position);
      File file = null;
      if(assetPath != "") {
         Uri assetUri = Uri.parse(assetPath);
         if(assetUri != null) {
            String name = assetUri.getLastPathSegment();
            // The extension keeps its dot, e.g. ".jpg" from "photo.jpg".
            String extension = name.substring(name.lastIndexOf("."));
            if(asWallpaper) {
               if(name != null && !"".equals(name)) {
                  extension = name.substring(name.lastIndexOf("."));
                  name = "wallpaper";
               } else {
                  name = "wallpaper";
                  extension = ".jpg";
               }
            } else if(name == null || "".equals(name)) {
               name = "image";
               extension = ".jpg";
            }

            File directory;
            // Uses the public Pictures directory API where it exists (API 8 and up); older devices
            // build the same folder path from the storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Grim Reaper Wallpapers");
            } else {
               directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Grim Reaper Wallpapers");
            }

            if(!directory.exists()) {
               directory.mkdirs();
            }

            String targetPath = directory.getAbsolutePath();
            if(targetPath != null) {
               targetPath = uniqueFileName(targetPath, name, extension);
            }

            Uri targetUri;
            if(targetPath != null) {
               targetUri = Uri.parse(targetPath);
               if(targetUri != null) {
                  file = new File(targetUri.getPath());
               }
            } else {
               targetUri = null;
            }

            if(file != null) {
               try {
                  // openFd works only for assets stored uncompressed in the APK. Otherwise it
                  // throws, the error is logged and any partial copy is removed.
                  copyAsset(this.getResources().getAssets().openFd(assetPath), file);
                  // Asks the media scanner to index the new file so MediaStore queries and gallery
                  // apps can see it.
                  this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
               } catch (IOException e) {
                  e.printStackTrace();
                  // With no file, getMediaStoreUri gives null and no set-as is offered.
                  file.delete();
               }
            }

            return targetUri;
         }
      }

      return null;
   }

   /**
    * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
    * EXTERNAL_CONTENT_URI with that row id appended. If there is no row yet but the file exists,
    * it inserts a row holding only the path and returns the inserted Uri; otherwise it returns
    * null. The insert covers a file the scanner has not yet indexed.
    */
   private static Uri getMediaStoreUri(Context context, File file) {
      String absolutePath = file.getAbsolutePath();
      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
      if(cursor != null && cursor.moveToFirst()) {
         int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
         // The cursor is closed on every path before returning.
         cursor.close();
         return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      }

      if(cursor != null) {
         cursor.close();
      }

      if(file.exists()) {
         ContentValues values = new ContentValues();
         values.put(MediaStore.Images.Media.DATA, absolutePath);
         return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }

      return null;
   }

   // Appends a counter to the name until no file with that name exists in the directory.
   private static String uniqueFileName(String directory, String baseName, String extension) {
      String fileName = baseName + extension;
      File file = new File(directory, fileName);
      int counter = 0;

      while(file.exists()) {
         ++counter;
         fileName = baseName + counter + extension;
         file = new File(directory, fileName);
      }

      return "file://" + directory + File.separator + fileName;
   }

   /**
    * Positions outside the adapter's range are ignored, which lets onPageScrolled pass position +
    * 1 on the last page. instantiateItem returns the page's existing fragment or creates one, and
    * also refreshes its weak reference in fragmentRefs.
    */
   private void applyCaptionState(int position, boolean visible, boolean animate) {
      if(position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
         if(fragment != null) {
            fragment.setCaptionsVisible(visible, animate);
         }
      }

   }

   /**
    * Streams the asset's bytes into the file in 8 KB chunks. A read or write error is printed and
    * rethrown so saveImage can delete the partial file. Both streams are closed in finally, and a
    * failure while closing is rethrown as well.
    */
   private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
      InputStream input = null;
      OutputStream output = null;
      try {
         byte[] buffer = new byte[8192];
         input = new BufferedInputStream(descriptor.createInputStream());
         output = new BufferedOutputStream(new FileOutputStream(file));

         while(true) {
            int read = input.read(buffer);
            // A read of -1 marks the end of the asset.
            if(read == -1) {
               break;
            }

            output.write(buffer, 0, read);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   /**
    * The same listener serves OK and Cancel, so it must check which button was pressed.
    */
   private void showDialog(String message, DialogInterface.OnClickListener listener) {
      (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
   }

   /**
    * Copies the page's asset into the app's private files directory under a name of the current
    * time in milliseconds plus the asset's extension, e.g. "<millis>.png". It then returns an
    * ACTION_SEND intent carrying that file as a FileProvider content Uri. The result is null when
    * sharing is off, when the page has no asset path, or when any step of the copy throws.
    */
   private Intent createShareIntent(int position) {
      if(this.shareEnabled) {
         Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("image/*");
         String assetPath = this.getPhotoPath(position);
         if(assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(this.getFilesDir(), fileName);

            try {
               InputStream input = this.getAssets().open(assetPath);
               byte[] buffer = new byte[1024];
               FileOutputStream output = new FileOutputStream(file);

               while(true) {
                  int read = input.read(buffer, 0, 1024);
                  // A read of 0 or less ends the copy.
                  if(read <= 0) {
                     break;
                  }

                  output.write(buffer, 0, read);
               }

               output.close();
               input.close();
               // The authority is the package name plus ".provider" and has to match a
               // FileProvider declared with that authority.
               Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
               // Lets the receiving app read the content Uri.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               intent.putExtra(Intent.EXTRA_STREAM, uri);
               return intent;
            } catch (Exception e) {
               return null;
            }
         }
      }

      return null;
   }

   /**
    * Wraps the share intent in a chooser titled share_using; a null intent gives a null result.
    */
   private Intent createShareChooser(int position) {
      if(this.shareEnabled) {
         Intent intent = this.createShareIntent(position);
         if(intent != null) {
            return Intent.createChooser(intent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   /**
    * Maps a page index to its asset path, e.g. an entry "a.jpg" gives
    * "Gallery170200/gallery_0/a.jpg". An index outside the files array or an empty entry gives an
    * empty string, which callers compare against before use.
    */
   private String getPhotoPath(int position) {
      String[] files = this.getResources().getStringArray(R.array.Gallery170200_photo_files);
      if(position >= 0 && position < files.length && !"".equals(files[position])) {
         return "Gallery170200/gallery_0/" + files[position];
      }

      return "";
   }

   /**
    * Below API 9, and only when WallpaperSupport reports that set-as is unsupported, writes the
    * asset straight to WallpaperManager. Every other case goes to startSetWallpaper's chooser
    * flow. wallpaperPending is raised before the write so the wallpaper-changed broadcast shows
    * the success toast, and lowered with an error toast if the write fails.
    */
   private void setAsWallpaper(int position) {
      if(this.wallpaperEnabled) {
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isSetAsSupported()) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
               try {
                  this.wallpaperPending = true;
                  // try-with-resources closes the asset stream once setStream returns.
                  try(InputStream stream = this.getResources().getAssets().open(assetPath)) {
                     WallpaperManager.getInstance(this).setStream(stream);
                  }
                  return;
               } catch (IOException e) {
                  this.wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  return;
               }
            }

            return;
         }

         this.startSetWallpaper(position);
      }
   }

   /**
    * Saves the image to shared storage, resolves a MediaStore Uri for it and offers an ATTACH_DATA
    * ("set as") chooser. When no activity can take the chooser, it opens the system wallpaper
    * settings if WallpaperSupport allows. Failing that, it writes the asset directly to
    * WallpaperManager with the same wallpaperPending handling as setAsWallpaper. If no MediaStore
    * Uri can be obtained, nothing further happens.
    */
   private void startSetWallpaper(int position) {
      if(this.wallpaperEnabled) {
         String assetPath = this.getPhotoPath(position);
         if(assetPath != "") {
            Uri savedUri = this.saveImage(position, this.wallpaperEnabled);
            Uri mediaUri = getMediaStoreUri(this, new File(savedUri.getPath()));
            if(mediaUri != null) {
               Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
               intent.setDataAndType(mediaUri, "image/*");
               intent.putExtra("mimeType", "image/*");
               // Grants read and write access to the content Uri.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

               try {
                  this.startActivity(chooser);
               } catch (ActivityNotFoundException e) {
                  if(WallpaperSupport.canOpenWallpaperSettings()) {
                     WallpaperSupport.openWallpaperSettings(this);
                     return;
                  }

                  // No activity can handle "set as", so set the wallpaper directly.
                  try {
                     if(assetPath != "") {
                        try {
                           this.wallpaperPending = true;
                           try(InputStream stream = this.getResources().getAssets().open(assetPath)) {
                              WallpaperManager.getInstance(this).setStream(stream);
                           }
                        } catch (IOException e2) {
                           this.wallpaperPending = false;
                           Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                     }
                  } catch (NullPointerException e2) {
                  }
               }
            }
         }
      }

   }

   /**
    * WRITE_EXTERNAL_STORAGE is needed because startSetWallpaper writes into the public Pictures
    * directory. When the system says a rationale should be shown, a dialog explains it first;
    * otherwise the request goes out at once. Both requests use code 2, which
    * onRequestPermissionsResult matches in order to resume with setAsWallpaper on the current
    * page.
    */
   private void checkPermissionAndSetWallpaper() {
      this.permissionRequestCode = 2;
      if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.showDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  // Any button but the positive one closes the dialog without requesting.
                  if(which == DialogInterface.BUTTON_POSITIVE) {
                     ActivityCompat.requestPermissions(Gallery170200_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery170200_Content.this.permissionRequestCode);
                  }
               }
            });
            return;
         }

         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         return;
      }

      // The permission is granted, so the wallpaper is set right away.
      this.setAsWallpaper(this.viewPager.getCurrentItem());
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float offset, int offsetPixels) {
      // During a swipe the current page and the next one can both be on screen, so both get the
      // current caption state without animation.
      this.applyCaptionState(position, this.captionsVisible, false);
      this.applyCaptionState(position + 1, this.captionsVisible, false);
   }

   @Override
   protected final boolean isAdEnabled() {
      return true;
   }

   @Override
   public final void onPageSelected(int position) {
      this.viewPager.d = null;
      // A newly selected page picks up the current caption state without animation.
      this.applyCaptionState(position, this.captionsVisible, false);
   }

   @Override
   public final String[] getActivityClassNames() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   protected final String getScreenName() {
      return "Photo";
   }

   @Override
   protected final String getActivityTitle() {
      return this.getString(R.string.Gallery170200_activity_title);
   }

   @Override
   protected final boolean shouldShowAd() {
      return adsHelper.shouldShow(this, "none");
   }

   @Override
   protected final void setupContentView() {
      this.setContentView(R.layout.photo_main);
   }

   @Override
   protected final int getActivityTheme() {
      // Swaps the base class's unpinned detail themes for their pinned versions; any other theme
      // passes through unchanged.
      int theme = super.getActivityTheme();
      if(theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(theme == R.style.DetailOverrides_UnpinnedNoImage) {
         theme = R.style.DetailOverrides_PinnedNoImage;
      }

      return theme;
   }

   @Override
   public final void loadContentAd() {
      super.loadContentAd();
      // Adds the content banner in contentAdLayout after the base class's own ad loading.
      AdLoader.loadBannerAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Dispatches on the group ids set in onCreateContextMenu: 1 is set as wallpaper and 3 is share.
    * Group 2 is consumed with no action, and any other group goes to the base class.
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      int current = this.viewPager.getCurrentItem();
      if(current != -1) {
         switch(item.getGroupId()) {
         case 1:
            if(this.wallpaperEnabled) {
               this.checkPermissionAndSetWallpaper();
            }
            break;
         case 2:
            break;
         case 3:
            if(this.shareEnabled) {
               Intent chooser = this.createShareChooser(current);
               if(chooser != null) {
                  this.startActivity(chooser);
               }
            }
            break;
         default:
            return super.onContextItemSelected(item);
         }

         return true;
      }

      return super.onContextItemSelected(item);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setupViews();
      // A saved "CaptionState" overrides the default, and a missing key counts as visible.
      boolean visible = this.captionsEnabled;
      if(savedInstanceState != null) {
         visible = savedInstanceState.getBoolean("CaptionState", true);
      }

      this.captionsVisible = visible;
      this.bitmapLoader = BitmapLoader.getInstance(this);
      // The receiver only shows its toast while wallpaperPending is set.
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      this.registerReceiver(this.wallpaperReceiver, filter);
      this.pagerAdapter = new Gallery170200_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
      this.viewPager = this.findViewById(R.id.pager);
      // 16 dp becomes 32 px at density 2.0.
      float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
      this.viewPager.setPageMargin((int)margin);
      this.viewPager.setAdapter(this.pagerAdapter);
      // This activity receives scroll and selection events to keep captions in sync across pages.
      this.viewPager.setOnPageChangeListener(this);
      // A caller can open a given page with the int extra "index_position"; -1 or absent extras
      // leave the first page. The false argument jumps to the page without a scroll animation.
      if(this.honorIntentIndex) {
         Bundle extras = this.getIntent().getExtras();
         int index;
         if(extras != null) {
            index = extras.getInt("index_position", -1);
         } else {
            index = -1;
         }

         if(index != -1) {
            this.viewPager.setCurrentItem(index, false);
         }
      }

      AdLoader.loadBannerAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Entries for disabled features are removed from the inflated menu.
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         if(!this.captionsEnabled) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if(this.shareEnabled) {
         // The share entry is added in code rather than inflated.
         MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
         if(shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate; unregistering a receiver that is not registered
      // throws.
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case R.id.captions:
         // Flips the shared caption state. The current page animates the change, and every other
         // live page changes at once.
         this.captionsVisible ^= true;
         int current = this.viewPager.getCurrentItem();
         this.applyCaptionState(current, this.captionsVisible, true);

         // fragmentRefs holds weak references, so freed or destroyed pages yield null and are
         // skipped. A fragment created later reads captionsVisible in getItem.
         for(int page = 0; page < this.pagerAdapter.getCount(); ++page) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(page);
            if(reference != null) {
               fragment = reference.get();
            }

            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(page != current && photoFragment != null) {
               photoFragment.setCaptionsVisible(this.captionsVisible, false);
            }
         }

         handled = true;
         break;
      case R.id.set_as_wallpaper:
         this.checkPermissionAndSetWallpaper();
         handled = true;
         break;
      case R.id.share:
         Intent chooser = this.createShareChooser(this.viewPager.getCurrentItem());
         if(chooser != null) {
            this.startActivity(chooser);
         }
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only code 2, the storage request made before setting a wallpaper, is handled here.
      if(requestCode == 2) {
         // grantResults is empty when the request is interrupted.
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.viewPager.getCurrentItem());
         }
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         // Defaults to visible when the key is missing.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         // Read back by onCreate and onRestoreInstanceState.
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   /**
    * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast once and clears
    * wallpaperPending, so a second broadcast or a wallpaper change made without a pending write
    * stays silent.
    */
   final class WallpaperChangedReceiver extends BroadcastReceiver {
      private WallpaperChangedReceiver() {
      }

      @Override
      public final void onReceive(Context context, Intent intent) {
         if(Gallery170200_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery170200_Content.this.wallpaperPending = false;
         }

      }
   }

   /**
    * Builds one PhotoViewerFragment per entry of the photo files array and tracks the live ones by
    * position in fragmentRefs. A reference is replaced on each instantiateItem and cleared on
    * destroyItem, so the activity can reach visible pages without keeping them in memory.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Maps a position to a weak fragment reference; a cleared reference stays in the map and
       * returns null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager manager) {
         super(manager);
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> reference = this.fragmentRefs.get(position);
         if(reference != null) {
            reference.clear();
         }

      }

      @Override
      public final int getCount() {
         // The page count is the length of the files array, re-read from resources on each call.
         return Gallery170200_Content.this.getResources().getStringArray(R.array.Gallery170200_photo_files).length;
      }

      @Override
      public final Fragment getItem(int position) {
         Resources resources = Gallery170200_Content.this.getResources();
         if(resources != null) {
            String[] files = resources.getStringArray(R.array.Gallery170200_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery170200_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery170200_photo_captions);
            if(files != null && titles != null && captions != null) {
               // The titles and captions arrays need an entry at every index of the files array,
               // or this throws. Each new fragment starts with the activity's current caption
               // state.
               return PhotoViewerFragment.newInstance("Gallery170200/gallery_0/" + files[position], titles[position], captions[position], Gallery170200_Content.this.captionsVisible, Gallery170200_Content.this.bitmapLoader);
            }
         }

         return null;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         Object item = super.instantiateItem(container, position);
         if(item != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)item;
            // The previous reference for this position is cleared before the new one replaces it.
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
               reference.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }

         return item;
      }
   }
}
