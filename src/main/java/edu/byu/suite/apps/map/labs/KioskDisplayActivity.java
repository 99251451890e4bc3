/*
 * Map and list screen for kiosk stations passed in through the starting Intent. refreshData reads
 * the list from the extra, and both the inherited list and the map overlays draw from it. Stations
 * sharing a location are grouped into one StationOverlay whose marker is green when any of them is
 * open. Tapping that marker opens a multi-item dialog, built by StationDetailsCreator, that lists
 * each station's name and status.
 */
package edu.byu.suite.apps.map.labs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.common.AbstractLocatableDisplayActivity;
import edu.byu.suite.apps.map.labs.service.Station;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

public class KioskDisplayActivity extends AbstractLocatableDisplayActivity<Station> {
	
	public static final String KIOSKS_EXTRA_KEY = KioskDisplayActivity.class.getName() + ":kiosks";
	
	/**
	 * Kiosks travel as a parcelable list extra, which refreshData reads back under the same key.
	 */
	public static Intent getStartingIntent(Context context, ArrayList<Station> kiosks) {
		return new Intent(context, KioskDisplayActivity.class).putParcelableArrayListExtra(KIOSKS_EXTRA_KEY, kiosks);
	}
	
	private ArrayList<Station> kiosks;

	@Override
	protected void refreshData(Intent intent) {
		kiosks = intent.getParcelableArrayListExtra(KIOSKS_EXTRA_KEY);
		// Missing or empty data stops the screen with an exception, so getContents and getOverlays
		// can rely on a non-empty list.
		if(kiosks == null || kiosks.isEmpty())
			throw new IllegalStateException("Intent extra '" + KIOSKS_EXTRA_KEY + "' cannot be null or empty");
	}

	@Override
	protected ArrayList<Station> getContents() {
		return kiosks;
	}

	@Override
	protected LocatableItemViewFactory<Station> createItemViewFactory() {
		return new StatusAwareItemViewFactory<Station>() {
			// The description is cleared because kiosk rows have none and the row view may be a
			// recycled one still holding older text.
			@Override protected void populateTextFields(View view, Station row) {
				((TextView) view.findViewById(R.id.map_locatable_list_item_name)).setText(row.getName());
				((TextView) view.findViewById(R.id.map_locatable_list_item_description)).setText(null);
			}
		};
	}

	@Override
	protected String getSecondaryViewName() { return "Kiosk List"; }

	@Override
	protected List<? extends ByuOverlayItem> getOverlays() {
		// One overlay per distinct location rather than per station, so stations at the same spot
		// share a marker and its dialog.
		MultiValueMap<GeoPoint, Station> byGeoPoint = sortByGeoPoint(kiosks);
		ArrayList<StationOverlay> overlays = new ArrayList<StationOverlay>(byGeoPoint.size());
		
		for(List<Station> each : byGeoPoint.values())
			overlays.add(new StationOverlay(this, each));
		
		return overlays;
	}
	

	public Dialog showStationDetailsDialog(List<Station> stations) {
		return showMultiItemDetails(stations, new StationDetailsCreator(this));
	}

	private static class StationOverlay extends ByuOverlayItem {
		private final KioskDisplayActivity activity;
		private final List<Station> stations;

		public StationOverlay(KioskDisplayActivity activity, List<Station> stations) {
			super(getCoords(stations), "", "");
			this.activity = activity;
			this.stations = stations;
		}
		
		/**
		 * Every station in a group shares the group's location, so the first one stands for all;
		 * being static, it can run inside the super call.
		 */
		private static GeoPoint getCoords(List<Station> stations) {
			if(stations == null || stations.isEmpty())
				throw new IllegalArgumentException("Stations must not be null or empty");
			
			return stations.get(0).getLocation();
		}

		@Override
		public boolean onTap() {
			activity.showStationDetailsDialog(stations);
			return true;
		}

		@Override
		public int getMarkerResource() {
			// Green as soon as one station is open; red only when all are closed.
			for(Station each : stations) {
				if(each.isOpen())
					return R.drawable.map_pointer_green;
			}
			
			return R.drawable.map_pointer_red;
		}

		/**
		 * Equality and hash depend only on the station list, not on the activity.
		 */
		@Override
		public boolean equals(Object o) {
			if(this == o)
				return true;
			if(!(o instanceof StationOverlay))
				return false;

			StationOverlay that = (StationOverlay) o;

			if(stations != null ? !stations.equals(that.stations) : that.stations != null)
				return false;

			return true;
		}

		@Override
		public int hashCode() {
			return stations != null ? stations.hashCode() : 0;
		}
	}
	
	private final static class StationDetailsCreator implements MultiDetailsCreator<Station> {
		private final AbstractDisplayActivity activity;
		
		public StationDetailsCreator(AbstractDisplayActivity activity) {
			this.activity = activity;
		}

		@Override
		public String getTitle(List<Station> stations) {
			int open = 0;
			for(Station each : stations) {
				if(each.isOpen())
					++open;
			}
			
			// Counts open stations only, using the plural for any count other than one: 1 gives
			// Open Station: 1, 0 gives Open Stations: 0.
			return String.format("Open Station%s: %d", open == 1 ? "" : "s", open);
		}

		@Override public View getView(Station item, ViewGroup parent) {
			TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.map_status_aware_details_item, null);
			
			tv.setText(String.format("%s - Status: %s", item.getName(), item.getStatus()));
			
			Resources res = activity.getResources();
			Drawable d = res.getDrawable(item.isOpen() ? R.drawable.map_circle_green : R.drawable.map_circle_red);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// intrinsic size.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			tv.setCompoundDrawables(d, null, null, null);
			
			return tv;
		}
	}
}
