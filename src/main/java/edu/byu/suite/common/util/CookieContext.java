/*
 * Keeps one process-wide list of HTTP cookies, shared by all callers and guarded by a read-write
 * lock so lookups can run together while additions and removals run alone. Cookies enter as
 * objects, as a Set-Cookie header value parsed under RFC 2109 rules against the URL that sent it,
 * or as name and value pairs built here; each addition first drops any stored cookie with the same
 * identity. Lookups and removals turn a URL into a cookie origin and keep or drop the cookies the
 * spec matches against it.
 */
package edu.byu.suite.common.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.RFC2109Spec;
import org.apache.http.message.BasicHeader;

public abstract class CookieContext {
    private static final List<Cookie> cookies = new LinkedList<Cookie>();
    private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();

    public static final CookieSpec COOKIE_SPEC = new RFC2109Spec();
    /**
     * Compares name, domain and path; compare returns 0 when all three are equal.
     */
    private static final CookieIdentityComparator IDENTITY = new CookieIdentityComparator();

    private CookieContext() {

    }

    public static void addCookie(Cookie cookie) {
        try {
            LOCK.writeLock().lock();
            // A cookie with the same name, domain and path replaces the one stored before.
            for (ListIterator<Cookie> li = cookies.listIterator(); li.hasNext();) {
                if (IDENTITY.compare(cookie, li.next()) == 0) {
                    li.remove();
                }
            }
            cookies.add(cookie);
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    public static void addCookie(String receivedFromUrl, String setCookieHeaderValue) {
        final CookieOrigin origin = origin(receivedFromUrl);
        try {
            // Parsing happens before the lock is taken, and a malformed header becomes an
            // IllegalArgumentException with nothing stored.
            final List<Cookie> cookies = COOKIE_SPEC.parse(
                    new BasicHeader("Set-Cookie", setCookieHeaderValue),
                    origin);
            try {
                // The write lock is reentrant, so addCookie(Cookie) can lock again inside it;
                // holding it across the loop stores every cookie from one header without a reader
                // seeing only some of them.
                LOCK.writeLock().lock();
                for (Cookie each : cookies) {
                    addCookie(each);
                }
            } finally {
                LOCK.writeLock().unlock();
            }
        } catch (MalformedCookieException e) {
            throw new IllegalArgumentException("Invalid cookie format: " + setCookieHeaderValue, e);
        }
    }

    public static void addCookie(String url, String name, String value) {
        // The first argument becomes the cookie domain, with no expiry date and not secure; the
        // path defaults to /.
        addCookie(url, null, name, value, null, false);
    }

    public static void addCookie(String url, String name, String value, Date expires) {
        addCookie(url, null, name, value, expires, false);
    }

    public static void addCookie(String domain, String path, String name, String value, Date expires, boolean secure) {
        final SetCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain(domain);
        // A null, empty or blank path becomes /, so the cookie applies to every path on the
        // domain.
        cookie.setPath(path == null || path.trim().length() <= 0 ? "/" : path);
        cookie.setExpiryDate(expires);
        cookie.setSecure(secure);
        addCookie(cookie);
    }

    private static CookieOrigin origin(String urlToFind) {
        try {
            final URL url = new URL(urlToFind);
            return origin(url);
        } catch (final MalformedURLException exc) {
            throw new IllegalArgumentException("Invalid url while loading cookies: " + urlToFind, exc);
        }
    }

    private static CookieOrigin origin(URL url) {
        int port = url.getPort();
        if (port < 0) {
            port = url.getDefaultPort();
        }
        return new CookieOrigin(url.getHost(),
                port,
                url.getPath(),
                "https".equalsIgnoreCase(url.getProtocol()));
    }

    public static List<Cookie> getCookiesFor(String urlToFind) {
        try {
            LOCK.readLock().lock();
            final CookieOrigin origin = origin(urlToFind);
            final List<Cookie> result = new LinkedList<Cookie>();
            for (final Cookie each : cookies) {
                // Matches are copied into a new list, so callers can use the result after the read
                // lock is released.
                if (COOKIE_SPEC.match(each, origin)) {
                    result.add(each);
                }
            }
            return result;
        } finally {
            LOCK.readLock().unlock();
        }
    }

    public static Cookie[] getCookieArrayFor(String url) {
        final List<Cookie> result = getCookiesFor(url);
        return result.toArray(new Cookie[result.size()]);
    }

    public static boolean removeCookiesFor(String url) {
        try {
            LOCK.writeLock().lock();
            final CookieOrigin origin = origin(url);
            boolean changed = false;

            for (ListIterator<Cookie> li = cookies.listIterator(); li.hasNext();) {
                final Cookie each = li.next();
                // Every stored cookie that would be sent to this URL is removed, not only those
                // set by it; the return tells whether any was.
                if (COOKIE_SPEC.match(each, origin)) {
                    li.remove();
                    changed = true;
                }
            }
            return changed;
        } finally {
            LOCK.writeLock().unlock();
        }
    }
}
