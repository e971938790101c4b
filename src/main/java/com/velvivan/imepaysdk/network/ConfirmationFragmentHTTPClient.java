/*
 * Builds and queues the OTP request for the confirmation step. MSISDN, PIN and merchant code go
 * into a JSON body, and the token and module go into headers. HTTPClient.request then takes the
 * base URL plus the OTP path, the method name and the callback passed in, and HTTPClient.enqueue
 * queues the result.
 */
package com.velvivan.imepaysdk.network;

import android.util.Log;

import com.nordera.httpclient.HTTPClient;
import com.velvivan.imepaysdk.UrlConfig;
import com.velvivan.imepaysdk.presentation.interactor.ConfirmationFragmentInteractor;
import com.velvivan.imepaysdk.presentation.presenter.ConfirmationFragmentPresenterImpl;
import com.velvivan.imepaysdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationFragmentHTTPClient implements ConfirmationFragmentInteractor.ConfirmationNetworKInteractor {
    private String TAG = "PAYMENTHTTP";
    private ConfirmationFragmentInteractor sajiloPayInteractor;

    public ConfirmationFragmentHTTPClient(ConfirmationFragmentInteractor sajiloPayInteractor) {
        this.sajiloPayInteractor = sajiloPayInteractor;
    }

    @Override
    public void requestForOTP(String MSISDN, String PIN, String MerchantCode, String Token, String Module, ConfirmationFragmentPresenterImpl.OTPRequestCallback otpRequestCallback) {
        JSONObject field = new JSONObject();
        try {
            field.put("Msisdn", MSISDN);
            field.put("Pin", PIN);
            field.put("MerchantCode", MerchantCode);
        } catch (JSONException ex) {
            Log.d("IMESDKTEST", ex.getMessage());
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Token);
        header.put("module", Module);
        header.put("Content-Type", "application/json;charset=UTF-8");
        // The URL is rebuilt on each call, so it follows whatever live flag UrlConfig holds at
        // that moment.
        HTTPClient.enqueue(HTTPClient.request(UrlConfig.getBaseURL() + Constants.OTP_REQUEST, header, "POST", field.toString(), otpRequestCallback));
    }
}
