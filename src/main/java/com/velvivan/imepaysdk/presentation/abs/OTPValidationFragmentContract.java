/*
 * Pairs the payment request that the OTP screen's presenter accepts with the view callback through
 * which it reports a transaction id, a message and a status.
 */
package com.velvivan.imepaysdk.presentation.abs;

public interface OTPValidationFragmentContract {

    void validatePaymentParams(String _uname, String _password, String _merchantCode, String _module, String _amount, String _refId, String _msisdn, String _pin, String token);

    interface OTPValidationFragmentViewContract extends BaseContract {
        void onPaymentResultRecieved(String transactionId, String message, int status);
    }
}
