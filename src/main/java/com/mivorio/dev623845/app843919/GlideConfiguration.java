package com.mivorio.dev623845.app843919;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets DecodeFormat.PREFER_ARGB_8888, which uses four bytes per pixel, on the builder.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
   @Override
   public final void a(GlideBuilder builder) {
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
