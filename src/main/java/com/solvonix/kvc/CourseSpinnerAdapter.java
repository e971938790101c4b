/*
 * Supplies Courses items to a spinner, putting each item's name into a spinner_row view for both
 * the selected-item display and the dropdown list. The constructor's list is stored and used
 * directly for count, lookup and row text, so the spinner reflects that list rather than a copy.
 */
package com.solvonix.kvc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.model.eventhelper.Courses;

import java.util.List;

public class CourseSpinnerAdapter extends ArrayAdapter<Courses> {
    private Context context;
    /**
     * Shared with super; getItem, getCount and both view methods read this list, so its size sets
     * the number of rows the spinner shows.
     */
    private List<Courses> EventActivitiesDropDownList;

    public CourseSpinnerAdapter(Context context, int resource, List<Courses> objects) {
        super(context, resource, objects);
        this.EventActivitiesDropDownList = objects;
        this.context = context;
    }

    @Nullable
    @Override
    public Courses getItem(int position) {
        return EventActivitiesDropDownList.get(position);
    }

    @Override
    public int getCount() {
        return EventActivitiesDropDownList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds a fresh row each time and ignores convertView; the null root means the layout's
        // root parameters are not resolved against the spinner.
        View row = lInflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) row.findViewById(R.id.textView);
        label.setText(EventActivitiesDropDownList.get(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = lInflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) row.findViewById(R.id.textView);
        label.setText(EventActivitiesDropDownList.get(position).getName());
        return row;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable once the list's order changes.
        return position;
    }


}
