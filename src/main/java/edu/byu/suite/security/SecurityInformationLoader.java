/*
 * Logs in on a background task, using args[0] as the user name and args[1] as the password. It
 * gets a CAS ticket, opens a web session, stores the session cookie, optionally persists the
 * credentials, and builds a SecurityInformation. The whole sequence runs inside the Callable given
 * to SecurityContext.setSecurityInformation. It therefore holds the write lock throughout, and its
 * result replaces the stored login state.
 */
package edu.byu.suite.security;

import android.content.Context;

import edu.byu.hash.Base64;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.util.CookieContext;
import edu.byu.suite.security.SecurityContext.SecurityInformation;
import edu.byu.suite.security.cas.CasClient;
import edu.byu.suite.security.cas.TicketGrantingTicket;
import edu.byu.suite.security.websession.WebSession;
import edu.byu.suite.security.websession.WebSessionClient;

import java.util.concurrent.Callable;

public class SecurityInformationLoader extends ErrorHandlingAsyncTask<String,Void,SecurityInformation> {

    private final Context context;
    private final boolean remember;

    public SecurityInformationLoader(Context context, TaskCallback taskCallback, int taskId, boolean remember) {
        super(taskCallback, taskId);
        this.context = context;
        this.remember = remember;
    }

    /**
     * The activity serves as both the Context and the TaskCallback.
     */
    SecurityInformationLoader(LoginActivity activity, int taskId, boolean remember) {
        this(activity, activity, taskId, remember);
    }

    @Override
    protected SecurityInformation doWork(final String... args) throws Exception {
        return SecurityContext.setSecurityInformation(new Callable<SecurityInformation>() {
            @Override
            public SecurityInformation call() throws Exception {
                SecurityInformation information = null;
                // Cancellation is checked before each step; a cancel at any point leaves
                // information null, which clears the stored login state.
                if(!isCancelled()) {
                    //Login to get the ticket
                    CasClient casClient = CasClient.getInstance();
                    // Login failures from CasClient, such as UnableToLoginException, propagate out
                    // of call, so setSecurityInformation leaves the previous state unchanged.
                    TicketGrantingTicket ticket = casClient.getTicketGrantingTicket(args[0], args[1]);

                    if(!isCancelled()) {
                        //Create web session
                        WebSessionClient sessionClient = WebSessionClient.getInstance();
                        WebSession session = sessionClient.getWebSession(ticket);

                        // The session cookie and the credentials are kept only when the task was not
                        // cancelled, the credentials only when remember is set.
                        if(!isCancelled()) {
                            //Store the web session as a cookie for authenticated requests
                            CookieContext.addCookie(WebSessionClient.WEB_SESSION_URL, session.getFull());

                            //Set remembered information (if enabled by the user)
                            if(remember) {
                                (new RememberedInformation(args[0], args[1])).persist(context);
                            }

                            //Load the security information
                            information = new SecurityInformation(args[0], ticket, Base64.encode(args[0] + ":" + args[1], false), session);
                        }
                    }
                }
                // Null when cancelled; otherwise the basic auth value is Base64 of user and
                // password joined by a colon, so args "a" and "b" encode "a:b".
                return information;
            }
        });
    }
}
