/*
 * Static factories for spinner adapters that use two fixed layouts, one for the closed spinner
 * item and one for the dropdown rows. Each overload builds an ArrayAdapter from a different source
 * and sets the dropdown layout before returning it.
 */
package edu.byu.suite.common.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import edu.byu.suite.R;

import java.util.List;

public abstract class SpinnerHelper {
    /**
     * Every adapter built here shares these two layout ids, so changing either one restyles all
     * such spinners.
     */
    private static final int DROPDOWN_LAYOUT = R.layout.device_registration_register_type_dropdown;
    private static final int NORMAL_LAYOUT = R.layout.device_registration_register_type_item;

    private SpinnerHelper() {
        // no instances
    }

    public static SpinnerAdapter getFixedAdapter(Context context, int content) {
        // content is the resource id of an array; createFromResource loads its entries as
        // CharSequence items.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, content, NORMAL_LAYOUT);
        adapter.setDropDownViewResource(DROPDOWN_LAYOUT);
        return adapter;
    }

    public static SpinnerAdapter getFixedAdapter(Context context, Object[] contents) {
        // The array and list overloads show each element's toString text in the item layout.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, NORMAL_LAYOUT, contents);
        adapter.setDropDownViewResource(DROPDOWN_LAYOUT);
        return adapter;
    }

    public static SpinnerAdapter getFixedAdapter(Context context, List<Object> contents) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, NORMAL_LAYOUT, contents);
        adapter.setDropDownViewResource(DROPDOWN_LAYOUT);
        return adapter;
    }


}
