/*
 * Handles a tap on a private push notification. It removes the notification, passes the matching
 * stored user to Util.updateAllUser and opens NavHomeActivity with the message title and URL.
 */
package com.solvonix.kvc.util.AlertAlarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.drawer.NavHomeActivity;

import java.util.List;

public class NotificationActionService extends IntentService {

	public static final String ACTION_1 = "View";

	public NotificationActionService() {
		super(NotificationActionService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		

		// "View" is the action TCPFirebaseMessagingService sets on its private-notification
		// intents; other actions do nothing.
		if (ACTION_1.equals(action)) {
			
			int notificationId = intent.getIntExtra(Constants.NOTIFICATION_ID, 0);
			mgr.cancel(notificationId);
			
			List<User> all_users =  User.getAll();
			for(int i = 0; i < all_users.size(); i++){
				// The id string is parsed as a float and then rounded, so "12" and "12.0" both
				// match user 12. A null or non-numeric extra throws.
				if(all_users.get(i).getUserId() == Math.round(Float.parseFloat(intent.getStringExtra(Constants.GCM_USER_ID)))){
					Util.updateAllUser(all_users.get(i));
					break;
				}
			}
			
			Intent in = new Intent(this, NavHomeActivity.class);
			in.putExtra(Constants.GCM_NOTIFICATION_TITLE, intent.getStringExtra(Constants.GCM_NOTIFICATION_TITLE));
			in.putExtra(Constants.GCM_URL, intent.getStringExtra(Constants.GCM_URL));
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Needed because the activity is started from a Service context, which has no task of
			// its own.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		} 
	}

}
