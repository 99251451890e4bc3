/*
 * Base for map screens whose secondary tab is a list of Locatable items sorted by distance from
 * the user's last fix. A subclass supplies the items through getContents and the row filler
 * through createItemViewFactory. updateSecondaryView wraps both in a LocatableAdapter, sorts it
 * and attaches it to the list found in onCreate. Tapping a row switches to the map tab centred on
 * that item unless a subclass overrides onItemClick(Type).
 */
package edu.byu.suite.apps.map.common;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.R;
import edu.byu.suite.common.LinkedMultiValueMap;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractLocatableDisplayActivity<Type extends Locatable> extends AbstractDisplayActivity implements AdapterView.OnItemClickListener {

	protected static final int DEFAULT_LIST_ITEM_VIEW = R.layout.map_locatable_list_item;
	private ListView listView;
	private LocatableItemViewFactory<Type> viewFactory;
	private LocatableAdapter<Type> adapter;
	/**
	 * Orders items nearest first by subtracting their distances from the last fix and truncating
	 * to int, so 120.7 and 120.2 give 0 and count as equal; with no fix it answers 1 without
	 * measuring.
	 */
	private final Comparator<Locatable> locatableComparator = new Comparator<Locatable>() {
		@Override
		public int compare(Locatable one, Locatable two) {
			return getLastFix() != null ? (int) (getDistanceTo(one.getLocation()) - getDistanceTo(two.getLocation())) : 1;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View listRoot = findViewById(R.id.map_secondary_view);
		// The list lives inside the secondary view container, so it is looked up there; listView
		// must be set before updateSecondaryView uses it.
		listView = (ListView) listRoot.findViewById(android.R.id.list);
	}

	@Override protected final int getSecondaryView() { return R.layout.basic_list; }
	
	/**
	 * Creates the factory once on first use; every later updateSecondaryView reuses the same
	 * instance.
	 */
	private LocatableItemViewFactory<Type> getViewFactory() {
		if(viewFactory == null)
			viewFactory = createItemViewFactory();
		
		return viewFactory;
	}

	@Override
	protected final void updateSecondaryView() {
		// A new adapter is built on each update from the current getContents list, then sorted so
		// rows start in distance order.
		adapter = new LocatableAdapter<Type>(this, getViewFactory(), getContents());
		adapter.sort(locatableComparator);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void myLocationChanged(Location location) {
		super.myLocationChanged(location);
		// Re-sorts the existing rows against the new fix; ArrayAdapter.sort also notifies the
		// list, so the distances redraw.
		adapter.sort(locatableComparator);
	}

	/**
	 * Groups items that report the same GeoPoint under one key, so several items at one spot can
	 * share a single map marker.
	 */
	protected static <Type extends Locatable> MultiValueMap<GeoPoint, Type> sortByGeoPoint(Collection<Type> items) {
		MultiValueMap<GeoPoint, Type> byGeoPoint = new LinkedMultiValueMap<GeoPoint, Type>();
		for(Type each : items)
			byGeoPoint.add(each.getLocation(), each);
			
		return byGeoPoint;
	}
	
	/**
	 * Maps the row position back to the adapter's sorted item and hands it to the typed hook.
	 */
	@Override public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		Type object = adapter.getItem(position);
		onItemClick(object);
	}
	
	protected void onItemClick(Type item) {
		defaultOnItemClick(item);
	}
	
	protected void defaultOnItemClick(Type item) {
		showMapTab();
		centerMapOn(item.getLocation());
	}

	protected abstract LocatableItemViewFactory<Type> createItemViewFactory();

	protected abstract ArrayList<Type> getContents();

	/**
	 * getViewResource is used both by the ArrayAdapter constructor and when inflating new rows.
	 */
	protected static interface LocatableItemViewFactory<Type extends Locatable> {
		int getViewResource();
		void populateDistance(View view, String distance);
		void populateFields(View view, Type row);
	}

	protected static abstract class StatusAwareItemViewFactory<Type extends StatusAwareLocatable> implements LocatableItemViewFactory<Type> {
		@Override public int getViewResource() {return R.layout.map_locatable_list_item; }
		@Override public void populateDistance(View view, String distance) {
			((TextView) view.findViewById(R.id.map_locatable_list_item_distance)).setText(distance);
		}

		/**
		 * Final so subclasses fill only text: the status dot is green for open items and red
		 * otherwise before populateTextFields runs.
		 */
		@Override public final void populateFields(View view, Type row) {
			ImageView status = (ImageView) view.findViewById(R.id.map_locatable_list_item_status);
			status.setImageResource(row.isOpen() ? R.drawable.map_circle_green : R.drawable.map_circle_red);

			populateTextFields(view, row);
		}

		protected abstract void populateTextFields(View view, Type row);
	}

	protected static abstract class BasicItemViewFactory<Type extends Locatable> implements LocatableItemViewFactory<Type> {
		@Override public int getViewResource() { return R.layout.map_locatable_list_item; }
		@Override public void populateDistance(View view, String distance) {
			((TextView) view.findViewById(R.id.map_locatable_list_item_distance)).setText(distance);
		}
	}

	private static class LocatableAdapter<Type extends Locatable> extends ArrayAdapter<Type> {
		private final AbstractLocatableDisplayActivity<Type> activity;
		private final LocatableItemViewFactory<Type> viewFactory;

		public LocatableAdapter(AbstractLocatableDisplayActivity<Type> activity, LocatableItemViewFactory<Type> viewFactory, List<Type> contents) {
			super(activity, viewFactory.getViewResource(), contents);
			this.activity = activity;
			this.viewFactory = viewFactory;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Type object = getItem(position);
			// Recycled rows are reused as they are, so distance and fields are written on every
			// call to overwrite the previous item's values.
			if(convertView == null) {
				convertView = activity.getLayoutInflater().inflate(viewFactory.getViewResource(), parent, false);
			}
			
			viewFactory.populateDistance(convertView, AbstractDisplayActivity.distanceToString(activity.getDistanceTo(object.getLocation())));
			viewFactory.populateFields(convertView, object);
			
			return convertView;
		}
	}

}
