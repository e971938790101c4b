/*
 * Runs one IME Pay payment as a chain of fragments in a single container. Each step reports back
 * through a listener method here, which stores its data in the shared ArgsModel and replaces the
 * fragment with the next step. Splash success stores the token, the mobile number step stores the
 * msisdn, the OTP request stores the OTP and PIN, and a successful payment finishes the activity.
 * A failed step goes to TryAgainFragment, which calls onTryAgain with that step's id. The outcome,
 * held in the result fields, is passed once to the static listener set by IMEPayment when finish
 * runs.
 */
package com.velvivan.imepaysdk.presentation.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.velvivan.imepaysdk.IMEPayment;
import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.IMEPayActivityContract;
import com.velvivan.imepaysdk.presentation.view.fragment.ConfirmationFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.MsisdnPromptFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.OtpValidationFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.SplashFragment;
import com.velvivan.imepaysdk.presentation.view.fragment.TryAgainFragment;
import com.velvivan.imepaysdk.utils.Constants;
import com.velvivan.imepaysdk.utils.GeneralUtils;

import java.io.Serializable;

/**
 * Hosts the payment screens in order: splash (token and post to the merchant), mobile number,
 * wallet PIN, OTP and payment, with the try-again screen after a failure. The last result goes to
 * the merchant's listener when the activity finishes.
 */
public class IMEPayActivity extends AppCompatActivity implements IMEPayActivityContract,
        SplashFragment.SplashFragmentListener, MsisdnPromptFragment.MsisdnPromptListener,
        ConfirmationFragment.OTPRequestListener, OtpValidationFragment.PaymentTransactionListener,
        TryAgainFragment.TryAgainFragmentListener {

    /**
     * The same key carries the arguments in the starting intent and in the saved state bundle.
     */
    public static final String EXTRA_ARGS = "imepay_args";

    /**
     * Static because IMEPayment sets it before the activity exists; finish clears it, so it is
     * called at most once.
     */
    private static IMEPayment.IMEPaymentListener paymentListener;

    private ArgsModel args;

    /**
     * Defaults reported when the screens close before any step records a result, e.g. after the
     * exit dialog: RESPONSE_STATUS_NEGATIVE, "Payment cancelled" and an empty transaction id.
     */
    private int resultCode = Constants.RESPONSE_STATUS_NEGATIVE;
    private String resultDescription = "Payment cancelled";
    private String resultTransactionId = "";

    /**
     * The payment fields the screens read, and those they add on the way (token, mobile number,
     * PIN as value, OTP).
     */
    public static class ArgsModel implements Serializable {
        /**
         * Every field starts as an empty string, so a getter returns null only if its setter was
         * given null.
         */
        private String user = "";
        private String password = "";
        private String merchantCode = "";
        private String merchantName = "";
        private String merchantUrl = "";
        private String amount = "";
        private String refId = "";
        private String module = "";
        private String token = "";
        private String msisdn = "";
        private String value = "";
        private String otpCode = "";

        public String getUser() { return user; }
        public void setUser(String user) { this.user = user; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public String getMerchantCode() { return merchantCode; }
        public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }
        public String getMerchantName() { return merchantName; }
        public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
        public String getMerchantUrl() { return merchantUrl; }
        public void setMerchantUrl(String merchantUrl) { this.merchantUrl = merchantUrl; }
        public String getAmount() { return amount; }
        public void setAmount(String amount) { this.amount = amount; }
        public String getRefId() { return refId; }
        public void setRefId(String refId) { this.refId = refId; }
        public String getModule() { return module; }
        public void setModule(String module) { this.module = module; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getMsisdn() { return msisdn; }
        public void setMsisdn(String msisdn) { this.msisdn = msisdn; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public String getOtpCode() { return otpCode; }
        public void setOtpCode(String otpCode) { this.otpCode = otpCode; }
    }

    /**
     * A later call replaces the listener, so only the latest one gets a result.
     */
    public static void setPaymentListener(IMEPayment.IMEPaymentListener listener) {
        paymentListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ime_pay);
        // After recreation the fragment manager restores the step that was shown, so only the
        // arguments are read and no new splash is added.
        if (savedInstanceState != null) {
            args = (ArgsModel) savedInstanceState.getSerializable(EXTRA_ARGS);
        } else {
            args = (ArgsModel) getIntent().getSerializableExtra(EXTRA_ARGS);
            // Passing true keeps the splash off the back stack.
            addFragment(R.id.imePayActivity_container, new SplashFragment(), true);
        }
        // A start without arguments gets empty ones, so later getters do not meet a null model.
        if (args == null) {
            args = new ArgsModel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what the steps have collected so far (token, msisdn, PIN and OTP), so a recreated
        // activity keeps them.
        outState.putSerializable(EXTRA_ARGS, args);
    }

    @Override
    public ArgsModel getArguments() {
        return args;
    }

    @Override
    public void onSplashProcessCompletion(boolean success, String message) {
        if (success) {
            // On success the message is the token, not a text for the user.
            args.setToken(message);
            replaceFragment(R.id.imePayActivity_container, new MsisdnPromptFragment(), true);
        } else {
            onFailure(Constants.FRAGMENT_SPLASH_ID, Constants.RESPONSE_STATUS_NEGATIVE, message);
        }
    }

    @Override
    public void setMsisdn(String msisdn) {
        args.setMsisdn(msisdn);
        replaceFragment(R.id.imePayActivity_container, new ConfirmationFragment(), true);
    }

    @Override
    public void onOTPRequestCompletion(boolean isSuccess, String message, String otpCode, String pin) {
        if (isSuccess) {
            args.setOtpCode(otpCode);
            // The PIN is stored as value for the OTP step.
            args.setValue(pin);
            replaceFragment(R.id.imePayActivity_container, new OtpValidationFragment(), true);
        } else {
            onFailure(Constants.FRAGMENT_CONFIRMATION_ID, Constants.RESPONSE_STATUS_NEGATIVE, message);
        }
    }

    @Override
    public void onPaymentProcessCompletion(boolean isSuccess, int responseCode, String message, String transactionId) {
        if (isSuccess) {
            // The payment's own response code and description become the result that finish
            // reports.
            resultCode = responseCode;
            resultDescription = message;
            resultTransactionId = transactionId;
            finish();
        } else {
            onFailure(Constants.FRAGMENT_OTPVALIDATION_ID, responseCode, message);
        }
    }

    /**
     * Keeps the failure as the result and offers to repeat the step that failed.
     */
    private void onFailure(int callerId, int responseCode, String message) {
        // Recording the failure means that closing from the try-again screen reports it instead of
        // the cancel default; e.g. a payment failing with response code 2 leaves resultCode 2 and
        // callerId FRAGMENT_OTPVALIDATION_ID.
        resultCode = responseCode;
        resultDescription = message;
        resultTransactionId = "";
        Bundle data = new Bundle();
        data.putInt("callerId", callerId);
        data.putString("tryAgainMessage", message);
        TryAgainFragment tryAgainFragment = new TryAgainFragment();
        tryAgainFragment.setArguments(data);
        replaceFragment(R.id.imePayActivity_container, tryAgainFragment, true);
    }

    @Override
    public void onTryAgain(int fragmentId) {
        // Any id other than these three leaves the try-again screen in place.
        switch (fragmentId) {
            case Constants.FRAGMENT_SPLASH_ID:
                replaceFragment(R.id.imePayActivity_container, new SplashFragment(), true);
                break;
            case Constants.FRAGMENT_CONFIRMATION_ID:
                // The mobile number in args is kept, so the retry starts again at the PIN step.
                replaceFragment(R.id.imePayActivity_container, new ConfirmationFragment(), true);
                break;
            case Constants.FRAGMENT_OTPVALIDATION_ID:
                replaceFragment(R.id.imePayActivity_container, new OtpValidationFragment(), true);
                break;
        }
    }

    @Override
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.imepay_exit_message)
                .setPositiveButton(R.string.imepay_exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.imepay_exit_no, null)
                .show();
    }

    @Override
    public void finish() {
        // Hides any progress dialog shown through showProgressBar before the screen closes.
        GeneralUtils.hideProgressDialog();
        if (paymentListener != null) {
            // The listener is copied and cleared before the call, so a later finish does not
            // report twice.
            IMEPayment.IMEPaymentListener listener = paymentListener;
            paymentListener = null;
            // The msisdn, amount and refId come from args, so the msisdn is empty if the user left
            // before the number step.
            listener.onTransactionResult(resultCode, resultDescription, resultTransactionId, args.getMsisdn(), args.getAmount(), args.getRefId());
        }
        super.finish();
    }

    @Override
    public void showProgressBar(boolean show, String message) {
        // True shows a progress dialog with the message; false hides it whatever the message is.
        if (show) {
            GeneralUtils.showProgressDialog(message, this);
        } else {
            GeneralUtils.hideProgressDialog();
        }
    }

    /**
     * Adds the fragment; when replaceCurrentFragment is false the step can be undone with back.
     */
    @Override
    public void addFragment(int contentId, final Fragment fragment, boolean replaceCurrentFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(contentId, fragment);
        if (!replaceCurrentFragment) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Replaces the shown fragment; when replaceCurrentFragment is false the step can be undone
     * with back.
     */
    @Override
    public void replaceFragment(int containerId, final Fragment fragment, boolean replaceCurrentFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        // Every call in this class passes true, so no step goes on the back stack.
        if (!replaceCurrentFragment) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
