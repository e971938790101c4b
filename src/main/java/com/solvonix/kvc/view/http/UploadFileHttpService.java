/*
 * Uploads a local file to the server as a multipart form off the main thread and reports the
 * outcome to uploadFileHttpListener. The AsyncTask in uploadFile builds the form from the folder
 * title, token, file contents and file name. It posts the form to UPLOAD_FILE_COMPLETE_URL and
 * turns the HTTP status and the JSON "status" into a ResponseType, writing a reason to
 * errorMessage on failure. onPostExecute reads errorMessage on the main thread and calls the
 * listener. A static getAll query for stored users sits beside the upload and is independent of
 * it.
 */
package com.solvonix.kvc.view.http;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.query.Select;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.listener.UploadFileHttpListener;
import com.solvonix.kvc.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileHttpService {

    /**
     * Must be set before the upload finishes; if it is null, the exception is caught and printed
     * and nothing is reported.
     */
    public UploadFileHttpListener uploadFileHttpListener;
    /**
     * Shared by every call on this instance; a success leaves it unchanged, so it keeps the last
     * failure message until the next failure overwrites it.
     */
    String errorMessage;

    private static final String TAG = "UploadFileHttpService";

    public UploadFileHttpService() {

    }

    /**
     * Returns at once. folderName is sent as the "title" field, the same key createFolder uses,
     * and file_path must name a readable file; if it cannot be opened, the IOException is reported
     * as a failed upload.
     */
    public void uploadFile(final String folderName, final String token, final String file_path, final String file_name) {

        try {

            new AsyncTask<Void, Void, ResponseType>() {

                private ResponseType responseType;

                @Override
                protected ResponseType doInBackground(Void... params) {

                    try {

                        // A new client is built for each upload instead of going through
                        // MasterIdClient.
                        OkHttpClient client = new OkHttpClient();

                        // The file part carries file_name as its file name and reads its bytes
                        // from file_path when the request is written; file_name is also sent again
                        // as a plain text field.
                        RequestBody requestBody = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addFormDataPart("title", folderName)
                                .addFormDataPart("token", token)
                                .addFormDataPart("file", file_name,
                                        RequestBody.create(MediaType.parse("file/*"), new File(file_path)))
                                .addFormDataPart("file_name", file_name)
                                .build();

                        Request request = new Request.Builder()
                                .url(Constants.URL.UPLOAD_FILE_COMPLETE_URL)
                                .post(requestBody)
                                .build();

                        // Blocks this background thread until the whole file is sent and a
                        // response arrives.
                        Response response = client.newCall(request).execute();

                        if (response.isSuccessful()) {

                            String jsonResponse = response.body().string();
                            Log.v(TAG, "JSon Response: " +jsonResponse);

                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            String status = jsonObject.getString("status");

                            if (status.equalsIgnoreCase("success")) {
                                responseType = ResponseType.SUCCESS;
                            } else {

                                // As with folders, the failure reason is read from "resaon"; a
                                // missing key is a JSONException.
                                errorMessage = jsonObject.getString("resaon");
                                responseType = ResponseType.FAILURE;

                            }
                        } else {
                            Log.v(TAG, "failure response");
                            // The body is closed unread so the connection is released.
                            response.body().close();
                            errorMessage = "File cannot be uploaded.";
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, a missing "status" or a missing reason key all end with
                        // this generic message.
                        errorMessage = "File cannot be uploaded.";
                        responseType = ResponseType.FAILURE;
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorMessage = "File cannot be uploaded.";
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    try {
                        if (responseType == ResponseType.FAILURE) {

                            uploadFileHttpListener.setUploadFileFailure(errorMessage);

                        } else if (responseType == ResponseType.SUCCESS) {

                            // Reports the file_name passed in, not a value from the response.
                            uploadFileHttpListener.setUploadFileSuccess(file_name);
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

    /**
     * Returns every stored user in query order.
     */
    public static List<User> getAll() {
        return new Select().from(User.class).execute();
    }
}
