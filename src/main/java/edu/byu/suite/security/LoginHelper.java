/*
 * Fetches the person summary for the current web session and turns it into the stored
 * IdentityDetails. onLogin checks the session and then starts IdentityDetailsTask, which stores
 * its result through IdentityDetails.setLoggedInPerson. onLogout stores null through that same
 * method. makeIdentityDetails maps a ByuPersonSummary onto IdentityDetails, and
 * ByuPersonSummaryTaskHandler and RefreshIdentityDetailsTask also call it.
 */
package edu.byu.suite.security;

import android.util.Log;

import edu.byu.suite.Constants;
import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ByuPersonSummaryHandler;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.ContactInformation;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.EmployeeInformation;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.Identifiers;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuPersonSummary.Names;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

import java.util.concurrent.Callable;

/**
 * Loads and clears the logged-in person's {@link IdentityDetails}.
 * <p>
 * {@link #onLogin()} is called once {@link LoginActivity#doneWithTask(Object, int)}
 * has received a successful login.
 * </p>
 */
public class LoginHelper {

    /**
     * This method should be run whenever a user logs in. The method requests
     * the data for IdentityDetails in the background.
     */
    public static void onLogin() {
        // The session is checked before the task starts, so a caller with no login gets the
        // exception on its own thread.
        if(!SecurityContext.isLoggedIn()){
            throw new ExpiredCredentialsException("Not logged in");
        }

        // Constants.VOID is passed as the task's single parameter.
        new IdentityDetailsTask().execute(Constants.VOID);
    }

    /**
     * This method should be run whenever a user logs out of the application.
     * It clears the logged-in person held by {@link IdentityDetails}.
     */
    public static void onLogout() {
        try {
            // A null callable makes setLoggedInPerson store null without calling anything. The
            // catch is needed only because that method declares Exception.
            IdentityDetails.setLoggedInPerson(null);
        } catch (Exception e) {
            Log.w("LoginHelper", "Unable to log out", e);
        }
    }

    static IdentityDetails makeIdentityDetails(ByuPersonSummary personSummary){
        // Every section of the summary is read without a null check, so the summary must carry
        // identifiers, names, personal, contact and employee sections.
        Identifiers ids = personSummary.getIdentifiers();
        String netId = ids.getNetId();
        String personId = ids.getPersonId();
        String byuIdNumber = ids.getByuId();

        Names names = personSummary.getNames();
        String fullName = names.getCompleteName();
        String preferredName = names.getPreferredName();

        String homeTown = personSummary.getPersonalInformation().getHomeTown();

        ContactInformation contactInfo = personSummary.getContactInformation();
        // The mailing address is what gets stored as the home address.
        String[] homeAddress = contactInfo.getMailingAddress();
        String phoneNumber = contactInfo.getPhoneNumber();
        String email = contactInfo.getEmail();

        IdentityDetails details = new IdentityDetails(netId, personId, byuIdNumber, fullName, preferredName,
                homeTown, homeAddress, phoneNumber, email);
        // The work fields are set afterwards, because the constructor takes only the nine personal
        // values.
        details.setWorkAddress(contactInfo.getWorkAddress());
        details.setWorkNumber(contactInfo.getWorkPhone());

        EmployeeInformation ei = personSummary.getEmployeeInformation();
        details.setJobDept(ei.getDepartment());
        details.setJobTitle(ei.getJobTitle());

        return details;
    }

    private static class IdentityDetailsTask extends ErrorHandlingAsyncTask<Void, Void, Void> {
        @Override
        protected Void doWork(Void... params) throws Exception {
            // The callable runs while setLoggedInPerson holds the write lock, so getLoggedInPerson
            // callers wait for the whole network fetch.
            IdentityDetails.setLoggedInPerson(new Callable<IdentityDetails>() {
                @Override
                public IdentityDetails call() throws Exception{
                    CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
                    ByuPersonSummary bps = client.getCFrameworkService(SecurityContext.getWebSession(),
                            "https://registry.example/services/personSummary/", new ByuPersonSummaryHandler());

                    // A null summary stores null as the logged-in person.
                    return bps != null ? makeIdentityDetails(bps) : null;
                }
            });

            return null;
        }

        @Override
        protected void onError(Throwable t) {
            // Any failure in the fetch is rethrown wrapped in IllegalStateException.
            throw new IllegalStateException("Unable to process web session", t);
        }
    }
}
