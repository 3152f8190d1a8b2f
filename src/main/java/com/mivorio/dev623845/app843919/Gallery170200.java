/*
 * Shows the app's bundled asset photos as a thumbnail grid or list. A tap opens a detail activity,
 * and a long press offers a context menu to share the photo or use it as wallpaper.
 * ThumbnailAdapter builds the rows from a string array of file names, and ThumbnailHolder sends
 * taps to onItemClick. The holder also builds the menu with the adapter position as each entry's
 * item id, and onContextItemSelected dispatches on the entry's group id. The wallpaper action may
 * wait for a storage permission, keeping the position in selectedPosition so
 * onRequestPermissionsResult can resume it. setWallpaper then either offers a copied file to a
 * "set as" chooser or streams the asset into WallpaperManager, raising wallpaperPending for
 * WallpaperReceiver.
 */
package com.mivorio.dev623845.app843919;

import android.Manifest;
import android.app.Dialog;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener itself, so every ThumbnailHolder reports taps straight back to
 * onItemClick here.
 */
public class Gallery170200 extends MivorioActivity implements ItemClickListener {

    /**
     * -1 is the "not fetched yet" marker; onCreate asks SessionManager only while the field still
     * holds it.
     */
    int sessionId = -1;

    @Override
    public final void onItemClick(int position) {
        Class contentActivity = null;

        try {
            // The detail activity is looked up by name at run time; if the class cannot be loaded,
            // contentActivity stays null and the tap does nothing.
            contentActivity = Class.forName("com.mivorio.dev623845.app843919.Gallery170200_Content");
        } catch (ClassNotFoundException e) {
            contentActivity = null;
        }

        if (contentActivity != null) {
            Intent intent = new Intent(this, contentActivity);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the detail activity is already in the task, the
            // activities above it are closed instead of another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The position comes straight from getAdapterPosition in ThumbnailHolder.onClick and
            // is passed on unchecked, RecyclerView.NO_POSITION included.
            intent.putExtra("index_position", position);
            AdLauncher.launch(this, intent);

        }
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170200_activity_title);
    }

    @Override
    protected final boolean shouldShowAd() {
        return helper.shouldShow(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Places the content banner into contentAdLayout after the base class's own loading;
        // onCreate loads a banner into the same layout as well.
        AdLoader.loadBannerAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // The item id is the adapter position set in onCreateContextMenu. NO_POSITION means the
        // holder had no position when the menu was built.
        if (position != RecyclerView.NO_POSITION) {
            final int groupId = item.getGroupId();
            switch (groupId) {
                case CONTEXT_MENU_GROUP_WALLPAPER:
                    if (featureEnabled) {
                        // Both values must be stored before any permission request, because the
                        // grant arrives later in onRequestPermissionsResult, which reads
                        // selectedPosition to know which photo to use.
                        pendingAction = MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                        selectedPosition = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Three outcomes: already granted sets the wallpaper at once, a previously
                        // refused permission first shows an explanation dialog, and otherwise the
                        // system request is made directly.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Positive and negative buttons share this listener; only
                                // BUTTON_POSITIVE goes on to request the permission, so cancelling
                                // just drops the action.
                                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == Dialog.BUTTON_POSITIVE) {
                                            // The request code is pendingAction, which at this
                                            // point equals
                                            // MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_WALLPAPER, so
                                            // onRequestPermissionsResult matches it.
                                            ActivityCompat.requestPermissions(Gallery170200.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingAction);
                                        }

                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, okListener)
                                        .setNegativeButton(android.R.string.cancel, okListener);
                                AlertDialog permDialog = builder.create();
                                permDialog.show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_WALLPAPER);
                            }
                        } else {
                            setWallpaper(selectedPosition);
                        }
                    }
                    // Returns true even when featureEnabled is false, so the selection counts as
                    // handled and is not passed to the superclass.
                    return true;

                case CONTEXT_MENU_GROUP_DELETE:
                    return true;

                case CONTEXT_MENU_GROUP_SHARE:
                    if (shareEnabled) {
                        Intent returnIntent = null;
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        // getPhotoPath returns "" for a blank entry in the photo file array; in
                        // that case no chooser is built and nothing starts.
                        String assetFileName = getPhotoPath(position);

                        if (assetFileName != "") {
                            // The asset-relative path, for example Gallery170200/gallery_0/a.jpg,
                            // is appended as the path under this provider authority.
                            Uri path = Uri.parse("content://com.mivorio.dev623845.app843919.provider.FileAssetProvider/"
                                    + assetFileName);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, path);

                            returnIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                        if (returnIntent != null)
                            startActivity(returnIntent);
                    }
                    return true;
                default:
                    // Groups this switch does not know fall through to the superclass's handling.
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and paired with unregisterReceiver in
        // onDestroy; the two calls must stay balanced.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (sessionId == -1) {
            sessionId = SessionManager.getSessionId(this);
        }

        setupViews();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Fit at least three thumbnails on the shorter side, then spread the width evenly over the columns
            columnWidth = Math.min(screenWidth / 3, screenHeight / 3);
            // Example: 1920x1080 gives columnWidth min(640, 360) = 360, and 1920 / 360 = 5 by
            // integer division.
            columnCount = screenWidth / columnWidth;
            // Rounds the column count up when the width does not divide evenly: 1920 / 360.0 =
            // 5.33 > 5, so columnCount becomes 6.
            if (columnCount < (double) screenWidth / (double) columnWidth)
                columnCount++;
            // The width is recomputed from the rounded count, so 1920 / 6 = 320; columns times
            // width never exceeds the screen width, and any remainder pixels stay unused.
            columnWidth = screenWidth / columnCount;
            // Tells RecyclerView that adapter changes do not alter its own size, so item updates
            // need no relayout of the parent.
            recyclerView.setHasFixedSize(true);


            // layoutMode starts as LAYOUT_GRID; any other value falls back to a single-column
            // list.
            switch (layoutMode) {
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click listener, and the computed column width
            // becomes each thumbnail's side length.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            // Spacing is added only for the grid, with 4.0f passed as the spacing amount.
            if (layoutMode == LAYOUT_GRID)
                recyclerView.addItemDecoration(
                        new SpacingItemDecoration(
                                this, 4.0f));

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBannerAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * An inner instance class, so it can read and clear this activity's wallpaperPending flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver after its toast, so only changes this activity started directly produce a success
     * toast.
     */
    private boolean wallpaperPending = false;

    private Uri saveImage(int position, boolean forWallpaper) {
        Uri returnUri = null;
        File saveFile = null;

        String assetFileName = getPhotoPath(position);

        if (assetFileName != "") {

            Uri assetFileUri = Uri.parse(assetFileName);

            if (assetFileUri != null) {
                String fileName = assetFileUri.getLastPathSegment();

                String saveFileName;
                // Takes the extension from the last dot, so "a.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper the base name is fixed, so "a.jpg" is saved as wallpaper.jpg, or
                // wallpaper1.jpg if that name is taken.
                if (forWallpaper) {
                    saveFileName = "wallpaper";
                    if ((fileName != null) && (!"".equals(fileName))) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        ext = ".jpg";
                    }
                } else {
                    saveFileName = fileName;
                    if ((fileName == null) || ("".equals(fileName))) {
                        saveFileName = "image";
                        ext = ".jpg";
                    }
                }

                File imgDir;
                // API 8 and newer use the platform's public Pictures directory; older builds
                // assemble the same path from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    imgDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Grim Reaper Wallpapers");
                } else {
                    imgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Grim Reaper Wallpapers");
                }
                if (!imgDir.exists()) {
                    // mkdirs creates every missing parent directory as well as the last one.
                    imgDir.mkdirs();
                }
                String savePath = imgDir.getAbsolutePath();

                if (savePath != null) {
                    savePath = uniqueFilePath(savePath, saveFileName, ext);
                }

                if (savePath != null) {
                    returnUri = Uri.parse(savePath);
                    if (returnUri != null)
                        saveFile = new File(returnUri.getPath());
                }

                if (saveFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; for
                        // others it throws, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);

                        copyAsset(afd, saveFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri);
                        // The scan runs asynchronously, so an immediate media store lookup may not
                        // yet see the file; findOrInsertMediaUri covers this by inserting a row
                        // itself.
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is no wallpaper: the caller finds no file.
                        saveFile.delete();
                    }
                }
            }
        }
        return returnUri;
    }

    // Looks up the media store entry for the file, registering the file if it has none yet
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String argArray[] = new String[]{path};
        // Matches the DATA column against the absolute path through a bound argument, so
        // characters in the path need no escaping.
        Cursor cursor = context.getContentResolver().query(
                filesUri,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", argArray, null);
        // On a hit the first row's id is appended to the images URI, giving a content URI of the
        // form .../images/media/<id>; the cursor is closed on both the hit and miss paths.
        if ((cursor != null) && (cursor.moveToFirst())) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        // A row is inserted only for a file that exists; null otherwise, and applyWallpaper then
        // does nothing.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    // Appends a counter to the name until no file of that name exists
    private static String uniqueFilePath(String directory, String saveFileName, String ext) {
        String fileName = saveFileName + ext;
        File file = new File(directory, fileName);
        // Example with "wallpaper" and ".jpg": if wallpaper.jpg and wallpaper1.jpg exist, the loop
        // stops at wallpaper2.jpg; the counter is appended with no separator.
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = saveFileName + i + ext;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1; an I/O failure is
     * logged and rethrown so saveImage's catch can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fromAsset, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(fromAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));

            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }

                out.write(buffer, 0, count);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its remaining bytes; skipping it
                    // would leave the tail of the file unwritten.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoPath(final int position) {
        // position indexes this array, while the adapter counts Gallery170200_photo_index_files,
        // so both arrays need the same length and order; an index outside the array throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery170200_photo_files);
        String photoPath;
        // A blank entry maps to "", which every caller treats as "no photo at this position".
        if (!"".equals(photoFiles[position]))
            photoPath = "Gallery170200/gallery_0/" + photoFiles[position];
        else
            photoPath = "";
        return photoPath;
    }

    private void setWallpaper(int position) {
        if (Gallery170200.featureEnabled) {

            boolean wallpaperManagerAccess = false;

            // Streams directly into WallpaperManager only on builds before Gingerbread where "set
            // as" is unsupported; every other case goes through applyWallpaper's chooser.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isSetAsSupported()) {
                wallpaperManagerAccess = true;
            }

            if (wallpaperManagerAccess == false) {
                applyWallpaper(position);
            } else {
                String photoPath = getPhotoPath(position);

                if (photoPath != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // is recognised by WallpaperReceiver.
                        wallpaperPending = true;

                        AssetManager assets = getResources().getAssets();
                        // try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream fin = assets.open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(fin);
                        }
                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change does not show
                        // a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves the photo as a file, gets a media store URI for it and offers it to apps that handle
     * ACTION_ATTACH_DATA; this chooser path never sets wallpaperPending, so no success toast
     * follows it.
     */
    private void applyWallpaper(int position) {
        if (Gallery170200.featureEnabled) {
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {

                // featureEnabled is always true inside this guard, so the copy is saved under the
                // "wallpaper" base name.
                Uri wallpaper = saveImage(position, Gallery170200.featureEnabled);

                File originalFullResFile = new File(wallpaper.getPath());
                Uri id = findOrInsertMediaUri(this, originalFullResFile);
                // A null id means the file could not be found or registered, and the action ends
                // without feedback.
                if (id != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(id, "image/*");
                    // Sends the MIME type as an extra too, alongside setDataAndType.
                    intent.putExtra("mimeType", "image/*");
                    // Grants let the app chosen from the chooser open the media store URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No "set as" handler: use the alternative if there is one, else set the wallpaper directly
                        if (WallpaperSupport.canOpenWallpaperSettings()) {
                            WallpaperSupport.openWallpaperSettings(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct path as in setWallpaper: raise the flag,
                                        // stream the asset, and clear it with a toast on failure.
                                        wallpaperPending = true;

                                        AssetManager assets = getResources().getAssets();
                                        try (InputStream fin = assets.open(photoPath)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(fin);
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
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
    }

    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver gets every ACTION_WALLPAPER_CHANGED broadcast while registered; the
            // flag limits the toast to changes this activity set directly, and only once per
            // change.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Group ids connect the entries added in onCreateContextMenu to the cases in
     * onContextItemSelected, so each value must stay distinct.
     */
    private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
    private static final int CONTEXT_MENU_GROUP_DELETE = 2;
    private static final int CONTEXT_MENU_GROUP_SHARE = 3;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    private int columnWidth = 0;
    private int columnCount = 0;

    private int layoutMode = LAYOUT_GRID;

    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;

    private static boolean shareEnabled = true;

    private int selectedPosition;

    /**
     * Evaluated once when the class loads and shared by every instance and by the static nested
     * holder, which reads it to decide which menu entries to offer.
     */
    private static boolean featureEnabled = !LicenseCheck.isRestricted();

    /**
     * One helper shared by all instances; shouldShowAd queries it with the "none" key.
     */
    private static MivorioActivity.AdDisplayHelper helper = new MivorioActivity.AdDisplayHelper();

    /**
     * A static nested class, so it holds no reference to the activity and reaches the sharing and
     * wallpaper switches only through the static fields.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private BitmapLoader imageCache = null;

        private int columnWidth;

        private ItemClickListener listener;

        /**
         * The row count comes from this index array, while actions on a row use the parallel photo
         * file array through getPhotoPath.
         */
        int photoIndexArrayId = R.array.Gallery170200_photo_index_files;

        Resources resources;
        String[] photoFiles;

        public ThumbnailAdapter(Context context, int columnWidth, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.columnWidth = columnWidth;
            this.listener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Uses the same asset folder prefix as getPhotoPath, so a row's thumbnail and its
                // actions read from one directory.
                String photoPath = "Gallery170200/gallery_0/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
                thumbnailHolder.thumbnail.setTag(photoPath);
                // A non-null result is a drawable available right away and is shown at once;
                // otherwise the view keeps its path tag.
                BitmapDrawable cached = imageCache.load(photoPath, imageLoadTask);
                if (cached != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cached);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, columnWidth, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View itemView, int columnWidth, ItemClickListener itemClickListener) {
                super(itemView);

                this.listener = itemClickListener;

                itemView.setOnClickListener(this);
                // The context menu listener is set only when at least one entry could appear; with
                // both switches off a long press shows no menu.
                if (featureEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square columnWidth by columnWidth, for example
                    // 320x320 on the 1920-wide screen above.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                 ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id; if the holder is detached it is
                // NO_POSITION, which onContextItemSelected ignores.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (featureEnabled) {
                    menu.add(CONTEXT_MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(CONTEXT_MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }

            }

        }

    }

    private int selectedItemPosition = -1;
    /**
     * Holds the request code of the action that is waiting for a permission grant.
     */
    private int pendingAction;
    /**
     * Request code 2 lives apart from the menu group ids, so sharing a value with
     * CONTEXT_MENU_GROUP_DELETE causes no clash.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_WALLPAPER = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE_WALLPAPER: {
                // An empty result array, as after an interrupted request, or a denial leaves the
                // action dropped; a grant resumes it with the stored selectedPosition.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
