/*
 * Turns incoming Firebase data messages into local notifications. A private message is matched to
 * a stored user by user_id. If that user's key is not blank, the key is appended to redirect_url
 * as a token, and tapping the notification sends the title, URL and user id to
 * NotificationActionService. Any other type produces a public notification that opens
 * PublicNavDrawerActivity directly. Notification payloads are only logged.
 */
package com.solvonix.kvc.util.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.AlertAlarm.NotificationActionService;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.util.List;

public class TCPFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = TCPFirebaseMessagingService.class.getSimpleName();
    public static final String ACTION_1 = "View";
    public static final String ACTION_2 = "Close";
    /**
     * Holds the last private URL built; it is only passed on to createNotification within the same
     * call.
     */
    private String mLoadURL;

    public TCPFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "All Message data payload: " + remoteMessage.getData());
            String user_name = "";
            String token = "";
            // A type equal to Constants.USER.PRIVATE takes the user-specific path; every other
            // value goes to the public branch.
            if (remoteMessage.getData().get("type").equals(Constants.USER.PRIVATE)) {
                Log.d(TAG, "Private Message data payload: " + remoteMessage.getData());
                if (!remoteMessage.getData().get("user_id").isEmpty()) {
                    List<User> all_users = User.getAll();

                    for (int i = 0; i < all_users.size(); i++) {
                        // user_id is parsed as a float and rounded, so "12" or "12.0" matches user
                        // 12. This is the same rule NotificationActionService applies on the tap.
                        if (all_users.get(i).getUserId() == Math.round(Float.parseFloat(remoteMessage.getData().get("user_id")))) {
                            user_name = all_users.get(i).getName();
                            // A matched user with a blank key gets no notification. Either way,
                            // the loop stops at the first id match.
                            if (!all_users.get(i).getKey().trim().isEmpty()) {
                                token = all_users.get(i).getKey();
                                String redirect_url = remoteMessage.getData().get("redirect_url");
                                // An "=" is taken as a sign of an existing query string.
                                // "/news?id=5" becomes "/news?id=5&token=K", while "/news" becomes
                                // "/news?token=K".
                                if (redirect_url.contains("=")) {
                                    mLoadURL = redirect_url + "&token=" + token;
                                } else {
                                    mLoadURL = redirect_url + "?token=" + token;
                                }
                                createNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"), mLoadURL, user_name, remoteMessage.getData().get("user_id"));
                            }
                            break;
                        }
                    }
                }
            } else {
                Log.d(TAG, "Public Message data payload: " + remoteMessage.getData());
                createPublicNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"));
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged here and is not shown by this code.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void createNotification(String title, String message, String gemUrl, String user_name, String user_id) {

        Log.v(TAG, "gcm message body: " + message + " title: " + title);

        Context context = getBaseContext();

        // The current time truncated to int, used as both the PendingIntent request code and the
        // notification id.
        final int notificationId = (int) System.currentTimeMillis();
        Intent in = new Intent(this, NotificationActionService.class)
                .setAction(ACTION_1);
        in.putExtra(Constants.GCM_NOTIFICATION_TITLE, title);
        in.putExtra(Constants.GCM_URL, gemUrl);
        in.putExtra(Constants.GCM_USER_ID, user_id);
        // Lets NotificationActionService cancel exactly this notification when it is tapped.
        in.putExtra(Constants.NOTIFICATION_ID, notificationId);

        // A separate request code for each notification keeps their PendingIntents apart.
        // FLAG_UPDATE_CURRENT therefore does not overwrite the extras of an earlier notification
        // still on screen.
        PendingIntent pendingIntent1 = PendingIntent.getService(this, notificationId, in, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = null;

        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
                .setContentText(message).setSubText(user_name).setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent1).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        Notification notification = builder.build();
        // Sound, vibration and auto-cancel are applied to the built Notification; auto-cancel
        // removes it when tapped.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);
    }

    private void createPublicNotification(String title, String message) {

        Log.v(TAG, "gcm message body: " + message + " title: " + title);

        Context context = getBaseContext();

        final int notificationId = (int) System.currentTimeMillis();
        // Opens the activity directly, with no user, URL or service step in between.
        Intent in = new Intent(this, PublicNavDrawerActivity.class);
        in.putExtra(Constants.GCM_NOTIFICATION_TITLE, title);
        in.putExtra(Constants.NOTIFICATION_ID, notificationId);

        PendingIntent pendingIntent1 = PendingIntent.getActivity(this, notificationId, in, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = null;

        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setLargeIcon(largeIcon)
                .setContentText(message)
                .setContentIntent(pendingIntent1).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);
    }
}
