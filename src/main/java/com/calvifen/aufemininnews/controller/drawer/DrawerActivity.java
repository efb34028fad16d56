/*
 * Hosts each subclass's screen inside a shared layout that holds a left and a right DrawerLayout,
 * each driven by its own ActionBarDrawerToggle. The overridden setContentView builds both drawers
 * and puts the requested layout into content_frame, and onPostCreate then syncs the toggles, so a
 * subclass must call setContentView before onPostCreate runs. Action bar clicks on home and
 * actionbar_right toggle the left and right drawers, and opening one closes the other. The back
 * key closes an open drawer before it leaves the activity.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.AbstractActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;

public class DrawerActivity extends AbstractActivity
{
    /**
     * Both layouts come from activity_navigation_drawer and stay null until setContentView has
     * run; subclasses use these fields, other callers use the getters.
     */
    protected DrawerLayout mDrawerLayoutLeft;
    protected DrawerLayout mDrawerLayoutRight;
    private ActionBarDrawerToggle toggleLeft;
    private ActionBarDrawerToggle toggleRight;

    @Override
    public void setContentView(int layoutResID)
    {
        // The shared drawer layout is set here instead of the requested one, which is inflated
        // later and placed inside its content_frame.
        super.setContentView(R.layout.activity_navigation_drawer);

        mDrawerLayoutLeft = (DrawerLayout) findViewById(R.id.drawer_layout_left);
        mDrawerLayoutRight = (DrawerLayout) findViewById(R.id.drawer_layout_right);

        // Both toggles are created only here, and onPostCreate calls syncState on them, so that
        // call needs setContentView to have run first.
        toggleLeft = new ActionBarDrawerToggle(this, mDrawerLayoutLeft, R.string.open, R.string.close);
        toggleLeft.setDrawerIndicatorEnabled(true);

        toggleRight = new ActionBarDrawerToggle(this, mDrawerLayoutRight, R.string.open, R.string.close);
        toggleRight.setDrawerIndicatorEnabled(true);

        // Each toggle listens to its own layout, so that layout's slide and open events update its
        // drawer indicator.
        mDrawerLayoutLeft.setDrawerListener(toggleLeft);
        mDrawerLayoutRight.setDrawerListener(toggleRight);

        mDrawerLayoutLeft.setStatusBarBackgroundColor(ContextCompat.getColor(CalvifenApplication.getInstance(), R.color.calvifen_main));
        mDrawerLayoutRight.setStatusBarBackgroundColor(ContextCompat.getColor(CalvifenApplication.getInstance(), R.color.calvifen_main));

        // Each side gets its own shadow drawable, anchored to the edge its drawer opens from.
        mDrawerLayoutLeft.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayoutRight.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);

        // With a null parent, the root element's layout_ attributes are not applied; the view is
        // then appended to content_frame.
        View currentView = getLayoutInflater().inflate(layoutResID, null);
        FrameLayout layout = (FrameLayout) findViewById(R.id.content_frame);

        layout.addView(currentView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // This runs after state restore, so the indicators match drawers that were reopened from
        // saved state.
        toggleLeft.syncState();
        toggleRight.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.drawer_menu_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            // The home button toggles the left drawer, and opening it also closes the right one,
            // so at most one drawer is opened through this path.
            case android.R.id.home:
                if (mDrawerLayoutLeft.isDrawerOpen(Gravity.START))
                {
                    mDrawerLayoutLeft.closeDrawer(Gravity.START);
                }
                else
                {
                    mDrawerLayoutLeft.openDrawer(Gravity.START);
                    if (mDrawerLayoutRight.isDrawerOpen(Gravity.END))
                        mDrawerLayoutRight.closeDrawer(Gravity.END);
                }
                // Home reports the event as not consumed, while the right button reports it as
                // consumed.
                result = false;
                break;

            case R.id.actionbar_right:
                if (mDrawerLayoutRight.isDrawerOpen(Gravity.END))
                {
                    mDrawerLayoutRight.closeDrawer(Gravity.END);
                }
                else
                {
                    // This mirrors the home case: opening the right drawer closes the left one.
                    mDrawerLayoutRight.openDrawer(Gravity.END);
                    if (mDrawerLayoutLeft.isDrawerOpen(Gravity.START))
                        mDrawerLayoutLeft.closeDrawer(Gravity.START);
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed()
    {
        // Close the drawer when it's open.
        if (mDrawerLayoutRight.isDrawerOpen(Gravity.END))
        {
            // The right drawer is checked first, so when both are open one back press closes only
            // the right one.
            mDrawerLayoutRight.closeDrawer(Gravity.END);
        }
        else if (mDrawerLayoutLeft.isDrawerOpen(Gravity.START))
        {
            mDrawerLayoutLeft.closeDrawer(Gravity.START);
        }
        else
        {
            // This runs only when no drawer is open and the activity is a HomeActivity; the
            // application's launched flag is then cleared before the default back handling.
            if (this instanceof HomeActivity)
            {
                CalvifenApplication.getInstance().setApplicationLaunched(false);
            }
            super.onBackPressed();
        }
    }

    public DrawerLayout getDrawerLayoutLeft()
    {
        return mDrawerLayoutLeft;
    }

    public DrawerLayout getDrawerLayoutRight()
    {
        return mDrawerLayoutRight;
    }
}
