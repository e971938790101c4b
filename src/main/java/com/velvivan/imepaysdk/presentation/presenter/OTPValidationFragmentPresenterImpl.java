/*
 * Carries out a payment in two network steps and reports one final result to the OTP screen.
 * validatePaymentParams stores the credentials and payment identifiers in fields, then calls
 * performPayment. On code 0, PaymentCallback keeps the returned transaction id, and after five
 * seconds on the main thread it calls confirmPayment, which rebuilds the authorization from those
 * stored fields. ConfirmCallback ends the flow with a completed status, a completed-but-pending
 * status after one repeat, or a negative status. The loading dialog stays up across both steps and
 * is hidden just before each final report.
 */
package com.velvivan.imepaysdk.presentation.presenter;

import android.os.Handler;
import android.os.Looper;

import com.nordera.httpclient.Callback;
import com.nordera.httpclient.HTTPResponse;
import com.velvivan.imepaysdk.network.OTPValidationFragmentHTTPClient;
import com.velvivan.imepaysdk.presentation.abs.OTPValidationFragmentContract;
import com.velvivan.imepaysdk.presentation.interactor.OTPValidationFragmentInteractor;
import com.velvivan.imepaysdk.utils.Constants;
import com.velvivan.imepaysdk.utils.GeneralUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPValidationFragmentPresenterImpl implements OTPValidationFragmentContract, OTPValidationFragmentInteractor {
    private OTPValidationFragmentViewContract otpValidationFragmentViewContract;
    private OTPValidationNetworkInteractor otpValidationNetworkInteractor;

    /**
     * These fields are filled by validatePaymentParams and read by confirmPayment, which gets only
     * the transaction id as an argument. Until they are set they hold empty strings.
     */
    private String _uname = "";
    private String _password = "";
    private String _merchantCode = "";
    private String _refId = "";
    private String _msisdn = "";
    private String _module = "";
    /**
     * Set from a successful payment reply and read both by the delayed confirmation and by
     * ConfirmCallback, which reports it as the result's transaction id.
     */
    private String _transactionId = "";
    /**
     * Allows one repeat of the confirmation when the server answers code 1. It is cleared on first
     * use and nothing here sets it back, so a presenter instance repeats at most once.
     */
    private boolean firstTimeConfirm = true;

    private String TAG = "PAYMENTHTTP";

    public OTPValidationFragmentPresenterImpl(OTPValidationFragmentViewContract otpValidationFragmentViewContract) {
        this.otpValidationFragmentViewContract = otpValidationFragmentViewContract;
        otpValidationNetworkInteractor = new OTPValidationFragmentHTTPClient(this);
    }


    @Override
    public void validatePaymentParams(String _uname, String _password, String _merchantCode, String _module, String _amount, String _refId, String _msisdn, String _pin, String token){

        this._uname = _uname;
        this._password = _password;
        this._merchantCode = _merchantCode;
        this._refId = _refId;
        this._msisdn = _msisdn;
        this._module = _module;

        otpValidationFragmentViewContract.showLoadingDialog(true, "Processing Payment Request...");

        // An empty token ends the flow before any request. The fields above are already stored,
        // and the dialog just shown is hidden again before the negative result.
        if(token.length() == 0){
            otpValidationFragmentViewContract.showLoadingDialog(false, "");
            otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_EMPTY_TOKEN_ERROR, Constants.RESPONSE_STATUS_NEGATIVE);
            return;
        }

        // Built from the arguments, which at this point equal the stored fields, so the payment
        // and the later confirmation send the same header.
        String authorization = "Basic " + GeneralUtils.getConvertedStringBase64(_uname, _password);

        String module_base64_string = GeneralUtils.getConvertedStringBase64(this._module);

        otpValidationNetworkInteractor.performPayment(authorization,_merchantCode,module_base64_string,_amount,_refId,_msisdn,_pin,token, new PaymentCallback());

    }


    /**
     * Takes credentials, merchant, module, reference and phone number from the fields, so it
     * relies on an earlier validatePaymentParams call; the amount, PIN and token are not sent
     * again.
     */
    private void confirmPayment(String transactionId){
        String authorization = "Basic " + GeneralUtils.getConvertedStringBase64(_uname, _password);

        String module_base64_string = GeneralUtils.getConvertedStringBase64(_module);

        // Each call gets a new ConfirmCallback, but all instances share firstTimeConfirm and
        // _transactionId through the outer presenter.
        otpValidationNetworkInteractor.confirmPayment(authorization, _merchantCode, module_base64_string, transactionId,_refId,_msisdn, new ConfirmCallback());
    }

    public class PaymentCallback implements Callback{
        @Override
        public void onSuccess(HTTPResponse response){

            int _response_code=-1;
            String _description = "";
            // This local shadows the field of the same name, which is why case 0 assigns through
            // the outer this.
            String _transactionId = "";

            try {
                JSONObject jsonObj =  new JSONObject(response.getResponseBody());
                _response_code = jsonObj.getInt("ResponseCode");
                _description = jsonObj.getString("ResponseDescription");
                // TransactionId is read with getString, so a reply that lacks it throws and lands
                // in the -1 branch even when its ResponseCode was read, for example a code 1 reply
                // carrying only a description.
                _transactionId = jsonObj.getString("TransactionId");

            } catch (JSONException e) {
                e.printStackTrace();
                _response_code = -1;
            }

            // Code 0 goes on to the confirmation; 1 and any other code end with the server's
            // description.
            switch (_response_code){
                case -1:
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_FORMAT_ERROR + Constants.PAYMENT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 0:
                    OTPValidationFragmentPresenterImpl.this._transactionId = _transactionId;
                    // The dialog is hidden and shown again only to change its message; the view
                    // gets no result between the two steps.
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    otpValidationFragmentViewContract.showLoadingDialog(true, "Confirming Payment Request...");
                    // postDelayed on the main looper runs confirmPayment on the main thread 5000
                    // ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the runnable runs, not a value captured
                            // earlier; it holds the id stored just above unless another payment
                            // reply arrives within the delay.
                            confirmPayment(OTPValidationFragmentPresenterImpl.this._transactionId);
                        }
                    },5000);

                    break;

                case 1:
                default:
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    // Code 1 and unknown codes report the server's description with the payment
                    // stage code appended, and no transaction id.
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", _description + Constants.PAYMENT_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }


        }

        @Override
        public void onFailed(int statusCode){
            otpValidationFragmentViewContract.showLoadingDialog(false, "");
            // Same mapping as the OTP request: fixed texts for 401, 403 and 500, the default text
            // for any other status, each tagged with the payment stage code.
            switch (statusCode){
                case 401:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_401_ERROR + Constants.PAYMENT_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 403:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_403_ERROR + Constants.PAYMENT_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 500:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_500_ERROR + Constants.PAYMENT_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                default:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_DEFAULT_ERROR + Constants.PAYMENT_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onConnectionNotEstablished(String message) {
            otpValidationFragmentViewContract.showLoadingDialog(false, "");
            otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_IO_ERROR + Constants.PAYMENT_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
        }
    }

    public class ConfirmCallback implements Callback{
        @Override
        public void onSuccess(HTTPResponse response){

            int _response_code=-1;
            String _description = "";

            try {
                // Only ResponseCode and ResponseDescription are required here; the transaction id
                // comes from the field set by PaymentCallback, not from this reply.
                JSONObject jsonObj =  new JSONObject(response.getResponseBody());
                _response_code = jsonObj.getInt("ResponseCode");
                _description = jsonObj.getString("ResponseDescription");

            } catch (JSONException e) {
                e.printStackTrace();
                _response_code = -1;
            }

            // Status 100 means confirmed and 101 means still pending after the retry, and both
            // carry the stored transaction id. Any other code ends with the server's description.
            switch (_response_code){
                case -1:
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_FORMAT_ERROR + Constants.CONFIRM_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 0:
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    // Code 0 completes the payment: the stored transaction id and the server's
                    // description are passed with the complete status, with no stage code
                    // appended.
                    otpValidationFragmentViewContract.onPaymentResultRecieved(_transactionId, _description, Constants.PAYMENT_TRANSACTION_COMPLETE);
                    break;

                case 1:
                    // Still pending: retry the confirmation once after a delay
                    if(firstTimeConfirm) {
                        firstTimeConfirm = false;
                        // On the first code 1 reply this schedules confirmPayment again after 5000
                        // ms and leaves the dialog showing. If the repeat also answers 1, the else
                        // branch reports completion with confirmation pending, so at most three
                        // requests are made: payment, confirm and one repeat.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                confirmPayment(_transactionId);
                            }
                        }, 5000);
                    }
                    else{
                        otpValidationFragmentViewContract.showLoadingDialog(false, "");
                        // The pending result still carries the transaction id, unlike the negative
                        // results, which all pass an empty id.
                        otpValidationFragmentViewContract.onPaymentResultRecieved(_transactionId, _description, Constants.PAYMENT_TRANSACTION_COMPLETE_CONFIRMATION_PENDING);

                    }
                    break;

                default:
                    otpValidationFragmentViewContract.showLoadingDialog(false, "");
                    // Unknown codes end the flow with the server's description, the confirm stage
                    // code appended and no transaction id.
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", _description + Constants.CONFIRM_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }


        }

        @Override
        public void onFailed(int statusCode){
            otpValidationFragmentViewContract.showLoadingDialog(false, "");
            switch (statusCode){
                case 401:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_401_ERROR + Constants.CONFIRM_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 403:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_403_ERROR + Constants.CONFIRM_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 500:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_500_ERROR + Constants.CONFIRM_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                default:
                    otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_DEFAULT_ERROR + Constants.CONFIRM_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onConnectionNotEstablished(String message) {
            otpValidationFragmentViewContract.showLoadingDialog(false, "");
            // A lost connection during confirmation ends with a negative status and an empty id,
            // even though the payment step had already returned code 0.
            otpValidationFragmentViewContract.onPaymentResultRecieved("", Constants.RESPONSE_IO_ERROR + Constants.CONFIRM_ERROR_CODE,Constants.RESPONSE_STATUS_NEGATIVE);
        }
    }
}
