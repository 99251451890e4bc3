/*
 * Shows a long loading indicator, fetches the vending machine list from the shared VendingClient
 * on a background Loader, and opens the vending machine display with the result. The activity
 * passes itself to the Loader as its TaskCallback with task id 0. The callback methods below are
 * where the load ends: a list starts the display, an error goes to the shared error handler, and a
 * cancel closes this screen.
 */
package edu.byu.suite.apps.map.vending;

import android.os.Bundle;

import edu.byu.suite.Constants;
import edu.byu.suite.apps.map.vending.display.VendingMachineDisplayActivity;
import edu.byu.suite.apps.map.vending.service.VendingClient;
import edu.byu.suite.apps.map.vending.service.VendingMachine;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;

public class MachinesVendingActivity extends LoadingActivity implements TaskCallback {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(LoadingDuration.LONG);
        // load data
        new Loader(this, 0).execute(Constants.VOID);
    }

    public void doneWithTask(Object taskResult, int taskId) {
        // Only the raw ArrayList type can be checked at run time, so the element type rests on the
        // unchecked cast below; an empty list is still passed on.
        if(!(taskResult instanceof ArrayList<?>)) {
            throw new IllegalArgumentException("taskResult is not of type ArrayList");
        }
        startActivity(VendingMachineDisplayActivity.getStartingIntent(this, (ArrayList<VendingMachine>) taskResult));
    }

    public void taskHadError(Throwable error, int taskId) {
        ExceptionUtil.handleError(this, error, "Unable to load vending machines.");
    }

    public void taskCancelled(int taskId) {
        // Cancelling closes this screen because it holds nothing but the loading indicator.
        this.finish();
    }

    private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, ArrayList<VendingMachine>> {
        
        private Loader(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected ArrayList<VendingMachine> doWork(Void... params) throws Exception {
            return VendingClient.getInstance().findAllVendingMachines();
        }
    }
}
