/*
 * A checked exception for a failed device registration, thrown through RegisterDeviceTask.doWork;
 * each of its constructors hands its message and cause straight to Exception.
 */
package edu.byu.suite.apps.deviceregistration.service;

public class UnableToRegisterException extends Exception {
    public UnableToRegisterException() {
        super();
    }

    public UnableToRegisterException(String detailMessage) {
        super(detailMessage);
    }

    public UnableToRegisterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnableToRegisterException(Throwable throwable) {
        super(throwable);
    }
}
