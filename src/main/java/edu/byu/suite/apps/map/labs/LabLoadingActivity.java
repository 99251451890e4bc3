/*
 * Fetches the labs of one LabCollection in the background behind a loading screen, then hands them
 * back to the caller as an activity result. A caller builds the intent with getStartingIntent,
 * starts it for a result, and reads the list back with extractFromResult. onCreate starts a Loader
 * whose outcome arrives through the three TaskCallback methods. Success sets RESULT_OK with a list
 * that is never null, cancellation sets RESULT_CANCELED, and errors go to ExceptionUtil.
 */
package edu.byu.suite.apps.map.labs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import edu.byu.suite.apps.map.labs.service.Lab;
import edu.byu.suite.apps.map.labs.service.LabClient;
import edu.byu.suite.apps.map.labs.service.LabCollection;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class LabLoadingActivity extends LoadingActivity implements TaskCallback
    {
    public static final String INPUT_EXTRA_KEY = LabLoadingActivity.class.getName() + ":LabCollection";
    public static final String OUTPUT_EXTRA_KEY = LabLoadingActivity.class.getName() + ":LabResults";

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        LabCollection input = getIntent().getParcelableExtra(INPUT_EXTRA_KEY);
        // Without a collection there is nothing to load, so a missing extra fails before any task
        // starts.
        if (input == null)
            {
            throw new IllegalStateException(
                    "Intent extra '" + INPUT_EXTRA_KEY + "' must not be null");
            }
        showLoading(LoadingDuration.LONG);
        // Only one task runs here, so the task id 0 is not checked in the callbacks.
        new Loader(this, 0).execute(input);
        }
    
    public static Intent getStartingIntent(Context context, LabCollection collection)
    	{
    	return new Intent(context, LabLoadingActivity.class)
    			.putExtra(INPUT_EXTRA_KEY, collection);
    	}
    
    public static ArrayList<Lab> extractFromResult(Intent intent)
    	{
    	// A result intent without the extra throws rather than returning null.
    	if (!intent.hasExtra(OUTPUT_EXTRA_KEY))
    		{
    		throw new IllegalStateException("Intent must have extra with key " + 
    								OUTPUT_EXTRA_KEY);
    		}
		return intent.getParcelableArrayListExtra(OUTPUT_EXTRA_KEY);
    	}

    @Override
    public void doneWithTask(Object taskResult, int taskId)
        {
        // A null result is accepted. Any other type that is not a List hides the loading screen
        // first, so it does not stay up when the exception is thrown.
        if (taskResult != null && !(taskResult instanceof List))
            {
            forceHideLoading();
            throw new IllegalArgumentException("Invalid result type: " + taskResult.getClass());
            }
        // A null result becomes an empty list, so extractFromResult gives callers an empty list
        // rather than null.
        ArrayList<Lab> safe = CollectionUtils.nullSafeArrayList((List<Lab>) taskResult);
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(OUTPUT_EXTRA_KEY, safe));
        forceHideLoading();
        finish();
        }

    @Override
    public void taskHadError(Throwable error, int taskId)
        {
        forceHideLoading();
        ExceptionUtil.handleError(this, error, "Error while loading labs.");
        }

    @Override
    public void taskCancelled(int taskId)
        {
        forceHideLoading();
        setResult(RESULT_CANCELED);
        finish();
        }
    
    private static class Loader extends ErrorHandlingAsyncTask<LabCollection, Void, ArrayList<Lab>>
        {
        private Loader(TaskCallback callback, int taskId)
            {
            super(callback, taskId);
            }

        @Override
        protected ArrayList<Lab> doWork(LabCollection... params) throws Exception
            {
            List<Lab> result = LabClient.getInstance().findLabs(params[0].getId());
            // The declared result type is ArrayList, so an ArrayList or null is passed through and
            // any other List is copied into a new ArrayList.
            return result instanceof ArrayList || result == null ? (ArrayList<Lab>) result : new ArrayList<Lab>(result);
            }
        }
    }
