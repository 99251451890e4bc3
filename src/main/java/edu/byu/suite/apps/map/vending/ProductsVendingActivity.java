/*
 * Lists the products of the category passed in the starting Intent, and when one is tapped, finds
 * the vending machines that stock it. The two background jobs share the doneWithTask callback and
 * are told apart by their task ids. ProductLoader drops unpriced products, and an empty list
 * closes the screen. Tapping a row shows the loading indicator and runs SearchTask. SearchTask
 * returns the product together with its machines, so the display can be titled with the product's
 * description.
 */
package edu.byu.suite.apps.map.vending;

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
import edu.byu.suite.apps.map.vending.display.VendingItemDisplayActivity;
import edu.byu.suite.apps.map.vending.service.MerchandiseCategory;
import edu.byu.suite.apps.map.vending.service.Product;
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
import java.util.List;
import java.util.ListIterator;

/**
 * Displays a list of products in a given category
 */
public class ProductsVendingActivity extends FilterableListActivity implements TaskCallback, AdapterView.OnItemClickListener {
    
    /**
     * Resource ids are used as task ids because they are distinct constants, so the switch in
     * doneWithTask can route each result.
     */
    private static final int ITEM_SEARCH_TASK = R.id.map_vending_item_search_task;
    private static final int PRODUCTS_LOADING_TASK = R.id.map_vending_product_lookup_task;
    
    /**
     * The class name is used as a prefix so this extra key cannot collide with other keys in the
     * same Intent.
     */
    public static final String CATEGORY_EXTRA_KEY = ProductsVendingActivity.class.getName()+":category";
    
    public static Intent getStartingIntent(Context context, MerchandiseCategory category) {
        return new Intent(context, ProductsVendingActivity.class).putExtra(CATEGORY_EXTRA_KEY, category);
    }
    
    private ProductAdapter adapter;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setOnItemClickListener(this);
        showLoading(LoadingDuration.LONG);
        // With no category extra this is null, and ProductLoader.doLoad then loads every product
        // instead of one category.
        MerchandiseCategory category = getIntent().getParcelableExtra(CATEGORY_EXTRA_KEY);
        new ProductLoader(this, PRODUCTS_LOADING_TASK).execute(category);
    }

    public void doneWithTask(Object taskResult, int taskId) {
        switch(taskId) {
            case ITEM_SEARCH_TASK:
                handleItemSearchDone(taskResult);
                break;
            case PRODUCTS_LOADING_TASK:
                handleLoadingProductsDone(taskResult);
                break;
            default:
                // Any other id means a task this activity never started, so failing loudly is
                // better than ignoring the result.
                throw new IllegalArgumentException("Invalid task id: "+taskId);
        }
    }
    
    private void handleItemSearchDone(Object taskResult) {
        if(!(taskResult instanceof SearchTaskResult))
            throw new IllegalStateException("taskResult must be instance of SearchTaskResult");
        // Hidden before the empty check, so the indicator from onItemClick goes away in both
        // branches.
        this.forceHideLoading();
        SearchTaskResult result = (SearchTaskResult) taskResult;
        // A null or empty machine list keeps the user on this list with a toast instead of opening
        // an empty display.
        if(result.results == null || result.results.isEmpty())
            Toast.makeText(this, "No machines were found with this item.", Toast.LENGTH_LONG).show();
        else {
            startActivity(VendingItemDisplayActivity.getStartingIntent(this, result.product.getDescription(), result.results));
        }
    }
    
    private void handleLoadingProductsDone(Object taskResult) {
        if(!(taskResult instanceof ArrayList<?>))
            throw new IllegalStateException("taskResult must be instance of ArrayList");
        this.forceHideLoading();
        ArrayList<Product> products = (ArrayList<Product>) taskResult;
        populateList(products);
    }

    private void populateList(ArrayList<Product> products) {
        // Products with no price were already removed by ProductLoader, so a category whose items
        // are all unpriced also ends up here and closes the screen.
        if(products.isEmpty()) {
            Toast.makeText(this, "No products found.\nCheck your network connection.", Toast.LENGTH_LONG).show();
            this.finish();
        }
        else {
            adapter = new ProductAdapter(this, products);
            setListAdapter(adapter);
        }
    }

    public void taskHadError(Throwable error, int taskId) {
        // Both tasks report errors through this method, so a failed stock search shows the same
        // product-list message.
        ExceptionUtil.handleError(this, error, "Unable to load product list.");
    }
    
    public void taskCancelled(int taskId) {
        finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Product product = adapter.getItem(position);
        // Shown here and hidden in handleItemSearchDone once the search returns.
        this.showLoading(LoadingDuration.LONG);
        new SearchTask(this, ITEM_SEARCH_TASK).execute(product);
    }
    
    private static final class ProductAdapter extends FilteringListAdapter<Product> {
        
        private static final int layout = R.layout.basic_two_field_list_item;
        private final Activity activity;
        
        public ProductAdapter(Activity context, List<Product> objects) {
            super(context, Product.class, layout,  objects);
            this.activity = context;
            // Field initializers run before the rest of the constructor body, so COMPARATOR is
            // already set when sort is called here.
            sort(COMPARATOR);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Product product = getItem(position);
            // Reuses a recycled row when the list offers one, and inflates a new row without
            // attaching it to the parent only when none is given.
            if(convertView == null) {
                convertView = activity.getLayoutInflater().inflate(layout, parent, false);
            }
            TextView big = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_big);
            big.setText(product.getDescription());
            TextView small = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_small);
            // The price is shown with two decimals, so 1.5 appears as $1.50.
            small.setText(String.format("$%.2f", product.getPrice()));
            return convertView;
        }
        
        private final Comparator<Product> COMPARATOR = new Comparator<Product>() {
            private final Collator collator = Collator.getInstance();
            public int compare(Product product, Product product1) {
                return collator.compare(product.getDescription(), product1.getDescription());
            }
        };
        
    }
    
    /**
     * Holds the searched product next to its machines, because the callback only gets the result
     * object and needs the product description for the display.
     */
    private static final class SearchTaskResult {
        private final Product product;
        private final ArrayList<VendingMachine> results;
        
        private SearchTaskResult(Product product, ArrayList<VendingMachine> results) {
            this.product = product;
            this.results = results;
        }
    }
    
    private static final class SearchTask extends ErrorHandlingAsyncTask<Product, Void, SearchTaskResult> {

        private SearchTask(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected SearchTaskResult doWork(Product... params) throws Exception {
            // Only the first product is searched; onItemClick always passes exactly one.
            Product p = params[0];
            return new SearchTaskResult(p, VendingClient.getInstance().findMachinesWithStock(p.getDescription()));
        }
    }
    
    private static final class ProductLoader extends ErrorHandlingAsyncTask<MerchandiseCategory, Void, ArrayList<Product>> {

        private ProductLoader(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected ArrayList<Product> doWork(MerchandiseCategory... params) throws Exception {
            // Removing through the ListIterator drops NaN-priced products during the loop without
            // a ConcurrentModificationException, so no row ever shows a NaN price.
            ArrayList<Product> results = doLoad(params);
            ListIterator<Product> li = results.listIterator();
            while(li.hasNext()) {
                Product each = li.next();
                if(Float.isNaN(each.getPrice()))
                    li.remove();
            }
            return results;
        }

        private ArrayList<Product> doLoad(MerchandiseCategory[] params) {
            // A missing or null category falls back to the full product list.
            if(params.length == 0 || params[0] == null)
                return VendingClient.getInstance().findAllProducts();
            return VendingClient.getInstance().findProducts(params[0]);
        }
        
    }
}
