/*
 * Screen that starts a payment for one FeeHelper through the payment SDK and shows the result
 * text. newInstance stores the FeeHelper in the arguments, onCreate reads it back into feeHelper,
 * and onCreateView binds the views and keeps the Unbinder that onDestroyView releases. A click on
 * the pay button builds an IMEPayment for the build's environment and passes feeHelper's reference
 * id along with the merchant values. The SDK callback then writes the outcome to the response view
 * if that view is still bound.
 */
package com.solvonix.kvc.view.fee;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velvivan.imepaysdk.ENVIRONMENT;
import com.velvivan.imepaysdk.IMEPayment;
import com.solvonix.kvc.BuildConfig;
import com.solvonix.kvc.R;
import com.solvonix.kvc.view.MasterFragment;

public class PaymentSelectionFragment extends MasterFragment {
    @BindView(R.id.pay_with_imepay_btn)
    Button pay_with_imepay_btn;
    @BindView(R.id.response)
    TextView response;
    private static final String ARG_FEE_HELPER = "fee_helper";
    private FeeHelper feeHelper;
    private Unbinder unbinder;

    /**
     * The FeeHelper is kept in the arguments, so a fragment the system recreates has it too.
     */
    public static PaymentSelectionFragment newInstance(FeeHelper feeHelper) {
        PaymentSelectionFragment paymentSelectionFragment = new PaymentSelectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEE_HELPER, feeHelper);
        paymentSelectionFragment.setArguments(args);
        return paymentSelectionFragment;
    }

    private void setData(FeeHelper feeHelper) {
        this.feeHelper = feeHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only set when the fragment is made through newInstance (or the system
        // recreates it). A fragment built with the bare constructor has null arguments, and this
        // line throws.
        setData((FeeHelper) getArguments().getSerializable(ARG_FEE_HELPER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_selection, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder only exists after onCreateView, and unbinding sets pay_with_imepay_btn and
        // response to null. That is why the payment callback checks response before using it.
        unbinder.unbind();
    }

    @OnClick(R.id.pay_with_imepay_btn)
    public void imePaymentClicked(View view) {
        IMEPayment imepayment = null;
        // Only the strings "LIVE" and "TEST" create an IMEPayment. Any other
        // BuildConfig.ENVIRONMENT value leaves it null, and the click does nothing.
        switch (BuildConfig.ENVIRONMENT) {
            case "LIVE":
                imepayment = new IMEPayment(mContext, ENVIRONMENT.TEST);
                break;
            case "TEST":
                imepayment = new IMEPayment(mContext, ENVIRONMENT.TEST);
                break;
        }
        if (imepayment != null) {
            // The reference id comes from feeHelper, read from the arguments in onCreate.
            imepayment.performPayment("MERCHANT_CODE", "Sample Merchant", System.getProperty("kvc.merchant.url", "http://demo.school-portal.example/imepay/destination"), "10", feeHelper.getReference_id(), "MODULE", "USERNAME", "PASSWORD", ((responseCode, description, transactionId, msisdn, amount, id) -> {
                // The response view is null after onDestroyView; a result that comes after the user
                // has left this screen is only logged.
                Log.d("Transation", "Response code: " + responseCode + " Description : " + description + " Transaction ID : " + transactionId + " MSISDN :" + msisdn + " Ammount : " + amount + " Ref ID : " + id);
                if (response != null) {
                    response.setText("Response code: " + responseCode + " Description : " + description + " Transaction ID : " + transactionId + " MSISDN :" + msisdn + " Ammount : " + amount + " Ref ID : " + id);
                }
            }));
        }

    }
}
