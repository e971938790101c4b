package com.solvonix.kvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvonix.kvc.util.AlertAlarm.AlarmReceiver;

/**
 * Sets the daily alarm again after the device boots; AlarmReceiver enables this receiver when it
 * sets the alarm and disables it when the alarm is cancelled.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms do not survive a reboot, so only the boot broadcast sets the alarm again; other
        // actions are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().setAlarm(context);
        }
    }
}
