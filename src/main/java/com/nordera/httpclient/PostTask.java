package com.nordera.httpclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A specific HTTP Post task to send data to a remote source <br>
 */
public final class PostTask implements Runnable {

    /**
     * A instance of {@link HttpURLConnection} to perform HTTP API call.<br>
     */
    HttpURLConnection httpURLConnection = null;

    /**
     * An instance of {@link URL} to provides HTTP API calls to be made.<br>
     */
    URL urlObj = null;

    /**
     * A instance of {@link Callback} as a callback for an asynchronous call.<br>
     */
    Callback callback;

    /**
     * A HashMap to contain key, value pair for HTTP Headers. <br>
     */

    Map<String, String> header = null;

    /**
     * A String object contains HTTP Post message object. <br>
     */

    String body = null;

    /**
     * A instance of {@link OutputStreamWriter} to write the request body to output stream. <br>
     */

    OutputStreamWriter outputStream;

    /**
     * A instance of {@link InputStreamReader} to read the response from input stream. <br>
     */

    InputStreamReader inputStream;

    /**
     * To initialize the {@link PostTask} with URL, headers, body and a callback.
     *
     * @param url      url to identify the target resource on a server.
     * @param header   the HTTP headers to send.
     * @param body     the HTTP Post message body.
     * @param callback the callback for the completed task.
     */

    protected PostTask(URL url, Map<String, String> header, String body, Callback callback) {
        this.urlObj = url;
        this.header = header;
        this.body = body;
        this.callback = callback;
    }

    /**
     * To initiate HTTP POST call to the remote source.<br>
     *
     * @see Runnable
     */
    @Override
    public void run() {
        // Blocks the calling thread until the response is read. Every outcome goes to the callback
        // through the main-thread handler, never directly from here.
        try {
            httpURLConnection = (HttpURLConnection) urlObj.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // 10000 ms is 10 seconds. A connect that takes longer throws a timeout, which is an
            // IOException, so it ends in onConnectionNotEstablished.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // A null key or value throws NullPointerException. Only IOException is caught
                    // below, so run() would end without calling any callback.
                    httpURLConnection.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            httpURLConnection.connect();
            // A null body is sent as an empty string, so a request body is always written.
            if (body == null) {
                body = "";
            }
            outputStream = new OutputStreamWriter(httpURLConnection.getOutputStream());
            outputStream.write(body);
            outputStream.flush();

            StringBuilder response = new StringBuilder();
            final HTTPResponse httpResponse = new HTTPResponse();

            final int rcode = httpURLConnection.getResponseCode();
            // Only codes 200 to 299 count as success. Any other code, including 3xx, reaches
            // onFailed with the raw code.
            if (rcode > 199 && rcode < 300) {
                inputStream = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStream);
                while (true) {
                    String tempResponse = bufferedReader.readLine();
                    if (tempResponse == null) {
                        break;
                    }
                    // readLine drops line endings, so a body of "a\nb" is delivered as "ab".
                    response.append(tempResponse);
                }
                bufferedReader.close();
                httpResponse.setResponseCode(rcode);
                httpResponse.setResponseBody(response.toString());
                httpURLConnection.disconnect();
                if (callback != null) {
                    // httpResponse is final so the posted Runnable can capture it. onSuccess runs
                    // on the main thread, not on this worker thread.
                    HTTPClient.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only IllegalStateException from the callback is swallowed. Any
                                // other exception propagates on the main thread.
                                callback.onSuccess(httpResponse);
                            } catch (IllegalStateException exception) {
                                // ignored
                            }
                        }
                    });
                }
            } else {
                httpURLConnection.disconnect();
                if (callback != null) {
                    HTTPClient.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onFailed(rcode);
                            } catch (IllegalStateException exception) {
                                // ignored
                            }
                        }
                    });
                }
            }
        } catch (final IOException exception) {
            httpURLConnection.disconnect();
            if (callback != null) {
                HTTPClient.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getMessage() can return null, so the callback may receive null.
                            callback.onConnectionNotEstablished(exception.getMessage());
                        } catch (IllegalStateException exceptionState) {
                            // ignored
                        }
                    }
                });
            }
        }
    }
}
