/*
 * Shows the payment amount, merchant name and mobile number from the host activity's arguments
 * model, collects a four-character wallet PIN and asks its presenter to request an OTP. During
 * attach the host is cast to PaymentTransactionListener and its arguments are read, and
 * onViewCreated fills the text views from them, so attach has to run before view creation, as the
 * Android lifecycle does. Submit combines the stored credentials with the typed PIN and passes
 * them to proceedToRequestOTP. The presenter answers through onOTPRecieved, which forwards the
 * outcome, the OTP and the PIN to the host's OTPRequestListener. Cancel asks the host to show its
 * exit dialog.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.BaseFragmentListener;
import com.velvivan.imepaysdk.presentation.abs.ConfirmationFragmentContract;
import com.velvivan.imepaysdk.presentation.abs.IMEPayActivityContract;
import com.velvivan.imepaysdk.presentation.presenter.ConfirmationFragmentPresenterImpl;
import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;
import com.velvivan.imepaysdk.utils.Constants;

public final class ConfirmationFragment extends BaseFragment implements ConfirmationFragmentContract.ConfirmationFragmentViewContract, View.OnClickListener {

    /**
     * Presenter built in onCreateView with this fragment as its view; it reports back through
     * showLoadingDialog, showPaymentLoadingDialog and onOTPRecieved.
     */
    ConfirmationFragmentContract confirmationFragmentContract;
    private PinTextWatcher pinTextWatcher;
    TextView txtAmount, txtMerchantName, txtMobile;
    EditText edTxtWalletPin;
    Button  btnSubmit, btnCancel;
    /**
     * Host activity cast during attach; it supplies the arguments model and handles the cancel
     * button.
     */
    OtpValidationFragment.PaymentTransactionListener caller;
    Context context;

    /**
     * Arguments model from the host, read by onViewCreated to fill the screen and by the submit
     * click to build the OTP request.
     */
    IMEPayActivity.ArgsModel params;

    private String uname;
    private String password;
    private String msisdn;
    /**
     * Kept as a field because onOTPRecieved runs after the request returns and forwards it to the
     * host; it holds the text read by the latest submit click.
     */
    private String pin;
    private String module;
    private String merchantCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirmation, container, false);

        txtAmount = (TextView) view.findViewById(R.id.fragmentConfirmation_txtAmount);
        txtMerchantName = (TextView) view.findViewById(R.id.fragmentConfirmation_txtMerchantName);
        txtMobile = (TextView) view.findViewById(R.id.fragmentConfirmation_txtMobile);
        edTxtWalletPin = (EditText) view.findViewById(R.id.fragmentConfirmation_edTxtWalletPin);
        btnSubmit = (Button) view.findViewById(R.id.fragmentConfirmation_btnSubmit);
        btnCancel = (Button) view.findViewById(R.id.fragmentConfirmation_btnCancel);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        confirmationFragmentContract = new ConfirmationFragmentPresenterImpl(this);
        // Created here but attached only in onStart and removed in onStop, so it reacts to typing
        // only while the fragment is started.
        pinTextWatcher = new PinTextWatcher();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // params was set during attach, which runs before onCreateView and onViewCreated.
        txtAmount.setText(params.getAmount());
        txtMerchantName.setText(params.getMerchantName());
        txtMobile.setText(params.getMsisdn());
        edTxtWalletPin.requestFocus();
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(context);
        this.context = mContext;
        getDataFromActivity(mContext);
    }

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.context = mContext;
        getDataFromActivity(mContext);
    }

    /**
     * Casts the host to PaymentTransactionListener, keeps it as caller and reads its arguments
     * model; a failed cast is logged.
     */
    private void getDataFromActivity(Context mContext) {
        try {
            caller = ((OtpValidationFragment.PaymentTransactionListener) mContext);
            params = caller.getArguments();
        } catch (ClassCastException cce) {
            Log.d("", mContext.getClass().getSimpleName() + "didn't implement PaymentTransactionListener listener");
        }
        params = caller.getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        edTxtWalletPin.addTextChangedListener(pinTextWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        edTxtWalletPin.removeTextChangedListener(pinTextWatcher);
    }

    @Override
    public void showMessage(String message) {
        ((IMEPayActivityContract) getActivity()).showToast(message);
    }

    @Override
    public void showLoadingDialog(boolean loadingIndicator, String message) {
        ((IMEPayActivityContract) getActivity()).showProgressBar(loadingIndicator, message);
    }

    @Override
    public void onClick(View view) {
        // All request fields are reset to empty strings first, so a null params sends empty
        // strings instead of values left from an earlier click.
        if (view.getId() == R.id.fragmentConfirmation_btnSubmit) {
            uname = "";
            password = "";
            msisdn = "";
            pin = "";
            module = "";
            merchantCode = "";
            if (null != params) {
                uname = params.getUser();
                password = params.getPassword();
                msisdn = params.getMsisdn();
                module = params.getModule();
                merchantCode = params.getMerchantCode();
            }

            pin = edTxtWalletPin.getText().toString();

            // Only the length is checked here: "123" or "12345" shows the toast and returns before
            // any request, and "1234" goes on.
            if(pin.length() != 4){
                showMessage("Pin must be of four digit length.");
                return;
            }

            // The keyboard is closed before the presenter starts the request and shows its
            // progress.
            hideKeyboard();
            confirmationFragmentContract.proceedToRequestOTP(msisdn, pin, merchantCode, module, uname, password);

        } else if (view.getId() == R.id.fragmentConfirmation_btnCancel) {
            caller.showExitDialog();
        }
    }

    @Override
    public void showPaymentLoadingDialog(boolean isLoading, String message) {
        ((IMEPayActivityContract) getActivity()).showProgressBar(isLoading, message);
    }

    @Override
    public void onOTPRecieved(String otpCode, String message, int responseCode) {
        // A positive status maps to success; every other code is reported as a failure, still
        // carrying the message, the OTP code and the PIN.
        if (responseCode == Constants.RESPONSE_STATUS_POSITIVE) {
            ((OTPRequestListener) getActivity()).onOTPRequestCompletion(true, message, otpCode, pin);
        } else {
            ((OTPRequestListener) getActivity()).onOTPRequestCompletion(false, message, otpCode, pin);
        }
    }

    /**
     * Closes the keyboard as soon as the field holds exactly four characters, the same length the
     * submit click requires.
     */
    private class PinTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 4) {
                hideKeyboard();
            }
        }
    }

    /**
     * Implemented by the host to receive the OTP request outcome together with the PIN the user
     * typed.
     */
    public interface OTPRequestListener extends BaseFragmentListener{
        public void onOTPRequestCompletion(boolean isSuccess, String message, String otpCode, String pin);
    }
}
