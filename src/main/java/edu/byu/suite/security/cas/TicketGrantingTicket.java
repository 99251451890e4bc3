package edu.byu.suite.security.cas;

import java.io.Serializable;

/**
 * A CAS TicketGrantingTicket. This is a ticket that is used to get CAS ServiceTickets.
 */
public class TicketGrantingTicket implements Serializable {

	/** The underlying URI that the ticket represents */
	private final String ticketURI;
	/** The unique token parsed from the URI */
	private final String ticketToken;
	/** The point in time that the ticket was created (in millis from 1970) */
	private final long created;
    /** Indicates whether the ticket was manually invalidated */
    private boolean invalidated = false;

    /** The amount of time, in millis, that the ticket lasts for (7.5 hours) */
    private static final long EXPIRES_AFTER = 27000000L;

	/**
	 * Creates a Ticket from the given string.
	 * @param ticketURI The URI to use (Should NOT be null)
	 */
	TicketGrantingTicket(String ticketURI) {
		// Expiry is measured from local creation time, not from a server-provided time.
		this.created = System.currentTimeMillis();
		this.ticketURI = ticketURI;
		this.ticketToken = extractToken(ticketURI);
	}
	
	/**
	 * @return the unique token that this ticket is referenced with.
	 */
	public String getTicketToken() {
		return ticketToken;
	}
	
	/**
	 * @return the URI that this Ticket references.
	 */
	public String getTicketURI() {
		return ticketURI;
	}
	
	/**
	 * Extracts the unique token from a TicketURI.
	 * @param ticketURI The full URI for the ticket
	 * @return The unique token in <code>ticketURI</code>
	 */
	private String extractToken(String ticketURI) {
		// Assumes the URI starts with CAS_TGT_BASE, as extractTGT checks; a shorter string throws.
		return ticketURI.substring(CasClient.CAS_TGT_BASE.length());
	}

    /**
     * Determines if this ticket has expired. Will return true if it has been manually invalidated.
     */
    public boolean hasExpired() {
        // Example: created at 0, expired once the clock passes 27,000,001 ms.
        return invalidated || (System.currentTimeMillis() - EXPIRES_AFTER) > created;
    }

    /**
     * Invalidates this ticket.
     */
    public void invalidate() {
       invalidated = true;
    }

	@Override
	public String toString() {
		// An expired ticket's URI is hidden from logs.
		return hasExpired() ? "EXPIRED" : ticketURI;
	}
}
