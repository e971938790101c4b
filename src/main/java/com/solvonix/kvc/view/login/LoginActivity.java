/*
 * Runs the sign-in screen: a typed email and password go to a new LoginHttpService, and its login
 * callback starts the menu download on that same instance. Only a loaded menu marks the login
 * status and opens NavHomeActivity. A failure in either step dismisses the progress dialog and
 * shows a reason under the form. The saved-account list feeds onUserClick, which deletes an
 * account, prefills the form for a logged-out one, or fetches the menu directly for one that still
 * has a key.
 */
package com.solvonix.kvc.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.kvc.R;
import com.solvonix.kvc.adapterrecyclerview.AccountListAdapter;
import com.solvonix.kvc.model.LoginFailure;
import com.solvonix.kvc.model.LoginStatusListener;
import com.solvonix.kvc.model.MenuHttpListener;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.prefs.Prefs;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.drawer.NavigationDrawerFragment;
import com.solvonix.kvc.view.http.LoginHttpService;

import java.util.List;

/**
 * The app's start: logs in with email and password, downloads the user's menu and opens the home
 * screen. A stored login goes straight home. The saved accounts are listed below the form.
 */
public class LoginActivity extends AppCompatActivity implements LoginStatusListener,
        MenuHttpListener, AccountListAdapter.UserClickListener {

    /**
     * Action codes of AccountListAdapter: a row tap and the delete icon.
     */
    private static final int LOGINACTION = 0;
    /**
     * Any other action code from the adapter is ignored by onUserClick.
     */
    private static final int DELETEACTION = 1;

    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView loginReasonTextView;
    private TextView savedAccountsTextView;
    private ListView accountListView;
    private MaterialDialog mProgressDialog;
    /**
     * The service of the latest attempt; the login callback reuses it so the menu request runs on
     * the same instance that logged in.
     */
    private LoginHttpService mLoginHttpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored login skips the form.
        if ("true".equals(Prefs.getString(Constants.PREFS.PREFS_LOGIN_STATUS, ""))
                && Util.getCurrentActiveUser() != null) {
            // Returning before setContentView means no view is inflated and every view field stays
            // null; openHome finishes the activity, so they are never used on this path.
            openHome();
            return;
        }

        setContentView(R.layout.activity_login);
        emailEditText = (EditText) findViewById(R.id.emailEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginReasonTextView = (TextView) findViewById(R.id.loginReasonTextView);
        savedAccountsTextView = (TextView) findViewById(R.id.savedAccountsTextView);
        accountListView = (ListView) findViewById(R.id.accountListView);

        findViewById(R.id.loginButton).setOnClickListener(v -> login());
        findViewById(R.id.schoolDetailsButton).setOnClickListener(v ->
                new NavigationDrawerFragment.LoadPublicMenu(LoginActivity.this).execute());

        showAccounts();
    }

    private void login() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {
            showReason("Enter your email and password.");
            return;
        }
        if (!Util.checkInternet(this)) {
            Util.internetErrorMessage(this);
            return;
        }

        // Hides any reason left from an earlier failed attempt before the new one starts.
        loginReasonTextView.setVisibility(View.GONE);
        showProgressDialog("Logging in...");
        // A new service for each login.
        newLoginHttpService().doLogin(email, password);
    }

    private LoginHttpService newLoginHttpService() {
        mLoginHttpService = new LoginHttpService(this);
        mLoginHttpService.mLoginStatusListener = this;
        mLoginHttpService.mMenuHttpListener = this;
        return mLoginHttpService;
    }

    @Override
    public void setLoginSuccess() {
        // The progress dialog stays up, so the user sees success only once the menu has arrived.
        mLoginHttpService.getMenuForLoginedUser();
    }

    @Override
    public void setLoginFailure(LoginFailure loginFailure) {
        dismissDialog();
        showReason(loginFailure.getReason());
    }

    @Override
    public void setMenuSuccess() {
        dismissDialog();
        // The flag is written only here, after the menu has loaded, so a login whose menu failed
        // still shows the form on the next launch.
        Prefs.putString(Constants.PREFS.PREFS_LOGIN_STATUS, "true");
        openHome();
    }

    @Override
    public void setMenuFailure() {
        dismissDialog();
        showReason("Your menu could not be loaded. Try again.");
        // Rebuilds the list from User.getAll() so it matches what is stored after the attempt.
        showAccounts();
    }

    /**
     * A logged in account becomes the active one and gets its menu; a logged out one needs its
     * password again, so its email is put in the form.
     */
    @Override
    public void onUserClick(int position, User user, int action) {
        if (action == DELETEACTION) {
            Util.clearUserMenus(user);
            Util.clearUserDetails(user);
            showAccounts();
        } else if (action == LOGINACTION) {
            // A key that is blank after trimming, e.g. "  ", counts as logged out.
            if (user.getKey().trim().isEmpty()) {
                emailEditText.setText(user.getEmail());
                passwordEditText.setText("");
                passwordEditText.requestFocus();
            } else {
                Util.updateAllUser(user);
                showProgressDialog("Loading your menu...");
                newLoginHttpService().getMenuForLoginedUser();
            }
        }
    }

    private void showAccounts() {
        List<User> users = User.getAll();
        // The heading is shown only when at least one account is stored.
        savedAccountsTextView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter on each call, with this activity as both context and click listener.
        accountListView.setAdapter(new AccountListAdapter(users, this, this));
    }

    private void showReason(String reason) {
        loginReasonTextView.setText(reason);
        loginReasonTextView.setVisibility(View.VISIBLE);
    }

    private void openHome() {
        startActivity(new Intent(this, NavHomeActivity.class));
        finish();
    }

    private void showProgressDialog(String text) {
        // Each call replaces the reference, so dismissDialog can only close the latest dialog;
        // cancelable(false) keeps the user from closing it while a request runs.
        mProgressDialog = new MaterialDialog.Builder(this)
                .title("loading...")
                .content(text)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    private void dismissDialog() {
        // The checks make a call with no dialog, or with one already closed, do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
