package com.mivorio.dev623845.app843919;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests. */
final class TestSupport {
   static final String PHOTOS = "Gallery170200/gallery_0/";
   /** The solid colour of each placeholder photo and thumbnail. */
   static final int[] COLOURS = {0xC62828, 0x2E7D32, 0x1565C0};

   private TestSupport() {
   }

   static Application app() {
      return RuntimeEnvironment.getApplication();
   }

   /** Runs the main looper until the condition holds, for work that a background thread posts. */
   static void waitFor(Callable<Boolean> condition) throws Exception {
      for(int i = 0; i < 1000 && !condition.call(); i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(condition.call());
   }

   static byte[] read(InputStream input) throws IOException {
      try(InputStream in = input) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         for(int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
         }
         return out.toByteArray();
      }
   }

   static byte[] asset(String path) throws IOException {
      return read(app().getAssets().open(path));
   }

   /** JPEG may shift a solid colour slightly. */
   static void assertColour(int expected, int pixel) {
      assertEquals(Color.red(expected), Color.red(pixel), 6);
      assertEquals(Color.green(expected), Color.green(pixel), 6);
      assertEquals(Color.blue(expected), Color.blue(pixel), 6);
   }

   /** The intent that a chooser offers. */
   static Intent chosen(Intent chooser) {
      return (Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT);
   }

   /**
    * Gives the activity resources whose photo file list has entry at position, read as a resource
    * string is.
    */
   static void photoEntry(AppCompatActivity activity, final int position, final String entry) {
      Resources base = activity.getResources();
      ReflectionHelpers.setField(activity, "mResources", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
         @Override
         public String[] getStringArray(int id) {
            String[] array = super.getStringArray(id);
            if(id == R.array.Gallery170200_photo_files) {
               array[position] = new String(entry);
            }
            return array;
         }
      });
   }
}
