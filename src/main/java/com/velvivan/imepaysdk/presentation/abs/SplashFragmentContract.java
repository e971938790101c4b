package com.velvivan.imepaysdk.presentation.abs;

/**
 * Validates the merchant for the payment and reports the result back through the nested view
 * contract.
 */
public interface SplashFragmentContract {

    /**
     * Returns at once. The outcome arrives later through onApplicationValidated with its response
     * code.
     */
    void validateApplication(String username, String password, String merchantCode, String merchantUrl, String module, String amount, String refId);

    void onFragmentDestroy();

    interface SplashFragmentViewContract extends BaseContract {
        void onApplicationValidated(String message, int responseCode);
    }
}
