package com.velvivan.imepaysdk.presentation.interactor;

import com.velvivan.imepaysdk.presentation.presenter.ConfirmationFragmentPresenterImpl;

public interface ConfirmationFragmentInteractor {

    /**
     * The network side of the wallet PIN step, with the OTP request reported through its presenter
     * callback.
     */
    interface ConfirmationNetworKInteractor {

        /**
         * Returns at once. The outcome arrives only through otpRequestCallback, so nothing is
         * returned here.
         */
        public void requestForOTP(String msisdn, String pin, String merchantCode, String authorization, String module_base64_string, ConfirmationFragmentPresenterImpl.OTPRequestCallback otpRequestCallback);

    }

}
