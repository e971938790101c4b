package com.nordera.httpclient;

/**
 * Receives the outcome of an HTTP call on the main thread.
 */
public interface Callback {

    /**
     * The server answered with a status from 200 to 299.
     *
     * @param response status code and body of the answer.
     */
    void onSuccess(HTTPResponse response);

    /**
     * The server answered with any other status.
     *
     * @param statusCode the HTTP status code.
     */
    void onFailed(int statusCode);

    /**
     * No answer could be read from the server.
     *
     * @param message the reason, as given by the failed connection.
     */
    void onConnectionNotEstablished(String message);
}
