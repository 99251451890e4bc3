/*
 * Shows the machines found for one item name, reusing the vending machine display but describing
 * each machine by how many of that item it holds. onCreate takes the item name from the starting
 * intent, and getItem looks that item up in a machine's item list both for the list row text and
 * for the details dialog. A tap on a list row marks the machine selected and redraws, and machine
 * details appear as a dialog with the quantity instead of the inventory screen.
 */
package edu.byu.suite.apps.map.vending.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.apps.map.vending.service.Item;
import edu.byu.suite.apps.map.vending.service.VendingMachine;

import java.util.ArrayList;
import java.util.ListIterator;

public class VendingItemDisplayActivity extends VendingMachineDisplayActivity {
	public static final String ITEM_NAME_EXTRA = VendingItemDisplayActivity.class.getName() + ":itemName";

	private String itemName;
	
	public static Intent getStartingIntent(Context context, String itemName, ArrayList<VendingMachine> machines) {
		return new Intent(context, VendingItemDisplayActivity.class)
			.putExtra(ITEM_NAME_EXTRA, itemName)
			.putParcelableArrayListExtra(MACHINES_EXTRA_KEY, machines);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemName = getIntent().getStringExtra(ITEM_NAME_EXTRA);
	}
	
	@Override
	protected void onItemClick(VendingMachine item) {
		// The selection is stored before updateViews so that the redrawn markers highlight this
		// machine.
		super.setSelectedMachine(item);
		updateViews();
		super.defaultOnItemClick(item);
	}
	
	@Override
	public void showMachineDetails(VendingMachine machine) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(machine.getDescription());
		Item item = getItem(itemName, machine);
		// No dialog appears when getItem finds no item to report for this machine.
		if(item == null) return;
		builder.setMessage(String.format("Quantity: %d", item.getAmount()));
		builder.setNeutralButton("Close", new DetailsDialogCloseListener());
		builder.setCancelable(true);
		Dialog d = builder.create();
		d.setOwnerActivity(this);
		d.show();
	}

	// With several items, drops the non-matching ones from the machine's list and returns the match
	private static Item getItem(String itemName, VendingMachine machine) {
		ArrayList<Item> items = machine.getItems();
		Item found = null;
		// A single item counts as the match without any name check, and an empty list gives null.
		if(items.size() == 1) found = items.get(0);
		else if(items.isEmpty()) found = null;
		else {
			Log.w("VendingItemDisplayActivity", "There are multiple items in the machine, filtering list");
			itemName = itemName.toLowerCase();
			ListIterator<Item> li = items.listIterator();
			Item each;
			while(li.hasNext()) {
				each = li.next();
				// The comparison ignores case, and if several items match, the last one is
				// returned.
				if(itemName.equalsIgnoreCase(each.getName())) found = each;
				else li.remove();
			}
		}
		return found;
	}
	
	@Override
	protected String getVendingMachineDescription(VendingMachine machine) {
		Item item = getItem(itemName, machine);
		// A null result leaves the row's second field empty, while a match with amount 4 gives
		// "Quantity: 4".
		return item != null ? String.format("Quantity: %d", item.getAmount()) : null;
	}
}
