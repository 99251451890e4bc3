/*
 * Reads IdentityDetails.getLoggedInPerson() as the work of an ErrorHandlingAsyncTask built with
 * the given callback and id; the result is null when no person is stored.
 */
package edu.byu.suite.security;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

public class GetIdentityDetailsTask extends ErrorHandlingAsyncTask<Void, Void, IdentityDetails>{
    public GetIdentityDetailsTask(TaskCallback tc, int i) {
        super(tc, i);
    }

    @Override
    protected IdentityDetails doWork(Void... voids) throws Exception {
        return IdentityDetails.getLoggedInPerson();
    }
}
