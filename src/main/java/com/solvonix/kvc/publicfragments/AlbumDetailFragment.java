/*
 * Shows the images of one album in a grid. The album arrives through the arguments; it sets the
 * activity title and supplies the id in the request path. loadData fetches the album's image list
 * as a string, parses its data array into GalleryHelper objects and hands them to a
 * GalleryListAdapter. Any failure shows the error panel with a retry button. The fragment itself
 * is the adapter's click listener, so a tap on a cell comes back to setOnGalleryImageClicked,
 * which opens a zoomable viewer at that image. onDestroyView releases the ButterKnife bindings.
 */
package com.solvonix.kvc.publicfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.stfalcon.frescoimageviewer.ImageViewer;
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
import retrofit2.Retrofit;

public class AlbumDetailFragment extends MasterFragment implements GalleryListAdapter.OnGalleryImageListner {

    private Unbinder unbinder;
    /**
     * Kept in the arguments by newInstance and read back in onCreateView, so it survives the
     * system recreating the fragment.
     */
    private AlbumHelper albumHelper;
    /**
     * Set to this in onCreateView and passed to each new adapter, so image taps reach
     * setOnGalleryImageClicked.
     */
    private GalleryListAdapter.OnGalleryImageListner onGalleryImageListner;
    /**
     * Replaced by a new adapter on every successful load.
     */
    GalleryListAdapter galleryListAdapter;
    @BindView(R.id.gallery_list)
    RecyclerView gallery_list;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.tryagain)
    Button tryagain;

    public AlbumDetailFragment() {
    }

    public static AlbumDetailFragment newInstance(AlbumHelper albumHelper) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        fragment.setData(albumHelper);
        return fragment;
    }

    private void setData(AlbumHelper albumHelper) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("albumHelper", albumHelper);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        albumHelper = (AlbumHelper) getArguments().getSerializable("albumHelper");
        ((PublicNavDrawerActivity) getActivity()).setTitle(albumHelper.getTitle());
        onGalleryImageListner = this;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData("cmsGalleryImages/" + albumHelper.getId());
            }
        });
        // The path is the segment plus the album id: an album with id 12 requests
        // cmsGalleryImages/12. The retry button above builds the same path.
        loadData("cmsGalleryImages/" + albumHelper.getId());
    }

    private void loadData(String url) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClientForString();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        Call<String> call = apiService.loadGallaryDetails(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body throws when toString is called, and a missing data array throws
                    // in the parser. Both go to the catch below.
                    List<GalleryHelper> galleryHelperList = parseGalleryResponse(response.body().toString());

                    // Three columns, with position 0 spanning all three. The first image fills a
                    // row alone, then positions 1 to 3 share the second row, 4 to 6 the third, and
                    // so on.
                    GridLayoutManager manager = new GridLayoutManager(mContext, 3);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position == 0) ? 3 : 1;
                        }
                    });
                    gallery_list.setLayoutManager(manager);
                    // The layout manager and adapter are set only after data arrives, so the list
                    // stays empty while loading or after an error.
                    gallery_list.setHasFixedSize(true);
                    gallery_list.setItemViewCacheSize(20);
                    gallery_list.setDrawingCacheEnabled(true);
                    gallery_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    gallery_list.setNestedScrollingEnabled(false);
                    galleryListAdapter = new GalleryListAdapter(galleryHelperList, mContext, getActivity(), onGalleryImageListner);
                    gallery_list.setAdapter(galleryListAdapter);
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } catch (NullPointerException ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } catch (NullPointerException ignored) {
                }
            }
        });
    }

    /**
     * Expects a top-level object whose data entry is an array. The TypeToken gives Gson the
     * generic list type, so each element becomes a GalleryHelper.
     */
    private List<GalleryHelper> parseGalleryResponse(String result) throws JSONException {
        JSONObject jsonObjectTemp = new JSONObject(result);
        JSONArray jsonArray = jsonObjectTemp.getJSONArray("data");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<GalleryHelper>>() {
        }.getType();
        return gson.fromJson(jsonArray.toString(), listType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void setOnGalleryImageClicked(int position, final List<GalleryHelper> galleryHelperList) {
        // The viewer gets the same list the adapter shows and starts at the tapped position. The
        // formatter turns each item into the image path string the viewer loads.
        new ImageViewer.Builder<>(mContext, galleryHelperList)
                .setStartPosition(position)
                .allowZooming(true)
                .setFormatter(new ImageViewer.Formatter<GalleryHelper>() {
                    @Override
                    public String format(GalleryHelper galleryHelper) {
                        return galleryHelper.getImagePath();
                    }
                }).build()
                .show();
    }
}
