/*
 * Background task that turns a ticket-granting ticket into a WebSession through the singleton
 * client, leaving result handling to subclasses.
 */
package edu.byu.suite.security.websession;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.security.ExpiredCredentialsException;
import edu.byu.suite.security.cas.TicketGrantingTicket;

public abstract class WebSessionTask extends ErrorHandlingAsyncTask<TicketGrantingTicket, Void, WebSession> {
	@Override
	protected WebSession doWork(TicketGrantingTicket... params) {
		// Only the first parameter is used; calling with no arguments fails on the array access.
		TicketGrantingTicket tgt = params[0];
		if (tgt == null || tgt.hasExpired()) {
			throw new ExpiredCredentialsException("Cannot retrieve websession.");
		}
		WebSessionClient client = WebSessionClient.getInstance();
		WebSession result = client.getWebSession(tgt);
		// If the task was cancelled during the blocking request, the fetched session is discarded
		// and null is returned.
		if (isCancelled()) {
			result = null;
		}
		return result;
	}
}
