/*
 * Supplies one list row per Service, showing its title, its description rendered from HTML and its
 * picture loaded from the image path. The base ArrayAdapter is given the same list, so it supplies
 * the count and the items while getView builds each row.
 */
package com.solvonix.kvc.publicfragments;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends ArrayAdapter<Service> {
    private List<Service> services = new ArrayList<Service>();
    /**
     * Holds the last row built; each getView call overwrites it and then returns it.
     */
    View rowView = null;
    private final Activity context;
    public ServicesAdapter(Activity context,List<Service> services) {
        super(context, R.layout.servicelist_row, services);
        this.context = context;
        this.services = services;
    }

    @Override
    @NonNull

    public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled view argument is not used.
            rowView = context.getLayoutInflater().inflate(R.layout.servicelist_row,null, true);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.service_image = rowView.findViewById(R.id.service_image);
            viewHolder.serviceTitle = rowView.findViewById(R.id.event_title);
            viewHolder.serviceDescription = rowView.findViewById(R.id.event_description);
            // Any exception while filling the row is swallowed, so the row is still returned, with
            // whatever was set before the failure.
            try {
                viewHolder.serviceTitle.setText(services.get(position).getTitle());
                if(services.get(position).getDescription() != null){
                    viewHolder.serviceDescription.setText(Html.fromHtml(services.get(position).getDescription()));
                }else{
                    viewHolder.serviceDescription.setText("No description found.");
                }
                Uri uri = Uri.parse(services.get(position).getImagePath());
                viewHolder.service_image.setImageURI(uri);
            }catch (Exception e){

            }

        return rowView;
    }


    /**
     * Groups one row's three child views while getView fills them; it is not attached to the row.
     */
    static class ViewHolder {
        SimpleDraweeView service_image;
        TextView serviceTitle;
         TextView serviceDescription;
    }
}
