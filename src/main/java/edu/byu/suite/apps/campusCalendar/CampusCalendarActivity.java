/*
 * Shows a fixed list of calendars and, when a row is tapped, starts ViewCalendarActivity with the
 * Calendar at that row.
 */
package edu.byu.suite.apps.campusCalendar;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.byu.suite.R;

/**
 * Lists the campus calendars; picking one shows its events.
 */
public class CampusCalendarActivity extends ListActivity {
    /**
     * The adapter is built on this same array, so a row's position is its index here.
     */
    private static final Calendar[] CALENDARS = {
            new Calendar("Campus Events", "https://home.university.example/calendars/events.ics"),
            new Calendar("Devotionals and Forums", "https://home.university.example/calendars/devotionals.ics"),
            new Calendar("Athletics", "https://home.university.example/calendars/athletics.ics")
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_calendar);
        // ArrayAdapter labels each row with toString, which for Calendar is its name.
        setListAdapter(new ArrayAdapter<>(this, R.layout.basic_list_item, CALENDARS));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Position indexes CALENDARS directly, which holds only while the list is neither filtered
        // nor reordered.
        startActivity(ViewCalendarActivity.getStartingIntent(this, CALENDARS[position]));
    }
}
