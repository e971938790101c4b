package com.solvonix.kvc.spinnerAdapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.eventhelper.Section;

import java.util.List;

/**
 * Spinner adapter that lists Section entries by getName(), using spinner_row for both the closed
 * spinner and the drop-down.
 */
public class SectionSpinnerAdapter extends ArrayAdapter<Section> {

    private List<Section> EventActivitiesDropDownList;
    private Context context;

    public SectionSpinnerAdapter(Context context, int textViewResourceId,
                                 List<Section> objects) {
        super(context, textViewResourceId, objects);
        // Stored by reference, so count and items track the caller's list.
        this.EventActivitiesDropDownList = objects;
        this.context = context;
    }

    @Override
    @Nullable
    public Section getItem(int position) {
        // Direct list lookup; out-of-range positions throw.
        return EventActivitiesDropDownList.get(position);
    }

    @Override
    public int getCount() {
        return EventActivitiesDropDownList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not anything from the Section.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row per call instead of recycling convertView.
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
