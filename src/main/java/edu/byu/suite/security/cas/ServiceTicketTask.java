package edu.byu.suite.security.cas;

import edu.byu.suite.common.ErrorHandlingAsyncTask;

/**
 * A task that will request a service ticket on a background thread.
 * <p>Use by calling {@link #execute(edu.byu.suite.security.cas.ServiceTicketTask.Params)}.</p>
 */
public abstract class ServiceTicketTask extends ErrorHandlingAsyncTask<ServiceTicketTask.Params,Void,ServiceTicket> {
	
	@Override
	protected ServiceTicket doWork(Params... paramArray) {
		CasClient client = CasClient.getInstance();
		// Only the first Params is used; an empty array throws.
		Params params = paramArray[0];
		return client.getServiceTicket(params.ticket, params.service);
	}
	
	/** A helper class for retrieving the parameters required to successfully get a service ticket */
	public static class Params {
		private final TicketGrantingTicket ticket;
		private final String service;
		
		public Params(final TicketGrantingTicket ticket, final String service) {
			this.ticket = ticket;
			this.service = service;
		}
	}
}
