/*
 * Fetches the list of year-terms from the catalog base path, needing only a web session, unlike
 * the department, course and detail requests. Its YearTerm results are the type DepartmentsParams
 * takes for the next request.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTermHandler;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.WebSessionParams;

import java.util.List;

public class GetYearTermsTask extends ErrorHandlingAsyncTask<WebSessionParams, Void, List<YearTerm>>
{
    public GetYearTermsTask(TaskCallback callback, int taskId)
    {
        super(callback, taskId);
    }

    /**
     * doWork declares no checked exceptions, so ExpiredCredentialsException must be unchecked for
     * this throw to compile; only params[0] is read.
     */
    @Override
    protected List<YearTerm> doWork(WebSessionParams... params)
    {
        final WebSessionParams p = params[0];
        if (p == null
                || p.getWebSession() == null
                || p.getWebSession().hasExpired())
        {
            throw new ExpiredCredentialsException();
        }

        final CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
        return client.getCFrameworkService(p.getWebSession(),
                "https://api.example/services/academic/registrationCatalog/json/",
                new YearTermHandler());
    }
}
