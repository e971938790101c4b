/*
 * Shows a list of services that is handed in directly, with no network fetch, and opens
 * ServiceDetailFragment for a tapped entry. newInstance stores the list in the arguments.
 * onCreateView sets the fixed title, binds the list view and reads the list back. onViewCreated
 * attaches a ServicesAdapter and the click handler, and onDestroyView unbinds.
 */
package com.solvonix.kvc.publicfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvonix.kvc.R;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.publicprofile.PublicNavDrawerActivity;

import java.util.ArrayList;
import java.util.List;

public class ServicesAmdFacilityList extends MasterFragment {

    /**
     * Replaced in onCreateView by the list from the arguments, which the adapter and the click
     * handler then share.
     */
    private List<Service> serviceList = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * A copy of the list is kept in the arguments, so a fragment recreated by the system reads it
     * back in onCreateView.
     */
    public static ServicesAmdFacilityList newInstance(List<Service> serviceList){
        ServicesAmdFacilityList fragment = new ServicesAmdFacilityList();
        fragment.setData(serviceList);
        return fragment;
    }

    @BindView(R.id.service_list)
    ListView service_list;

    private void setData(List<Service> serviceList){
        Bundle bundle = new Bundle();
        // A Bundle needs a Serializable value and a List need not be one, so the list is copied
        // into an ArrayList; later adds or removes on the caller's list do not reach the fragment.
        bundle.putSerializable("serviceList", new ArrayList<>(serviceList));
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_services_amd_facility_list, container, false);
        ((PublicNavDrawerActivity)getActivity()).setTitle("Services & Facilities");
        unbinder = ButterKnife.bind(this,view);
        // Unchecked cast: the value is the ArrayList stored by setData.
        serviceList = (List<Service>) getArguments().getSerializable("serviceList");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ServicesAdapter adapter = new ServicesAdapter(getActivity(),serviceList);
        service_list.setAdapter(adapter);

        service_list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes serviceList, the same list the adapter shows, so it
                        // picks the tapped entry's four values for the detail page.
                        openNewsAndEventFragment(ServiceDetailFragment.newInstance(serviceList.get(position).getTitle(),serviceList.get(position).getImagePath(),serviceList.get(position).getDescription(),serviceList.get(position).getImage()));
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
