package edu.byu.suite.common;

import android.os.AsyncTask;

/**
 * An {@link AsyncTask} that must be extended in order to do work, that way
 * {@link TaskCallback} can be called with the result after the work has completed.
 */
public abstract class ErrorHandlingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    /** The callback to call when work has finished or if an error has occurred. May be null. */
    private final TaskCallback callback;
    /** The task Id which will be passed back. */
    private final int taskId;
    /** The error to pass back after all parent classes are done. */
    private Throwable error;

    /**
     * Instantiates a new error handling async task. Use this if you don't
     * want the results back to you, but do want any errors handling.
     */
    public ErrorHandlingAsyncTask()
    {
    	// MIN_VALUE is passed only as a placeholder id since no callback receives it.
    	this(null, Integer.MIN_VALUE);
    }

    /**
     * Instantiates a new error handling async task.
     * 
     * @param callback
     *            the callback to be notified when work has finished or if an error has occurred or if 
     *            the task is cancelled. May be null if you simply don't care about the result.
     * @param taskId
     *            the task id that will be passed back to the client. Only used if a callback is specified.
     */
	protected ErrorHandlingAsyncTask(TaskCallback callback, int taskId)
    {
        this.callback = callback;
		this.taskId = taskId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Result doInBackground(Params... params)
    {
        Result result = null;
        try
        {
            // Any Throwable is caught here and delivered on the UI thread in onPostExecute instead
            // of crashing the worker thread.
            result = doWork(params);
        }
        catch (Throwable e)
        {
            error = e;
        }
        // Result is null whenever doWork threw.
        return result;
    }

    /**
     * Do work is the main method to override. It will be invoked in parallel
     * with other things that are happening and will return a result.
     * 
     * @throws Exception  implementers are welcome to throw their own exceptions.
     * @see AsyncTask
     */
    protected abstract Result doWork(Params... params) throws Exception;
    
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	// Cancellation reports only taskCancelled; onPostExecute is not run for a cancelled task.
    	if (callback != null) {
    		callback.taskCancelled(taskId);
    	}
    }

    // should only be called once
    @Override
    protected final void onPostExecute(Result result)
    {
        super.onPostExecute(result);
        // The finally block makes sure the callback is notified even if onError or doOnPostExecute
        // throws.
        try {
        	if (error != null)
            {
                onError(error);
            }
            else
            {
                doOnPostExecute(result);
            }
        }
        finally {
        	if (callback != null) {
        		// Exactly one of taskHadError or doneWithTask is called per completed task.
        		if (error != null) {
        			callback.taskHadError(error, taskId);
        		}
        		else {
        			callback.doneWithTask(result, taskId);
        		}
        	}
		}
    }

    /**
     * Do the extra work for onPostExecute.
     * 
     * @param result
     */
    protected void doOnPostExecute(Result result) {
        // intentionally empty
    }
    
    /**
     * Do the extra work for onPostExecute when the work threw an error.
     * 
     * @param error
     */
    protected void onError(Throwable error) {
        // intentionally empty
    }
    
    protected String encodeUrlPathPortion(String str) {
    	// Only spaces are encoded; other reserved characters pass through unchanged. Null gives
    	// "".
    	return str == null ? "" : str.replaceAll(" ", "%20");
    }

}
