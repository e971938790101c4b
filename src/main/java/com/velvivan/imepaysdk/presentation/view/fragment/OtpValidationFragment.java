/*
 * Compares the OTP typed by the user with the OTP code in the host's arguments model and, on a
 * match, asks its presenter to validate the payment with the stored credentials, amount,
 * reference, value and token. On a mismatch, or when no arguments were obtained, it reports a
 * failed payment to the host at once with the OTP error message. The presenter answers through
 * onPaymentResultRecieved, which turns the response code into a success or failure call on the
 * host's PaymentTransactionListener. The keyboard opens 200 ms after view creation and closes once
 * four characters are typed; the click listener and text watcher live only between onStart and
 * onStop.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.BaseFragmentListener;
import com.velvivan.imepaysdk.presentation.abs.IMEPayActivityContract;
import com.velvivan.imepaysdk.presentation.abs.OTPValidationFragmentContract;
import com.velvivan.imepaysdk.presentation.presenter.OTPValidationFragmentPresenterImpl;
import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;
import com.velvivan.imepaysdk.utils.Constants;

public class OtpValidationFragment extends BaseFragment implements View.OnClickListener, OTPValidationFragmentContract.OTPValidationFragmentViewContract {

    Button submitBtn;
    EditText otpEditTxt;
    private IMEPayActivity.ArgsModel params;
    /**
     * Created in init, with this fragment as the view it reports to.
     */
    private OTPValidationFragmentContract presenter;

    private OTPNumberTextWatcher otpNumberTextWatcher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp_validation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otpEditTxt = (EditText) view.findViewById(R.id.fragmentOTP_edTxtOtp);
        submitBtn = (Button) view.findViewById(R.id.fragmentOTP_submitBtn);
        // init needs otpEditTxt and submitBtn, so it runs only after both views are found.
        this.init();
    }

    private void init(){
        this.presenter = new OTPValidationFragmentPresenterImpl(this);
        otpEditTxt.requestFocus();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showKeyboard(otpEditTxt);
            }
        };
        // The keyboard is shown 200 ms later through a Handler on the UI thread, after the focus
        // request above.
        handler.postDelayed(runnable, 200);
        // Attached in onStart and removed in onStop, so it reacts to typing only while the
        // fragment is started.
        otpNumberTextWatcher = new OTPNumberTextWatcher();
    }

    @Override
    public void onStart() {
        super.onStart();
        submitBtn.setOnClickListener(this);
        otpEditTxt.addTextChangedListener(otpNumberTextWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        submitBtn.setOnClickListener(null);
        otpEditTxt.removeTextChangedListener(otpNumberTextWatcher);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getDataFromActivity(context);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        getDataFromActivity(context);
    }

    /**
     * A failed cast is logged and leaves params unset, which onClick treats like a wrong OTP.
     */
    private void getDataFromActivity(Context mContext){
        try {
            PaymentTransactionListener caller = ((PaymentTransactionListener) mContext);
            params = caller.getArguments();
        } catch (ClassCastException cce){
            Log.d("", mContext.getClass().getSimpleName() + "didn't implement PaymentTransactionListener listener");
        }
    }

    @Override
    public void onClick(View view){
        // The comparison ignores case, so a stored "ab12" accepts "AB12"; a null stored OTP code
        // fails the comparison and takes the error branch.
        if(params != null && otpEditTxt.getText().toString().equalsIgnoreCase(params.getOtpCode())){
            String token = params.getToken();
            String user = params.getUser();
            String password = params.getPassword();
            String merchantCode = params.getMerchantCode();
            String amount = params.getAmount();
            String refId = params.getRefId();
            String msisdn = params.getMsisdn();
            String module = params.getModule();
            String value = params.getValue();
            // The presenter receives the values in this order: user, password, merchant code,
            // module, amount, reference id, mobile number, value, token.
            this.presenter.validatePaymentParams(user, password, merchantCode, module, amount, refId, msisdn, value, token);
        } else {
            // A mismatch ends the payment as a failure with the negative status, the OTP error
            // message and an empty transaction id.
            hideKeyboard();
            ((PaymentTransactionListener) getActivity()).onPaymentProcessCompletion(false, Constants.RESPONSE_STATUS_NEGATIVE,Constants.RESPONSE_OTP_ERROR, "");
        }
    }

    @Override
    public void showMessage(String message) {
        ((IMEPayActivityContract) getActivity()).showToast(message);
    }

    @Override
    public void onPaymentResultRecieved(String transactionId, String message, int responseCode) {
        // The keyboard is closed before any outcome is passed to the host.
        hideKeyboard();
        // Both completion codes report success with the transaction id, the negative status
        // reports failure with an empty id, and any other code is ignored here.
        switch (responseCode) {
            case Constants.PAYMENT_TRANSACTION_COMPLETE :
                ((PaymentTransactionListener) getActivity()).onPaymentProcessCompletion(true, responseCode, message, transactionId);
                break;
            case Constants.PAYMENT_TRANSACTION_COMPLETE_CONFIRMATION_PENDING :
                ((PaymentTransactionListener) getActivity()).onPaymentProcessCompletion(true, responseCode, message, transactionId);
                break;
            case Constants.RESPONSE_STATUS_NEGATIVE :
                ((PaymentTransactionListener) getActivity()).onPaymentProcessCompletion(false, responseCode, message, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadingDialog(boolean isLoading, String message) {
        ((IMEPayActivityContract) getActivity()).showProgressBar(isLoading, message);
    }

    //Hides the keyboard once a four digit OTP has been entered
    private class OTPNumberTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Closes the keyboard only when the length is exactly four, not on longer text.
            if(editable.toString().length() == 4){
                hideKeyboard();
            }
        }
    }

    /**
     * Implemented by the host; the getArguments used here and by ConfirmationFragment comes
     * through BaseFragmentListener.
     */
    public interface PaymentTransactionListener extends BaseFragmentListener{
        public void onPaymentProcessCompletion(boolean isSuccess, int responseCode, String message, String transactionId);
    }
}
