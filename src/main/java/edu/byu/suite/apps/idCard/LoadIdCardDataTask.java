/*
 * Background task that fetches the logged-in person's ID card record through IdCardClient and
 * returns it as IdCardData.
 */
package edu.byu.suite.apps.idCard;

import android.util.Log;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.IdentityDetails;

public class LoadIdCardDataTask extends ErrorHandlingAsyncTask<Void, Void, IdCardData> {
    private static final String TAG = "idcard";
    /**
     * Fixed at construction: true with the two-argument constructor, otherwise the given value.
     * The task never reads it itself; callers get it through getTryAgain.
     */
    private final boolean tryAgain;

    public LoadIdCardDataTask(TaskCallback callback, int taskId) {
        super(callback, taskId);
        tryAgain = true;
    }

    public LoadIdCardDataTask(TaskCallback callback, int taskId, boolean tryAgain) {
        super(callback, taskId);
        this.tryAgain = tryAgain;
    }

    @Override
    protected IdCardData doWork(Void... params) throws Exception {
        Log.d(TAG, "loading data...");

        // The person id comes from the logged-in identity, not from the task parameters, which are
        // Void.
        IdentityDetails id = IdentityDetails.getLoggedInPerson();
        IdCardClient client = IdCardClient.getClient();
        return client.getIdCardDataForPerson(id.getPersonId());
    }
    
    public boolean getTryAgain() {
    	return tryAgain;
    }
}
