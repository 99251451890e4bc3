/*
 * Unchecked, so parse failures can propagate through callers without throws clauses; its four
 * constructors simply pass message and cause to RuntimeException.
 */
package edu.byu.suite.basicDataAccess;

/**
 * Unchecked; thrown when a service's answer cannot be parsed.
 */
public class ParseException extends RuntimeException
{
    public ParseException()
    {
        super();
    }

    public ParseException(String detailMessage)
    {
        super(detailMessage);
    }

    public ParseException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public ParseException(Throwable throwable)
    {
        super(throwable);
    }
}
