package edu.byu.suite.security;

/**
 * An exception indicating that the user was unable to login.
 */
public class UnableToLoginException extends RuntimeException {
	/**
	 * Unchecked, so it passes through HttpClient response handlers without being wrapped.
	 */
	public UnableToLoginException() { super(); }
	public UnableToLoginException(String detailMessage) { super(detailMessage); }
	public UnableToLoginException(String detailMessage, Throwable throwable) { super(detailMessage, throwable); }
	public UnableToLoginException(Throwable throwable) { super(throwable); }
}
