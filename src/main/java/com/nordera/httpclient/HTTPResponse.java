package com.nordera.httpclient;

/**
 * The status code and body of a completed HTTP call.
 */
public final class HTTPResponse {

    /**
     * Plain holder filled by the setters; the values stay 0 and null until set.
     */
    private int responseCode;

    private String responseBody;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
