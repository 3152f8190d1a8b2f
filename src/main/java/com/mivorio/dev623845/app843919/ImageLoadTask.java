package com.mivorio.dev623845.app843919;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded thumbnail on its view, unless the view has since been bound to another path.
 */
final class ImageLoadTask implements BitmapLoader.Callback {
   private final ImageView view;
   private final String assetPath;

   ImageLoadTask(ImageView view, String assetPath) {
      this.view = view;
      this.assetPath = assetPath;
   }

   @Override
   public void onLoaded(BitmapDrawable bitmap) {
      // onBindViewHolder tags the view with the path it waits for.
      if(assetPath.equals(view.getTag())) {
         view.setImageDrawable(bitmap);
         view.setTag(null);
      }
   }
}
