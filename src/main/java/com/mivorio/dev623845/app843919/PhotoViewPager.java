package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
   /** Cleared by Gallery170200_Content when a page is selected. */
   public Object d;

   public PhotoViewPager(Context context) {
      super(context);
   }

   public PhotoViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
}
