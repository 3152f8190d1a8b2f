/*
 * start() resolves the launcher activity the way the system would and builds it with that intent.
 * It drains the main looper, then passes the decor view to printTexts and writePng.
 */
package com.mivorio.dev623845.app843919;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: resolves the manifest's MAIN/LAUNCHER activity, starts it in
 * Robolectric, prints the window's title and texts and writes target/app-start.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
   @Test
   public void start() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
      // Takes the first match; with no launcher activity declared, get(0) throws
      // IndexOutOfBoundsException.
      ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
      // Names the resolved class, so the activity receives a launch intent that points at itself.
      launch.setClassName(context, info.activityInfo.name);
      Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
      // Runs tasks posted during setup, so the window's content is settled before it is read or
      // drawn.
      shadowOf(activity.getMainLooper()).idle();

      View window = activity.getWindow().getDecorView();
      System.out.println("Title: " + activity.getTitle());
      printTexts(window);
      writePng(window, "target/app-start.png");
   }

   static void printTexts(View view) {
      // isShown skips text in views that are hidden or have a hidden ancestor; empty texts are
      // skipped too.
      if(view instanceof TextView && view.isShown() && ((TextView)view).getText().length() > 0) {
         System.out.println("Text: " + ((TextView)view).getText());
      }
      // Depth-first, so a parent's text prints before its children's.
      if(view instanceof ViewGroup) {
         for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
            printTexts(((ViewGroup)view).getChildAt(i));
         }
      }
   }

   static void writePng(View window, String path) throws Exception {
      // Uses the laid-out window size; a zero width or height makes createBitmap throw
      // IllegalArgumentException.
      Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      window.draw(new Canvas(bitmap));
      // The target directory must already exist, or the stream throws FileNotFoundException; PNG
      // is lossless, so the quality value has no effect.
      try(FileOutputStream out = new FileOutputStream(path)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Picture: " + path);
   }
}
