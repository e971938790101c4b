/*
 * Builds and queues two JSON POST requests for the payment flow. performPayment sends merchant
 * code, amount, RefId, MSISDN, OT_PIN and TokenId to the pay path. confirmPayment sends merchant
 * code, TransactionId, RefId and MSISDN to the confirm path. Each method puts the token, module
 * and content type into headers and passes its own callback to HTTPClient.request before
 * enqueueing.
 */
package com.velvivan.imepaysdk.network;

import android.util.Log;

import com.nordera.httpclient.HTTPClient;
import com.velvivan.imepaysdk.UrlConfig;
import com.velvivan.imepaysdk.presentation.interactor.OTPValidationFragmentInteractor;
import com.velvivan.imepaysdk.presentation.presenter.OTPValidationFragmentPresenterImpl;
import com.velvivan.imepaysdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPValidationFragmentHTTPClient implements OTPValidationFragmentInteractor.OTPValidationNetworkInteractor {
    private String TAG = "PAYMENTHTTP";
    private OTPValidationFragmentInteractor sajiloPayInteractor;

    public OTPValidationFragmentHTTPClient(OTPValidationFragmentInteractor sajiloPayInteractor) {
        this.sajiloPayInteractor = sajiloPayInteractor;
    }

    @Override
    public void performPayment(String Token, String MerchantCode, String Module, String Amount, String RefId, String MSISDN, String OT_PIN, String TokenId, OTPValidationFragmentPresenterImpl.PaymentCallback paymentCallback) {
        JSONObject field = new JSONObject();
        try {
            field.put("MerchantCode", MerchantCode);
            field.put("Amount", Amount);
            field.put("RefId", RefId);
            field.put("Msisdn", MSISDN);
            // The OT_PIN argument goes out under the key Pin, the same key the OTP request uses
            // for its PIN argument.
            field.put("Pin", OT_PIN);
            field.put("TokenId", TokenId);
        } catch (JSONException ex) {
            // Only the message is logged, and the body is still sent with the fields put before
            // the failure.
            Log.d(TAG, ex.getMessage());
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Token);
        header.put("module", Module);
        header.put("Content-Type", "application/json;charset=UTF-8");
        // The base URL is read on every call, so the live flag in effect when the method runs
        // picks the server.
        HTTPClient.enqueue(HTTPClient.request(UrlConfig.getBaseURL() + Constants.PAY_URL, header, "POST", field.toString(), paymentCallback));
    }


    @Override
    public void confirmPayment(String Token, String MerchantCode, String Module, String TransactionId, String RefId, String MSISDN, OTPValidationFragmentPresenterImpl.ConfirmCallback confirmCallback) {
        JSONObject field = new JSONObject();
        try {
            field.put("MerchantCode", MerchantCode);
            field.put("TransactionId", TransactionId);
            field.put("RefId", RefId);
            field.put("Msisdn", MSISDN);
        } catch (JSONException ex) {
            Log.d(TAG, ex.getMessage());
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Token);
        // The header name is Module here but module in performPayment; HTTP treats header names
        // case-insensitively.
        header.put("Module", Module);
        header.put("Content-Type", "application/json;charset=UTF-8");
        // Both methods build their header map with the same three header names, differing only in
        // the case of the module name.
        HTTPClient.enqueue(HTTPClient.request(UrlConfig.getBaseURL() + Constants.CONFIRM_URL, header, "POST", field.toString(), confirmCallback));
    }
}
