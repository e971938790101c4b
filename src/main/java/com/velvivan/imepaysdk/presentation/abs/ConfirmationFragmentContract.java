package com.velvivan.imepaysdk.presentation.abs;

/**
 * Requests the OTP for the wallet and reports the result back through the nested view contract.
 */
public interface ConfirmationFragmentContract {

    /**
     * Returns at once. The outcome arrives later through onOTPRecieved, not as a return value.
     */
    void proceedToRequestOTP(String msisdn, String pin, String merchantCode, String _module, String _uname, String _password);

    interface ConfirmationFragmentViewContract extends BaseContract {
        void showPaymentLoadingDialog(boolean isLoading, String message);
        void onOTPRecieved(String otpCode, String message, int responseCode);
    }
}
