/*
 * Lists the departments offered in one year-term as a background task. After the session check the
 * year-term is appended to the catalog base path with a trailing slash, and DepartmentHandler
 * parses the reply into Department values. Those values are the type CoursesParams needs for the
 * next request.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.DepartmentHandler;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.ExpiredCredentialsException;

import java.util.List;

public class GetDepartmentsTask extends ErrorHandlingAsyncTask<DepartmentsParams, Void, List<Department>>
{
    public GetDepartmentsTask(TaskCallback callback, int taskId)
    {
        super(callback, taskId);
    }

    @Override
    protected List<Department> doWork(DepartmentsParams... params) throws Exception
    {
        final DepartmentsParams p = params[0];
        // The session is checked before any request is made, so a null or expired session ends the
        // task with ExpiredCredentialsException and the client is never called.
        if (p == null
                || p.getWebSession() == null
                || p.getWebSession().hasExpired())
        {
            throw new ExpiredCredentialsException();
        }

        final CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
        return client.getCFrameworkService(p.getWebSession(),
                "https://api.example/services/academic/registrationCatalog/json/" +
                p.getYearTerm().getYearTerm() + "/",
                new DepartmentHandler());
    }
}
