/*
 * Fills each row of the news list from an EventAndNewsHelper: the published date split into day,
 * short month name and year, then the title and the HTML description shown as styled text. Rows
 * are inflated once and then reused through the view the list passes back.
 */
package com.solvonix.kvc.publicfragments;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.kvc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Row adapter of the news list: the published day, month and year beside the title and the
 * description.
 */
public class EventAndActivityAdapter extends ArrayAdapter<EventAndNewsHelper> {
    private final List<EventAndNewsHelper> newsList;
    private final Activity context;

    public EventAndActivityAdapter(Activity context, List<EventAndNewsHelper> newsList) {
        super(context, R.layout.eventlist_row, newsList);
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given. Every field is therefore set below, including
        // the empty fallbacks, so no text from an earlier item stays behind.
        View rowView = view != null ? view : context.getLayoutInflater().inflate(R.layout.eventlist_row, parent, false);
        EventAndNewsHelper data = newsList.get(position);
        TextView date = rowView.findViewById(R.id.event_date);
        TextView months = rowView.findViewById(R.id.event_months);
        TextView year = rowView.findViewById(R.id.event_year);
        TextView title = rowView.findViewById(R.id.event_title);
        TextView description = rowView.findViewById(R.id.event_description);

        // Same reading of the date as the dashboard cards: yyyy-MM-dd gives day, short month and
        // year; an unreadable date leaves those three empty.
        date.setText("");
        months.setText("");
        year.setText("");
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.DATE is an int, so a day of 07 shows as 7. The month uses the default
            // locale's short name. A null or unreadable date throws here, leaving the three fields
            // empty.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(data.getPublishedDate()));
            date.setText("" + calendar.get(Calendar.DATE));
            months.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
            year.setText("" + calendar.get(Calendar.YEAR));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        title.setText(data.getTitle());
        // A null description clears the text instead of leaving the reused row's old one.
        if (data.getDescription() != null) {
            description.setText(Html.fromHtml(data.getDescription()));
        } else {
            description.setText("");
        }
        return rowView;
    }
}
