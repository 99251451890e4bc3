/*
 * Lists the course summaries of one department in one year-term as a background task. It rejects a
 * missing or expired session, then asks the shared client for the path built from the year-term
 * and encoded department name, ending in a slash. CourseSummaryHandler turns the reply into a
 * list.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummaryHandler;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.ExpiredCredentialsException;

import java.util.List;

public class GetCoursesTask extends ErrorHandlingAsyncTask<CoursesParams, Void, List<CourseSummary>>
{
    public GetCoursesTask(TaskCallback callback, int taskId)
    {
        super(callback, taskId);
    }

    @Override
    protected List<CourseSummary> doWork(CoursesParams... params) throws Exception
    {
        // Reads only params[0]; a null holder is reported as expired credentials rather than as a
        // NullPointerException.
        final CoursesParams p = params[0];
        if (p == null
                || p.getWebSession() == null
                || p.getWebSession().hasExpired())
        {
            throw new ExpiredCredentialsException();
        }

        final CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
        return client.getCFrameworkService(p.getWebSession(),
                "https://api.example/services/academic/registrationCatalog/json/" +
                        p.getYearTerm().getYearTerm() + "/" + encodeUrlPathPortion(p.getDepartment().getName()) + "/",
                new CourseSummaryHandler());
    }
}
