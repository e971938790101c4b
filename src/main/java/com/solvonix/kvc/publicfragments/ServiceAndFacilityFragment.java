/*
 * Shows the services and facilities listed at the URL of the menu item given to newInstance, and
 * opens a detail page for a tapped entry. The menu item travels through the fragment arguments:
 * onCreateView binds the views, reads the item back and sets the activity title from it, then
 * onViewCreated starts loadData with its URL, as the retry button also does. loadData switches to
 * the loading panel and fetches the body as a string. On success it parses the "data" array into
 * Service objects and shows them through ServicesAdapter; on any failure it shows the error panel.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceAndFacilityFragment extends MasterFragment {
    /**
     * Read from the arguments in onCreateView and used for the title and, on every load and retry,
     * for the URL.
     */
    private PublicMainMenu publicMainMenu;
    private Unbinder unbinder;

    @BindView(R.id.service_list)
    ListView service_list;

    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;

    @BindView(R.id.tryagain)
    Button tryagain;

    /**
     * publicMainMenu is kept in the arguments, so a fragment recreated by the system reads it back
     * in onCreateView.
     */
    public static ServiceAndFacilityFragment newInstance(PublicMainMenu publicMainMenu){
        ServiceAndFacilityFragment fragment = new ServiceAndFacilityFragment();
        fragment.setData(publicMainMenu);
        return fragment;
    }

    private void setData(PublicMainMenu publicMainMenu){
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicMainMenu", publicMainMenu);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_and_facility, container, false);
        // Binding must come before any use of the @BindView fields; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        // The arguments come from newInstance, and without them this line throws; it must run
        // before onViewCreated, which reads the URL from this field.
        publicMainMenu = (PublicMainMenu) getArguments().getSerializable("publicMainMenu");
        ((PublicNavDrawerActivity)getActivity()).setTitle(publicMainMenu.getName());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retry reruns the whole load with the same URL, so the list is rebuilt from a fresh
        // response.
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(publicMainMenu.getUrl());
            }
        }) ;

        loadData(publicMainMenu.getUrl());
    }

    private void loadData(String url){
        // The error panel is hidden and the loading panel shown first, so a retry after a failure
        // starts from the loading state.
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClientForString().create(ApiInterface.class);
        Call<String> call = apiService.loadPublicProfileData(url);
        // Retrofit delivers these callbacks on the Android main thread, so they can touch the
        // views directly, but they may arrive after onDestroyView has nulled the fields.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                try{
                    // A body that is not a JSON object, or that lacks a "data" array, throws here
                    // and lands in the catch below, which shows the error panel.
                    final List<Service> serviceList = parseServiceAndFacilityResponse(response.body());
                    ServicesAdapter adapter = new ServicesAdapter(getActivity(),serviceList);
                    service_list.setAdapter(adapter);

                    // The handler closes over serviceList, the same list the adapter shows, so
                    // position picks the tapped entry.
                    service_list.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view,
                                                        int position,
                                                        long id) {
                                    // Passes the entry's title, image path, description and image
                                    // value to the detail page, which uses the image value only to
                                    // decide whether to show the picture.
                                    openNewsAndEventFragment(ServiceDetailFragment.newInstance(serviceList.get(position).getTitle(),serviceList.get(position).getImagePath(),serviceList.get(position).getDescription(),serviceList.get(position).getImage()));
                                }
                            }
                    );
                    loadingLayout.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                    // If the view is already destroyed, unbind has nulled these fields and
                    // setVisibility throws NullPointerException, which is ignored here.
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }catch(NullPointerException ex){

                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Same handling as a parse failure: show the error panel, and ignore the case
                // where the views are already gone.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }catch (NullPointerException e){

                }
            }
        });
    }

    /**
     * Example: a body {"data":[{...},{...}]} yields a two-element list, with Gson filling each
     * Service from the element keys that match its field names.
     */
    private ArrayList<Service> parseServiceAndFacilityResponse(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);

        ArrayList<Service> services = new ArrayList<Service>();

        // getJSONArray throws JSONException if "data" is absent or is not an array, and the caller
        // treats that as an error.
        JSONArray data = obj.getJSONArray("data");

        Gson gson = new Gson();
        Type listType = new TypeToken<List<Service>>() {}.getType();
        // The array is turned back into text so Gson can map it with the List<Service> type
        // captured by the TypeToken; the resulting list replaces the empty one above.
        services = gson.fromJson(data.toString(), listType);
        return services;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so callbacks still in flight then reach the NullPointerException
        // handlers in loadData.
        unbinder.unbind();
    }

}
