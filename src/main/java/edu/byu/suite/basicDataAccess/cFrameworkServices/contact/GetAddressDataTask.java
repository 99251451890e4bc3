package edu.byu.suite.basicDataAccess.cFrameworkServices.contact;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.SecurityContext;

/**
 * Retrieves address data for the current web session.
 * Uses the first parameter and ignores all others.
 */
public class GetAddressDataTask extends ErrorHandlingAsyncTask<String, Void, Address>
{
    public GetAddressDataTask(TaskCallback callback, int taskId)
    {
        super(callback, taskId);
    }

    @Override
    protected Address doWork(String... strings) throws Exception
    {
        // The session comes from SecurityContext, not from the parameters, and is not checked for
        // expiry here.
        return CFrameworkServiceClient.getInstance().getCFrameworkService(SecurityContext.getWebSession(), "https://api.example:443/services/contact/" + strings[0], new AddressHandler());
    }
}
