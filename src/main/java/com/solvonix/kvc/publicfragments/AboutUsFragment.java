/*
 * Shows an about page for one public menu entry. The entry travels in the fragment arguments; it
 * sets the activity title and supplies the URL to fetch. Once the view exists, loadData toggles
 * the loading and error panels and fetches the URL as a string through Retrofit. On success it
 * parses the JSON's data object into an AboutUsHelper, fills the image and the WebView, and hides
 * the loading panel. A parse or display error, or a network failure, shows the error panel
 * instead, whose try-again button repeats the same request. onDestroyView releases the ButterKnife
 * bindings made in onCreateView.
 */
package com.solvonix.kvc.publicfragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AboutUsFragment extends MasterFragment {

    private Unbinder unbinder;
    private PublicMainMenu publicMainMenu;
    @BindView(R.id.tryagain)
    Button tryagain;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.about_description)
    WebView about_description;

    @BindView(R.id.about_image)
    SimpleDraweeView about_image;
    /**
     * Format for the text given to the WebView; the single %s is replaced by the description.
     */
    String htmlText = " %s ";


    public AboutUsFragment() {
    }

    /**
     * The menu entry is kept in the arguments, so a fragment recreated by the system reads it back
     * in onCreateView.
     */
    public static AboutUsFragment newInstance(PublicMainMenu publicMainMenu) {
        AboutUsFragment fragment = new AboutUsFragment();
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

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        unbinder = ButterKnife.bind(this, view);
        // getArguments is the Bundle that setData filled. The entry must be there, since its name
        // and URL are used right away.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        ((PublicNavDrawerActivity) getActivity()).setTitle(publicMainMenu.getName());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button reuses the same URL, so a retry repeats the first request exactly.
        tryagain.setOnClickListener(v -> loadData(publicMainMenu.getUrl()));
        loadData(publicMainMenu.getUrl());
    }

    private void loadData(String url) {
        // Each attempt first clears any earlier error state and shows the loading panel, which
        // stays until one of the callbacks below hides it.
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClientForString();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<String> call = apiService.loadPublicProfileData(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                try {
                    // A null or non-JSON body, or a body without a data object, throws here and
                    // lands in the catch below, which shows the error panel.
                    AboutUsHelper aboutUsHelper = parseAboutResponse(response.body());

                    // The image is hidden when the image field is null or the literal text null.
                    // Otherwise the view loads the URI given by getImagePath.
                    if (aboutUsHelper.getImage() != null) {
                        if (aboutUsHelper.getImage().equals("null")) {
                            about_image.setVisibility(View.GONE);
                        } else {
                            Uri uri = Uri.parse(aboutUsHelper.getImagePath());
                            about_image.setImageURI(uri);
                        }

                    } else {
                        about_image.setVisibility(View.GONE);
                    }
                    // loadDataWithBaseURL with a null base URL renders the formatted description
                    // as UTF-8 HTML.
                    about_description.loadDataWithBaseURL(null, String.format(htmlText, aboutUsHelper.getDescription()), "text/html", "utf-8", null);
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } catch (NullPointerException ex) {
                        Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Expects a top-level object holding a data object. Gson then maps that inner object's fields
     * onto AboutUsHelper by name.
     */
    private AboutUsHelper parseAboutResponse(String result) throws JSONException {
        JSONObject jsonObjectTemp = new JSONObject(result);
        JSONObject jsonObject = jsonObjectTemp.getJSONObject("data");
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), AboutUsHelper.class);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
