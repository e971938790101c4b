/*
 * Lets the drawer report a chosen item and its position to the host.
 */
package com.solvonix.kvc.view.drawer;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position,NavigationItem item);
}
