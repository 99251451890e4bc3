/*
 * Fetches the signed-in user's academic summary as the background work of an asynchronous task,
 * and leaves handling of the result to concrete subclasses. The session comes from the shared
 * security context. An expired session is rejected before the singleton academic summary client is
 * called with it.
 */
package edu.byu.suite.basicDataAccess.academicSummary.task;

import edu.byu.suite.basicDataAccess.academicSummary.service.AcademicSummary;
import edu.byu.suite.basicDataAccess.academicSummary.service.ByuAcademicSummaryClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.SecurityContext;
import edu.byu.suite.security.websession.WebSession;

public abstract class AcademicSummaryTask extends ErrorHandlingAsyncTask<Void, Void, AcademicSummary> {

    @Override
    protected AcademicSummary doWork(Void... params) {
        WebSession webSession = SecurityContext.getWebSession();
        if (webSession.hasExpired()) {
            throw new ExpiredCredentialsException();
        }
        ByuAcademicSummaryClient client = ByuAcademicSummaryClient.getInstance();
        return client.getAcademicSummary(webSession);
    }
}
