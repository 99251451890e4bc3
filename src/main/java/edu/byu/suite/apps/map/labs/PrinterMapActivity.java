/*
 * Loads the open-access printers in the background behind a loading screen, then opens
 * PrinterDisplayActivity with them. onCreate starts a Loader that queries LabClient with fixed
 * collection and map ids, and its outcome comes back through the TaskCallback methods. An empty
 * result shows a toast and closes this activity. An error is passed to ExceptionUtil, and a cancel
 * closes the activity.
 */
package edu.byu.suite.apps.map.labs;

import android.os.Bundle;
import android.widget.Toast;

import edu.byu.suite.Constants;
import edu.byu.suite.apps.map.labs.service.LabClient;
import edu.byu.suite.apps.map.labs.service.Printer;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class PrinterMapActivity extends LoadingActivity implements TaskCallback
    {
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        showLoading(LoadingDuration.LONG);
        // Constants.VOID is only a placeholder argument; doWork ignores its parameters.
        new Loader(this, 0).execute(Constants.VOID);
        }

    @Override
    public void doneWithTask(Object taskResult, int taskId)
        {
        // Null passes this check, but any other type that is not a List throws.
        if (!(taskResult instanceof List) && taskResult != null)
            {
            throw new IllegalStateException("Task result was not a list!");
            }
        List<Printer> printers = (List<Printer>) taskResult;
        forceHideLoading();
        // The null test still matters because doneWithTask accepts a null result. With the Loader
        // below, an empty list is the usual no-results case.
        if (printers == null || printers.isEmpty())
            {
            Toast.makeText(this, "No Printers Found", Toast.LENGTH_LONG).show();
            finish();
            }
        else
            {
            // This activity is not finished on success; only the empty case and cancellation call
            // finish.
            startActivity(
                    PrinterDisplayActivity.getStartingIntent(this, CollectionUtils.nullSafeArrayList(printers)));
            }
        }

    @Override
    public void taskHadError(Throwable error, int taskId)
        {
        forceHideLoading();
        ExceptionUtil.handleError(this, error, "Unable to load printers.");
        }

    @Override
    public void taskCancelled(int taskId)
        {
        forceHideLoading();
        finish();
        }
    
    private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, ArrayList<Printer>>
        {
        private Loader(TaskCallback callback, int taskId)
            {
            super(callback, taskId);
            }

        @Override
        protected ArrayList<Printer> doWork(Void... params) throws Exception
            {
            // Fixed search parameters for the printer lookup
            List<Printer> printers = LabClient.getInstance().findPrinters(LabClient.OPEN_ACCESS_PRINTERS_COLLECTION_ID,
                    LabClient.OPEN_ACCESS_PRINTERS_MAP_ID);
            // A null response from the client becomes an empty list, so doneWithTask reports "No
            // Printers Found" instead of starting the display with nothing.
            return CollectionUtils.nullSafeArrayList(printers);
            }
        }
    }
