package com.solvonix.kvc.util.http;

import com.solvonix.kvc.util.Constants;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Blocking calls to the school server; relative paths such as "login" or "logout?token=..." are
 * joined to Constants.URL.BASE_URL. Callers run these off the main thread.
 */
public class MasterIdClient {

    /**
     * Used only by post, so every body is sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client is shared by all calls. execute blocks the calling thread until the reply
     * arrives.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The caller gets the open Response and must close its body. Example: get("login") requests
     * BASE_URL + "login".
     */
    public static Response get(String relativeUrl) throws IOException {
        Request request = new Request.Builder()
                .url(Constants.URL.BASE_URL + relativeUrl)
                .build();
        return client.newCall(request).execute();
    }

    public static Response post(String relativeUrl, String json) throws IOException {
        Request request = new Request.Builder()
                .url(Constants.URL.BASE_URL + relativeUrl)
                .post(RequestBody.create(JSON, json))
                .build();
        return client.newCall(request).execute();
    }
}
