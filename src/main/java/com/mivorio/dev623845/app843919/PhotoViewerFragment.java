package com.mivorio.dev623845.app843919;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, loaded from its asset, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
   private static final String ARG_PATH = "path";
   private static final String ARG_TITLE = "title";
   private static final String ARG_CAPTION = "caption";
   private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";
   private static final long FADE_MILLIS = 250;
   /** Not kept across recreation from saved state; a new loader is made then. */
   private BitmapLoader loader;
   private View captions;

   public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, BitmapLoader loader) {
      Bundle args = new Bundle();
      args.putString(ARG_PATH, assetPath);
      args.putString(ARG_TITLE, title);
      args.putString(ARG_CAPTION, caption);
      args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
      PhotoViewerFragment fragment = new PhotoViewerFragment();
      fragment.setArguments(args);
      fragment.loader = loader;
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Bundle args = getArguments();
      View view = inflater.inflate(R.layout.photo_page, container, false);
      final ImageView photo = view.findViewById(R.id.photo);
      captions = view.findViewById(R.id.captions);
      ((TextView)view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
      ((TextView)view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
      captions.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
      // A long press on the photo opens the activity's context menu.
      getActivity().registerForContextMenu(photo);

      if(loader == null) {
         loader = BitmapLoader.getInstance(getActivity());
      }
      BitmapDrawable cached = loader.load(args.getString(ARG_PATH), new BitmapLoader.Callback() {
         @Override
         public void onLoaded(BitmapDrawable bitmap) {
            photo.setImageDrawable(bitmap);
         }
      });
      if(cached != null) {
         photo.setImageDrawable(cached);
      }
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      captions = null;
   }

   /**
    * Shows or hides the title and caption, with a short fade when animate is set. The choice is
    * kept for a view not made yet.
    */
   public void setCaptionsVisible(boolean visible, boolean animate) {
      getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
      if(captions == null) {
         return;
      }
      int visibility = visible ? View.VISIBLE : View.INVISIBLE;
      if(animate && captions.getVisibility() != visibility) {
         AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
         fade.setDuration(FADE_MILLIS);
         captions.startAnimation(fade);
      }
      captions.setVisibility(visibility);
   }
}
