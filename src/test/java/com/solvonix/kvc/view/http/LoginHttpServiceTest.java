/*
 * Exercises LoginHttpService, LogOutHttpService and FCMUtil's device registration against a
 * SchoolServer started for each test. service points both listener fields at callbacks that record
 * each outcome as a string in events. next waits for the next string, so tests read outcomes in
 * the order the callbacks arrive. logInWithMenus is static and takes a test instance so
 * UploadHttpServicesTest can reuse it to get a stored active user with a token.
 */
package com.solvonix.kvc.view.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvonix.kvc.model.LoginFailure;
import com.solvonix.kvc.model.LoginStatusListener;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.MenuHttpListener;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.fcm.FCMUtil;
import com.solvonix.kvc.util.prefs.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/** Login, menus, logout and the push device id against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHttpServiceTest {

    /**
     * Package-visible so other tests in the package log in with the same account.
     */
    static final String EMAIL = "student@example.com";

    private SchoolServer server;
    /**
     * Shared by both listeners; next reads entries by index and nothing is ever removed.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = new SchoolServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs background work and the main looper until the condition holds (30 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Idles the main looper each round so callbacks posted there can run, and fails with
        // "timed out" once 30 s have passed; an exception from the condition propagates.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private LoginHttpService service() {
        LoginHttpService service = new LoginHttpService(RuntimeEnvironment.getApplication());
        // Listeners are assigned straight to the fields before any request is made.
        service.mLoginStatusListener = new LoginStatusListener() {
            @Override
            public void setLoginSuccess() {
                events.add("login success");
            }

            @Override
            public void setLoginFailure(LoginFailure loginFailure) {
                // Records the status and reason, so a wrong password gives "failure: These
                // credentials do not match our records." and the fallback gives "Failure:
                // Connection problem...".
                events.add(loginFailure.getStatus() + ": " + loginFailure.getReason());
            }
        };
        service.mMenuHttpListener = new MenuHttpListener() {
            @Override
            public void setMenuSuccess() {
                events.add("menu success");
            }

            @Override
            public void setMenuFailure() {
                events.add("menu failure");
            }
        };
        return service;
    }

    private String next() throws Exception {
        // The index is taken before waiting, so an event already recorded before the call is not
        // returned.
        int seen = events.size();
        await(() -> events.size() > seen);
        return events.get(seen);
    }

    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        // Names of the active user's menus in their stored order.
        for (MainMenu menu : Util.getCurrentActiveUser().getUserMainMenu()) {
            names.add(menu.getName());
        }
        return names;
    }

    /** Logs in the student through LoginHttpService and downloads the menus. */
    static void logInWithMenus(LoginHttpServiceTest test) throws Exception {
        LoginHttpService service = test.service();
        service.doLogin(EMAIL, "student123");
        assertEquals("login success", test.next());
        // The menu request comes after the login has reported success and stored the active user.
        service.getMenuForLoginedUser();
        assertEquals("menu success", test.next());
    }

    @Test
    public void loginSavesUserAndMenus() throws Exception {
        logInWithMenus(this);

        User user = Util.getCurrentActiveUser();
        assertEquals(EMAIL, user.getEmail());
        assertEquals("Sita Sharma", user.getName());
        assertEquals(101, user.getUserId());
        // The stored key is a token that the server maps back to the same email.
        assertEquals(EMAIL, server.userFor(user.getKey()).get("email").getAsString());

        assertEquals(Arrays.asList("TestHome", "QR Code", "Notice", "Academics", "My Files", "Fee",
                "View School/College Details"), menuNames());
        // Index 3 is Academics in the list above, and it is the menu checked for children.
        MainMenu academics = user.getUserMainMenu().get(3);
        assertTrue(academics.isChildren());
        List<String> subNames = new ArrayList<>();
        for (SubMenu subMenu : academics.getSubMenuByMainMenu()) {
            subNames.add(subMenu.getName());
        }
        assertEquals(Arrays.asList("Calendar", "Routine"), subNames);
        // The stored url equals the server's base url followed by the notice path.
        assertEquals(server.baseUrl() + "user-page/notice", user.getUserMainMenu().get(2).getUrl());

        // A second login updates the stored user with the new token instead of adding one.
        String oldKey = user.getKey();
        LoginHttpService again = service();
        again.doLogin(EMAIL, "student123");
        assertEquals("login success", next());
        assertEquals(1, User.getAll().size());
        // A new token replaces the old key on each login.
        assertNotEquals(oldKey, Util.getCurrentActiveUser().getKey());

        // The same service then logs in a user not stored yet: that user is saved and active.
        again.doLogin("parent@example.com", "parent123");
        assertEquals("login success", next());
        // Now two rows are stored, and the user who logged in last is the active one.
        assertEquals(2, User.getAll().size());
        assertEquals("parent@example.com", Util.getCurrentActiveUser().getEmail());
    }

    @Test
    public void rejectedLoginsReportTheReason() throws Exception {
        service().doLogin(EMAIL, "wrong");
        assertEquals("failure: These credentials do not match our records.", next());

        // The server's reply to empty fields has no "reason": the generic message is shown.
        service().doLogin("", "");
        assertEquals("Failure: Connection problem. Check your internet and try again", next());
        // No user is saved when a login fails.
        assertEquals(0, User.getAll().size());

        // The server cannot be reached: the same generic message.
        server.stop();
        service().doLogin(EMAIL, "student123");
        assertEquals("Failure: Connection problem. Check your internet and try again", next());
    }

    @Test
    public void menuFailureKeepsTheOldMenus() throws Exception {
        logInWithMenus(this);
        List<String> before = menuNames();

        // Revoking the token makes the menu request fail, and the stored menus are left as they
        // were.
        server.revokeToken(Util.getCurrentActiveUser().getKey());
        service().getMenuForLoginedUser();
        assertEquals("menu failure", next());
        assertEquals(before, menuNames());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        logInWithMenus(this);
        User user = Util.getCurrentActiveUser();
        List<Object> results = new ArrayList<>();
        LogOutHttpService logOut = new LogOutHttpService();
        // The listener receives the logged-out user and a response type, so results fills in
        // pairs.
        logOut.mLogOutListener = (loggedOut, responseType) -> {
            results.add(loggedOut);
            results.add(responseType);
        };

        logOut.doLogOut(user);
        await(() -> results.size() == 2);
        assertEquals(Arrays.asList(user, ResponseType.SUCCESS), results);
        // After logout the server no longer maps the token to a user.
        assertNull(server.userFor(user.getKey()));

        logOut.doLogOut(user);
        // A second logout with the revoked token reports FAILURE, found at index 3 as the type of
        // the second pair.
        await(() -> results.size() == 4);
        assertEquals(ResponseType.FAILURE, results.get(3));
    }

    @Test
    public void pushDeviceIdIsRegistered() throws Exception {
        logInWithMenus(this);

        // Once the id is registered, the Prefs flag prefs_gcm_reg_status becomes true, and await
        // polls for that flag.
        FCMUtil.setUpFcm("device-42");
        await(() -> Prefs.getBoolean("prefs_gcm_reg_status", false));
        assertNotNull(server.userByEmail(EMAIL).get("device_ids"));
        // The id is stored as the first entry of the user's device_ids array.
        assertEquals("device-42", server.userByEmail(EMAIL).getAsJsonArray("device_ids").get(0).getAsString());
    }
}
