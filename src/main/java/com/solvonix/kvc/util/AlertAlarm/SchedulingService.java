/*
 * Runs when the daily alarm fires. It posts a fixed reminder, arms the same AlarmReceiver alarm
 * for 19:00 the following day, releases the wake lock taken by AlarmReceiver and stops. Because
 * each run schedules the next one, one call to AlarmReceiver.setAlarm starts a daily repeat.
 */
package com.solvonix.kvc.util.AlertAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.solvonix.kvc.BootReceiver;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.drawer.NavHomeActivity;

import java.util.Calendar;

public class SchedulingService extends Service{

    public static final String TAG = "Scheduling";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    public SchedulingService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendNotification("It's 07:00 PM. Please tap to Example Academy for updates. Thank You ! Admin");
        setAlarm(this);
        // Released only after the reminder is posted and the next alarm is set, so the device
        // cannot sleep partway through.
        AlarmReceiver.completeWakefulIntent(intent);
        stopSelf();
        // If the process is killed after stopSelf, the system does not restart the service; the
        // next alarm starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }


    private void sendNotification(String msg) {

        Intent intent = new Intent(this, NavHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the tap intent usable once. Request code 0 is shared by every
        // reminder.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);


        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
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
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id is the current time truncated to int, so each reminder gets its own id and stacks
        // instead of replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());


    }

    public void setAlarm(Context context) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built the same way as in AlarmReceiver.makeAlarm, so this PendingIntent matches that one
        // and replaces any pending alarm. AlarmReceiver.cancelAlarm can still cancel it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        // Set all below for exact daily work
        Calendar calendar_time = Calendar.getInstance();
        calendar_time.set(Calendar.HOUR_OF_DAY,19);
        calendar_time.set(Calendar.MINUTE,0);
        // Always moves to the next day, with no check against the current time. The alarm fires at
        // about 19:00, so a run at 19:00:02 sets the next alarm for 19:00:00 tomorrow.
        calendar_time.add(Calendar.DAY_OF_YEAR,1);

        calendar_time.set(Calendar.SECOND, 0);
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

        // Keeps BootReceiver enabled while the daily alarm stays armed.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }
}
