/*
 * Shows a set of microwaves, passed in through the starting intent, both as a list and as map
 * markers. refreshData reads and checks the list, getContents hands it to the base class, and
 * getOverlays groups it by location so that microwaves at one point share a single marker. Tapping
 * a marker opens one details dialog for every microwave in that group, built by
 * showMultiItemDetails with a creator that supplies the title and one text row per microwave.
 */
package edu.byu.suite.apps.map.vending.display;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.common.AbstractLocatableDisplayActivity;
import edu.byu.suite.apps.map.vending.service.Microwave;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.List;

public class MicrowaveDisplayActivity extends AbstractLocatableDisplayActivity<Microwave>{
	/**
	 * getStartingIntent stores the list under this key and refreshData reads it back, so both must
	 * use this same constant.
	 */
	public static final String MICROWAVES_EXTRA_KEY = VendingMachineDisplayActivity.class.getName() + ":microwaves";
	
	/**
	 * Only refreshData sets this field, and getContents and getOverlays read it, so it stays null
	 * until refreshData has run.
	 */
	private ArrayList<Microwave> microwaves;
	
	public static Intent getStartingIntent(Context context, ArrayList<Microwave> microwaves) {
		return new Intent(context, MicrowaveDisplayActivity.class)
			.putParcelableArrayListExtra(MICROWAVES_EXTRA_KEY, microwaves);
	}
	
	@Override
	protected ArrayList<Microwave> getContents() {
		return microwaves;
	}
	
	@Override
	protected LocatableItemViewFactory<Microwave> createItemViewFactory() {
		// Each list row shows only the microwave's description, and its second field is set to
		// null so it stays empty.
		return new BasicItemViewFactory<Microwave>() {			
			@Override
			public void populateFields(View view, Microwave row) {
				((TextView) view.findViewById(R.id.map_locatable_list_item_name)).setText(row.getDescription());
				((TextView) view.findViewById(R.id.map_locatable_list_item_description)).setText(null);
			}
		};
	}

	@Override
	protected String getSecondaryViewName() {
		return "List";
	}

	@Override
	protected List<? extends ByuOverlayItem> getOverlays() {
		// The map is keyed by GeoPoint and each value list becomes one overlay; for example, keys
		// holding three microwaves and one microwave give two markers.
		MultiValueMap<GeoPoint, Microwave> sorted = sortByGeoPoint(microwaves);
		ArrayList<MicrowaveOverlay> result = new ArrayList<MicrowaveOverlay>(sorted.size());
		for(List<Microwave> each : sorted.values()) {
			result.add(new MicrowaveOverlay(this, each));
		}
		return result;
	}

	@Override
	protected void refreshData(Intent intent) {
		microwaves = intent.getParcelableArrayListExtra(MICROWAVES_EXTRA_KEY);
		// A missing extra and an empty list are both rejected with an exception instead of showing
		// an empty display.
		if(microwaves == null || microwaves.isEmpty()) {
			throw new IllegalStateException("Intent extra '" + MICROWAVES_EXTRA_KEY + "' cannot be null or empty");
		}
	}

	public Dialog showMicrowaveDetailsDialog(List<Microwave> microwaves) {
		return showMultiItemDetails(microwaves, new MicrowaveDetailsCreator(this));
	}

	private static final class MicrowaveDetailsCreator implements MultiDetailsCreator<Microwave> {
		private final AbstractDisplayActivity activity;

		public MicrowaveDetailsCreator(AbstractDisplayActivity activity) {
			this.activity = activity;
		}

		@Override
		public String getTitle(List<Microwave> microwaves) {
			int size = microwaves.size();
			// Pluralizes by count, so a size of 1 gives "1 Microwave" and 3 gives "3 Microwaves".
			return String.format("%d Microwave%s", size, size == 1 ? "" : "s");
		}

		@Override
		public View getView(Microwave item, ViewGroup parent) {
			TextView tv = (TextView)activity.getLayoutInflater().inflate(R.layout.map_status_aware_details_item, null);
			// Clears any compound drawables the inflated layout sets, leaving only the description
			// text.
			tv.setCompoundDrawables(null, null, null, null);
			tv.setText(item.getDescription());
			return tv;
		}
	}

	private static final class MicrowaveOverlay extends AbstractDisplayActivity.ByuOverlayItem {
		private final MicrowaveDisplayActivity activity;
		private final List<Microwave> microwaves;

		private MicrowaveOverlay(MicrowaveDisplayActivity activity, List<Microwave> microwaves) {
			// The first microwave's location stands for the whole group; the empty check lives in
			// a static helper because it must run before the super call.
			super(getCoords(microwaves), null, null);
			this.activity = activity;
			this.microwaves = microwaves;
		}

		private static GeoPoint getCoords(List<Microwave> microwaves) {
			if(microwaves == null || microwaves.isEmpty()) {
				throw new IllegalArgumentException("microwaves cannot be null or empty");
			}
			return microwaves.get(0).getLocation();
		}

		@Override
		public boolean onTap() {
			activity.showMicrowaveDetailsDialog(microwaves);
			// Returning true reports the tap as handled.
			return true;
		}
	}
}
