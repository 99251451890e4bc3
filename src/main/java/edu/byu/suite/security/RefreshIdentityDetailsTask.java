package edu.byu.suite.security;

import edu.byu.suite.basicDataAccess.UnableToRetrieveDataException;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummaryTask;

/**
 * Refreshes the person summary while holding the identity write lock.
 */
public abstract class RefreshIdentityDetailsTask extends ByuPersonSummaryTask{

    @Override
    protected ByuPersonSummary doWork(WebSessionParams... wsps) {
        // Takes the write lock on the worker thread and releases it there, once the new details
        // are stored, since ReentrantReadWriteLock allows only the owner to unlock.
        IdentityDetails.lockDetails();
        try {
            ByuPersonSummary byuPersonSummary = super.doWork(wsps);
            IdentityDetails.loggedInPerson = LoginHelper.makeIdentityDetails(byuPersonSummary);
            return byuPersonSummary;
        } finally {
            IdentityDetails.unlockDetails();
        }
    }

    @Override
    protected void onError(Throwable t) {
        throw new UnableToRetrieveDataException("Error refreshing data.", t);
    }
}
