/*
 * Lists news and events loaded from the URL of the PublicMainMenu passed as a Serializable
 * argument. onCreateView binds the views, restores the menu and sets the activity title;
 * onViewCreated calls loadData, which shows the loading layout and fetches the URL as a string
 * through Retrofit. A reply is parsed from its "data" array into EventAndNewsHelper items that
 * fill the ListView through EventAndActivityAdapter. Tapping a row opens
 * NewsAndEventDetailFragment for that item, and any failure shows the error layout, whose
 * try-again button repeats the request.
 */
package com.solvonix.kvc.publicfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvonix.kvc.PublicMainMenu;
import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.api.ApiInterface;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment shows all the news and events
 */
public class NewsFragment extends MasterFragment {

    /**
     * Set in onCreateView and used once in onDestroyView to null the bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.newslist)
    ListView newslist;

    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.tryagain)
    Button tryagain;


    /**
     * Restored from the arguments in onCreateView; every load, including retries, uses its URL.
     */
    private PublicMainMenu publicMainMenu;

    public NewsFragment() {
    }

    /**
     * Arguments go into a bundle so the menu is restored when the fragment is recreated.
     */
    public static NewsFragment newInstance(PublicMainMenu publicMainMenu) {
        NewsFragment fragmentFirst = new NewsFragment();
        fragmentFirst.setData(publicMainMenu);
        return fragmentFirst;
    }


    private void setData(PublicMainMenu publicMainMenu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicMainMenu", publicMainMenu);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Expects the argument set by newInstance; without it getArguments is null and this line
        // throws.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        ((PublicNavDrawerActivity) getActivity()).setTitle(publicMainMenu.getName());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry button reuses the menu URL; loadData itself hides the error layout before
        // retrying.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(publicMainMenu.getUrl());
            }
        });

        loadData(publicMainMenu.getUrl());

    }

    /**
     * Visibility is reset to loading before each request, and the reply arrives asynchronously,
     * possibly after the view is destroyed.
     */
    private void loadData(String url) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClientForString().create(ApiInterface.class);
        Call<String> call = apiInterface.loadPublicProfileData(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                    // A null body from a non-2xx reply or malformed JSON throws here and is caught
                    // below, showing the error layout.
                    final List<EventAndNewsHelper> newsHelperList = parseNewsResponse(response.body().toString());
                    EventAndActivityAdapter adapter = new EventAndActivityAdapter(getActivity(), newsHelperList);
                    newslist.setAdapter(adapter);
                    // The listener captures this parsed list, so the row position indexes the same
                    // items the adapter shows.
                    newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The detail fragment is handed to openFullNewsFragment from
                            // MasterFragment to be displayed.
                            openFullNewsFragment(NewsAndEventDetailFragment.newInstance(newsHelperList.get(position)));
                        }
                    });
                    loadingLayout.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                    // If the view was already destroyed these fields are null; the
                    // NullPointerException is swallowed.
                    try{
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }catch (NullPointerException ne){
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try{
                    // Network errors reach here; the NullPointerException guard covers a view
                    // destroyed before the failure arrived.
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }catch (NullPointerException ne){

                }

            }
        });
    }

    /**
     * Expects an object such as {"data":[{...}]} and returns one EventAndNewsHelper per element; a
     * missing or non-array "data" throws JSONException. The TypeToken gives Gson the full
     * List<EventAndNewsHelper> type.
     */
    private List<EventAndNewsHelper> parseNewsResponse(String responseString) throws JSONException {
        JSONObject responseJSONObject = new JSONObject(responseString);
        JSONArray dataArray = responseJSONObject.getJSONArray("data");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<EventAndNewsHelper>>() {
        }.getType();
        List<EventAndNewsHelper> newsHelperList = gson.fromJson(dataArray.toString(), listType);
        return newsHelperList;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why late callbacks guard against NullPointerException.
        unbinder.unbind();
    }
}
