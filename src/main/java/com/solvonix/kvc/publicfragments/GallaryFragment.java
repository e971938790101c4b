/*
 * Shows a list of photo albums loaded from the URL of the PublicMainMenu that newInstance stores
 * as a Serializable argument. onCreateView binds the views, reads the menu back and sets the
 * activity title from its name. onViewCreated then calls loadData, which shows the loading layout
 * and requests the URL as a plain string through Retrofit. On success parseAlbumData turns the
 * response's "data" array into AlbumHelper objects for an AlbumListAdapter; on any error the error
 * layout appears, and its try-again button repeats the same request. Tapping an album comes back
 * through setOnAlbumImageClickListner and opens AlbumDetailFragment for that album.
 */
package com.solvonix.kvc.publicfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * This fragment shows all the gallery albums
 */

public class GallaryFragment extends MasterFragment implements AlbumListAdapter.OnAlbumClickListner {

    /**
     * Set to this fragment in onCreateView and passed to each new AlbumListAdapter, so album taps
     * arrive at setOnAlbumImageClickListner.
     */
    private AlbumListAdapter.OnAlbumClickListner onAlbumClickListner;
    AlbumListAdapter albumListAdapter;
    public PublicMainMenu publicMainMenu;

    @BindView(R.id.albums_list)
    RecyclerView albums_list;

    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.tryagain)
    Button tryagain;

    /**
     * Comes from ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which nulls
     * the bound view fields.
     */
    public Unbinder unbinder;


    /**
     * Arguments go into a bundle rather than a constructor so the menu is restored when Android
     * recreates the fragment.
     */
    public static GallaryFragment newInstance(PublicMainMenu publicMainMenu) {
        GallaryFragment fragmentFirst = new GallaryFragment();
        fragmentFirst.setData(publicMainMenu);
        return fragmentFirst;
    }


    /**
     * The "publicMainMenu" key must match the one read in onCreateView.
     */
    private void setData(PublicMainMenu publicMainMenu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicMainMenu", publicMainMenu);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallary, container, false);
        unbinder = ButterKnife.bind(this, view);
        onAlbumClickListner = this;
        // Relies on the fragment having been built through newInstance; without the arguments
        // bundle getArguments returns null and this line throws.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        ((PublicNavDrawerActivity) getActivity()).setTitle(publicMainMenu.getName());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The retry uses the same menu URL; loadData hides the error layout again itself.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(publicMainMenu.getUrl());
            }
        });

        loadData(publicMainMenu.getUrl());
    }

    /**
     * Each call resets the state to loading before enqueueing; the callbacks run later on the main
     * thread, and by then the view may already be destroyed.
     */
    private void loadData(String url) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClientForString().create(ApiInterface.class);
        Call<String> call = apiInterface.loadPublicProfileData(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // For a non-2xx reply Retrofit's body() is null, so the NullPointerException
                    // lands in the catch below and shows the error layout, as malformed JSON does.
                    List<AlbumHelper> albumHelpers = parseAlbumData(response.body().toString());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    albums_list.setHasFixedSize(true);
                    albums_list.setLayoutManager(linearLayoutManager);
                    albums_list.setHasFixedSize(true);
                    albums_list.setItemViewCacheSize(20);
                    albums_list.setDrawingCacheEnabled(true);
                    albums_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // The adapter gets the whole parsed list, which it hands back with the
                    // position on each album tap.
                    albumListAdapter = new AlbumListAdapter(albumHelpers, mContext, getActivity(), onAlbumClickListner);
                    albums_list.setAdapter(albumListAdapter);
                    // The loading layout is hidden only after the adapter is attached; the error
                    // layout stays hidden from the start of loadData.
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // unbind nulls these fields after onDestroyView, so a reply that arrives later
                    // throws here; that exception is swallowed.
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } catch (NullPointerException ne) {
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } catch (NullPointerException ne) {

                }
            }
        });
    }

    /**
     * Expects a top-level object such as {"data":[{...},{...}]}, which yields a two-element list;
     * a missing or non-array "data" throws JSONException to the caller. The TypeToken supplies the
     * full List<AlbumHelper> type, which Gson cannot get from a plain class literal.
     */
    private List<AlbumHelper> parseAlbumData(String responseString) throws JSONException {
        JSONObject responseJSONObject = new JSONObject(responseString);
        JSONArray dataArray = responseJSONObject.getJSONArray("data");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<AlbumHelper>>() {
        }.getType();
        List<AlbumHelper> albumHelpers = gson.fromJson(dataArray.toString(), listType);
        return albumHelpers;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second call on the same Unbinder throws.
        unbinder.unbind();
    }

    @Override
    public void setOnAlbumImageClickListner(int position, List<AlbumHelper> albumHelpers) {
        // position indexes the list the adapter passes in, so it must be the same list the adapter
        // displays.
        openFullFragment(AlbumDetailFragment.newInstance(albumHelpers.get(position)));
    }
}
