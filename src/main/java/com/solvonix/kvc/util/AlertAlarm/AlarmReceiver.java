/*
 * Schedules a daily 19:00 wake-up alarm that fires back into this receiver. The receiver then
 * hands off to SchedulingService while holding a wake lock. setAlarm and cancelAlarm both build
 * the alarm handle through makeAlarm, so they address the same system alarm, and they enable or
 * disable BootReceiver along with it. SchedulingService posts the reminder and re-arms the next
 * day's alarm with a matching PendingIntent, which keeps the cycle going.
 */
package com.solvonix.kvc.util.AlertAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.solvonix.kvc.BootReceiver;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.drawer.NavHomeActivity;

import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Both are filled by makeAlarm, which setAlarm and cancelAlarm call before touching them.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Saved on each onReceive for sendNotification, which takes no Context parameter of its own.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Log.d("AlarmReceiver", "Alarm");
        Intent service = new Intent(context, SchedulingService.class);
        // startWakefulService holds a wake lock until SchedulingService calls
        // completeWakefulIntent with this same intent, so the device stays awake while the
        // reminder is posted.
        startWakefulService(context, service);

    }

    public void setAlarm(Context context) {
        // Must run first, because it fills the alarmMgr and alarmIntent used below.
        makeAlarm(context);

        // Next 19:00, today or tomorrow if already past
        Calendar calendar_time = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        calendar_time.set(Calendar.HOUR_OF_DAY,19);
        calendar_time.set(Calendar.MINUTE,0);
        // Example: called at 20:30, today's 19:00 is already past, so the alarm moves to tomorrow
        // at 19:00:00. Called at 18:00, it stays at today 19:00:00.
        if (calNow.after(calendar_time)){
            calendar_time.add(Calendar.DAY_OF_YEAR,1);
        }

        calendar_time.set(Calendar.SECOND, 0);
        // Before KitKat, set() fires at the exact time. KitKat through Lollipop need setExact for
        // that. From Marshmallow, setExactAndAllowWhileIdle also fires during Doze.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar_time.getTimeInMillis(), alarmIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar_time.getTimeInMillis(), alarmIntent);
            }
        } else {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar_time.getTimeInMillis(), alarmIntent);
        }


        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enabled together with the alarm and disabled again in cancelAlarm. DONT_KILL_APP keeps
        // the running process alive through the component change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    /** The AlarmManager and the alarm's PendingIntent, the same for every instance. */
    private void makeAlarm(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The same explicit intent with request code 0 gives a matching PendingIntent each time. A
        // new setAlarm therefore replaces any pending alarm instead of adding a second one, and
        // cancelAlarm finds it.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelAlarm(Context context) {
        makeAlarm(context);
        alarmMgr.cancel(alarmIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }


    private void sendNotification(String msg) {

        Intent intent = new Intent(context, NavHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);


        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bm)
                .setContentTitle("The Connect Plus TCP")
                .setContentText(msg)
                .setLights(Color.RED, 3000, 3000)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(false)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent).setAutoCancel(true);


        Notification notif = notificationBuilder.getNotification();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());


    }
}
