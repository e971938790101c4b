/*
 * Builds the public drawer's expandable menu from stored PublicMainMenu rows and routes clicks to
 * content screens. populdateNavRecyclerView pairs each main menu with its sub menus, clears every
 * selection flag, wires the adapter and shows the dashboard built from the first entry. Expanding
 * a parent marks it selected and opens a screen chosen by its name, and sub-menu clicks arrive
 * through setSubMenuClicked. selectedParentIndex and lastExpanded carry state between these two
 * paths. The host activity must call setup before openDrawer or closeDrawer, since setup supplies
 * the DrawerLayout and the toggle.
 */
package com.solvonix.kvc.view.publicprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.solvonix.kvc.BuildConfig;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.PublicNavMenuData;
import com.solvonix.kvc.PublicSubMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.SubMenuClickListener;
import com.solvonix.kvc.publicfragments.AboutFragment;
import com.solvonix.kvc.publicfragments.AboutUsFragment;
import com.solvonix.kvc.publicfragments.DashboardFragment;
import com.solvonix.kvc.publicfragments.ExecutiveFragment;
import com.solvonix.kvc.publicfragments.GallaryFragment;
import com.solvonix.kvc.publicfragments.NewsFragment;
import com.solvonix.kvc.publicfragments.ServiceAndFacilityFragment;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.SmoothActionBarDrawerToggle;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.kvc.view.drawer.NavigationDrawerCallbacks;
import com.solvonix.kvc.view.drawer.NavigationDrawerFragment;
import com.solvonix.kvc.view.drawer.NavigationItem;
import com.solvonix.kvc.view.drawer.adapter.NavListAdapter;
import com.solvonix.kvc.view.home.WebViewFragment;
import com.solvonix.kvc.view.login.LoginActivity;
import com.solvonix.kvc.view.remarks.RemarksFragment;
import com.solvonix.kvc.view.uploadfile.CreateFolderFragment;

import java.util.ArrayList;
import java.util.List;

public class PublicNavFragment extends MasterFragment implements
        NavigationDrawerCallbacks, SubMenuClickListener {
    /**
     * Key under which onSaveInstanceState stores mCurrentSelectedPosition.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Preference key set to the string "true" the first time the drawer opens, stored in
     * PREFERENCES_FILE.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String PREFERENCES_FILE = "my_app_settings";
    private static final String TAG = NavigationDrawerFragment.class.getSimpleName();
    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private SmoothActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    /**
     * Set to true on the first drawer open. While it and mFromSavedInstanceState are both false,
     * setup opens the drawer.
     */
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;
    /**
     * Last position passed to selectItem, written to the saved state bundle.
     */
    private int mCurrentSelectedPosition ;
    private NavListAdapter mAdapter;
    /**
     * One entry per PublicMainMenu, in getAll() order. The adapter's parent positions index into
     * this list.
     */
    private List<PublicNavMenuData> mNavMenuDataList;
    private Unbinder unbinder;

    @BindView(R.id.collegeLogoImageView)
    ImageView collegeLogoImageView;

    @BindView(R.id.tcp_bottom)
    ImageView tcp_bottom;
    private static final int MY_REQUEST_CODE = 8;
    private RecyclerView recyclerView;
    /**
     * Index in mNavMenuDataList of the parent last passed to setIsSelected. setSubMenuClicked uses
     * it to find the clicked sub menu.
     */
    int selectedParentIndex;
    /**
     * Position of the one expanded parent, or -1 when none is expanded.
     */
    private int lastExpanded = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_public_nav, container, false);
        // Binding here fills the two image fields before onViewCreated uses them. onDestroyView
        // releases the binding.
        unbinder = ButterKnife.bind(this, view);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        collegeLogoImageView.setImageDrawable(getDrawable(BuildConfig.PUBLIC_DRAWER_HEADER));
        tcp_bottom.setImageDrawable(getDrawable(BuildConfig.PUBLIC_DRAWER_FOOTER));

        tcp_bottom.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://poweredby.example/"))));

        // Runs after the views are bound because it needs recyclerView and mContext.
        populdateNavRecyclerView();
    }

    /**
     * Rebuilds mNavMenuDataList on every call, so the adapter never shares a list with an earlier
     * build.
     */
    private void populdateNavRecyclerView() {
        mNavMenuDataList = new ArrayList<>();

        List<PublicMainMenu> mainMenuList = PublicMainMenu.getAll();
        for (PublicMainMenu publicMainMenu : mainMenuList) {
            // Selection flags are cleared first so that only the setIsSelected(0) call at the end
            // marks an entry.
            publicMainMenu.setSelected(false);

            if (publicMainMenu.isChildren()) {
                List<PublicSubMenu> subMenuByMainMenu = publicMainMenu.getSubMenuByMainMenu();

                for (int i = 0; i < subMenuByMainMenu.size(); i++) {
                   subMenuByMainMenu.get(i).setSelected(false);
                }

                PublicNavMenuData publicNavMenuData = new PublicNavMenuData(publicMainMenu, subMenuByMainMenu);
                mNavMenuDataList.add(publicNavMenuData);
            } else {
                // A parent without children gets an empty list, so the adapter has nothing to show
                // under it.
                PublicNavMenuData publicNavMenuDatatwo = new PublicNavMenuData(publicMainMenu, new ArrayList<>());
                mNavMenuDataList.add(publicNavMenuDatatwo);
            }
        }

        Util.getCurrentActiveUser();

        mAdapter = new NavListAdapter(mContext, mNavMenuDataList);
        mAdapter.mSubMenuClickListener =  PublicNavFragment.this;
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // only one parent stays expanded at a time
                if (lastExpanded != -1) {
                    // Collapses the previously expanded parent before this position is recorded,
                    // so two parents are never shown open together.
                    mAdapter.collapseParent(lastExpanded);
                }
                lastExpanded = position;

                PublicNavMenuData publicNavMenuData = mNavMenuDataList.get(position);
                // A childless parent sets the title right away. A parent with children leaves the
                // title to the sub-menu click.
                if (!publicNavMenuData.getMainMenu().isChildren()) {
                    setActionBarTitle(publicNavMenuData.getMainMenu().getName());
                }
                String menuName = publicNavMenuData.getMainMenu().getName();

                // Also stores selectedParentIndex, which the sub-menu index arithmetic depends on.
                setIsSelected(position);

                // Screens are chosen by case-insensitive display name, so a name not listed here
                // falls to the last branch. "Academic Programs" opens ExecutiveFragment, as
                // "Executives" does.
                if(menuName.equalsIgnoreCase("About Us")) {
                    openFullFragment(AboutUsFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Contact Us")) {
                    openFullFragment(AboutFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Gallery")) {
                    openFullFragment(GallaryFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("News & Notices")) {
                    openFullFragment(NewsFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Executives")) {
                    openFullFragment(ExecutiveFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Academic Programs")) {
                    openFullFragment(ExecutiveFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Services & Facilities")) {
                    openFullFragment(ServiceAndFacilityFragment.newInstance(publicNavMenuData.getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Dashboard")) {
                    clearBackStack();
                    // The dashboard is built from the first list entry, not from the clicked one.
                    openNoHistoryFullFragment(DashboardFragment.newInstance(mNavMenuDataList.get(0).getMainMenu()));
                } else if(menuName.equalsIgnoreCase("Login")) {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP plus finish removes this public screen when the
                    // login screen opens.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Toast.makeText(mContext, "Work in progress", Toast.LENGTH_SHORT).show();
                    // A parent with children returns here so the drawer stays open for a sub-menu
                    // pick. A childless one falls through and the drawer closes.
                    if (publicNavMenuData.getMainMenu().isChildren()) {
                        return;
                    }
                }

                closeDrawer();
            }

            @Override
            public void onListItemCollapsed(int position) {
                PublicNavMenuData publicNavMenuData = mNavMenuDataList.get(position);

                // Only the tracked parent resets lastExpanded. Collapsing any other position
                // leaves it unchanged.
                if (position == lastExpanded) {
                    lastExpanded = -1;
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // Needs at least one menu entry, or get(0) throws IndexOutOfBoundsException. The activity
        // finishes early when getAll() is empty, so this is not reached then.
        openNoHistoryFullFragment(DashboardFragment.newInstance(mNavMenuDataList.get(0).getMainMenu()));
        setIsSelected(0);
    }

    /**
     * Marks the entry at itemPosition and clears each other entry's flag. For every other index it
     * also clears the sub-menu flags of every main menu in getAll(). Example: with 3 entries and
     * itemPosition 1, entry 1 is set, and for i = 0 and i = 2 all sub flags are cleared and
     * entries 0 and 2 are unset. With a single entry, the sub flags are not touched.
     */
    public void setIsSelected(int itemPosition) {
        selectedParentIndex = itemPosition;

        for (int i = 0; i < mNavMenuDataList.size(); i++) {
            List<PublicMainMenu> mainMenuList = PublicMainMenu.getAll();

            if (i == itemPosition) {
                mNavMenuDataList.get(i).getMainMenu().setSelected(true);
            } else {
                for (PublicMainMenu publicMainMenu : mainMenuList) {
                    if (publicMainMenu.isChildren()) {
                        List<PublicSubMenu> subMenuByMainMenu = publicMainMenu.getSubMenuByMainMenu();

                        for (int j = 0; j < subMenuByMainMenu.size(); j++) {
                            subMenuByMainMenu.get(j).setSelected(false);
                        }
                    }
                    mNavMenuDataList.get(i).getMainMenu().setSelected(false);
                }
            }
        }

        // Redraws every row, since flags may have changed on any entry.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSubMenuClicked(SubMenu clickedSubMenu, int itemPosition) {
        // index of the clicked sub menu within the selected parent
        int subMenuIndex = itemPosition - selectedParentIndex - 1;

        PublicMainMenu publicMainMenu = mNavMenuDataList.get(selectedParentIndex).getMainMenu();

        // Leaves exactly one sub menu of the selected parent marked, or none if the index is out
        // of range.
        for (int j = 0; j < publicMainMenu.getSubMenuByMainMenu().size(); j++) {
            if (j == subMenuIndex) {
                mNavMenuDataList.get(selectedParentIndex).getMainMenu().getSubMenuByMainMenu()
                        .get(j).setSelected(true);
            }else {
                mNavMenuDataList.get(selectedParentIndex).getMainMenu().getSubMenuByMainMenu()
                        .get(j).setSelected(false);
            }
        }

        mAdapter.notifyDataSetChanged();

        String menuName = clickedSubMenu.getName();
        setActionBarTitle(menuName);

        // open fragment according to the clicked item
        if (menuName.equalsIgnoreCase(Constants.MENUNAME.UPLOAD_FILE_MENU)) {
            openFragment(new CreateFolderFragment());
        } else if (menuName.equalsIgnoreCase(Constants.MENUNAME.ADD_EVENT_ACTIVITIES)) {
            openFragment(new AddEventsAndActivitiesFragment());
        } else if (menuName.equalsIgnoreCase(Constants.MENUNAME.REMARKS)) {
            Fragment currentFragment = new RemarksFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", clickedSubMenu.getUrl());
            currentFragment.setArguments(bundle);
            openFragment(currentFragment);
        } else {
            openFragment(WebViewFragment.newInstance(clickedSubMenu));
        }

        closeDrawer();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavigationItem item) {
        selectItem(position, item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement NavigationDrawerCallbacks. The failed cast is rethrown with
            // a message that says so.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public void setActionBarDrawerToggle(SmoothActionBarDrawerToggle actionBarDrawerToggle) {
        this.mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     * @param toolbar      The Toolbar of the activity.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, View rootView) {
        // The container view found by id is what openDrawer, closeDrawer and isDrawerOpen pass to
        // the DrawerLayout, so those calls need setup first.
        mFragmentContainerView = getActivity().findViewById(fragmentId);


        mDrawerLayout = drawerLayout;

        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        mActionBarDrawerToggle = new SmoothActionBarDrawerToggle(getActivity(), mDrawerLayout,
                toolbar,
                R.string.open_drawer,
                R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The fragment may be detached when the drawer animation ends, and getActivity()
                // would then be null.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    // Stored as a string because readSharedSetting reads strings.
                    saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the
        // drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays syncState until the DrawerLayout has processed pending work, so
                // the toggle icon matches the drawer's actual state.
                mActionBarDrawerToggle.syncState();
            }

        });

        // setDrawerListener keeps a single listener, replacing any set before.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);

    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    void selectItem(int position, NavigationItem item) {
        // Records the position for saved state, closes the drawer only once setup has run, and
        // forwards to the host only while attached.
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, item);
        }

    }

    public boolean isDrawerOpen() {
        // Returns false before setup, since mDrawerLayout is still null then.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires setup to have created the toggle, or this throws NullPointerException.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }


    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        // apply writes to disk asynchronously, unlike commit, and returns nothing.
        editor.apply();
    }

    public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getString(settingName, defaultValue);
    }

    private void setActionBarTitle(final String title) {
        ((PublicNavDrawerActivity) getActivity()).setTitle(title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding is allowed once per created view. A second call on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
