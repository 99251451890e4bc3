/*
 * Shows a list of name and description pairs read from two parallel string-array resources, and
 * gives the screen a close control. onCreate pairs the arrays by index into WhatsNewItem objects,
 * builds the layout, and hands the items to an adapter whose getName and getDescription supply the
 * two texts for each row.
 */
package edu.byu.suite;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import edu.byu.suite.common.GenericTwoItemArrayAdapter;
import edu.byu.suite.common.ui.FinishListener;

import java.util.LinkedList;
import java.util.List;

public class WhatsNewActivity extends Activity {
    private static final String TAG = "whatsnew";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get names and descriptions
        final Resources resources = getResources();
        final String[] items = resources.getStringArray(R.array.whats_new_item);
        final String[] descs = resources.getStringArray(R.array.whats_new_desc);
        final List<WhatsNewItem> list = new LinkedList<>();
        // Items without a matching description get an empty one
        for (int i = 0; i < items.length; i++) {
            // Pairing is driven by items alone, so any descriptions beyond items.length are
            // ignored; for example, 3 items with 2 descriptions give a third row with "".
            if (descs.length > i) {
                list.add(new WhatsNewItem(items[i], descs[i]));
            } else {
                list.add(new WhatsNewItem(items[i], ""));
            }
        }

        final WhatsNewItem[] wni = list.toArray(new WhatsNewItem[list.size()]);

        // Make view
        setContentView(R.layout.whats_new);

        // Must come after setContentView, since the view lookups only search the layout that call
        // installs.
        final ListView listView = (ListView) findViewById(R.id.whats_new_list);
        WhatsNewListAdapter adapter = new WhatsNewListAdapter(this, wni);
        listView.setAdapter(adapter);

        // Close listener
        View close = findViewById(R.id.whats_new_close);
        close.setOnClickListener(new FinishListener(this));
    }

    private static class WhatsNewListAdapter extends GenericTwoItemArrayAdapter<WhatsNewItem> {
        /**
         * Items are added in array order, so rows keep the order of the string-array resource.
         */
        private WhatsNewListAdapter (Activity act, WhatsNewItem[] items) {
            super(act);
            for (WhatsNewItem item : items) {
                add(item);
            }
        }

        /**
         * The adapter reads each row's texts through these two overrides, taking the description
         * from desc and the name from item.
         */
        @Override
        protected CharSequence getDescription (WhatsNewItem obj) {
            return obj.getDesc();
        }

        @Override
        protected CharSequence getName (WhatsNewItem obj) {
            return obj.getItem();
        }
    }

    /**
     * A single entry of the "what's new" list: a name and its description.
     */
    private static class WhatsNewItem implements Parcelable {
        private String item;
        private String desc;

        private WhatsNewItem (String item, String desc) {
            this.item = item;
            this.desc = desc;
        }

        public String getDesc () {
            return desc;
        }

        public String getItem () {
            return item;
        }

        @Override
        public int describeContents () {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest, int flags) {
        }
    }
}
