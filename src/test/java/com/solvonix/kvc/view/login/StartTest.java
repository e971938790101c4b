/*
 * Drives the login screen, the home drawer, the public drawer and log out under Robolectric,
 * against a local SchoolServer that setUp starts and tearDown stops for each test. Most tests log
 * in through the form, then check what the app keeps: the Prefs login status, the active user from
 * Util and the scheduled alarm. They also check which activity it starts next, and build that
 * activity from the captured intent. Work on other threads is observed through waitFor, which
 * idles the main looper until a condition holds. nextStarted consumes the next started intent, so
 * a given start can be seen only once.
 */
package com.solvonix.kvc.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.publicfragments.DashboardFragment;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.prefs.Prefs;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.home.WebViewFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The start (login, stored login, saved accounts), the two drawers and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class StartTest {

    /**
     * The account used by every test here; "student123" is its password in each successful login,
     * and "wrong" is refused.
     */
    private static final String EMAIL = "student@example.com";

    private SchoolServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so a token revoked or a user changed in one test does not
        // reach the next.
        server = new SchoolServer().start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginRefusesBadPasswordsThenOpensHomeWithTheUsersDrawer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView reason = login.findViewById(R.id.loginReasonTextView);

        // An empty password is refused on the device: the reason is set with no waiting, and no
        // activity starts.
        submit(login, EMAIL, "");
        assertEquals("Enter your email and password.", reason.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        submit(login, EMAIL, "wrong");
        // The wrong password is refused only after a round trip to the server, so the check polls
        // the reason text instead of asserting at once.
        waitFor(() -> reason.getText().toString().startsWith("These credentials"));
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertNull(Util.getCurrentActiveUser());

        // The returned intent is the NavHomeActivity start the login made; it is reused below to
        // build home with whatever the login put in it.
        Intent home = loginAndWaitForHome(login, EMAIL, "student123");
        assertTrue(login.isFinishing());
        assertEquals("true", Prefs.getString("prefs_login_status", ""));

        // login sets the daily alarm for 19:00
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The trigger time goes back into a local Calendar, so only the hour and minute are
        // compared and the date does not matter.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // With the qualifiers' 1400dp tall screen, all nine rows can be laid out as RecyclerView
        // children, which is all drawerNames can read.
        NavHomeActivity activity = Robolectric.buildActivity(NavHomeActivity.class, home).setup().get();
        assertEquals(names("TestHome", "QR Code", "Notice", "Academics", "My Files", "Fee",
                "View School/College Details", "Read QR", "Log Out"), drawerNames(activity));
        assertEquals("Sita Sharma", text(activity, R.id.nameTextView));
        assertEquals(EMAIL, text(activity, R.id.emailTextView));
        assertEquals("PREMIUM", text(activity, R.id.accountTypeTextView));
        // the photo and the school's logo, as the stand-in serves them (a tenth of 300 px square)
        ImageView photo = activity.findViewById(R.id.profileImageView);
        ImageView logo = activity.findViewById(R.id.collegeLogoImageView);
        // Both images arrive later; width reports 0 until a BitmapDrawable is set, so the wait
        // ends only when both bitmaps are 30 px wide.
        waitFor(() -> width(photo) == 30 && width(logo) == 30);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment);

        // at home the device token is registered with the server
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Registration happens in the background, so the server's user record is polled until it
        // has device_ids; its first entry must be the Firebase token read above.
        waitFor(() -> server.userByEmail(EMAIL).has("device_ids"));
        assertEquals(token, server.userByEmail(EMAIL).getAsJsonArray("device_ids").get(0).getAsString());

        // the details entry loads the public menu and opens the public side
        drawerRow(activity, "View School/College Details").performClick();
        // Polls because the public menu must load before the public side starts; starts of other
        // activities are dropped by nextStarted.
        waitFor(() -> nextStarted(PublicNavDrawerActivity.class) != null);
    }

    @Test
    public void storedLoginSkipsTheFormAndSavedAccountsLogInOrDelete() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginAndWaitForHome(first, EMAIL, "student123");

        // With the login status already "true", a new LoginActivity finishes at once and starts
        // home without showing the form.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertNotNull(nextStarted(NavHomeActivity.class));

        // without the stored login the form shows the saved account, still logged in
        Prefs.remove("prefs_login_status");
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View row = accountRow(third);
        assertEquals(EMAIL, ((TextView) row.findViewById(R.id.emailaddress)).getText().toString());
        assertEquals("Logged In", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Tapping the saved row logs in without a password being typed, and sets the stored status
        // back to "true".
        row.findViewById(R.id.user_row).performClick();
        waitFor(() -> nextStarted(NavHomeActivity.class) != null);
        assertEquals("true", Prefs.getString("prefs_login_status", ""));

        Prefs.remove("prefs_login_status");
        LoginActivity fourth = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The delete control removes the saved User from storage and from the list shown on
        // screen.
        accountRow(fourth).findViewById(R.id.delete_id).performClick();
        assertTrue(User.getAll().isEmpty());
        assertEquals(0, ((ListView) fourth.findViewById(R.id.accountListView)).getAdapter().getCount());
    }

    @Test
    public void menuDownloadFailureKeepsTheLoginScreen() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginAndWaitForHome(first, EMAIL, "student123");
        Prefs.remove("prefs_login_status");
        // With this user's token revoked, the next login from the saved row gets past the account
        // but fails on the menu download.
        server.revokeToken(Util.getCurrentActiveUser().getKey());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        accountRow(login).findViewById(R.id.user_row).performClick();
        TextView reason = login.findViewById(R.id.loginReasonTextView);
        // Waits for the reason to become visible. Then the screen must stay open, nothing must
        // start, and the status removed above must still be empty.
        waitFor(() -> reason.getVisibility() == View.VISIBLE);
        assertEquals("Your menu could not be loaded. Try again.", reason.getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", Prefs.getString("prefs_login_status", ""));
    }

    @Test
    public void schoolDetailsOpenThePublicDrawerWhoseLoginEntryReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No login is needed for the public side: the school details button loads the public menu
        // directly.
        login.findViewById(R.id.schoolDetailsButton).performClick();
        waitFor(() -> nextStarted(PublicNavDrawerActivity.class) != null);

        // The downloaded public menu is read back through PublicMainMenu.getAll and checked at
        // positions 0, 3, 5 and 6.
        List<PublicMainMenu> menu = PublicMainMenu.getAll();
        assertEquals("Dashboard", menu.get(0).getName());
        assertEquals("News & Notices", menu.get(3).getName());
        assertEquals("Services & Facilities", menu.get(5).getName());
        assertEquals("Gallery", menu.get(6).getName());

        PublicNavDrawerActivity side = Robolectric.buildActivity(PublicNavDrawerActivity.class).setup().get();
        assertTrue(side.getSupportFragmentManager().findFragmentById(R.id.fullContainer) instanceof DashboardFragment);
        drawerRow(side, "Login").performClick();
        Intent back = nextStarted(LoginActivity.class);
        assertNotNull(back);
        // The mask keeps only FLAG_ACTIVITY_CLEAR_TOP, so other flags on the intent are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(side.isFinishing());
    }

    @Test
    public void logOutEndsTheSessionUnlessTheServerRefuses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = loginAndWaitForHome(login, EMAIL, "student123");
        User user = Util.getCurrentActiveUser();
        String token = user.getKey();

        // refused: the server no longer knows the token, so the session stays
        server.revokeToken(token);
        NavHomeActivity refused = Robolectric.buildActivity(NavHomeActivity.class, home).setup().get();
        drawerRow(refused, "Log Out").performClick();
        waitFor(() -> "Cannot complete your request. Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(token, Util.getCurrentActiveUser().getKey());
        assertFalse(Util.getCurrentActiveUser().getUserMainMenu().isEmpty());
        assertEquals("true", Prefs.getString("prefs_login_status", ""));

        // Removing the status makes the new LoginActivity show its form instead of forwarding
        // straight to home.
        Prefs.remove("prefs_login_status");
        Intent again = loginAndWaitForHome(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                EMAIL, "student123");
        // A fresh login gives a new token; this is the one the successful log out must end on the
        // server.
        String newToken = Util.getCurrentActiveUser().getKey();
        NavHomeActivity activity = Robolectric.buildActivity(NavHomeActivity.class, again).setup().get();
        drawerRow(activity, "Log Out").performClick();
        waitFor(() -> nextStarted(LoginActivity.class) != null);
        assertTrue(activity.isFinishing());
        // After log out the server no longer knows the token, and the local user keeps an empty
        // key and an empty menu.
        assertNull(server.userFor(newToken));
        assertEquals("", Util.getCurrentActiveUser().getKey());
        assertTrue(Util.getCurrentActiveUser().getUserMainMenu().isEmpty());
        assertEquals("", Prefs.getString("prefs_login_status", ""));
        // log out also ends the daily reminder
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /**
     * Returns 0 for any drawable that is not a BitmapDrawable, including none, so the caller keeps
     * polling until a bitmap is set.
     */
    private static int width(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static void submit(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Submits the form and polls until NavHomeActivity is the next started activity.
     */
    private Intent loginAndWaitForHome(LoginActivity login, String email, String password) {
        submit(login, email, password);
        // A lambda cannot assign a local variable, so a one-element array carries the intent out
        // of the condition. Assigning inside the condition keeps the intent that nextStarted
        // consumed.
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = nextStarted(NavHomeActivity.class)) != null);
        return home[0];
    }

    /** The next started activity when it is the given one, else null. */
    private Intent nextStarted(Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so an intent for another class is
        // dropped here and is not seen by later calls.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null && activity.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    private static View accountRow(LoginActivity login) {
        ListView list = login.findViewById(R.id.accountListView);
        // getView(0, null, list) builds a fresh view for the first account instead of reading a
        // laid-out child; its click handlers are the adapter's own.
        return list.getAdapter().getView(0, null, list);
    }

    private static List<String> drawerNames(android.app.Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Reads only the rows currently laid out as children, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.recipe_textview)).getText().toString());
        }
        return names;
    }

    private static View drawerRow(android.app.Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // For an absent name indexOf gives -1, getChildAt(-1) gives null, and the caller's
        // performClick then throws.
        return list.getChildAt(drawerNames(activity).indexOf(name));
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds after the first call, a still-false condition fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is tested before any idling, so one that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs main-thread tasks already queued, such as callbacks posted by background work;
            // the sleep gives other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
