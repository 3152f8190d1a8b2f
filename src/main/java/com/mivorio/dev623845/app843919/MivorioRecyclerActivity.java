/*
 * onCreate runs the base setup first (theme, then an interstitial if shouldShowAd asks), then
 * setupViews, and only then looks up the recycler and gives it a column grid and an EntryAdapter
 * over the class-name entries. The adapter turns each entry into a component in this package. It
 * labels the cell with that activity's manifest label. A tap goes to AdLauncher, so the
 * interstitial helper decides whether the start happens before, after or instead of an ad.
 */
package com.mivorio.dev623845.app843919;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The dashboard's grid: one cell for each entry of getActivityClassNames(), labelled with that
 * activity's manifest label; a tap starts the activity through AdLauncher.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
   private static final int MIN_COLUMNS = 2;
   protected RecyclerView recyclerView;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This must come before findViewById: the recycler exists only once setupContentView has
      // inflated the layout, and earlier the lookup gives null.
      setupViews();
      recyclerView = findViewById(R.id.recycler);
      // MIN_COLUMNS is the count handed to the layout manager; DashboardTest expects exactly 2 on
      // a large portrait screen and more in landscape.
      recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, MIN_COLUMNS));
      recyclerView.setAdapter(new EntryAdapter(getActivityClassNames()));
   }

   @Override
   protected boolean isAdEnabled() {
      // False, so setupViews never calls loadContentAd for this grid.
      return false;
   }

   @Override
   protected String getScreenName() {
      return "Dashboard";
   }

   @Override
   protected String getActivityTitle() {
      return getString(R.string.app_name);
   }

   @Override
   protected boolean shouldShowAd() {
      // False, so the base onCreate never shows an interstitial when the dashboard opens.
      return false;
   }

   @Override
   protected void setupContentView() {
      // The same recycler and ad slot layout as the photo index.
      setContentView(R.layout.photo_index_main);
   }

   final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      private final String[] classNames;

      EntryAdapter(String[] classNames) {
         this.classNames = classNames;
      }

      private ComponentName componentAt(int position) {
         // Entries are relative to the package name, as DashboardActivity reads them.
         return new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + classNames[position]);
      }

      @Override
      public int getItemCount() {
         return classNames.length;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
         return new RecyclerView.ViewHolder(view) {
         };
      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
         PackageManager packageManager = getPackageManager();
         CharSequence label;
         try {
            label = packageManager.getActivityInfo(componentAt(position), 0).loadLabel(packageManager);
         } catch(PackageManager.NameNotFoundException e) {
            // An entry the manifest does not declare is labelled with its raw class name instead
            // of failing.
            label = classNames[position];
         }
         ((TextView)holder.itemView).setText(label);
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The position is read at tap time from the holder, not captured at bind time, so a
               // recycled or moved cell launches the entry it shows now.
               AdLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(componentAt(holder.getAdapterPosition())));
            }
         });
      }
   }
}
