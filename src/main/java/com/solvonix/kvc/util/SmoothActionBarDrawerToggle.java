package com.solvonix.kvc.util;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * this class will help in synchronizing the Drawer Opening and The  onOptionsItemSelected events
 * from the parent activity.
 */
public class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle {
    /**
     * Kept to invalidate its options menu whenever the drawer opens or closes.
     */
    private Activity activity;

    /**
     * Action waiting for the drawer to settle; only the most recent one is kept.
     */
    private Runnable runnable;

    public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Redraws the options menu so it matches the open drawer.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // Runs the pending action only once the drawer is idle, then clears it so it runs just
        // once.
        if (runnable != null && newState == DrawerLayout.STATE_IDLE) {
            runnable.run();
            runnable = null;
        }
    }

    /**
     * Queues an action for the next idle state, replacing any action that has not run yet.
     */
    public void runWhenIdle(Runnable runnable) {
        this.runnable = runnable;
    }
}
