package com.velvivan.imepaysdk.presentation.interactor;

import com.velvivan.imepaysdk.presentation.presenter.SplashFragmentPresenterImpl;

public interface SplashFragmentInteractor {

    /**
     * The network side of the splash step, with the token and the post to the merchant reported
     * through their own presenter callbacks.
     */
    interface SplashNetworKInteractor {

        public void getToken(String authorization, String module_base64_string, String merchantCode, String amount, String refId, SplashFragmentPresenterImpl.ApplicationValidationCallback applicationValidationCallback);
        /**
         * token is the result of getToken and is sent in the body as TokenId. authorization and
         * module go in the headers of both calls.
         */
        public void postToMerchant(String token, String authorization, String module_base64_string, String merchantCode, String merchantUrl, String amount, String refId, SplashFragmentPresenterImpl.PostToMerchantCallback postToMerchantCallback);

    }

}
