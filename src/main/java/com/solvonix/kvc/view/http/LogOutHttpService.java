/*
 * Ends a user's server session off the main thread and hands the result to a listener. doLogOut
 * runs a local AsyncTask that appends the user's key to Constants.URL.LOGOYT_URL and sends a GET
 * through MasterIdClient. The task returns SUCCESS only for a successful HTTP status.
 * onPostExecute then passes the original user and that result to mLogOutListener.
 */
package com.solvonix.kvc.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.listener.LogOutListener;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.http.MasterIdClient;

import java.io.IOException;

public class LogOutHttpService {

    public LogOutListener mLogOutListener;

    private static final String TAG = "LogOutHttpService";

    public LogOutHttpService() {

    }

    public void doLogOut(final User user) {

        try {

            // A local class, so onPostExecute can reach the final user argument captured from
            // doLogOut.
            class DoLogOutAsync extends AsyncTask<User, Void, ResponseType> {

                @Override
                protected ResponseType doInBackground(User... params) {

                    ResponseType responseType = null;
                    try {

                        // A null argument falls back to the current active user for the request,
                        // but the listener still receives the null that was passed in.
                        if (params[0] == null) {
                            params[0] = Util.getCurrentActiveUser();
                        }

                        String url = Constants.URL.LOGOYT_URL;
                        url = url + params[0].getKey();

                        Response response = MasterIdClient.get(url);

                        // The body is read and logged whatever the status, which also consumes it
                        // before the status check.
                        Log.v(TAG, "logout success: "+response.body().string());

                        if (response.isSuccessful()) {
                            responseType = ResponseType.SUCCESS;
                        } else {
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    // There is no try block here, so mLogOutListener must be set before the task
                    // completes.
                    mLogOutListener.setLogOutStatus(user, responseType);
                }
            }

            new DoLogOutAsync().execute(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
