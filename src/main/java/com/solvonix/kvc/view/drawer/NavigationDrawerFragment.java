/*
 * Builds the app's side drawer from the signed-in user's stored menus, shows that user's name,
 * email, account level, photo and logo, and routes each tap to a screen. Taps on top-level rows
 * arrive through the expand listener and taps on sub-items through setSubMenuClicked; both mark
 * the selection in mNavMenuDataList and swap the content fragment. The host activity must call
 * setup() before any tap, because closeDrawer() and the toggle use the DrawerLayout it stores.
 * Log-out goes out through LogOutHttpService and completes in setLogOutStatus. The nested task
 * rebuilds the public menu records from a bundled JSON asset and then opens the public drawer
 * activity.
 */
package com.solvonix.kvc.view.drawer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.solvonix.kvc.BuildConfig;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.PublicSubMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.NavMenuData;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.SubMenuClickListener;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.listener.LogOutListener;
import com.solvonix.kvc.publicfragments.AboutFragment;
import com.solvonix.kvc.publicfragments.GallaryFragment;
import com.solvonix.kvc.publicfragments.NewsFragment;
import com.solvonix.kvc.util.AlertAlarm.AlarmReceiver;
import com.solvonix.kvc.util.CircleTransform;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.SmoothActionBarDrawerToggle;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.prefs.Prefs;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.kvc.view.drawer.adapter.NavListAdapter;
import com.solvonix.kvc.view.fee.FeeFragment;
import com.solvonix.kvc.view.hoi.HOIFragment;
import com.solvonix.kvc.view.home.WebViewFragment;
import com.solvonix.kvc.view.http.LogOutHttpService;
import com.solvonix.kvc.view.login.LoginActivity;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;
import com.solvonix.kvc.view.qrdecoder.ScannerActivity;
import com.solvonix.kvc.view.remarks.RemarksFragment;
import com.solvonix.kvc.view.tab.TabViewFragment;
import com.solvonix.kvc.view.uploadfile.CreateFolderFragment;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */

public class NavigationDrawerFragment extends MasterFragment implements
		NavigationDrawerCallbacks, SubMenuClickListener, LogOutListener {

	/**
	 * Tag used for the log line written when the QR scanner is started.
	 */
	private static final String TAG = "NavigationDrawerFragment";

	/**
	 * Request code passed to requestPermissions for the camera; onRequestPermissionsResult acts
	 * only on results that carry this same code.
	 */
	private static final int MY_REQUEST_CODE = 8;

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Shared preference key tracking whether the user has already opened the
	 * drawer.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Name of the private SharedPreferences file used by both saveSharedSetting and
	 * readSharedSetting.
	 */
	private static final String PREFERENCES_FILE = "my_app_settings";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private SmoothActionBarDrawerToggle mActionBarDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	/**
	 * Stored by selectItem and written to the saved-state bundle under STATE_SELECTED_POSITION.
	 */
	private int mCurrentSelectedPosition;
	/**
	 * Checked in setup(): when this and mUserLearnedDrawer are both false, the drawer opens on its
	 * own.
	 */
	private boolean mFromSavedInstanceState;
	/**
	 * Set to true the first time the drawer is opened, and then persisted as the string "true"
	 * under PREF_USER_LEARNED_DRAWER.
	 */
	private boolean mUserLearnedDrawer;

	private NavListAdapter mAdapter;
	/**
	 * Rows in drawer order: the user's menus first, then the QR-code and log-out rows; row indexes
	 * here are the positions the expand listener and setIsSelected use.
	 */
	private List<NavMenuData> mNavMenuDataList;

	/**
	 * Index of the top-level row that is currently expanded, or -1 when none is, so that only one
	 * parent stays open at a time.
	 */
	private int lastExpanded = -1;

	/**
	 * Disk cache size in bytes for the logo loader: 1024 * 1024 * 10 = 10,485,760 bytes.
	 */
	long DISK_CACHE_SIZE = 1024 * 1024 * 10;

	private ImageView profile_image;
	private TextView fullNameTextView;
	private TextView emailTextView;
	private TextView account_type;
	private ImageView collegeLogoImage;
	private RecyclerView recyclerView;
	ImageView tcp_bottom;

	public NavigationDrawerFragment() {
	}

	/**
	 * Inflates the drawer layout without attaching it, since the fragment manager adds the
	 * returned view itself, and keeps references to the header views the later set-up steps fill.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);

		fullNameTextView = (TextView) view.findViewById(R.id.nameTextView);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		profile_image = (ImageView) view.findViewById(R.id.profileImageView);
		emailTextView = (TextView) view.findViewById(R.id.emailTextView);

		account_type = (TextView) view.findViewById(R.id.accountTypeTextView);

		tcp_bottom = (ImageView) view.findViewById(R.id.tcp_bottom);

		collegeLogoImage = (ImageView) view
				.findViewById(R.id.collegeLogoImageView);
		return view;
	}

	/**
	 * Runs after onCreateView, so every view field used by the three set-up calls below is already
	 * bound.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Tapping the bottom image opens a fixed web address with ACTION_VIEW, leaving it to
		// whichever app handles that link.
		tcp_bottom.setOnClickListener(view1 -> startActivity(new Intent(Intent.ACTION_VIEW,
			Uri.parse("http://vendor.example/"))));
		populdateNavRecyclerView();
		setProfileImageName();
		setUpCollegeInfo();

	}

	/**
	 * Loads the active user's logo through its own Picasso instance, which uses an OkHttp disk
	 * cache of DISK_CACHE_SIZE bytes; any exception is printed and the logo view is left
	 * unchanged.
	 */
	private void setUpCollegeInfo() {
		try {
			User activeUser = Util.getCurrentActiveUser();
			if (activeUser != null) {
				Picasso picasso = new Picasso.Builder(mContext)
						.loggingEnabled(false).indicatorsEnabled(false)
						.downloader(new OkHttpDownloader(mContext, DISK_CACHE_SIZE))
						.build();
				picasso.load(activeUser.getLogo()).into(collegeLogoImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header with the active user's name, email and account label, then loads the photo;
	 * with no active user the header is left as inflated, and any exception stops the remaining
	 * steps.
	 */
	private void setProfileImageName() {

		try {

			User activeUser = Util.getCurrentActiveUser();
			if (activeUser != null) {
				fullNameTextView.setText(activeUser.getName());
				emailTextView.setText(activeUser.getEmail());

				if (activeUser.getPackage_type() != null) {
					// A trimmed package type of "2" shows PREMIUM; any other non-null value, blank
					// included, shows BASIC.
					if (activeUser.getPackage_type().trim().equals("2")) {
						account_type.setText("PREMIUM");
						account_type.setTextColor(Color.parseColor("#FFD700"));
					} else {
						account_type.setText("BASIC");
						account_type.setTextColor(Color.parseColor("#FFFFFF"));
					}
				} else {

					// INVISIBLE hides the label but keeps its space, so the header layout does not
					// shift.
					account_type.setVisibility(View.INVISIBLE);
				}

				// The photo address is the photo URL and file name joined as-is; it is cropped to
				// a circle and the launcher icon is shown until it loads.
				Picasso.with(mContext)
						.load(activeUser.getPhotoUrl()
								+ activeUser.getPhotoName())
						.transform(new CircleTransform())
						.placeholder(R.mipmap.ic_launcher).into(profile_image);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds mNavMenuDataList from the active user's menus, attaches the adapter and its
	 * listeners, and opens the first row's page; the loop expects a current user to exist.
	 */
	private void populdateNavRecyclerView() {
		mNavMenuDataList = new ArrayList<>();

		for (MainMenu mainMenu : Util.getCurrentActiveUser().getUserMainMenu()) {
			mainMenu.setSelected(false);

			if (mainMenu.isChildren()) {

				List<SubMenu> subMenuList = mainMenu.getSubMenuByMainMenu();

				// A "My Files" parent gets an extra upload-file entry appended to the list its
				// getter returned, so that entry is drawn as one of its children.
				if (mainMenu.getName().equalsIgnoreCase("My Files")) {

					subMenuList.add(new SubMenu(mainMenu, Constants.MENUNAME.UPLOAD_FILE_MENU,
							false, "", ""));
				}

				for (int i = 0; i < subMenuList.size(); i++) {
					subMenuList.get(i).setSelected(false);
				}
				mNavMenuDataList.add(new NavMenuData(mainMenu, subMenuList));

			} else {
				mNavMenuDataList.add(new NavMenuData(mainMenu,
						new ArrayList<SubMenu>()));

			}
		}

		final User user = Util.getCurrentActiveUser();

		// The QR-code and log-out rows are always appended last, with a null child list, so with
		// no user menus at all the first row, opened below, is the QR-code row.
		mNavMenuDataList.add(new NavMenuData(new MainMenu(user, Constants.MENUNAME.QR_CODE_MENU,
				false, "", false), null));
		mNavMenuDataList.add(new NavMenuData(new MainMenu(user, Constants.MENUNAME.LOG_OUT_MENU,
				false, "", false), null));

		mAdapter = new NavListAdapter(mContext, mNavMenuDataList);
		// Sub-item taps reach this fragment through setSubMenuClicked.
		mAdapter.mSubMenuClickListener = NavigationDrawerFragment.this;

		// The adapter reports top-level taps as expand and collapse events; the expand handler
		// does the routing for every top-level row.
		mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
			@Override
			public void onListItemExpanded(int position) {

				// Collapses the previously expanded parent first, so that at most one parent is
				// open.
				if (lastExpanded != -1)
					mAdapter.collapseParent(lastExpanded);

				lastExpanded = position;
				NavMenuData menuData = mNavMenuDataList.get(position);

				// Only leaf rows and the school or college detail row set the title; a parent with
				// children keeps the current title until one of its children is tapped.
				if (!menuData.getMainMenu().isChildren()
						|| menuData
								.getMainMenu()
								.getName()
								.equalsIgnoreCase(
										BuildConfig.VIEW_SCHOOL_COLLEGE_DETAIL)) {
					setActionBarTitle(menuData.getMainMenu().getName());
				}

				final String menuName = menuData.getMainMenu().getName();
				setIsSelected(position);

				if (menuName.equalsIgnoreCase(Constants.MENUNAME.HOME_MENU)) {

					openFragment(new TabViewFragment());
				} else if (menuName.equalsIgnoreCase(Constants.MENUNAME.QR_CODE_MENU)) {
					openQRCodeView();
				} else if (menuName.equalsIgnoreCase(Constants.MENUNAME.LOG_OUT_MENU)) {
					requestForLogOut(user);
				} else if (menuName.equalsIgnoreCase(Constants.MENUNAME.UPLOAD_FILE_MENU)) {

					openFragment(new CreateFolderFragment());
				} else if (menuName.equalsIgnoreCase(Constants.MENUNAME.HOI_MENU)) {

					openFragment(new HOIFragment());
				} else if (menuName
						.equalsIgnoreCase(BuildConfig.VIEW_SCHOOL_COLLEGE_DETAIL)) {
					// Starts the task that reloads the public menu and opens
					// PublicNavDrawerActivity over this activity.
					new LoadPublicMenu(getActivity()).execute();
				} else if (menuName.equalsIgnoreCase("Fee")) {

					openFeeFragment(FeeFragment.newInstance(menuData
							.getMainMenu()));
				}

				else {
					if (menuData.getMainMenu().isChildren()) {
						// a parent with children only expands, the drawer stays open
						return;
					} else {
						openFragment(WebViewFragment.newInstance(menuData
								.getMainMenu()));

					}
				}

				// Reached by every routed row, and also by a name that matches none of the
				// branches above, so the drawer closes after the screen changes.
				closeDrawer();

			}

			// Clears lastExpanded only when the row being collapsed is the tracked one, so
			// collapsing some other row keeps the record of the open parent.
			@Override
			public void onListItemCollapsed(int position) {
				NavMenuData menuData = mNavMenuDataList.get(position);
				if (position == lastExpanded)
					lastExpanded = -1;
			}
		});

		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(mAdapter);

		// Opens the first row's page without a back-stack entry; the list always holds at least
		// the two rows added above, so index 0 exists.
		openNoHistoryFragment(WebViewFragment.newInstance(mNavMenuDataList
				.get(0).getMainMenu()));

	}

	/**
	 * Index of the parent last passed to setIsSelected; setSubMenuClicked uses it to find the
	 * parent whose children it marks.
	 */
	int selectedParentIndex;

	/**
	 * Marks one top-level row as selected and clears the others along with every stored menu's
	 * children, then redraws the list.
	 */
	public void setIsSelected(int parentIndex) {

		selectedParentIndex = parentIndex;

		for (int i = 0; i < mNavMenuDataList.size(); i++) {

			// Reads all stored MainMenu records once per row; their children are cleared for every
			// row that is not the chosen one.
			List<MainMenu> menus = MainMenu.getAll();

			if (i == parentIndex) {
				mNavMenuDataList.get(i).getMainMenu().setSelected(true);
			} else {

				for (MainMenu mainMenu : menus) {
					if (mainMenu.isChildren()) {

						List<SubMenu> subMenuList = mainMenu
								.getSubMenuByMainMenu();

						for (int k = 0; k < subMenuList.size(); k++) {
							subMenuList.get(k).setSelected(false);
						}
					}
					mNavMenuDataList.get(i).getMainMenu().setSelected(false);
				}

			}

		}

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Handles a tap on a child row: marks only that child of the selected parent, redraws, then
	 * opens a screen chosen by the child's name and closes the drawer.
	 */
	@Override
	public void setSubMenuClicked(SubMenu subMenu, int subMenuIndex) {

		// Treats subMenuIndex as a position counted from the list top with the children directly
		// under their parent: with the parent at 2 and a tap at 4, the child index is 4 - 2 - 1 =
		// 1, the second child.
		int subMenuChildPosition = subMenuIndex - selectedParentIndex - 1;

		MainMenu mainMenu1 = mNavMenuDataList.get(selectedParentIndex)
				.getMainMenu();

		for (int i = 0; i < mainMenu1.getSubMenuByMainMenu().size(); i++) {

			if (i == subMenuChildPosition) {

				mNavMenuDataList.get(selectedParentIndex).getMainMenu()
						.getSubMenuByMainMenu().get(i).setSelected(true);

			} else {

				mNavMenuDataList.get(selectedParentIndex).getMainMenu()
						.getSubMenuByMainMenu().get(i).setSelected(false);

			}

		}

		mAdapter.notifyDataSetChanged();

		// Names are compared case-insensitively; a name matching none of these branches opens the
		// child's own page in a WebViewFragment under its name.
		if (subMenu.getName().equalsIgnoreCase(Constants.MENUNAME.UPLOAD_FILE_MENU)) {
			openFragment(new CreateFolderFragment());
			setActionBarTitle(subMenu.getName());
		} else if (subMenu.getName().equalsIgnoreCase(Constants.MENUNAME.ADD_EVENT_ACTIVITIES)) {
			openFragment(new AddEventsAndActivitiesFragment());
			setActionBarTitle(subMenu.getName());

		} else if (subMenu.getName().equalsIgnoreCase(Constants.MENUNAME.REMARKS)) {
			// The remarks screen gets the child's URL in its arguments under the key "URL".
			Fragment fragment = new RemarksFragment();
			Bundle bundle = new Bundle();
			bundle.putString("URL", subMenu.getUrl());
			fragment.setArguments(bundle);
			openFragment(fragment);
			setActionBarTitle(subMenu.getName());

		} else if (subMenu.getName().equalsIgnoreCase("About")) {
			// The About, News, Events & Activities and Gallery branches open full-screen fragments
			// and, unlike the branches above, leave the title unchanged.
			openFullFragment(AboutFragment.newInstance(new PublicMainMenu(
					"About", true, "cmsInfo/1", "")));
		} else if (subMenu.getName().equalsIgnoreCase("News")) {
			openFullFragment(NewsFragment.newInstance(new PublicMainMenu(
					"News", true, "cmsNews/1", "")));
		} else if (subMenu.getName().equalsIgnoreCase("Events & Activities")) {
			PublicMainMenu mainMenu = new PublicMainMenu(
					"Events & Activities", true, "cmsEvent/1", "");
			openFullFragment(new AddEventsAndActivitiesFragment());
		} else if (subMenu.getName().equalsIgnoreCase("Gallery")) {
			openFullFragment(GallaryFragment.newInstance(new PublicMainMenu(
					"Gallery", true, "cmsGallery/1", "")));
		} else {

			setActionBarTitle(subMenu.getName());
			openFragment(WebViewFragment.newInstance(subMenu));
		}
		closeDrawer();
	}

	/**
	 * Sends the log-out request only when a network connection is available; the progress dialog
	 * stays up until setLogOutStatus is called back.
	 */
	private void requestForLogOut(User user) {
		if (Util.checkInternet(mContext)) {
			showProgressDialog();
			LogOutHttpService httpService = new LogOutHttpService();
			httpService.mLogOutListener = NavigationDrawerFragment.this;
			httpService.doLogOut(user);
		} else {
			Util.internetErrorMessage(mContext);
		}

	}

	/**
	 * Clears the user's menus, log-out data and the stored login flag, cancels the alarm, then
	 * closes this activity and opens the login screen.
	 */
	private void doLogout() {
		User user = Util.getCurrentActiveUser();
		Util.clearUserMenus(user);
		Util.clearLogoutData(user);
		Prefs.remove(Constants.PREFS.PREFS_LOGIN_STATUS);
		new AlarmReceiver().cancelAlarm(mContext);
		getActivity().finish();
		startActivity(new Intent(mContext, LoginActivity.class));
	}

	// for camera permission
	private void openQRCodeView() {
		// if API is 23 or above then check permission before loading camera
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				// Requested through this fragment, so the result comes back to its own
				// onRequestPermissionsResult.
				requestPermissions(new String[]{Manifest.permission.CAMERA},
						MY_REQUEST_CODE);
			} else {
				goToDecoderView();
			}
		}
		// if API below 23 no need to check for permission, load the view
		else
			goToDecoderView();

	}

	private void goToDecoderView() {
		Log.v(TAG, "starting qr scanning view");
		startActivity(new Intent(mContext, ScannerActivity.class));
	}

	/**
	 * Fails early with a clear message when the host activity does not implement
	 * NavigationDrawerCallbacks, which selectItem forwards to.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	public ActionBarDrawerToggle getActionBarDrawerToggle() {
		return mActionBarDrawerToggle;
	}

	public void setActionBarDrawerToggle(
			SmoothActionBarDrawerToggle actionBarDrawerToggle) {
		mActionBarDrawerToggle = actionBarDrawerToggle;
	}

	/**
	 * Called by the host activity with the drawer's container id, the DrawerLayout, the toolbar
	 * and the main content view, which slides with the drawer; it must run before openDrawer,
	 * closeDrawer or onConfigurationChanged.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout,
			Toolbar toolbar, final View mainView) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		mDrawerLayout
				.setStatusBarBackgroundColor(getResources().getColor(
						R.color.colorPrimaryDark));

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mActionBarDrawerToggle = new SmoothActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.open_drawer, R.string.close_drawer) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// The drawer can close after this fragment has been removed, and getActivity()
				// would then be null, so the callback returns early.
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// Records only the first opening, so the setting is written once.
				if (!mUserLearnedDrawer) {
					mUserLearnedDrawer = true;
					saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER,
							"true");
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// The main content moves with the drawer: slideOffset runs from 0 when closed to 1
				// when open, a share of the drawer's width.
				mainView.setTranslationX(slideOffset * drawerView.getWidth());
				// bring the drawer to the "front" while it slides
				mDrawerLayout.bringChildToFront(drawerView);
				// Example: a 600-pixel-wide drawer at slideOffset 0.5 moves the main view 300
				// pixels; a new layout pass is requested after the drawer is moved to the front.
				mDrawerLayout.requestLayout();
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// On a first run the drawer opens on its own to show the user it exists.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posting defers the toggle's icon sync until the layout has run, after any saved
				// open or closed state has been restored.
				mActionBarDrawerToggle.syncState();
			}
		});

		// Registers the toggle so it receives the open, close and slide callbacks defined above.
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	/**
	 * Both openDrawer and closeDrawer use the layout and container view stored by setup().
	 */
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

	/**
	 * Stores the position, closes the drawer if setup() has run, and notifies the host only while
	 * attached, since onDetach nulls mCallbacks.
	 */
	void selectItem(int position, NavigationItem item) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position, item);
		}
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * The toggle is created in setup(), so a configuration change must come after that call.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mActionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the selected position is saved in the bundle.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position, NavigationItem item) {
		selectItem(position, item);
	}

	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	public void setDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}

	/**
	 * Convenience method for saving settings
	 */
	public static void saveSharedSetting(Context context,
			String preferenceName, String preferenceValue) {
		// Writes the value as a string to the private settings file; apply() writes to disk in the
		// background without blocking the caller.
		SharedPreferences sharedPref = context.getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(preferenceName, preferenceValue);
		editor.apply();
	}

	/**
	 * Convenience method for retrieving settings
	 */
	public static String readSharedSetting(Context context,
			String preferenceName, String defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE);
		// Returns defaultValue when the key has never been written.
		return sharedPref.getString(preferenceName, defaultValue);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_REQUEST_CODE) {
			// An empty result array, as when the request is interrupted, is handled as a refusal
			// and shows the toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				goToDecoderView();
			} else
				Util.toast(mContext, "Request permission denied for camera.");
		}

	}

	/**
	 * Requires the host to be a NavHomeActivity; any other host makes the cast throw.
	 */
	private void setActionBarTitle(String menuName) {

		((NavHomeActivity) getActivity()).setTitle(menuName);

	}

	@Override
	public void setLogOutStatus(User user, ResponseType responseType) {
		dismissDialog();

		// Any response other than SUCCESS keeps the user logged in and only shows a retry message.
		if (responseType == ResponseType.SUCCESS)
			doLogout();
		else
			Util.toast(mContext, "Cannot complete your request. Try again");

	}

	/**
	 * Loads the public menu from the assets and opens the public drawer over the given activity
	 * (this drawer, or the login screen).
	 */
	public static class LoadPublicMenu extends AsyncTask<String, String, String> {
		/**
		 * Used for the asset read, the error toasts and the final startActivity call.
		 */
		private final Activity activity;

		public LoadPublicMenu(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the main thread before the read and removes the stored public menu, so the
		 * records saved next replace it rather than add to it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Util.clearPublicMenu();
		}

		/**
		 * The string parameters and the result are not used; the work is the asset read and the
		 * records it saves.
		 */
		@Override
		protected String doInBackground(String... strings) {
			readJsonMenuFromAssets(activity);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Runs on the main thread after doInBackground returns, including when the read or
			// parse failed.
			activity.startActivity(new Intent(activity,
					PublicNavDrawerActivity.class));

		}
	}

	/**
	 * Reads public_menu.json as UTF-8 into one string and hands it to parseMenu; read and close
	 * failures are shown as toasts on the main thread.
	 */
	private static void readJsonMenuFromAssets(Activity activity) {
		StringBuilder buf = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("public_menu.json"), "UTF-8"));
			String line;
			// Lines are joined with no separator; JSON ignores line breaks between tokens, so the
			// parse result is unchanged.
			while ((line = reader.readLine()) != null) {
				buf.append(line);
			}
		} catch (IOException e) {
			// This runs on the background thread of the task, so the toast is shown on the main
			// thread.
			activity.runOnUiThread(() -> Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());

		} finally {
			if (reader != null) {
				try {
					reader.close();
					// Parsing is done in the finally block after close, so it runs whenever the
					// file opened, even if a read failed partway; when open fails, reader is null
					// and nothing is parsed.
					parseMenu(buf.toString());
				} catch (IOException ie) {
					activity.runOnUiThread(() -> Toast.makeText(activity, ie.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
				}
			}
		}


	}

	private static void parseMenu(String menuStr) {
        try {
            JSONObject menuObject = new JSONObject(menuStr);
            // Expects a top-level object with a "menu" array; a JSON error stops parsing, and
            // records saved before the error are kept.
            JSONArray dataArray = menuObject.getJSONArray("menu");
            parseMenuData(dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Saves one PublicMainMenu per entry; name, icon and is_leaf are required, and a missing one
	 * throws to parseMenu.
	 */
	private static void parseMenuData(JSONArray dataArray) throws JSONException {
        final int count = dataArray.length();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("icon");
                int leaf = jsonObject.getInt("is_leaf");
                boolean isLeaf;
                // is_leaf 0 gives isLeaf true, and any other value gives false.
                if (leaf == 0) {
                    isLeaf = true;
                } else {
                    isLeaf = false;
                }
                String destUrl = "";
                // An entry whose is_leaf is not 0 must carry "url" and is saved with it, for
                // example {"is_leaf":1,"url":"cmsInfo/1"}.
                if (!isLeaf) {
                    String url = jsonObject.getString("url");
                    PublicMainMenu mainMenu = new PublicMainMenu(name, isLeaf, url, icon);
                    mainMenu.save();
                } else {
                    // An entry with is_leaf 0 is saved with an empty URL before its children, so
                    // each child record can refer to the saved parent.
                    PublicMainMenu parentMainMenu = new PublicMainMenu(name, isLeaf, destUrl, icon);
                    parentMainMenu.save();
                    // The "children" array is optional; entries without it get no child records.
                    if (jsonObject.has("children")) {
                        JSONArray subArray = jsonObject.getJSONArray("children");
                        parseSubMenus(subArray, parentMainMenu);
                    }
                }
            }
        }
    }

	/**
	 * Saves one PublicSubMenu per child under the given parent with the same is_leaf rule; nested
	 * children below this level are not read.
	 */
	private static void parseSubMenus(JSONArray childArray, PublicMainMenu parent) throws JSONException {
        final int count = childArray.length();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = childArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                int leaf = jsonObject.getInt("is_leaf");
                String icon = jsonObject.getString("icon");
                boolean isLeaf;
                if (leaf == 0) {
                    isLeaf = true;
                } else {
                    isLeaf = false;
                }
                // Only children whose is_leaf is not 0 must carry "url"; the others are saved with
                // an empty one.
                if (!isLeaf) {
                    String url = jsonObject.getString("url");
                    PublicSubMenu subMenu = new PublicSubMenu(parent, name, isLeaf, url, icon);
                    subMenu.save();
                } else {
                    String url = "";
                    PublicSubMenu subMenu = new PublicSubMenu(parent, name, isLeaf, url, icon);
                    subMenu.save();
                }
            }
        }
    }


	@Override
	public Drawable getDrawable(String drawableName) {

		Resources resources = getResources();
		// Looks up a drawable by name in the app's own package; getIdentifier returns 0 when no
		// drawable has that name, and getDrawable then throws Resources.NotFoundException.
		final int resourceId = resources.getIdentifier(drawableName, "drawable",
				getActivity().getPackageName());
		return resources.getDrawable(resourceId);
	}
}
