/*
 * Requests a one-time code for a payment and reports the outcome to the view. The view asks for
 * the code, and the presenter builds encoded credentials and hands the request to an HTTP client
 * it creates itself. A callback then turns the reply into one onOTPRecieved call on the view.
 * Every outcome (success, server error code, HTTP failure, unreadable body or lost connection)
 * first hides the loading dialog. It then reports an OTP, which is empty on failure, together with
 * a message and a positive or negative status.
 */
package com.velvivan.imepaysdk.presentation.presenter;

import com.nordera.httpclient.Callback;
import com.nordera.httpclient.HTTPResponse;
import com.velvivan.imepaysdk.network.ConfirmationFragmentHTTPClient;
import com.velvivan.imepaysdk.presentation.abs.ConfirmationFragmentContract;
import com.velvivan.imepaysdk.presentation.interactor.ConfirmationFragmentInteractor;
import com.velvivan.imepaysdk.utils.Constants;
import com.velvivan.imepaysdk.utils.GeneralUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationFragmentPresenterImpl implements ConfirmationFragmentContract, ConfirmationFragmentInteractor {
    private ConfirmationFragmentViewContract confirmationFragmentViewContract;
    private ConfirmationNetworKInteractor confirmationNetworKInteractor;

    private String TAG = "PAYMENTHTTP";

    public ConfirmationFragmentPresenterImpl(ConfirmationFragmentViewContract confirmationFragmentViewContract) {
        this.confirmationFragmentViewContract = confirmationFragmentViewContract;
        // The client is built with this presenter as its argument, so each presenter has its own
        // client.
        confirmationNetworKInteractor = new ConfirmationFragmentHTTPClient(this);
    }


    @Override
    public void proceedToRequestOTP(String msisdn,String pin, String merchantCode, String _module, String _uname, String _password){
        // The dialog shown here stays up until one of the three OTPRequestCallback methods hides
        // it, and each of them does so before reporting.
        confirmationFragmentViewContract.showPaymentLoadingDialog(true, "Requesting for OTP Code...");

        // Username and password are encoded together and prefixed with "Basic ", the form of an
        // HTTP Basic authorization value; the module name is encoded on its own on the next line.
        String authorization = "Basic " + GeneralUtils.getConvertedStringBase64(_uname, _password);

        String module_base64_string = GeneralUtils.getConvertedStringBase64(_module);

        confirmationNetworKInteractor.requestForOTP(msisdn,pin,merchantCode,authorization,module_base64_string, new OTPRequestCallback());
    }



    public class OTPRequestCallback implements Callback{
        @Override
        public void onSuccess(HTTPResponse response){
            confirmationFragmentViewContract.showPaymentLoadingDialog(false, "");
            int _response_code=-1;
            String _description = "";
            String _otp = "";
            try {
                // getInt and getString throw JSONException when ResponseCode or
                // ResponseDescription is missing or of the wrong type, and the catch turns that
                // into code -1. optString yields an empty string instead, so a reply without Otp
                // still parses.
                JSONObject jsonObj =  new JSONObject(response.getResponseBody());
                _response_code = jsonObj.getInt("ResponseCode");
                _description = jsonObj.getString("ResponseDescription");
                _otp = jsonObj.optString("Otp");
            } catch (JSONException e) {
                e.printStackTrace();
                _response_code = -1;
            }

            // Code 100 passes the OTP on; 101, 102, 115 and any other code end with the server's
            // description and status -1.
            switch (_response_code){
                case -1:
                    // -1 stands for a body that could not be read, so a server reply whose own
                    // code is -1 is reported the same way, with the fixed format-error text and
                    // the OTP request stage code appended.
                    confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_FORMAT_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 100:
                    // Even on success the request-stage code is appended to the server's
                    // description.
                    confirmationFragmentViewContract.onOTPRecieved(_otp, _description + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_POSITIVE);
                    break;

                case 101:
                    confirmationFragmentViewContract.onOTPRecieved("", _description + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 102:
                    confirmationFragmentViewContract.onOTPRecieved("", _description + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 115:
                default:
                    confirmationFragmentViewContract.onOTPRecieved("", _description + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onFailed(int statusCode){
            confirmationFragmentViewContract.showPaymentLoadingDialog(false, "");
            // onFailed gets the HTTP status. 401, 403 and 500 each have a fixed text, and every
            // other status, for example 404, falls to the default text.
            switch (statusCode){
                case 401:
                    confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_401_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 403:
                    confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_403_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                case 500:
                    confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_500_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;

                default:
                    confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_DEFAULT_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onConnectionNotEstablished(String message) {
            confirmationFragmentViewContract.showPaymentLoadingDialog(false, "");
            // The client's message argument is not shown to the user; the report always uses the
            // fixed IO error text.
            confirmationFragmentViewContract.onOTPRecieved("", Constants.RESPONSE_IO_ERROR + Constants.OTP_REQUEST_ERROR_CODE, Constants.RESPONSE_STATUS_NEGATIVE);
        }
    }
}
