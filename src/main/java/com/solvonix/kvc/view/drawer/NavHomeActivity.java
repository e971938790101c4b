/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a container where fragments are
 * swapped in. On create it binds the root layout and opens a WebViewFragment at once if the
 * launching intent carries a notification URL. It then wires the drawer fragment to the drawer
 * layout and toolbar, and, when the device is online, asks Firebase for the instance token and
 * hands it to FCMUtil. Fragments go into the container with or without a back-stack entry, and
 * back presses pop that stack before falling back to the default behavior.
 */
package com.solvonix.kvc.view.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.GcmNotification;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.fcm.FCMUtil;
import com.solvonix.kvc.view.home.WebViewFragment;

public class NavHomeActivity extends AppCompatActivity implements NavigationDrawerCallbacks {
  private static final String TAG = "NavHomeActivity";
  private Toolbar mToolbar;
  private DrawerLayout mDrawerLayout;
  private NavigationDrawerFragment mNavigationDrawerFragment;

  String gcmUserId;
  String gcmNotificationTitle;
  /**
   * Set only when the launch intent carries a notification URL.
   */
  private String gcmUrl;
  /**
   * Holds the dialog from the latest successful showProgressDialog call; each call builds a new
   * one.
   */
  private MaterialDialog mProgressDialog;
  private TextView mActionBarTitleTextView;


  /**
   * Filled by ButterKnife.bind in onCreate and then passed to the drawer fragment's setup.
   */
  @BindView(R.id.rootLinearLayout)
  public RelativeLayout rootLinearLayout;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity);
    // Must run after setContentView so the view bound to rootLinearLayout exists when it is looked
    // up.
    ButterKnife.bind(this);
    // The notification page replaces the container without a back-stack entry, so back from it
    // does not return to an earlier fragment.
    if (getIntent().getStringExtra(Constants.GCM_URL) != null) {
      //if application open from push notification , this code extract url from intent
      gcmUrl = getIntent().getStringExtra(Constants.GCM_URL);
      //getting title of notification
      gcmNotificationTitle = getIntent().getStringExtra(Constants.GCM_NOTIFICATION_TITLE);
      //opening notification page
      openNoHistoryFragment(WebViewFragment.newInstance(new GcmNotification(gcmUrl, gcmNotificationTitle)));
    }
    mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    mActionBarTitleTextView = (TextView) mToolbar.findViewById(R.id.action_bar_title);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
    setSupportActionBar(mToolbar);
    setToolBarRemoveTransparent();
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    // The drawer fragment comes from the layout, so it is found by ID rather than added by a
    // transaction. Its setup uses the toolbar, which must already be the action bar, as set just
    // above.
    mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
    mNavigationDrawerFragment.setup(R.id.fragment_drawer, mDrawerLayout, mToolbar, rootLinearLayout);
    mDrawerLayout.closeDrawer(Gravity.LEFT);
    // With no connection, token registration is skipped; nothing in this class tries again until
    // the next onCreate.
    if (Util.checkInternet(this)) {
      /**
       * this code block is used for register user to the fcm and generating unique id
       */
      FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
        // On failure the error is logged and no token is handed on.
        if (!task.isSuccessful()) {
          Log.w(TAG, "getInstanceId failed", task.getException());
          return;
        }
        //getting unique token id
        String token = task.getResult().getToken();
        //registering the token for push notifications
        FCMUtil.setUpFcm(token);
      });
    }
  }

  /**
   * Alpha 255 makes the toolbar background fully opaque. onRestart calls this again so the toolbar
   * is opaque each time the activity returns.
   */
  public void setToolBarRemoveTransparent() {
    //setting tool bar un trnasparent
    mToolbar.getBackground().setAlpha(255);
  }

  /**
   * Sets the custom TextView inside the toolbar. Java overloading picks this method over
   * Activity.setTitle(CharSequence) whenever the argument is typed String.
   */
  public void setTitle(String title) {
    mActionBarTitleTextView.setText(title);
  }


  /**
   * Empty, so drawer selections reported through this callback change nothing here.
   */
  @Override
  public void onNavigationDrawerItemSelected(int position, NavigationItem item) {
  }

  /**
   * commitAllowingStateLoss lets the commit go through even after the activity's state is saved.
   * The cost is that the change may be lost if the activity is later restored from that state.
   */
  public void openNoHistoryFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Same as openNoHistoryFragment, but the transaction is recorded so onBackPressed can pop back
   * to the previous fragment.
   */
  public void openFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.addToBackStack(null);
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Empty or null text falls back to "Sending...", and progress(true, 0) makes the bar
   * indeterminate. Any exception is printed and swallowed; if it comes before the assignment,
   * mProgressDialog keeps its old value.
   */
  public void showProgressDialog(String text) {
    try {
      if (TextUtils.isEmpty(text))
        text = "Sending...";
      mProgressDialog = new MaterialDialog.Builder(this)
          .title("loading...")
          .content(text)
          .progress(true, 0)
          .show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    setToolBarRemoveTransparent();
  }

  @Override
  public void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    // Pops one fragment if the stack holds any, such as one added by openFragment. The default
    // back handling runs only when the stack is empty.
    if (fm.getBackStackEntryCount() > 0) {
      fm.popBackStack();
    } else {
      super.onBackPressed();
    }
  }
}
