/*
 * Fetches the menu entry's URL as plain text and parses its "data" array into AboutUsHelper
 * entries. Each entry becomes one tab of a ViewPager linked to the TabLayout. newInstance puts the
 * menu entry into the arguments, onCreateView reads it back and sets the activity title, and
 * onViewCreated starts the first loadData. The try-again button runs the same load again. Each
 * request shows the loading layout first and ends with either the pager or the error layout.
 */
package com.solvonix.kvc.publicfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * Executives and Academic Programs: the entries of the menu entry's URL as tabs, each page an
 * ImageAndDescriptionFragment with the entry's image and text.
 */
public class ExecutiveFragment extends MasterFragment {

    /**
     * Read back from the arguments in onCreateView, and its URL is used for the first load and
     * every retry.
     */
    private PublicMainMenu publicMainMenu;

    TabLayout tabLayout;
    ViewPager viewpager;
    LinearLayout loadingLayout;
    LinearLayout errorLayout;
    Button tryagain;

    public ExecutiveFragment() {
    }

    public static ExecutiveFragment newInstance(PublicMainMenu publicMainMenu) {
        ExecutiveFragment fragment = new ExecutiveFragment();
        fragment.setData(publicMainMenu);
        return fragment;
    }

    /**
     * The menu entry goes into the arguments bundle, so it survives when the system recreates the
     * fragment through the empty constructor.
     */
    private void setData(PublicMainMenu publicMainMenu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicMainMenu", publicMainMenu);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_executive, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewpager = view.findViewById(R.id.viewpager);
        loadingLayout = view.findViewById(R.id.loadingLayout);
        errorLayout = view.findViewById(R.id.errorLayout);
        tryagain = view.findViewById(R.id.tryagain);
        // Requires the fragment to have been made by newInstance and to be hosted by
        // PublicNavDrawerActivity, since the next line casts the activity to it.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        ((PublicNavDrawerActivity) getActivity()).setTitle(publicMainMenu.getName());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryagain.setOnClickListener(v -> loadData(publicMainMenu.getUrl()));
        loadData(publicMainMenu.getUrl());
    }

    private void loadData(String url) {
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Each load builds a service from the string client, so the reply body arrives as raw text
        // for parseEntries.
        ApiInterface apiService = ApiClient.getClientForString().create(ApiInterface.class);
        Call<String> call = apiService.loadPublicProfileData(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (loadingLayout == null) {
                    return;
                }
                try {
                    // A body that is not a JSON object with a "data" array makes parseEntries
                    // throw JSONException; NullPointerException is caught as well, and both end in
                    // the error layout.
                    List<AboutUsHelper> entries = parseEntries(response.body());
                    // Every successful load sets a new adapter, so a retry replaces the earlier
                    // tabs; setupWithViewPager then rebuilds the tabs from getPageTitle.
                    viewpager.setAdapter(new EntryPagerAdapter(entries));
                    tabLayout.setupWithViewPager(viewpager);
                    loadingLayout.setVisibility(View.GONE);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    // This is the same end state as onFailure, so a bad body and a network failure
                    // look the same on screen.
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (loadingLayout == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Expects a JSON object whose "data" member is an array of entries.
     */
    private List<AboutUsHelper> parseEntries(String response) throws JSONException {
        // Only the "data" array is kept, and it is turned back into text so Gson can map each
        // element onto AboutUsHelper.
        JSONArray data = new JSONObject(response).getJSONArray("data");
        // The anonymous TypeToken subclass keeps the generic List<AboutUsHelper> type that erasure
        // would otherwise lose.
        Type listType = new TypeToken<List<AboutUsHelper>>() {
        }.getType();
        return new Gson().fromJson(data.toString(), listType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the views, so a reply that lands later finds loadingLayout null and stops.
        tabLayout = null;
        viewpager = null;
        loadingLayout = null;
        errorLayout = null;
        tryagain = null;
    }

    /**
     * Being a state pager adapter, pages that go off screen may be destroyed and built again
     * through getItem, with only their saved state kept.
     */
    private class EntryPagerAdapter extends FragmentStatePagerAdapter {
        private final List<AboutUsHelper> entries;

        EntryPagerAdapter(List<AboutUsHelper> entries) {
            // Uses the child fragment manager because the pages live inside this fragment's own
            // view.
            super(getChildFragmentManager());
            this.entries = entries;
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1. Each page receives only the image, image
            // path and description, while the title goes to the tab through getPageTitle.
            AboutUsHelper entry = entries.get(position);
            return ImageAndDescriptionFragment.newInstance(entry.getImage(), entry.getImagePath(), entry.getDescription());
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entries.get(position).getTitle();
        }
    }
}
