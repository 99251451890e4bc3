/*
 * Lists one vending machine's inventory in item-name order and lets a tap on an item search for
 * machines that stock it. The machine comes from the starting intent, and if it has no items yet,
 * InventoryLoader fetches them in a background task; otherwise the list is built at once. Both
 * tasks report to doneWithTask, which tells their results apart by task id. taskHadError and
 * taskCancelled hide the loading indicator first. A search that finds machines opens the item
 * display for them.
 */
package edu.byu.suite.apps.map.vending.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.vending.service.Item;
import edu.byu.suite.apps.map.vending.service.VendingClient;
import edu.byu.suite.apps.map.vending.service.VendingMachine;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.filtering.FilterableListActivity;
import edu.byu.suite.common.ui.filtering.FilteringListAdapter;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class VendingMachineDetailsActivity extends FilterableListActivity implements TaskCallback, AdapterView.OnItemClickListener{
	/**
	 * Both task ids come from resource ids, and doneWithTask uses them to tell which task
	 * finished.
	 */
	private static final int 
		INVENTORY_LOADING_TASK = R.id.map_vending_inventory_lookup_task,
		ITEM_SEARCH_TASK = R.id.map_vending_item_search_task;
	
	public static final String MACHINE_EXTRA_KEY = VendingMachineDetailsActivity.class.getName() + ":machine";
	
	private VendingMachine machine;
	/**
	 * Created by loadInventoryList, and onItemClick reads items from it by list position.
	 */
	private DetailsAdapter adapter;
	
	public static Intent getStartingIntent(Context context, VendingMachine machine) {
		return new Intent(context, VendingMachineDetailsActivity.class)
			.putExtra(MACHINE_EXTRA_KEY, machine);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		machine = getIntent().getParcelableExtra(MACHINE_EXTRA_KEY);
		if(machine == null) throw new IllegalStateException("Intent extra '" + MACHINE_EXTRA_KEY + "' cannot be null");
		// An empty item list is taken to mean the inventory is not loaded yet; the loader's
		// returned machine then fills the list.
		if(machine.getItems().isEmpty()) {
			showLoading(LoadingDuration.LONG);
			new InventoryLoader(this, INVENTORY_LOADING_TASK).execute(machine);
		} else loadInventoryList(machine);
		getListView().setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = adapter.getItem(position);
		showLoading(LoadingDuration.LONG);
		// The loading indicator stays up until doneWithTask, taskHadError or taskCancelled hides
		// it.
		new ItemSearchTask(this, ITEM_SEARCH_TASK).execute(item);
	}
	
	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		switch(taskId) {
			case ITEM_SEARCH_TASK: {
				ItemSearchResult result = (ItemSearchResult)taskResult;
				forceHideLoading();
				// The search result carries the machines that stock the tapped item, and they are
				// opened with that item's name as the filter; with none, a toast says so.
				if(result.found == null || result.found.isEmpty())
					Toast.makeText(this, "No machines were found with this item.", Toast.LENGTH_LONG).show();
				else
					startActivity(VendingItemDisplayActivity.getStartingIntent(this, result.item.getName(), result.found));
				break;
			}
			case INVENTORY_LOADING_TASK:
				// The list is built from the machine the loader returned, not from the field set
				// in onCreate.
				loadInventoryList((VendingMachine)taskResult);
				forceHideLoading();
				break;
			default:
				throw new IllegalArgumentException("Invalid taskId: " + taskId);
		}
	}

	private void loadInventoryList(VendingMachine machine) {
		adapter = new DetailsAdapter(this, machine);
		// Sorting happens before the adapter is attached, so the list is in name order when it is
		// first set.
		adapter.sort(ITEMS_COMPARATOR);
		setListAdapter(adapter);
	}
	
	@Override
	public void taskHadError(Throwable error, int taskId) {
		forceHideLoading();
		ExceptionUtil.handleError(this, error, "Error loading inventory.");
	}
	
	@Override
	public void taskCancelled(int taskId) {
		forceHideLoading();
		// A cancelled load or search closes the screen rather than leaving it as it was.
		finish();
	}
	
	private final Comparator<Item> ITEMS_COMPARATOR = new Comparator<Item>() {
		// Collator.getInstance uses the default locale's rules, so names order by that locale's
		// rules rather than by raw character codes.
		private Collator collator = Collator.getInstance();
		@Override
		public int compare(Item item, Item other) {
			return collator.compare(item.getName(), other.getName());
		}
	};
	
	private static final class DetailsAdapter extends FilteringListAdapter<Item> {
		private static final int layout = R.layout.basic_two_field_list_item;
		
		private final Activity activity;
		private final VendingMachine machine;
		
		public DetailsAdapter(VendingMachineDetailsActivity activity, VendingMachine machine) {
			super(activity, Item.class, R.layout.basic_two_field_list_item, machine.getItems());
			this.activity = activity;
			this.machine = machine;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Example row: an item with amount 5 and price 1.5 shows its name above "Qty: 5 @
			// $1.50".
			Item item = getItem(position);
			// A new row is inflated only when no existing view is passed in; a passed-in view is
			// refilled below.
			if(convertView == null) {
				convertView = activity.getLayoutInflater().inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.basic_two_field_list_item_big)).setText(item.getName());
			((TextView) convertView.findViewById(R.id.basic_two_field_list_item_small)).setText(String.format("Qty: %d @ $%.2f", item.getAmount(), item.getPrice()));
			return convertView;
		}
	}
	
	private static final class ItemSearchTask extends ErrorHandlingAsyncTask<Item, Void, ItemSearchResult> {
		private ItemSearchTask(TaskCallback callback, int taskId) {
			super(callback, taskId);
		}
		
		@Override
		protected ItemSearchResult doWork(Item... params) throws Exception {
			Item item = params[0];
			// Only the first parameter is used, and the result keeps the tapped item so that
			// doneWithTask can pass its name on.
			return new ItemSearchResult(item, VendingClient.getInstance().findMachinesWithStock(item.getName()));
		}
	}

	/**
	 * Pairs the tapped item with the machines found for it, because the task returns a single
	 * object.
	 */
	private static final class ItemSearchResult {
		private final Item item;
		private final ArrayList<VendingMachine> found;

		private ItemSearchResult(Item item, ArrayList<VendingMachine> found) {
			this.item = item;
			this.found = found;
		}
	}
	
	private static final class InventoryLoader extends ErrorHandlingAsyncTask<VendingMachine, Void, VendingMachine> {
		private InventoryLoader(TaskCallback callback, int taskId) {
			super(callback, taskId);
		}
		
		@Override
		protected VendingMachine doWork(VendingMachine... params) throws Exception {
			// Returns the machine with its items filled in, and doneWithTask hands it to
			// loadInventoryList.
			return VendingClient.getInstance().populateInventory(params[0]);
		}
	}
}
