/*
 * Serves files from the app's assets through content URIs, using the URI path without its leading
 * slash as the asset path. query returns one row with display name, MIME type, a data column and,
 * when the asset's length can be read, its size. openAssetFile and openTypedAssetFile open the
 * asset directly and throw FileNotFoundException when that fails. Every URI is reported as
 * image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev623845.app843919;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    private AssetManager assetManager;

    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        // Fixed for every URI, whatever the asset really is.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    public boolean onCreate()
    {
        Context context = getContext();
        // Fetched once here; query and the open methods rely on onCreate having run first.
        assetManager = context.getAssets();
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Opening goes through the openAssetFile and openTypedAssetFile overrides below, which do
        // not call this method.
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        long size;
        // Drops the leading slash, e.g. "/images/a.jpg" becomes "images/a.jpg".
        String path = uri.getPath().substring(1);
        if(path != null)
        {
            try
            {
                // openFd throws IOException for assets stored compressed, so such files end up
                // with size 0.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
                if(assetFileDescriptor != null)
                {
                    size = assetFileDescriptor.getLength();
                    // Only the length is needed, so the descriptor is closed right away and close
                    // errors are ignored.
                    try { assetFileDescriptor.close(); } catch(IOException intentionallyIgnored) { }
                }
                else
                {
                    size = 0;
                }
            }
            catch(IOException e)
            {
                size = 0;
            }
        }
        else
        {
            size = 0;
        }

        String[] columns;
        // Size 0 also means unknown, so the size column is left out; a truly empty asset is
        // reported the same way.
        if(size == 0)
        {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }
        else
        {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }

        // Create a new Cursor
        MatrixCursor c = new MatrixCursor(columns);
        if(size == 0)
        {
            // Return the row data that goes with each column above
            c.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        }
        else
        {
            // Return the row data that goes with each column above
            c.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return c;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    private static String openErrorMessage(Uri uri)
    {
        // Builds the error text from a string resource that takes the URI as its argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        String path = uri.getPath().substring(1);
        if(path != null)
        {
            try
            {
                // The caller owns and must close the returned descriptor; the mode argument is not
                // checked.
                return assetManager.openFd(path);
            }
            catch(IOException intentionallyIgnored)
            {
            }
        }
        throw new FileNotFoundException(openErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // The MIME filter and options are ignored; this opens the asset exactly as openAssetFile
        // does.
        String path = uri.getPath().substring(1);
        if(path != null)
        {
            try
            {
                return assetManager.openFd(path);
            }
            catch(IOException intentionallyIgnored)
            {
            }
        }
        throw new FileNotFoundException(openErrorMessage(uri));
    }
}
