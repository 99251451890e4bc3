/*
 * Shows a long loading indicator, loads the microwave list from the shared VendingClient on a
 * background Loader, and hands the result to the microwave display screen. The activity is the
 * Loader's TaskCallback with task id 0, which is why it has one id and no branching on it. A list
 * result starts the display, an error is passed to ExceptionUtil with a microwave-specific
 * message, and a cancel finishes the activity.
 */
package edu.byu.suite.apps.map.vending;

import android.os.Bundle;

import edu.byu.suite.Constants;
import edu.byu.suite.apps.map.vending.display.MicrowaveDisplayActivity;
import edu.byu.suite.apps.map.vending.service.Microwave;
import edu.byu.suite.apps.map.vending.service.VendingClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;

public class MicrowavesVendingActivity extends LoadingActivity implements TaskCallback {
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading(LoadingDuration.LONG);
        new Loader(this, 0).execute(Constants.VOID);
    }

    public void doneWithTask(Object taskResult, int taskId) {
        // Generics are erased, so this test only proves the result is some ArrayList; the
        // Microwave element type is assumed by the unchecked cast, and an empty list still opens
        // the display.
        if(!(taskResult instanceof ArrayList<?>))
            throw new IllegalArgumentException("taskResult is not of type ArrayList");
        ArrayList<Microwave> result = (ArrayList<Microwave>) taskResult;
        startActivity(MicrowaveDisplayActivity.getStartingIntent(this, result));
    }
    
    public void taskHadError(Throwable error, int taskId) {
        ExceptionUtil.handleError(this, error, "Unable to load microwaves.");
    }

    public void taskCancelled(int taskId) {
        finish();
    }

    private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, ArrayList<Microwave>> {

        private Loader(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected ArrayList<Microwave> doWork(Void... params) throws Exception {
            return VendingClient.getInstance().findAllMicrowaves();
        }
        
    }
}
