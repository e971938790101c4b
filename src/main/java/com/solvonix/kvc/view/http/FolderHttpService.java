/*
 * Creates a folder on the server without blocking the main thread and reports the outcome to a
 * listener. createFolder starts an AsyncTask whose doInBackground posts the folder title and token
 * as JSON through MasterIdClient. It turns the HTTP status and the response's "status" into a
 * ResponseType and, on failure, writes a reason to errorMessage. onPostExecute reads that field on
 * the main thread and calls mFolderHttpListener. mFolderHttpListener must be assigned before the
 * task finishes, and errorMessage is shared by every call made on the same instance.
 */
package com.solvonix.kvc.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.listener.FolderHttpListener;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.http.MasterIdClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderHttpService {

    /**
     * Receives both outcomes; if it is still null when the task ends, the resulting exception is
     * caught and printed in onPostExecute, so no result is delivered.
     */
    public FolderHttpListener mFolderHttpListener;
    /**
     * Written on the background thread and read in onPostExecute; a success leaves it unchanged,
     * so it can still hold the message from an earlier failed call.
     */
    String errorMessage;

    private static final String TAG = "FolderHttpService";

    public FolderHttpService() {

    }

    /**
     * Returns at once; the request runs later on AsyncTask's background thread and the result
     * arrives through mFolderHttpListener on the main thread. Only exceptions thrown while
     * building or starting the task reach the outer catch.
     */
    public void createFolder(final String folderName, final String token) {

        try {

            new AsyncTask<Void, Void, ResponseType>() {

                // Holds the outcome chosen in doInBackground; each branch and catch below assigns
                // it before the return.
                private ResponseType responseType;

                @Override
                protected ResponseType doInBackground(Void... params) {

                    try {

                        JSONObject json = new JSONObject();

                        json.put("title", folderName);
                        json.put("token", token);

                        Log.v(TAG, "title: " +folderName);
                        Response response = MasterIdClient.post(Constants.URL.CREATE_FOLDER_URL,json.toString());

                        if (response.isSuccessful()) {
                            Log.v(TAG, "success response");

                            String jsonResponse = response.body().string();
                            Log.v(TAG, "JSon Response: " +jsonResponse);

                            JSONObject jsonObject = new JSONObject(jsonResponse);

                            // getString throws JSONException if "status" is absent, which is
                            // reported as a failure below.
                            String status = jsonObject.getString("status");

                            Log.v(TAG, "folder status: "+status);

                            // Case is ignored, so "SUCCESS" and "Success" both count; any other
                            // value is a server-reported failure.
                            if (status.equalsIgnoreCase("success")) {
                                responseType = ResponseType.SUCCESS;
                            } else {

                                // The server's failure reason is read from the key spelled
                                // "resaon"; if that key is missing the JSONException path is taken.
                                errorMessage = jsonObject.getString("resaon");
                                responseType = ResponseType.FAILURE;

                            }
                        } else {
                            Log.v(TAG, "failure response");
                            // The body is closed unread so the connection is released.
                            response.body().close();
                            errorMessage = "folder cannot be created.";
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing key ends here with the same generic message
                        // as an HTTP error status.
                        errorMessage = "folder cannot be created.";
                        responseType = ResponseType.FAILURE;
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorMessage = "folder cannot be created.";
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    try {
                        if (responseType == ResponseType.FAILURE) {

                            Log.v(TAG, "reason: " +errorMessage);
                            mFolderHttpListener.setFolderCreateFailure(errorMessage);

                        } else if (responseType == ResponseType.SUCCESS) {

                            // Passes back the name given to createFolder, not a value read from
                            // the server response.
                            mFolderHttpListener.setFolderCreateSuccess(folderName);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
