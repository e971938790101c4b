/*
 * Shows a contact card filled from a JSON reply fetched at the menu entry's URL, and turns its
 * fields into dial, email, browser and map intents. newInstance stores the PublicMainMenu in the
 * arguments; onCreateView reads it back and titles the host activity. onViewCreated then wires the
 * buttons and calls loadData, which switches between the loading, error and card layouts. The
 * reply's data object is kept in contact, and each action reads its field from there when tapped.
 * Try again repeats the same request.
 */
package com.solvonix.kvc.publicfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contact Us: the school's name, address and numbers from the menu entry's URL, with call, email,
 * social links and directions.
 */
public class AboutFragment extends MasterFragment {

    private Unbinder unbinder;
    private PublicMainMenu publicMainMenu;
    /**
     * Holds the reply's data object once it has been parsed. The action listeners read their
     * fields from it when tapped.
     */
    private JSONObject contact;

    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.school_description)
    CardView school_description;
    @BindView(R.id.college_name)
    TextView college_name;
    @BindView(R.id.poboxnumber)
    TextView poboxnumber;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.telephonenumber)
    TextView telephonenumber;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.fax)
    TextView fax;
    @BindView(R.id.tryagain)
    Button tryagain;
    @BindView(R.id.call)
    LinearLayout call;
    @BindView(R.id.send_email)
    LinearLayout send_email;
    @BindView(R.id.facebook)
    ImageView facebook;
    @BindView(R.id.gmail)
    ImageView gmail;
    @BindView(R.id.twitter)
    ImageView twitter;
    @BindView(R.id.youtube)
    ImageView youtube;
    @BindView(R.id.getDirection)
    LinearLayout getDirection;

    public AboutFragment() {
    }

    /**
     * Passes the menu entry through the arguments so it survives the system recreating the
     * fragment. PublicMainMenu must therefore be Serializable.
     */
    public static AboutFragment newInstance(PublicMainMenu publicMainMenu) {
        AboutFragment fragment = new AboutFragment();
        fragment.setData(publicMainMenu);
        return fragment;
    }

    private void setData(PublicMainMenu publicMainMenu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicMainMenu", publicMainMenu);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Uses the key written in setData. A fragment made without newInstance has no arguments,
        // and this line would fail.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        // Opened from the public drawer and from the member drawer's About entry.
        if (getActivity() instanceof PublicNavDrawerActivity) {
            ((PublicNavDrawerActivity) getActivity()).setTitle(publicMainMenu.getName());
        } else if (getActivity() instanceof NavHomeActivity) {
            ((NavHomeActivity) getActivity()).setTitle(publicMainMenu.getName());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retries with the same URL; loadData resets the three layouts itself.
        tryagain.setOnClickListener(v -> loadData(publicMainMenu.getUrl()));
        // Each Intent is built at tap time from the current contact. optString returns an empty
        // string for a missing key, so a reply without phone dials just "tel:".
        call.setOnClickListener(v -> open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.optString("phone")))));
        send_email.setOnClickListener(v -> open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.optString("email")))));
        gmail.setOnClickListener(v -> open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.optString("gmail")))));
        facebook.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(contact.optString("facebook")))));
        twitter.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(contact.optString("twitter")))));
        youtube.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(contact.optString("youtube")))));
        // Builds a geo URI of the form geo:0,0?q=lat,lng(label). The name is encoded because it
        // may contain spaces or parentheses; for example, latitude 27.7 and longitude 85.3 give
        // geo:0,0?q=27.7,85.3(encoded name).
        getDirection.setOnClickListener(v -> open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                + contact.optString("latitude") + "," + contact.optString("longitude")
                + "(" + Uri.encode(contact.optString("name")) + ")"))));
        loadData(publicMainMenu.getUrl());
    }

    /**
     * The contact card is shown only once a reply has been read, so the actions always have their
     * data.
     */
    private void open(Intent intent) {
        if (contact != null) {
            startActivity(intent);
        }
    }

    /**
     * Hides the error layout and the card before showing the spinner, so a retry never leaves an
     * old card on screen. The scalars client is used because the body is parsed by hand below.
     */
    private void loadData(String url) {
        errorLayout.setVisibility(View.GONE);
        school_description.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClientForString().create(ApiInterface.class);
        Call<String> call = apiService.loadPublicProfileData(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // ButterKnife sets the bound views to null on unbind. A null loadingLayout
                // therefore means the view was destroyed while the call ran, and the reply is
                // dropped.
                if (loadingLayout == null) {
                    return;
                }
                try {
                    // Retrofit gives a null body for a non-2xx status. That case and a reply with
                    // no data object both end in the catch and show the error layout.
                    JSONObject data = new JSONObject(response.body()).getJSONObject("data");
                    college_name.setText(data.optString("name"));
                    poboxnumber.setText(data.optString("po_box"));
                    address.setText(data.optString("address"));
                    telephonenumber.setText(data.optString("phone"));
                    email.setText(data.optString("email"));
                    fax.setText(data.optString("fax"));
                    // Assigned only after every field is shown. A reply that fails partway leaves
                    // contact as it was.
                    contact = data;
                    loadingLayout.setVisibility(View.GONE);
                    school_description.setVisibility(View.VISIBLE);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same destroyed-view check as in onResponse.
                if (loadingLayout == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which the callbacks' loadingLayout checks rely
        // on.
        unbinder.unbind();
    }
}
