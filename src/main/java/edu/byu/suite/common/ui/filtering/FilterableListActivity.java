/*
 * A list screen built on LoadingListActivity that turns on the ListView's text filtering and adds
 * a button that toggles the soft keyboard, so typing filters the list. The keyboard is hidden
 * again whenever the activity pauses.
 */
package edu.byu.suite.common.ui.filtering;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import edu.byu.suite.R;
import edu.byu.suite.common.ui.loading.LoadingListActivity;

public class FilterableListActivity extends LoadingListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the ListView that ListActivity expects and the filter button;
        // otherwise the lookups below fail.
        setContentView(R.layout.filterable_list_view);
        getListView().setTextFilterEnabled(true);
        Button filter = (Button) findViewById(R.id.filterable_list_view_button);
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Using the
                // list's window token sends the typed keys to the list's text filter.
                imm.toggleSoftInputFromWindow(getListView().getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard forced open by the button so it does not stay on screen after the
        // activity leaves the foreground.
        imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
    }
}
