package edu.byu.suite.security;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummaryTask;

/**
 * Refreshes the person summary while holding the identity write lock.
 */
public abstract class RefreshIdentityDetailsTask extends ByuPersonSummaryTask{

    @Override
    protected void doOnPostExecute(ByuPersonSummary byuPersonSummary) {
        super.doOnPostExecute(byuPersonSummary);

        LoginHelper.makeIdentityDetails(byuPersonSummary);
    }

    @Override
    protected ByuPersonSummary doWork(WebSessionParams... wsps) {
        // Takes the write lock on the worker thread. It is released only in onError and
        // onCancelled, which may run on another thread, and ReentrantReadWriteLock allows only the
        // owner to unlock.
        IdentityDetails.lockDetails();

        return super.doWork(wsps);
    }

    @Override
    protected void onError(Throwable t) {
        IdentityDetails.unlockDetails();

        throw new UnableToRetrieveDataException("Error refreshing data.", t);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        IdentityDetails.unlockDetails();
    }
}
