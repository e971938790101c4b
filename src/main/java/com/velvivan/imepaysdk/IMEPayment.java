package com.velvivan.imepaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;

/**
 * Entry of the SDK: opens the IME Pay screens for one payment and hands their result to the
 * merchant's listener.
 */
public class IMEPayment {

    private Context context;

    public interface IMEPaymentListener {
        void onTransactionResult(int responseCode, String responseDescription, String transactionId, String msisdn, String amount, String refId);
    }

    public IMEPayment(Context context, ENVIRONMENT environment) {
        this.context = context;
        // This setting is global. The IMEPayment created last decides the platform for every
        // payment.
        UrlConfig.setPlatformLive(environment == ENVIRONMENT.LIVE);
    }

    /**
     * Starts the payment; the listener is called once, when the IME Pay screens close.
     */
    public void performPayment(String merchantCode, String merchantName, String merchantUrl, String amount, String refId, String module, String user, String password, IMEPaymentListener listener) {
        IMEPayActivity.ArgsModel args = new IMEPayActivity.ArgsModel();
        args.setMerchantCode(merchantCode);
        args.setMerchantName(merchantName);
        args.setMerchantUrl(merchantUrl);
        args.setAmount(amount);
        args.setRefId(refId);
        args.setModule(module);
        args.setUser(user);
        args.setPassword(password);

        // The listener is held statically. A second payment started before the first closes
        // replaces it.
        IMEPayActivity.setPaymentListener(listener);
        Intent intent = new Intent(context, IMEPayActivity.class);
        intent.putExtra(IMEPayActivity.EXTRA_ARGS, args);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
