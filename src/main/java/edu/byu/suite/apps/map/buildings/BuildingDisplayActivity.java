/*
 * Shows one building handed in through an intent extra. refreshData reads the Building and builds
 * the single map overlay item, getOverlays hands that item to the base activity, and
 * updateSecondaryView fills the details layout from the same building. When the building has an
 * image URL, a background task fetches the picture while a loader drawable stands in, then swaps
 * in the bitmap or a fallback icon.
 */
package edu.byu.suite.apps.map.buildings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.buildings.service.Building;
import edu.byu.suite.apps.map.buildings.service.BuildingClient;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

import java.util.Collections;
import java.util.List;

public class BuildingDisplayActivity extends AbstractDisplayActivity {

	/**
	 * Key under which getStartingIntent stores the building and refreshData reads it back; the
	 * class-name prefix keeps it apart from other extras' keys.
	 */
	public static final String BUILDING_EXTRA_KEY = BuildingDisplayActivity.class.getName() + ":building";

	private BuildingOverlay buildingOverlay;
	private Building building;

	@Override
	protected String getSecondaryViewName() {
		return "Building Details";
	}

	@Override
	protected int getSecondaryView() {
		return R.layout.map_building_details;
	}

	@Override
	protected void updateSecondaryView() {
		final TextView acronym = (TextView) findViewById(R.id.map_building_details_acronym);
		final TextView name = (TextView) findViewById(R.id.map_building_details_name);
		final TextView info = (TextView) findViewById(R.id.map_building_details_info);

		acronym.setText(building.getDisplayAcronym());
		name.setText(building.getName());
		// With no acronym the display acronym is already the name, so the second name line is
		// hidden to avoid showing the name twice.
		if (building.getAcronym() == null) {
			name.setVisibility(View.GONE);
		}
		info.setText(cleanInfo(building.getInfo()));

		if (building.getImageURL() != null) {
			loadPicture();
		}
	}

	/**
	 * Turns the HTML description into plain text in three passes, and passes null through.
	 * Example: "<p>Hi</p><b>x</b>" becomes "\nHi\nx". The patterns are non-greedy, so each
	 * paragraph and each tag is matched separately. Since '.' does not match a line break, a
	 * paragraph whose text spans lines is not turned into newlines; its tags are just stripped by
	 * the second pass.
	 */
	private String cleanInfo(String info) {
		if (info == null) {
			return null;
		}
		return info.replaceAll("<p>(.*?)</p>", "\n$1\n")    // make <p> tags become newlines
				   .replaceAll("<.+?>", "")                 // remove any tags
				   .replaceAll("[\\?\u00c2\u00bf]", "'");   // fix apostrophes
	}

	/**
	 * The loader drawable goes in first so no earlier image stays visible while the task runs;
	 * ImageLoadingTask replaces it when done.
	 */
	public void loadPicture() {
		final ImageView iv = (ImageView) findViewById(R.id.map_building_details_image);
		iv.setImageResource(R.drawable.white_loader);
		new ImageLoadingTask(iv).execute(building);
	}
	
	@Override
	protected List<? extends ByuOverlayItem> getOverlays() {
		return Collections.singletonList(buildingOverlay);
	}
	
	@Override
	protected void refreshData(Intent intent) {
		building = intent.getParcelableExtra(BUILDING_EXTRA_KEY);
		if (building == null) {
			throw new IllegalStateException("Intent extra '" + BUILDING_EXTRA_KEY + "' cannot be null!");
		}
		buildingOverlay = new BuildingOverlay(this, building);
	}

	public static Intent getStartingIntent(Context context, Building building) {
		// The cast picks the Parcelable overload of putExtra; Building is also Serializable, so
		// without it the call would be ambiguous.
		return new Intent(context, BuildingDisplayActivity.class).putExtra(BUILDING_EXTRA_KEY, (Parcelable) building);
	}

	/**
	 * Map marker labelled with the building's display acronym and name; tapping it switches to the
	 * details tab and consumes the tap.
	 */
	private static class BuildingOverlay extends ByuOverlayItem {
		private final AbstractDisplayActivity activity;
		private final Building building;
		
		public BuildingOverlay(AbstractDisplayActivity activity, Building building) {
			super(building.getCoordinates(), building.getDisplayAcronym(), building.getName());
			this.activity = activity;
			this.building = building;
		}

		@Override
		public boolean onTap() {
			activity.showSecondaryTab();
			return true;
		}
		
		/**
		 * Equality and hash both rest only on the wrapped building, so two overlays for equal
		 * buildings are equal.
		 */
		@Override
		public boolean equals(Object o) {
			boolean equal;
			if (this == o) {
				equal = true;
			} else if (!(o instanceof BuildingOverlay)) {
				equal = false;
			} else {
				final BuildingOverlay that = (BuildingOverlay) o;
				equal = (building != null) ? building.equals(that.building) : that.building == null;
			}
			return equal;
		}
		
		@Override
		public int hashCode() {
			return (building != null) ? building.hashCode() : 0;
		}
	}

	private static final class ImageLoadingTask extends ErrorHandlingAsyncTask<Building, Void, Bitmap> {
		private final ImageView imageView;

		public ImageLoadingTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doWork(Building... params) throws Exception {
			return BuildingClient.getInstance().loadBuildingImage(params[0]);
		}

		@Override
		protected void doOnPostExecute(Bitmap bitmap) {
			super.doOnPostExecute(bitmap);
			// A null bitmap, as returned for a building without an image URL, gets the app icon,
			// the same as a failure in onError.
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.icon_byu_suite);
			} else {
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			}
		}

		@Override
		protected void onError(Throwable error) {
			imageView.setImageResource(R.drawable.icon_byu_suite);
			Log.e("BuildingDetailsActivity", "Error loading image", error);
		}
	}
}
