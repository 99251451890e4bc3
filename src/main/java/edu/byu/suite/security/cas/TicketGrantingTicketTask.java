package edu.byu.suite.security.cas;

import edu.byu.suite.common.ErrorHandlingAsyncTask;

/**
 * A task that will request a Ticket to be used for the application on a background thread.
 * <p>Use by calling {@link #execute(String...)}.</p>
 */
public abstract class TicketGrantingTicketTask extends ErrorHandlingAsyncTask<String,Void,TicketGrantingTicket> {
	
	@Override
	protected TicketGrantingTicket doWork(String... args) throws Exception {
		// Returns null when cancelled before or after the network call; the ticket obtained in
		// between is discarded.
		if(isCancelled()) {
			return null;
		}

		//Login to get the ticket
		CasClient casClient = CasClient.getInstance();
		TicketGrantingTicket ticket = casClient.getTicketGrantingTicket(args[0], args[1]);

		if(isCancelled()) {
			return null;
		}

		return ticket;
	}
}
