/*
 * Uploads a remark, its title, a token and one file to the remark endpoint as a multipart form,
 * off the main thread, and reports the outcome to a listener. uploadFile starts an AsyncTask. Its
 * doInBackground makes the blocking HTTP call, turns the reply into SUCCESS or FAILURE and stores
 * any message in the shared errorMessage field. onPostExecute then calls uploadFileHttpListener on
 * the main thread, so the listener must be assigned before the task finishes. getAll is a separate
 * static query for stored User rows.
 */
package com.solvonix.kvc.view.remarks;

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

public class UploadRemarkFileHttpService {

    private static final String TAG = UploadRemarkFileHttpService.class.getSimpleName();
    /**
     * Written by the background task before it returns and read in onPostExecute, which AsyncTask
     * runs after doInBackground completes.
     */
    String errorMessage;

    /**
     * Set by the caller; it receives either the failure message or, on success, the fileName
     * passed to uploadFile.
     */
    public UploadFileHttpListener uploadFileHttpListener;

    public void uploadFile(String title, String remarks, String token, String filePath, String fileName){

        try {

            new AsyncTask<Void, Void, ResponseType>(){
                private String responseJsonString;

                private ResponseType responseType;

                @Override
                protected ResponseType doInBackground(Void... params) {
                    try{

                        OkHttpClient okHttpClient = new OkHttpClient();

                        // The file part is labelled with fileName but its bytes come from
                        // filePath, so the two can differ; the file is read when the body is
                        // written during the call.
                        RequestBody requestBody = new MultipartBuilder()
                                .type(MultipartBuilder.FORM)
                                .addFormDataPart("title", title)
                                .addFormDataPart("remarks",remarks)
                                .addFormDataPart("token", token)
                                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("file/*"), new File(filePath)))
                                .build();

                        Request request = new Request.Builder()
                                .url(Constants.URL.UPLOAD_REMARK)
                                .post(requestBody)
                                .build();

                        // Blocking call, which is allowed because doInBackground runs on a worker
                        // thread; network or read errors surface as IOException and end in
                        // FAILURE.
                        Response response = okHttpClient.newCall(request).execute();

                        Log.v(TAG, "Response: " + response.message());

                        // Success needs both an HTTP 2xx code and a JSON body whose status equals
                        // "success" in any letter case, e.g. "SUCCESS"; anything else is a
                        // failure.
                        if (response.isSuccessful()){

                            responseJsonString = response.body().string();
                            Log.v(TAG, "JSon Response: " +  responseJsonString);

                            JSONObject jsonObject = new JSONObject(responseJsonString);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")){
                                responseType = ResponseType.SUCCESS;

                            }else {
                                // The key is read exactly as spelled here; if the server omits it,
                                // getString throws, and the exception caught below is reported as
                                // a failure.
                                errorMessage = jsonObject.getString("resaon");
                                responseType = ResponseType.FAILURE;
                            }
                        }else {
                            Log.v(TAG, "failure response");
                            // The body is closed unread so the connection is released.
                            response.body().close();
                            errorMessage = "File cannot be uploaded.";
                            responseType = ResponseType.FAILURE;
                        }
                    }catch (JSONException e){
                        // Both catch blocks reduce parse and I/O errors to FAILURE with the same
                        // generic message, so every caught path returns SUCCESS or FAILURE.
                        e.printStackTrace();
                        errorMessage = "File cannot be uploaded.";
                        responseType = ResponseType.FAILURE;
                    }catch (IOException e){
                        e.printStackTrace();
                        errorMessage = "File cannot be uploaded.";
                        responseType = ResponseType.FAILURE;
                    }
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType){
                    super.onPostExecute(responseType);

                    try {

                        // Any exception thrown from the listener call is printed and swallowed by
                        // the catch below.
                        if(responseType == ResponseType.FAILURE){
                            uploadFileHttpListener.setUploadFileFailure(errorMessage);
                        }else if (responseType == ResponseType.SUCCESS){
                            uploadFileHttpListener.setUploadFileSuccess(fileName);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.execute();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns every User row through an ActiveAndroid select with no filter or ordering.
     */
    public static List<User> getAll() {
        return new Select()
                .from(User.class)
                .execute();
    }

}
