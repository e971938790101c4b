package com.solvonix.kvc.spinnerAdapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.eventhelper.EventActivitiesDropDownHelper;

import java.util.List;

/**
 * Spinner adapter that lists EventActivitiesDropDownHelper entries by getName(), using spinner_row
 * for both the selected view and the drop-down rows.
 */
public class FacultySpinnerAdapter extends ArrayAdapter<EventActivitiesDropDownHelper> {

    private List<EventActivitiesDropDownHelper> EventActivitiesDropDownList;
    private Context context;

    public FacultySpinnerAdapter(Context context, int textViewResourceId,
                                 List<EventActivitiesDropDownHelper> objects) {
        super(context, textViewResourceId, objects);
        // Held by reference; getCount and getItem follow whatever the caller later puts in this
        // list.
        this.EventActivitiesDropDownList = objects;
        this.context = context;
    }

    @Override
    @Nullable
    public EventActivitiesDropDownHelper getItem(int position) {
        // Indexes the held list directly, so an out-of-range position throws instead of returning
        // null.
        return EventActivitiesDropDownList.get(position);
    }

    @Override
    public int getCount() {
        return EventActivitiesDropDownList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row each time and does not reuse convertView.
        View row = inflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) row.findViewById(R.id.textView);
        label.setText(EventActivitiesDropDownList.get(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) row.findViewById(R.id.textView);
        label.setText(EventActivitiesDropDownList.get(position).getName());
        return row;
    }
}
