/*
 * Sends the push registration id to the server, paired with the current user's key, on a
 * background thread. A successful response is recorded in preferences.
 */
package com.solvonix.kvc.util.fcm;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.http.MasterIdClient;
import com.solvonix.kvc.util.prefs.Prefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMUtil {

    private static final String TAG = FCMUtil.class.getSimpleName();

    private static final String PROJECT_NUMBER = "YOUR_SENDER_ID"; // sender id

    /**
     * Returns at once, because the POST runs inside an AsyncTask. With no active user, nothing is
     * sent and the preference is left unchanged.
     */
    public static void setUpFcm(final String registrationId) {
        try {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        User current_user = Util.getCurrentActiveUser();
                        if (null != current_user) {
                            // The body sent is {"device_id": registrationId, "token": current
                            // user's key}.
                            JSONObject json = new JSONObject();
                            json.put("device_id", registrationId);
                            json.put("token", current_user.getKey());
                            Log.v(TAG, "gcm post");
                            Response response = MasterIdClient.post(Constants.URL.GCM_REGISTRATION_POST, json.toString());
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it, so only the failure
                                // branch closes the body explicitly.
                                String responseStr = response.body().string();

                                Log.v(TAG, "gcm post success: " + responseStr);
                                // Set only on a successful response. JSON or IO errors are printed
                                // and leave the flag as it was.
                                Prefs.putBoolean(Constants.PREFS.PREFS_GCM_REG_STATUS, true);
                            } else {
                                Log.v(TAG, "gcm post failure");
                                if (null != response && null != response.body()) {
                                    Log.v(TAG, "gcm post failure code: " + response.code() + " message: " + response.body().toString());
                                    // Closing the body releases the underlying connection.
                                    response.body().close();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
