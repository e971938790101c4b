/*
 * Builds the two JSON POST requests of the payment splash step and hands each to
 * HTTPClient.enqueue, together with the presenter callback that receives its reply. Both requests
 * use the same headers: the given token as Authorization, the module value and a UTF-8 JSON
 * content type.
 */
package com.velvivan.imepaysdk.network;

import android.util.Log;

import com.nordera.httpclient.HTTPClient;
import com.velvivan.imepaysdk.UrlConfig;
import com.velvivan.imepaysdk.presentation.interactor.SplashFragmentInteractor;
import com.velvivan.imepaysdk.presentation.presenter.SplashFragmentPresenterImpl;
import com.velvivan.imepaysdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragmentHTTPClient implements SplashFragmentInteractor.SplashNetworKInteractor {
    private String TAG = "PAYMENTHTTP";
    private SplashFragmentInteractor splashFragmentInteractor;

    public SplashFragmentHTTPClient(SplashFragmentInteractor splashFragmentInteractor) {
        this.splashFragmentInteractor = splashFragmentInteractor;
    }

    /**
     * Posts MerchantCode, Amount and RefId to the validation path on UrlConfig's base URL, which
     * depends on the TEST or LIVE choice given to IMEPayment.
     */
    @Override
    public void getToken(String Token, String Module, String MerchantCode, String Amount, String RefId, SplashFragmentPresenterImpl.ApplicationValidationCallback applicationValidationCallback) {
        JSONObject field = new JSONObject();
        try {
            field.put("MerchantCode", MerchantCode);
            field.put("Amount", Amount);
            field.put("RefId", RefId);
        } catch (JSONException ex) {
            // A failure here is only logged, and the request is still sent with the fields put so
            // far.
            Log.d(TAG, ex.getMessage());
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Token);
        header.put("module", Module);
        header.put("Content-Type", "application/json;charset=UTF-8");
        HTTPClient.enqueue(HTTPClient.request(UrlConfig.getBaseURL() + Constants.APP_VALIDATION_URL, header, "POST", field.toString(), applicationValidationCallback));
    }

    /**
     * Unlike getToken, this goes to the merchant's own URL rather than the base URL, and its body
     * adds TokenId.
     */
    @Override
    public void postToMerchant(String TokenId, String Token, String Module, String MerchantCode, String MerchantUrl, String Amount, String RefId, SplashFragmentPresenterImpl.PostToMerchantCallback postToMerchantCallback) {
        JSONObject field = new JSONObject();
        try {
            field.put("TokenId", TokenId);
            field.put("MerchantCode", MerchantCode);
            field.put("Amount", Amount);
            field.put("RefId", RefId);
        } catch (JSONException ex) {
            Log.d(TAG, ex.getMessage());
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Token);
        header.put("module", Module);
        header.put("Content-Type", "application/json;charset=UTF-8");
        HTTPClient.enqueue(HTTPClient.request(MerchantUrl, header, "POST", field.toString(), postToMerchantCallback));
    }
}
