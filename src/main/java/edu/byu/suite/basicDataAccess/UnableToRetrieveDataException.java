/*
 * Unchecked exception for a failed data fetch. Because it extends RuntimeException, callers need
 * not declare or catch it, and each constructor passes its message and cause straight to the
 * superclass.
 */
package edu.byu.suite.basicDataAccess;

public class UnableToRetrieveDataException extends RuntimeException
{
    public UnableToRetrieveDataException()
    {
        super();
    }

    public UnableToRetrieveDataException(String detailMessage)
    {
        super(detailMessage);
    }

    public UnableToRetrieveDataException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public UnableToRetrieveDataException(Throwable throwable)
    {
        super(throwable);
    }
}
