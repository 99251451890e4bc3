package edu.byu.suite.apps.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;

import static edu.byu.suite.SuiteTesting.next;
import static org.robolectric.Shadows.shadowOf;

/** What the map tests share: the map menu, and the texts of the rows that a list shows. */
final class MapTesting {

    private MapTesting() {
    }

    /** The map menu, started as its app in the "student" category starts it. */
    static Activity mapMenu() {
        AppManager.close();
        App map = null;
        for (App each : AppManager.getInstance(RuntimeEnvironment.getApplication()).getAppsForCategory("student")) {
            map = each.getClassName().equals(MapMainActivity.class.getName()) ? each : map;
        }
        return Robolectric.buildActivity(MapMainActivity.class, map.getIntent()).setup().get();
    }

    /** Taps the map menu's entry with that label; the intent it starts. */
    static Intent fromMapMenu(Activity menu, String label) {
        ListView list = menu.findViewById(android.R.id.list);
        int row = rows(list).indexOf(label);
        list.performItemClick(list.getChildAt(row), row, row);
        return next(menu);
    }

    /** Robolectric's TabHost only records its tabs: the title of one. */
    static String tabTitle(TabHost tabs, String tag) {
        return ((TextView) shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView()).getText().toString();
    }

    /** The texts of the rows shown, the visible fields of a row joined by " / " (a distance last). */
    static List<String> rows(ListView list) {
        return rows(list, row -> {
            if (row instanceof TextView) {
                return ((TextView) row).getText().toString();
            }
            List<String> fields = new ArrayList<>();
            for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                View field = ((ViewGroup) row).getChildAt(j);
                if (field instanceof TextView && field.getVisibility() == View.VISIBLE) {
                    fields.add(((TextView) field).getText().toString());
                }
            }
            if (row.findViewById(R.id.map_locatable_list_item_name) != null) {
                fields.add(fields.remove(0)); // the distance stands first in the row's layout
            }
            return String.join(" / ", fields);
        });
    }

    /** Lays the list out on a 480 x 2000 screen; what text makes of each row shown, leaving out nulls. */
    static List<String> rows(ViewGroup list, Function<View, String> text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = text.apply(list.getChildAt(i));
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }
}
