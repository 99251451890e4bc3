package edu.byu.suite.security.cas;

import android.util.Log;

import edu.byu.suite.security.ExpiredCredentialsException;

import java.io.Serializable;

/**
 * A CAS Service Ticket.
 */
public class ServiceTicket implements Serializable {

	/** The underlying ticket value */
	private final String token;
	/** Whether this service ticket has already been used or not */
	private boolean used = false;
	
	/**
	 * Creates a new ServiceTicket with a token value of <code>token</code>.
	 * 
	 * @param token The securityToken (Should NOT be null)
	 */
	ServiceTicket(String token) {
		this.token = token;
	}
	
	/** 
	 * Gets the token of this ServiceTicket.
	 * This should never return null and will return the same value as 
	 * <code>token</code> if provided on creation.
	 * @return String The ticket
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Consumes this ticket, ensures it is not used a second time.
	 * @return this ticket's token
	 */
	public synchronized String consume() {
		// Synchronized so two threads cannot both consume the same ticket.
		if (used)
			throw new ExpiredCredentialsException("Service ticket is expired");
		setUsed(true);
		return token;
	}
	
	/**
	 * @return whether this service ticket has already been used or not.
	 */
	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		//Ensure the ticket is only used once
		if (this.used && !used) {
			Log.w("Service Ticket", "Ticket has already been used, cannot be set to not used");
		} else
			this.used = used;
	}
	
	@Override
	public String toString() {
		// A used ticket's token is hidden from logs.
		return isUsed() ? "USED" : token;
	}
}
