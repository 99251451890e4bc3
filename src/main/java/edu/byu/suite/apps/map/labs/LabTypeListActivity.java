/*
 * Lists lab categories by display name in alphabetical order and, on a tap, loads that category's
 * labs through LabLoadingActivity for a result. populateTypes fills a static map from display name
 * to LabCollection, onCreate builds the adapter from the sorted keys, and ItemClickListener maps
 * the tapped name back to its collection. On RESULT_OK, an empty list shows a toast and a
 * non-empty list opens LabDisplayActivity.
 */
package edu.byu.suite.apps.map.labs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.labs.service.Lab;
import edu.byu.suite.apps.map.labs.service.LabCollection;
import edu.byu.suite.common.ui.loading.LoadingListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabTypeListActivity extends LoadingListActivity
    {
    public static final String TYPES_EXTRA_NAME = LabTypeListActivity.class.getName() + ":types";

    /**
     * This map is static, so all instances share it. Each onCreate clears and refills it, and the
     * click listener reads it. If two collections share a display name, the later one replaces the
     * earlier and only one row appears.
     */
    private static final Map<String, LabCollection> types = new HashMap<String, LabCollection>();
    private ArrayAdapter<String> adapter;

    public static Intent getStartingIntent(Context context, ArrayList<LabCollection> types)
        {
        return new Intent(context, LabTypeListActivity.class)
                .putParcelableArrayListExtra(TYPES_EXTRA_NAME, types);
        }

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_list);
        populateTypes(getIntent());
        List<String> typeDisplays = new ArrayList<String>(types.keySet());
        Collections.sort(typeDisplays);
        adapter = new ArrayAdapter<String>(this, R.layout.basic_list_item, typeDisplays);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new ItemClickListener(this));
        }

    /**
     * Synchronized on the class, so the clear and refill of the shared map happen as one step.
     */
    private static synchronized void populateTypes(Intent intent)
        {
        ArrayList<LabCollection> rawTypes = intent.getParcelableArrayListExtra(TYPES_EXTRA_NAME);
        types.clear();
        for (LabCollection each : rawTypes)
            {
            types.put(each.getDisplayName(), each);
            }
        }

    private static final class ItemClickListener implements AdapterView.OnItemClickListener
        {
        private final LabTypeListActivity activity;

        public ItemClickListener(LabTypeListActivity activity)
            {
            this.activity = activity;
            }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            // The adapter holds the display names, so the tapped row's text is the key back into
            // the map.
            activity.showType(types.get(String.valueOf(parent.getItemAtPosition(position))));
            }
        }

    private void showType(LabCollection type)
        {
        // The R.id value serves as the request code, which onActivityResult matches to recognise
        // this result.
        startActivityForResult(LabLoadingActivity.getStartingIntent(this, type), R.id.maps_lab_loading_activity);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        // Cancelled loads and other request codes are ignored, leaving the user on the category
        // list.
        if (requestCode == R.id.maps_lab_loading_activity && resultCode == RESULT_OK)
            {
            ArrayList<Lab> labs = LabLoadingActivity.extractFromResult(data);
            if (labs.isEmpty())
                Toast.makeText(this, "No labs were found.", Toast.LENGTH_LONG).show();
            else
                startActivity(LabDisplayActivity.getStartingIntent(this, labs));
            }
        }
    }
