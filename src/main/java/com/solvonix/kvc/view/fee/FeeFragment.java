/*
 * Shows a student's current fee statement and leads on to payment. Once the view is bound, it
 * requests payment details as a raw string, parses the JSON into a FeeHelper, fills the name,
 * month and due labels, builds a table of fee rows, and prepares the payment selection screen that
 * the pay button opens. Three layouts take turns, for loading, error and content, and each path
 * through the request leaves exactly one of them visible. Replies are checked against the
 * unbinding done in onDestroyView, so a late reply touches no released views.
 */
package com.solvonix.kvc.view.fee;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeFragment extends MasterFragment {

    @BindView(R.id.student_name)
    TextView student_name;
    @BindView(R.id.month_name)
    TextView month_name;
    @BindView(R.id.due_amount)
    TextView due_amount;
    @BindView(R.id.pay_fee_btn)
    Button pay_fee_btn;
    @BindView(R.id.viewTransactionHistory)
    Button viewTransactionHistory;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.pay_fee_container)
    LinearLayout pay_fee_container;
    @BindView(R.id.fee_detail_table)
    RecyclerView fee_detail_table;

    private Unbinder unbinder;
    private MainMenu mainMenu;
    /**
     * Null until details load successfully; onPayFeeClicked checks it, so a tap with no loaded
     * statement shows a toast instead.
     */
    private Fragment paymentSelectionFragment;

    public FeeFragment() {
        // Required empty public constructor
    }

    public static FeeFragment newInstance (MainMenu mainMenu) {
        FeeFragment fragment = new FeeFragment();
        fragment.setData(mainMenu);
        return fragment;
    }

    private void setData(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fee, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before getFeeDetailsAPI, which sets the visibility of the bound
        // layouts at once.
        unbinder = ButterKnife.bind(this,view);
        getFeeDetailsAPI();
        // Each tap creates a fresh FeeHistoryFragment.
        viewTransactionHistory.setOnClickListener(view1 -> openFeeHistoryFragment(new FeeHistoryFragment()));
    }

    public void getFeeDetailsAPI() {
        // Resets to the loading state, so a repeated call hides any earlier error or content
        // before the request starts.
        errorLayout.setVisibility(View.GONE);
        pay_fee_container.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClientForString().create(ApiInterface.class);
        // The user id and key are both read from the current active user at call time; the id is
        // sent as its string form.
        Call<String> call = apiService.getPaymentDetails(String.valueOf(Util.getCurrentActiveUser().getUserId()), Util.getCurrentActiveUser().getKey());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be changed directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // unbind clears all bound fields together, so testing one of them tells whether
                // the view is gone.
                if (loadingLayout == null) {
                    return;
                }
                try {
                    String body = response.body();
                    if (body == null) {
                        // Unsuccessful responses carry no body; show the error layout
                        throw new JSONException("Empty response");
                    }
                    JSONObject jsonObject = new JSONObject(body);

                    // A missing key or wrong type in the JSON throws JSONException here and lands
                    // in the catch before any label is changed.
                    FeeHelper feeHelper = parsePaymentInitializationData(jsonObject);
                    student_name.setText(feeHelper.getName());
                    month_name.setText("Month : "+feeHelper.getMonth());
                    due_amount.setText("Due Amount : "+feeHelper.getDue_amount());

                    // Row order is the header, one row per fee line, then Total, Educational Tax,
                    // Previous Due and Grand Total. The third argument is 1 for the header and
                    // Grand Total, 2 for fee lines and 3 for the middle summary rows. With two fee
                    // lines, the table has 1 + 2 + 4 = 7 rows.
                    List<FeeTableHelper> data = new ArrayList<>();
                    data.add(new FeeTableHelper("Fee Description","Amount",1));
                    for (int i = 0; i < feeHelper.getOtherTransaction().size(); i++) {
                        OtherTransaction otherTransactionData = feeHelper.getOtherTransaction().get(i);
                        data.add(new FeeTableHelper(otherTransactionData.getFee_type(),otherTransactionData.getAmount(),2));
                    }
                    data.add(new FeeTableHelper("Total",feeHelper.getTotal(),3));
                    data.add(new FeeTableHelper("Educational Tax",feeHelper.getTax(),3));
                    data.add(new FeeTableHelper("Previous Due",feeHelper.getPrevious_dues(),3));
                    data.add(new FeeTableHelper("Grand Total",feeHelper.getGrand_total(),1));

                    // A new layout manager and adapter are set on every successful load, replacing
                    // any earlier table.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    FeeTableAdapter adapter = new FeeTableAdapter(data);
                    fee_detail_table.setLayoutManager(layoutManager);
                    fee_detail_table.setAdapter(adapter);

                    // Created only after parsing succeeds, so the pay button opens the statement
                    // currently shown.
                    paymentSelectionFragment = PaymentSelectionFragment.newInstance(feeHelper);

                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    pay_fee_container.setVisibility(View.VISIBLE);

                } catch (JSONException e){
                    // Parse failures are only logged; the user sees the error layout with no
                    // toast, unlike onFailure.
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    pay_fee_container.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (loadingLayout == null) {
                    return;
                }
                // Network or conversion failures show the throwable's message as a toast before
                // switching to the error layout.
                Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
                pay_fee_container.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * getString and getJSONArray throw when a key is absent, so all ten top-level keys and both
     * keys of each txs entry are required. org.json returns numbers as their text, so amounts stay
     * strings. An empty txs array gives a table with no fee lines.
     */
    private FeeHelper parsePaymentInitializationData(JSONObject jsonObject) throws JSONException {
        String name = jsonObject.getString("name");
        String status = jsonObject.getString("status");
        String month = jsonObject.getString("month");
        String total = jsonObject.getString("total");
        String tax = jsonObject.getString("tax");
        String previous_dues = jsonObject.getString("previous_dues");
        String grand_total = jsonObject.getString("grand_total");
        String due_amount = jsonObject.getString("due_amount");
        String reference_id = jsonObject.getString("reference_id");
        JSONArray otherTransactionsDataArray = jsonObject.getJSONArray("txs");
        List<OtherTransaction> otherTransactions = new ArrayList<>();
        for (int i = 0; i < otherTransactionsDataArray.length(); i++) {
            JSONObject otherTransactionsData = otherTransactionsDataArray.getJSONObject(i);
            String fee_type = otherTransactionsData.getString("fee_type");
            String amount = otherTransactionsData.getString("amount");
            otherTransactions.add(new OtherTransaction(fee_type,amount));
        }
        return new FeeHelper(name,status,month,total,tax,previous_dues,grand_total,due_amount,reference_id,otherTransactions);
    }

    /**
     * Reached through the view binding, which wraps this in a debouncing click listener.
     */
    @OnClick(R.id.pay_fee_btn)
    public void onPayFeeClicked() {
        if (paymentSelectionFragment != null) {
            openFullFragment(paymentSelectionFragment);
        } else {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onViewCreated. A second unbind throws IllegalStateException.
        // A reply that comes after this finds the views null and changes nothing.
        unbinder.unbind();
    }
}
