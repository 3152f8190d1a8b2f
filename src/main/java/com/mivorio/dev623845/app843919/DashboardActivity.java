/*
 * Abstract base for dashboard screens. onCreate either hides the action bar or finds this
 * activity's position in getActivityClassNames by package-qualified name. It then optionally loads
 * a content banner and starts the ad loader. Subclasses choose both behaviours through the two
 * abstract methods. The options menu adds a share action handled here; other items go to
 * MenuActions, then to the superclass.
 */
package com.mivorio.dev623845.app843919;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position in the activity name list; stays -1 when the action bar is hidden or no entry
     * matches.
     */
    int currentIndex = -1;
    private ImageView backgroundImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        if(isActionBarHidden())
        {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null)
            {
                actionBar.hide();
            }
        }
        else
        {
            // If not already set, compute the dashboard entry index.
            if (currentIndex == -1)
            {
                // Look for the first occurrence of this activity.
                currentIndex = -1;
                String[] classNames = getActivityClassNames();
                String thisName = getClass().getName();
                // Entries are relative to the package, so for package p an entry Foo matches class
                // p.Foo.
                String prefix = getPackageName() + ".";
                for (int index = 0; index < classNames.length; index++)
                {
                    if (thisName.equals(prefix + classNames[index]))
                    {
                        currentIndex = index;
                        break;
                    }
                }
            }
        }

        if(showsContentAd())
        {
            // Requires a view with id contentAdLayout in the layout.
            AdLoader.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }

        // Runs whether or not a banner was requested.
        AdLoader.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        MenuItem item;
        // Added in code after inflation, so share appears even if the inflated menu lacks it,
        // always shown as an action.
        item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if(item != null)
        {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Share is checked before MenuActions, so it cannot be overridden there.
        if(id == R.id.share)
        {
            startActivity(LicenseCheck.getShareIntent(this));
            return true;
        }

        if(MenuActions.handleOptionsItem(this, item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    protected abstract boolean isActionBarHidden();

    protected abstract boolean showsContentAd();
}
