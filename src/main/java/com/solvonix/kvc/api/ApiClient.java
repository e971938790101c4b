package com.solvonix.kvc.api;

import com.solvonix.kvc.util.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients for ApiInterface on Constants.URL.BASE_URL: getClient() converts JSON replies to
 * the typed models, getClientForString() hands back the raw body of Call&lt;String&gt; calls.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static Retrofit retrofitForString;

    /**
     * Created on first use and then shared. It is synchronized so two threads cannot build two
     * instances.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.URL.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * A separate instance, so that the scalars converter hands String bodies back as raw text
     * instead of parsing them as JSON.
     */
    public static synchronized Retrofit getClientForString() {
        if (retrofitForString == null) {
            retrofitForString = new Retrofit.Builder()
                    .baseUrl(Constants.URL.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofitForString;
    }
}
