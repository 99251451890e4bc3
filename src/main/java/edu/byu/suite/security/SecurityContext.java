/*
 * Holds the app-wide login state in static fields: user id, ticket-granting ticket, encoded basic
 * credentials and web session. A single read-write lock guards them. Getters share the read lock,
 * while setters take the write lock and run the supplied Callable inside it, so readers never see
 * a half-updated set and wait while the Callable runs. logout invalidates the ticket, clears all
 * fields and notifies LoginHelper, all under one write lock.
 */
package edu.byu.suite.security;

import edu.byu.suite.security.cas.TicketGrantingTicket;
import edu.byu.suite.security.websession.WebSession;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SecurityContext {

    /**
     * Reentrant, so logout can call setSecurityInformation while it already holds the write lock.
     */
    private static final ReadWriteLock SECURITY_LOCK = new ReentrantReadWriteLock();

    private static String netId;
    private static TicketGrantingTicket ticketGrantingTicket;
    private static String basicEncodedAuth;
    private static WebSession webSession;

    public static boolean isLoggedIn() {
        try {
            SECURITY_LOCK.readLock().lock();
            // Logged in means a ticket exists and hasExpired is false; a ticket that was
            // invalidated or is older than its lifetime counts as logged out.
            return ticketGrantingTicket != null && !ticketGrantingTicket.hasExpired();
        } finally {
            SECURITY_LOCK.readLock().unlock();
        }
    }

    public static String getBasicEncodedAuth() {
        try {
            SECURITY_LOCK.readLock().lock();
            return basicEncodedAuth;
        } finally {
            SECURITY_LOCK.readLock().unlock();
        }
    }

    public static TicketGrantingTicket getTicketGrantingTicket() {
        try {
            SECURITY_LOCK.readLock().lock();
            return ticketGrantingTicket;
        } finally {
            SECURITY_LOCK.readLock().unlock();
        }
    }

    public static String getNetId() {
        try {
            SECURITY_LOCK.readLock().lock();
            return netId;
        } finally {
            SECURITY_LOCK.readLock().unlock();
        }
    }

    public static WebSession getWebSession() {
        try {
            SECURITY_LOCK.readLock().lock();
            return webSession;
        } finally {
            SECURITY_LOCK.readLock().unlock();
        }
    }

    public static void setWebSession(Callable<WebSession> webSession) throws Exception {
        try {
            SECURITY_LOCK.writeLock().lock();
            // If call throws, the stored session is left unchanged and the exception reaches the
            // caller; a null Callable clears the session.
            SecurityContext.webSession = webSession != null ? webSession.call() : null;
        } finally {
            SECURITY_LOCK.writeLock().unlock();
        }
    }

    public static void logout() throws Exception {
        try {
            SECURITY_LOCK.writeLock().lock();
            if (ticketGrantingTicket != null) {
                ticketGrantingTicket.invalidate();
            }
            // Passing null clears every field, so all getters return null afterwards.
            setSecurityInformation(null);
            LoginHelper.onLogout();
        } finally {
            SECURITY_LOCK.writeLock().unlock();
        }
    }

    public static SecurityInformation setSecurityInformation(Callable<SecurityInformation> info) throws Exception {
        SecurityInformation si = null;
        try {
            SECURITY_LOCK.writeLock().lock();

            if (info != null) {
                // A Callable that throws leaves all fields as they were; one that returns null
                // clears them, the same as a null Callable.
                si = info.call();
            }

            if (si == null) {
                netId = null;
                ticketGrantingTicket = null;
                basicEncodedAuth = null;
                webSession = null;
            } else {
                netId = si.netId;
                ticketGrantingTicket = si.tgt;
                basicEncodedAuth = si.basicEncodedAuth;
                webSession = si.webSession;
            }
        } finally {
            SECURITY_LOCK.writeLock().unlock();
        }

        return si;
    }

    /**
     * Plain value holder whose package-private fields are copied into SecurityContext by
     * setSecurityInformation.
     */
    public static class SecurityInformation {
        final String netId;
        final TicketGrantingTicket tgt;
        final String basicEncodedAuth;
        final WebSession webSession;

        public SecurityInformation(final String netId, final TicketGrantingTicket tgt, final String basicEncodedAuth, WebSession webSession) {
            this.netId = netId;
            this.tgt = tgt;
            this.basicEncodedAuth = basicEncodedAuth;
            this.webSession = webSession;
        }
    }
}
