/*
 * Declares the network side of the OTP screen. One call starts a payment and one confirms it. Each
 * takes authorization and module values already encoded by the presenter, and each reports through
 * that presenter's own callback classes.
 */
package com.velvivan.imepaysdk.presentation.interactor;

import com.velvivan.imepaysdk.presentation.presenter.OTPValidationFragmentPresenterImpl;

public interface OTPValidationFragmentInteractor {

    interface OTPValidationNetworkInteractor {

        public void performPayment(String authorization, String merchantcode, String module_base64_string, String amt, String refId,  String msisdn, String pin,String token, OTPValidationFragmentPresenterImpl.PaymentCallback paymentCallback);
        public void confirmPayment(String authorization, String merchantcode, String module_base64_string, String transactionId, String refId,  String msisdn, OTPValidationFragmentPresenterImpl.ConfirmCallback confirmCallback);

    }

}
