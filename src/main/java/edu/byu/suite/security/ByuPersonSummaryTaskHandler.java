/*
 * Runs the inherited person-summary fetch unchanged and builds identity details from a successful
 * result. On error or cancellation it releases IdentityDetails' write lock.
 */
package edu.byu.suite.security;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummaryTask;

public class ByuPersonSummaryTaskHandler extends ByuPersonSummaryTask{

    @Override
    protected void doOnPostExecute(ByuPersonSummary byuPersonSummary) {
        super.doOnPostExecute(byuPersonSummary);

        LoginHelper.makeIdentityDetails(byuPersonSummary);
    }

    @Override
    protected ByuPersonSummary doWork(WebSessionParams... wsps) {
        return super.doWork(wsps);
    }

    @Override
    protected void onError(Throwable t) {
        IdentityDetails.unlockDetails();

        // After releasing the lock, the failure is rethrown wrapped in
        // UnableToRetrieveDataException.
        throw new UnableToRetrieveDataException("Error requesting ByuPersonSummary", t);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        IdentityDetails.unlockDetails();
    }
}
