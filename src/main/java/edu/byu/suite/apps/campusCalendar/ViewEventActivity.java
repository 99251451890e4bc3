/*
 * Shows one calendar event: its name, location, start and end, description and URL, along with a
 * list of its occurrences. onCreate picks a layout by occurrence count. Exactly one occurrence
 * shows the single start and end rows, while any other count, zero included, hides them and shows
 * the occurrence list instead. The add button hands the event's calendar intent to whatever
 * activity handles it.
 */
package edu.byu.suite.apps.campusCalendar;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.campusCalendar.service.Event;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.util.ActivityUtil;

import java.text.DateFormat;
import java.util.TimeZone;

/**
 * Shows details of a calendar event.
 */
public class ViewEventActivity extends ListActivity implements View.OnClickListener {
    /**
     * The class name is used as a prefix so the key stays unique among intent extras.
     */
    public static final String EVENT_KEY = ViewEventActivity.class.getName() + ":event";
    private static final DateFormat DATE_FORMAT;
    static {
        // Dates render in long form with a short time, fixed to the America/Denver zone so the
        // times shown don't depend on the device's zone.
        DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/Denver"));
    }

    /**
     * The event is carried as a Parcelable under EVENT_KEY and read back in onCreate.
     */
    public static Intent getStartingIntent(Context context, Event event) {
        return new Intent(context, ViewEventActivity.class)
                .putExtra(EVENT_KEY, event);
    }

    private Event event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_view_event);
        // Fails early if the screen was started without an event, before the extra is read.
        ActivityUtil.assertStartedWithExtra(this, EVENT_KEY);

        event = getIntent().getParcelableExtra(EVENT_KEY);
        int occurrenceCount = event.getOccurrences().size();
        // With one occurrence the list is hidden and the single start and end rows are shown; with
        // 0 or 2 or more it is the reverse, and the button reads "Add All To Calendar".
        int listVisibility = occurrenceCount == 1 ? View.GONE : View.VISIBLE;
        int singleVisibility = occurrenceCount == 1 ? View.VISIBLE : View.GONE;
        String addLabel = occurrenceCount == 1 ? "Add To Calendar" : "Add All To Calendar";

        ViewUtils.setVisibility(this, listVisibility, android.R.id.list, R.id.calendar_view_event_dates);
        ViewUtils.setVisibility(this, singleVisibility, R.id.white_space, R.id.calendar_view_event_starts_row,
                R.id.calendar_view_events_ends_row);

        final Button addButton = (Button) findViewById(R.id.calendar_view_event_add);
        addButton.setText(addLabel);

        ((TextView) findViewById(R.id.calendar_view_event_name)).setText(event.getSummary());
        ((TextView) findViewById(R.id.calendar_view_event_location)).setText(event.getLocation());
        ((TextView) findViewById(R.id.calendar_view_event_starts)).setText(DATE_FORMAT.format(event.getStartDate()));
        ((TextView) findViewById(R.id.calendar_view_event_ends)).setText(DATE_FORMAT.format(event.getEndDate()));
        ((TextView) findViewById(R.id.calendar_view_event_description)).setText(event.getDescription());
        ((TextView) findViewById(R.id.calendar_view_event_url)).setText(event.getUrl());
        // The button found above is looked up again by id here to register the click handler.
        findViewById(R.id.calendar_view_event_add).setOnClickListener(this);

        // Each occurrence becomes one row, shown with its string form.
        setListAdapter(new ArrayAdapter<>(this, R.layout.basic_list_item, event.getOccurrences()));
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; it starts whatever activity the event's own calendar
        // intent names.
        switch (v.getId()) {
            case R.id.calendar_view_event_add:
                startActivity(event.toCalendarIntent());
        }
    }
}
