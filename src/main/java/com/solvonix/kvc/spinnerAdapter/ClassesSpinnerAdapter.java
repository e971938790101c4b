package com.solvonix.kvc.spinnerAdapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.R;

import java.util.List;

/**
 * Spinner adapter that shows each Class by its getName() in the spinner_row layout, both closed
 * and in the drop-down.
 */
public class ClassesSpinnerAdapter extends ArrayAdapter<com.solvonix.kvc.model.eventhelper.Class> {

    private List<com.solvonix.kvc.model.eventhelper.Class> EventActivitiesDropDownList;
    private Context context;

    public ClassesSpinnerAdapter(Context context, int textViewResourceId,
                                 List<com.solvonix.kvc.model.eventhelper.Class> objects) {
        super(context, textViewResourceId, objects);
        // The list is kept by reference, so later changes to it show up in getItem and getCount
        // without copying.
        this.EventActivitiesDropDownList = objects;
        this.context = context;
    }

    @Override
    @Nullable
    public com.solvonix.kvc.model.eventhelper.Class getItem(int position) {
        // Reads the held list directly; a position outside 0..size-1 throws rather than returning
        // null.
        return EventActivitiesDropDownList.get(position);
    }

    @Override
    public int getCount() {
        return EventActivitiesDropDownList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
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
