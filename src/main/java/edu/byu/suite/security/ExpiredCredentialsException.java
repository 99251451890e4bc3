/*
 * Unchecked exception for a missing or expired login; LoginHelper.onLogin throws it when
 * SecurityContext reports nobody logged in.
 */
package edu.byu.suite.security;

public class ExpiredCredentialsException extends RuntimeException{
    public ExpiredCredentialsException() {}

    public ExpiredCredentialsException(String detailMessage) {
        super(detailMessage);
    }

    public ExpiredCredentialsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ExpiredCredentialsException(Throwable throwable) {
        super(throwable);
    }
}
