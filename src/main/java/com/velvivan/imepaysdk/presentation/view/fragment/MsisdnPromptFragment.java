/*
 * Asks for a mobile number, opening the soft keyboard shortly after the view appears, and hands
 * the number to the host's MsisdnPromptListener when OK is pressed with exactly ten characters
 * entered. The click listener and the text watcher are attached in onStart and detached in onStop,
 * so input is handled only while the fragment is started.
 */
package com.velvivan.imepaysdk.presentation.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvivan.imepaysdk.R;
import com.velvivan.imepaysdk.presentation.abs.BaseFragmentListener;

public class MsisdnPromptFragment extends BaseFragment implements View.OnClickListener {
    Button okButton;
    EditText msisdnEdTxt;
    private MobileNumberTextWatcher mobileNumberTextWatcher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msisdn_prompt, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        msisdnEdTxt = (EditText) view.findViewById(R.id.fragmentMsisdnPrompt_edTxtMsisdn);
        okButton = (Button) view.findViewById(R.id.fragmentMsisdnPrompt_btnSubmit);
        mobileNumberTextWatcher = new MobileNumberTextWatcher();
        msisdnEdTxt.requestFocus();
        // The keyboard is opened 200 ms later through a Handler on the UI thread's looper, after
        // the focus request above has been made.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showKeyboard(msisdnEdTxt);
            }
        };
        handler.postDelayed(r, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        okButton.setOnClickListener(this);
        msisdnEdTxt.addTextChangedListener(mobileNumberTextWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener on stop means a click cannot reach the host while the fragment is
        // not started.
        okButton.setOnClickListener(null);
        msisdnEdTxt.removeTextChangedListener(mobileNumberTextWatcher);
    }

    @Override
    public void onClick(View view) {
        // With any length other than ten the click does nothing and shows no message.
        if (validateMobile()) {
            hideKeyboard();
            ((MsisdnPromptListener) getActivity()).setMsisdn(msisdnEdTxt.getText().toString());
        }
    }

    //Hides the keyboard once a ten digit number has been entered
    private class MobileNumberTextWatcher implements TextWatcher{
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly ten characters closes the keyboard, the same length validateMobile accepts.
            if(editable.toString().length() == 10){
                hideKeyboard();
            }
        }
    }

    private boolean validateMobile(){
        // Counts characters only, so the content of the number is not checked here.
        return msisdnEdTxt.getText().length() == 10;
    }

    /**
     * Implemented by the host to receive the accepted number as typed.
     */
    public interface MsisdnPromptListener extends BaseFragmentListener{
        public void setMsisdn(String msisdn);
    }
}
