/*
 * Loads the merchandise categories in the background, shows them as a list sorted by description,
 * and opens the product list for whichever category is tapped. The activity is the Loader's
 * TaskCallback with task id 0. The loading indicator stays up until doneWithTask builds the
 * adapter. That adapter is the state shared with onItemClick, which reads the tapped category from
 * it and passes it to ProductsVendingActivity.
 */
package edu.byu.suite.apps.map.vending;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.apps.map.vending.service.MerchandiseCategory;
import edu.byu.suite.apps.map.vending.service.VendingClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ExceptionUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Displays a list of merchandise categories and loads them.
 */
public class ProductTypesVendingActivity extends LoadingListActivity implements TaskCallback, AdapterView.OnItemClickListener {
    
    /**
     * Stays null until the load finishes; before then the list has no rows, so onItemClick is not
     * reached with a null adapter.
     */
    private ArrayAdapter<MerchandiseCategory> adapter;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before getListView is called, so the click listener attaches to
        // the list in basic_list.
        setContentView(R.layout.basic_list);
        getListView().setOnItemClickListener(this);
        showLoading(LoadingDuration.LONG);
        // load data
        new Loader(this, 0).execute(Constants.VOID);
    }

    public void doneWithTask(Object taskResult, int taskId) {
        if(!(taskResult instanceof ArrayList<?>))
            throw new IllegalArgumentException("taskResult must be of type ArrayList");
        this.forceHideLoading();
        ArrayList<MerchandiseCategory> result = (ArrayList<MerchandiseCategory>) taskResult;
        // ArrayAdapter shows each category in basic_list_item through the category's toString, not
        // its description.
        adapter = new ArrayAdapter<MerchandiseCategory>(this, R.layout.basic_list_item, result);
        // Sorting reorders the adapter's rows, so later positions from onItemClick refer to the
        // sorted order.
        adapter.sort(new MerchandiseCategoryComparator());
        setListAdapter(adapter);
    }

    public void taskHadError(Throwable error, int taskId) {
        ExceptionUtil.handleError(this, error, "Unable to load vending item types.");
    }
    
    public void taskCancelled(int taskId) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the sorted adapter, so it picks the category exactly as shown on
        // screen.
        MerchandiseCategory category = adapter.getItem(position);
        startActivity(ProductsVendingActivity.getStartingIntent(this, category));
    }
    
    private static class MerchandiseCategoryComparator implements Comparator<MerchandiseCategory> {
        
        /**
         * A Collator for the default locale compares descriptions by that language's rules rather
         * than raw char codes, so for example case and accents do not throw entries out of
         * alphabetical order.
         */
        private final Collator collator = Collator.getInstance();
        public int compare(MerchandiseCategory merchandiseCategory,
                MerchandiseCategory merchandiseCategory1) {
            return collator.compare(merchandiseCategory.getDescription(), merchandiseCategory1.getDescription());
        }
        
    }
    
    private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, ArrayList<MerchandiseCategory>> {

        private Loader(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected ArrayList<MerchandiseCategory> doWork(Void... params) throws Exception {
            // Runs in doWork off the main thread; an exception thrown here is handed to the
            // ErrorHandlingAsyncTask base class instead of a result.
            return VendingClient.getInstance().findMerchandiseCategories();
        }
        
    }
}
