/*
 * Validates a merchant's payment session through two chained requests. validateApplication encodes
 * the credentials and module and keeps them, with the merchant code, URL, amount and reference, in
 * session fields; it then asks for a token. ApplicationValidationCallback funnels every outcome
 * into onTokenRecieved, which on success stores the token and posts the session to the merchant.
 * PostToMerchantCallback funnels into onPostedToMerchant, which hides the loading dialog and hands
 * the view either the token or an error message through a single onApplicationValidated call.
 * onFragmentDestroy blanks the session fields.
 */
package com.velvivan.imepaysdk.presentation.presenter;

import com.nordera.httpclient.Callback;
import com.nordera.httpclient.HTTPResponse;
import com.velvivan.imepaysdk.network.SplashFragmentHTTPClient;
import com.velvivan.imepaysdk.presentation.abs.SplashFragmentContract;
import com.velvivan.imepaysdk.presentation.interactor.SplashFragmentInteractor;
import com.velvivan.imepaysdk.utils.Constants;
import com.velvivan.imepaysdk.utils.GeneralUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragmentPresenterImpl implements SplashFragmentContract, SplashFragmentInteractor {

    SplashFragmentViewContract splashFragmentViewContract;
    SplashNetworKInteractor splashNetworKInteractor;


    /**
     * validateApplication writes these session values and onTokenRecieved writes the token;
     * postToMerchant reads them, so both requests send the same auth, module, merchant code,
     * amount and reference. They stay null until the first validateApplication call.
     */
    private String sessionToken;
    private String sessionAmount;
    private String sessionMerchantCode;
    private String sessionMerchantUrl;
    private String sessionAuth;
    private String sessionModule;
    private String sessionRefId;


    public SplashFragmentPresenterImpl(SplashFragmentViewContract splashFragmentViewContract) {
        this.splashFragmentViewContract = splashFragmentViewContract;
        splashNetworKInteractor = new SplashFragmentHTTPClient(this);
    }

    /**
     * message is the token when status is positive and an error text otherwise. Only the failure
     * branch hides the dialog, since on success the dialog stays up through the merchant post.
     */
    private void onTokenRecieved(String message, int status){

        if (status == Constants.RESPONSE_STATUS_POSITIVE) {
            this.sessionToken = message;
            postToMerchant();
        }
        else{
            splashFragmentViewContract.showLoadingDialog(false, message);
            splashFragmentViewContract.onApplicationValidated(message, Constants.RESPONSE_STATUS_NEGATIVE);
        }

    }

    /**
     * On success the view receives the stored token instead of the merchant's description, which
     * is used only as the dialog's message; on failure the view receives the error text.
     */
    private void onPostedToMerchant(String message, int status){
        splashFragmentViewContract.showLoadingDialog(false, message);
        if(status == Constants.RESPONSE_STATUS_POSITIVE) {
            splashFragmentViewContract.onApplicationValidated(sessionToken, status);
        }
        else{
            splashFragmentViewContract.onApplicationValidated(message, status);
        }

    }


    @Override
    public void validateApplication(String username, String password, String merchantCode, String merchantUrl,String module, String amount, String refId) {
        splashFragmentViewContract.showLoadingDialog(true, "");

        // Auth is stored already encoded and prefixed, so later requests reuse it rather than the
        // raw username and password.
        sessionAuth = "Basic " + GeneralUtils.getConvertedStringBase64(username, password);
        sessionModule = GeneralUtils.getConvertedStringBase64(module);
        sessionMerchantCode = merchantCode;
        sessionMerchantUrl = merchantUrl;
        sessionAmount = amount;
        sessionRefId = refId;

        splashNetworKInteractor.getToken(sessionAuth, sessionModule, sessionMerchantCode, sessionAmount, sessionRefId, new ApplicationValidationCallback());

    }

    /**
     * Must run after sessionToken is set; onTokenRecieved calls it only on a positive status.
     */
    private void postToMerchant() {
        splashNetworKInteractor.postToMerchant(sessionToken, sessionAuth, sessionModule, sessionMerchantCode, sessionMerchantUrl,sessionAmount, sessionRefId, new PostToMerchantCallback());
    }

    @Override
    public void onFragmentDestroy() {
        sessionToken = "";
        sessionAmount = "";
        sessionMerchantCode = "";
        sessionMerchantUrl = "";
        sessionAuth = "";
        sessionModule = "";
        sessionRefId = "";
    }


    public class ApplicationValidationCallback implements Callback {
        @Override
        public void onSuccess(HTTPResponse response){
            int _response_code=-1;
            String _token_id = "";
            try {
                JSONObject jsonObj =  new JSONObject(response.getResponseBody());
                _response_code = jsonObj.getInt("ResponseCode");
                // TokenId is required: a reply without it throws JSONException and is reported as
                // a format error even if ResponseCode was 0.
                _token_id = jsonObj.getString("TokenId");
            } catch (JSONException e) {
                e.printStackTrace();
                _response_code = -1;
            }

            // Code 0 carries the token; 1 and any other code mean no token.
            switch (_response_code){
                case -1:
                    onTokenRecieved(Constants.RESPONSE_FORMAT_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 0:
                    onTokenRecieved(_token_id, Constants.RESPONSE_STATUS_POSITIVE);
                    break;

                case 1:
                default:
                    // The server's text is not read here; code 1 and unknown codes all report the
                    // fixed empty-token error with the token stage code.
                    onTokenRecieved(Constants.RESPONSE_EMPTY_TOKEN_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onFailed(int statusCode){
            // HTTP failures of the token request never reach the merchant post. 401, 403 and 500
            // get fixed texts and other statuses get the default one.
            switch (statusCode){
                case 401:
                    onTokenRecieved(Constants.RESPONSE_401_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 403:
                    onTokenRecieved(Constants.RESPONSE_403_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 500:
                    onTokenRecieved(Constants.RESPONSE_500_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                default:
                    onTokenRecieved(Constants.RESPONSE_DEFAULT_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onConnectionNotEstablished(String message) {
            onTokenRecieved(Constants.RESPONSE_IO_ERROR + Constants.GET_TOKEN_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
        }
    }


    public class PostToMerchantCallback implements Callback {
        @Override
        public void onSuccess(HTTPResponse response){

            int _response_code=-1;
            String _description = "";
            try {
                JSONObject jsonObj =  new JSONObject(response.getResponseBody());
                _response_code = jsonObj.getInt("ResponseCode");
                // ResponseDescription is required, so a merchant reply with only ResponseCode
                // becomes code -1 and a format error.
                _description = jsonObj.getString("ResponseDescription");
            } catch (JSONException e) {
                e.printStackTrace();
                _response_code = -1;
            }

            // As with the token call, code 0 is success; 1 and any other code end with the
            // merchant's description.
            switch (_response_code){
                case -1:
                    onPostedToMerchant(Constants.RESPONSE_FORMAT_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 0:
                    // The success description goes only to the dialog message, because
                    // onPostedToMerchant passes the token to the view instead.
                    onPostedToMerchant(_description, Constants.RESPONSE_STATUS_POSITIVE);
                    break;

                case 1:
                default:
                    onPostedToMerchant(_description + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }


        }

        @Override
        public void onFailed(int statusCode){
            switch (statusCode){
                case 401:
                    onPostedToMerchant(Constants.RESPONSE_401_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 403:
                    onPostedToMerchant(Constants.RESPONSE_403_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 500:
                    onPostedToMerchant(Constants.RESPONSE_500_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                default:
                    onPostedToMerchant(Constants.RESPONSE_DEFAULT_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onConnectionNotEstablished(String message) {
            // The client's message is dropped in favour of the fixed IO error text, tagged with
            // the merchant-post stage code.
            onPostedToMerchant(Constants.RESPONSE_IO_ERROR + Constants.POST_TO_MERCHANT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
        }
    }
}
