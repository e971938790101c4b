package com.solvonix.kvc.spinnerAdapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.eventhelper.Level;

import java.util.List;

/**
 * Spinner adapter that lists Level entries by getName(), using spinner_row both for the closed
 * spinner and for the drop-down.
 */
public class LevelSpinnerAdapter extends ArrayAdapter<Level> {
    private List<Level> EventActivitiesDropDownList;
    private Context context;

    public LevelSpinnerAdapter(Context context, int textViewResourceId,
                               List<Level> objects) {
        super(context, textViewResourceId, objects);
        // The caller's list is kept, not copied, so edits to it change what the spinner reports.
        this.EventActivitiesDropDownList = objects;
        this.context = context;
    }

    @Override
    @Nullable
    public Level getItem(int position) {
        // Direct list access; a bad position throws rather than yielding null.
        return EventActivitiesDropDownList.get(position);
    }

    @Override
    public int getCount() {
        return EventActivitiesDropDownList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to the Level itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row; convertView is not reused.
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
