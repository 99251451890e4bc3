/*
 * Shows items of any Parcelable type in the two-line list layout. Subclasses supply the big-line
 * text through getName and the small-line text through getDescription.
 */
package edu.byu.suite.common;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.byu.suite.R;

/**
 * This is a generic adapter for the basic "name/description" two item layout.
 */
public abstract class GenericTwoItemArrayAdapter<T extends Parcelable> extends ArrayAdapter<T> {

	/**
	 * The activity supplies the layout inflater for new rows.
	 */
	private final Activity act;
	
	public GenericTwoItemArrayAdapter(Activity act) {
		super(act, R.layout.basic_two_field_list_item);
		this.act = act;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		
		// A recycled row is reused as is and only its texts are replaced. A row is inflated only
		// when none is offered.
		View row = convertView;
		if (row == null) {
			row = act.getLayoutInflater().inflate(R.layout.basic_two_field_list_item, parent, false);
		}
		
		TextView rowName = (TextView)row.findViewById(R.id.basic_two_field_list_item_big);
		TextView rowDescription = (TextView)row.findViewById(R.id.basic_two_field_list_item_small);
		
		// Both texts are set on every call, so a recycled row never keeps the previous item's
		// values.
		rowName.setText(getName(item));
		rowDescription.setText(getDescription(item));
		
		return row;
	}
	
	protected abstract CharSequence getName(T item);
	
	protected abstract CharSequence getDescription(T item);

}
