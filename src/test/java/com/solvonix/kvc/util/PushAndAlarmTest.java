/*
 * Checks push handling and the daily reminder alarm under Robolectric, with a local SchoolServer
 * running during each test. Push tests start TCPFirebaseMessagingService with the message fields
 * as extras, then follow the notification's content intent into NotificationActionService or
 * PublicNavDrawerActivity. Alarm tests move the default time zone so the local clock falls before
 * or after seven in the evening, and read the scheduled time from the shadow AlarmManager. The
 * time zone is restored in tearDown.
 */
package com.solvonix.kvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvonix.kvc.BootReceiver;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.publicfragments.DashboardFragment;
import com.solvonix.kvc.util.AlertAlarm.AlarmReceiver;
import com.solvonix.kvc.util.AlertAlarm.NotificationActionService;
import com.solvonix.kvc.util.AlertAlarm.SchedulingService;
import com.solvonix.kvc.util.fcm.TCPFirebaseMessagingService;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.login.StartTest;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import schoolserver.SchoolServer;

/** Push messages (TCPFirebaseMessagingService, NotificationActionService) and the daily alarm. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAlarmTest {

    /**
     * The default zone at construction, so tearDown can put it back after a test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = new SchoolServer().start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void privateMessageViewMakesItsUserActiveAndOpensThePageAtHome() {
        // Two saved users, with 102 the active one, so acting on 101's message has to switch the
        // active user.
        user(101, "key-101", false).save();
        User other = user(102, "key-102", true);
        other.save();

        // A user id with no saved user shows no notification.
        push("private", "999");
        assertEquals(0, notifications.size());

        push("private", "101");
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Exam results", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent view = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's tap goes to NotificationActionService with ACTION_1 rather than
        // straight to an activity.
        assertEquals(NotificationActionService.ACTION_1, view.getAction());

        // Running this intent makes user 101 active, starts NavHomeActivity and clears the
        // notification, as the assertions below check.
        Robolectric.buildService(NotificationActionService.class, view).create().startCommand(0, 1);
        Intent[] home = new Intent[1];
        // Polls until the service's start of the home activity is recorded.
        StartTest.waitFor(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(NavHomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(101, Util.getCurrentActiveUser().getUserId());
        assertEquals(0, notifications.size());

        NavHomeActivity activity = Robolectric.buildActivity(NavHomeActivity.class, home[0]).setup().get();
        WebView page = webView(activity.findViewById(R.id.container));
        assertEquals("http://pages.example/result?token=key-101", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void publicMessageOpensThePublicSide() {
        push("public", "");
        Notification shown = notifications.getAllNotifications().get(0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PublicNavDrawerActivity.class.getName(), open.getComponent().getClassName());

        // the public menu was never loaded: the screen loads it and opens again
        PublicNavDrawerActivity first = Robolectric.buildActivity(PublicNavDrawerActivity.class, open).setup().get();
        // The first instance finishes; the intent it leads to is caught and built into a second
        // instance, which then finds the stored menu.
        assertTrue(first.isFinishing());
        Intent[] again = new Intent[1];
        StartTest.waitFor(() -> (again[0] = shadowOf(app).getNextStartedActivity()) != null);
        PublicNavDrawerActivity side = Robolectric.buildActivity(PublicNavDrawerActivity.class, again[0]).setup().get();
        assertEquals("Dashboard", PublicMainMenu.getAll().get(0).getName());
        assertTrue(side.getSupportFragmentManager().findFragmentById(R.id.fullContainer) instanceof DashboardFragment);
    }

    @Test
    public void alarmIsSetForSevenPmTodayOrTomorrow() {
        // At 10:30 local time the 19:00 alarm falls later today, 8.5 hours away (under 10); at
        // 21:30 it falls tomorrow, 21.5 hours away (over 20).
        long today = alarmAtLocalHour(10);
        long tomorrow = alarmAtLocalHour(21);
        assertTrue(today - System.currentTimeMillis() < 10 * 3600_000L);
        assertTrue(tomorrow - System.currentTimeMillis() > 20 * 3600_000L);
        // Setting the alarm also enables BootReceiver.
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(boot));
    }

    @Test
    public void firedAlarmShowsTheReminderAndSetsTomorrowsAndBootSetsItAgain() {
        // AlarmReceiver passes the fired alarm on to SchedulingService rather than showing the
        // reminder itself.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());

        // Running the service shows the reminder and schedules the next alarm for 19:00 the
        // following day.
        Robolectric.buildService(SchedulingService.class, service).create().startCommand(0, 1);
        Notification reminder = notifications.getAllNotifications().get(0);
        assertTrue(shadowOf(reminder).getContentText().toString().startsWith("It's 07:00 PM."));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(19, next.get(Calendar.HOUR_OF_DAY));

        // After a boot broadcast, an alarm is scheduled again.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    /** Sets the alarm with the local clock at the given hour; returns its trigger time. */
    private long alarmAtLocalHour(int hour) {
        // Minutes since midnight UTC right now.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset in minutes that puts local time at hour:30. For example, at UTC 04:00 (240)
        // with hour 10: (600 + 30 − 240) = 390, so UTC+6:30 gives 10:30.
        int offset = ((hour * 60 + 30 - minutes) % 1440 + 1440) % 1440;
        // Offsets above 12 hours are moved back a day into the range −720 to 720; for example 1000
        // becomes −440, which gives the same clock time.
        if (offset > 720) {
            offset -= 1440;
        }
        // SimpleTimeZone takes its offset in milliseconds.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60_000, "test"));
        new AlarmReceiver().setAlarm(app);
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(at);
        // Whatever the zone, the alarm must land on 19:00 local time.
        assertEquals(19, local.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, local.get(Calendar.MINUTE));
        return at;
    }

    private void push(String type, String userId) {
        // The extras carry the message fields the service uses: type, user_id, title, message and
        // redirect_url.
        Intent intent = new Intent(app, TCPFirebaseMessagingService.class)
                .putExtra("from", "school")
                .putExtra("type", type)
                .putExtra("user_id", userId)
                .putExtra("title", "Exam results")
                .putExtra("message", "Results are out.")
                .putExtra("redirect_url", "http://pages.example/result");
        Robolectric.buildService(TCPFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static User user(int id, String key, boolean active) {
        // The email, key, name and user id all follow from id; active decides whether this user
        // starts as the current one.
        return new User("user" + id + "@example.com", "1", false, key, "User " + id, "", "", "",
                2, id, "", "", "", "", "", "", "", active);
    }

    private static WebView webView(View view) {
        // Depth-first search for the first WebView under the given view, or null when there is
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
