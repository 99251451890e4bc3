/*
 * Shows a set of vending machines from the starting intent on a map and in a list, with one marker
 * per machine. refreshData reads and checks the machines, getOverlays builds the markers and
 * highlights the selected one, and the selection is kept across recreation in the saved instance
 * state. Tapping a marker or a list row goes through showMachineDetails, which opens the inventory
 * screen for that machine. Subclasses can override showMachineDetails and
 * getVendingMachineDescription to change what a tap shows and the list row's second line.
 */
package edu.byu.suite.apps.map.vending.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.common.AbstractLocatableDisplayActivity;
import edu.byu.suite.apps.map.vending.service.VendingMachine;

import java.util.ArrayList;
import java.util.List;

public class VendingMachineDisplayActivity extends AbstractLocatableDisplayActivity<VendingMachine>{
	public static final String MACHINES_EXTRA_KEY = VendingMachineDisplayActivity.class.getName() + ":machines";
	
	private ArrayList<VendingMachine> machines;
	/**
	 * Null when nothing is selected; setSelectedMachine sets it and getOverlays reads it to choose
	 * which marker to highlight.
	 */
	private VendingMachine selectedMachine;
	
	public static Intent getStartingIntent(Context context, ArrayList<VendingMachine> machines) {
		return new Intent(context, VendingMachineDisplayActivity.class)
			.putParcelableArrayListExtra(MACHINES_EXTRA_KEY, machines);
	}
	
	@Override
	protected ArrayList<VendingMachine> getContents() {
		return machines;
	}
	
	public VendingMachine getSelectedMachine() {
		return selectedMachine;
	}
	
	public void setSelectedMachine(VendingMachine selectedMachine) {
		this.selectedMachine = selectedMachine;
	}
	
	@Override
	protected String getSecondaryViewName() {
		return "List";
	}

	@Override
	protected List<? extends ByuOverlayItem> getOverlays() {
		ArrayList<MachineOverlay> overlays = new ArrayList<>(machines.size());
		for(VendingMachine machine : machines) {
			MachineOverlay overlay = new MachineOverlay(this, machine);
			// With no selection, no marker is highlighted; otherwise each machine equal to the
			// selection is highlighted.
			overlay.setHighlighted(selectedMachine != null && machine.equals(selectedMachine));
			overlays.add(overlay);
		}
		return overlays;
	}
	
	@Override
	protected void refreshData(Intent intent) {
		machines = intent.getParcelableArrayListExtra(MACHINES_EXTRA_KEY);
		if(machines == null || machines.isEmpty()) {
			// A missing extra and an empty list are both rejected with an exception instead of
			// showing an empty display.
			throw new IllegalStateException("Intent extra '" + MACHINES_EXTRA_KEY + "' cannot be null or empty");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under a fixed key that onRestoreInstanceState reads back, so a null selection is
		// saved and restored as null.
		outState.putParcelable("selectedMachine", selectedMachine);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		selectedMachine = state.getParcelable("selectedMachine");
	}
	
	protected String getVendingMachineDescription(VendingMachine machine) {
		// The base version leaves each row's second line empty, while VendingItemDisplayActivity
		// returns the item's quantity.
		return null;
	}

	@Override
	protected LocatableItemViewFactory<VendingMachine> createItemViewFactory() {
		return new VendingMachineBasicItemViewFactory(this);
	}

	@Override
	protected void onItemClick(VendingMachine item) {
		// Row taps go through showMachineDetails, so an override of that method changes both row
		// taps and marker taps.
		showMachineDetails(item);
	}

	public void showMachineDetails(VendingMachine machine) {
		startActivity(VendingMachineDetailsActivity.getStartingIntent(this, machine));
	}

	private static class VendingMachineBasicItemViewFactory extends BasicItemViewFactory<VendingMachine> {
		private final VendingMachineDisplayActivity activity;

		public VendingMachineBasicItemViewFactory(VendingMachineDisplayActivity activity) {
			this.activity = activity;
		}

		/**
		 * The second field comes from the activity, so a subclass's description appears without
		 * needing a separate factory.
		 */
		@Override
		public void populateFields(View view, VendingMachine row) {
			((TextView) view.findViewById(R.id.map_locatable_list_item_name)).setText(row.getDescription());
			((TextView) view.findViewById(R.id.map_locatable_list_item_description)).setText(activity.getVendingMachineDescription(row));
		}
	}

	protected static final class MachineOverlay extends AbstractDisplayActivity.ByuOverlayItem {
		private final VendingMachineDisplayActivity activity;
		private final VendingMachine machine;

		public MachineOverlay(VendingMachineDisplayActivity activity, VendingMachine machine) {
			super(machine.getLocation(), machine.getDescription(), null);
			this.activity = activity;
			this.machine = machine;
		}

		@Override
		public boolean onTap() {
			activity.showMachineDetails(machine);
			// Returning true reports the tap as handled.
			return true;
		}
	}
}
