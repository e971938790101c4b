/*
 * Hosts the public menu screen, made of a toolbar, a PublicNavFragment drawer and a full-screen
 * container into which content fragments are swapped. onCreate must find the drawer fragment in
 * the layout and call its setup before the drawer is used. The fragment then calls back into
 * setTitle to change the toolbar text. A back-stack listener keeps the toolbar fill transparent
 * while the back stack is empty and opaque while any pushed fragment is shown.
 */
package com.solvonix.kvc.view.publicprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.drawer.NavigationDrawerCallbacks;
import com.solvonix.kvc.view.drawer.NavigationDrawerFragment;
import com.solvonix.kvc.view.drawer.NavigationItem;

public class PublicNavDrawerActivity extends AppCompatActivity implements NavigationDrawerCallbacks {

    @BindView(R.id.rootLinearLayout)
    public RelativeLayout rootLinearLayout;
    private PublicNavFragment mNavigationDrawerFragment;
    private MaterialDialog mProgressDialog;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the public menu was ever loaded (a public push message): load it with the
        // drawer's own loading, which opens this screen again.
        if (PublicMainMenu.getAll().isEmpty()) {
            new NavigationDrawerFragment.LoadPublicMenu(this).execute();
            finish();
            return;
        }
        setContentView(R.layout.activity_public_nav_drawer);
        // Must follow setContentView: the binding looks up rootLinearLayout in the window's decor
        // view and throws if the view is not there yet.
        ButterKnife.bind(this);

        mToolbar = findViewById(R.id.toolbar_actionbar);
        mDrawerLayout = findViewById(R.id.drawer);

        setSupportActionBar(mToolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The layout must declare the drawer fragment as a PublicNavFragment, or this cast throws
        // ClassCastException.
        mNavigationDrawerFragment = (PublicNavFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);

        // setup gives the fragment its DrawerLayout, so it must run before anything opens or
        // closes the drawer.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, mDrawerLayout, mToolbar, rootLinearLayout);
        // Closes the drawer that setup opens when the user has not yet opened it.
        mDrawerLayout.closeDrawer(Gravity.LEFT);

        getSupportFragmentManager().addOnBackStackChangedListener(
                () -> {
                    // Count 0 means no pushed fragment remains, so the title is cleared and the
                    // toolbar fill is hidden.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        setToolBarTransparent();
                        setTitle("");
                    } else {
                        setToolBarRemoveTransparent();
                    }
                });
    }

    /**
     * PublicNavFragment.selectItem forwards its selections here, and this method does nothing with
     * them.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, NavigationItem item) {


    }

    protected void showProgressDialog() {
        // progress(true, 0) shows an indeterminate spinner. Each call replaces the field, so
        // dismissDialog reaches only the latest dialog.
        mProgressDialog = new MaterialDialog.Builder(this)
                .title("loading...")
                .content("Please wait")
                .progress(true, 0)
                .show();
    }

    protected void dismissDialog() {
        // The null check covers a call made before any showProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button acts like the back key, and the result of super is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void openNewsAndEventFragment(Fragment newsListFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        // Pushes onto the back stack under the name "news", so the listener above makes the
        // toolbar opaque.
        fragmentTransaction.replace(R.id.fullContainer, newsListFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("news");
        fragmentTransaction.commit();
    }

    public void openFullFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        fragmentTransaction.replace(R.id.fullContainer, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Alpha acts on the toolbar's own background drawable, made so by mutate(): other views with
     * the same colour keep theirs. 0 hides only the fill and leaves the title and icons visible.
     */
    public void setToolBarTransparent() {
        mToolbar.getBackground().mutate().setAlpha(0);
    }

    public void setToolBarRemoveTransparent() {
        // 255 restores a fully opaque fill on the same mutated drawable.
        mToolbar.getBackground().mutate().setAlpha(255);
    }

    public void setTitle(String title) {
        // The back-stack listener passes an empty string here to clear the title.
        mToolbar.setTitle(title);
    }
}
