/*
 * Background task that loads the person summary for the session passed as its first parameter, and
 * leaves the result to concrete subclasses. It checks the session, then calls the shared service
 * client with the summary URI and a new ByuPersonSummaryHandler.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.WebSessionParams;

public abstract class ByuPersonSummaryTask extends ErrorHandlingAsyncTask<WebSessionParams, Void, ByuPersonSummary> {

    @Override
    protected ByuPersonSummary doWork(WebSessionParams... params) {
        // Only the first parameter is read; calling with no parameters throws
        // ArrayIndexOutOfBoundsException.
        WebSessionParams p = params[0];
        if (p == null || p.getWebSession() == null || p.getWebSession().hasExpired()) {
            throw new ExpiredCredentialsException();
        }
        CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
        return client.getCFrameworkService(p.getWebSession(),
                ByuPersonSummary.URI, new ByuPersonSummaryHandler());
    }
}
