/*
 * Wraps the value of a Set-Cookie header that carries a web session, keeping the whole header, its
 * name=value pair and the bare token. All three getters throw ExpiredCredentialsException once the
 * session has been invalidated or has outlived its lifetime, which is counted from when this
 * object was built rather than from anything the server sent.
 */
package edu.byu.suite.security.websession;

import edu.byu.suite.security.ExpiredCredentialsException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebSession {

	/**
	 * The product, 27,000,000, fits in an int, so the int arithmetic does not overflow before
	 * widening to long.
	 */
	private static final long EXPIRES_AFTER = 1000 * 60 * 60 * 7 + 1000 * 60 * 30; // 7.5 hours in milliseconds

	/**
	 * Group 1 captures the name=value pair without the semicolon, so a header that has no
	 * semicolon after the value does not match.
	 */
	private static final Pattern COOKIE_FORM_PATTERN = Pattern.compile("(BYU-Web-Session=[^;]+);");

	private boolean valid = true;

	/**
	 * Expiry is measured from this local construction time.
	 */
	private final long created = System.currentTimeMillis();

	private String full;
	private String cookieForm;
	private String token;

	WebSession(String setCookieValue) {

		full = setCookieValue;

		Matcher cookieMatcher = COOKIE_FORM_PATTERN.matcher(setCookieValue);

		if (!cookieMatcher.find())
			throw new IllegalArgumentException("Input string is improperly formatted, must match BYU Web Session Cookie");

		cookieForm = cookieMatcher.group(1);

		// Skips the 16-character "BYU-Web-Session=" prefix, so "BYU-Web-Session=abc; Path=/" gives
		// cookieForm "BYU-Web-Session=abc" and token "abc".
		token = cookieForm.substring(16);
	}

	public String getToken() throws ExpiredCredentialsException {
		if (hasExpired())
			throw new ExpiredCredentialsException("Credential expired");
		return token;
	}

	public String getCookieForm() throws ExpiredCredentialsException {
		if (hasExpired())
			throw new ExpiredCredentialsException("Credential expired");
		return cookieForm;
	}

	public String getFull() throws ExpiredCredentialsException {
		if (hasExpired())
			throw new ExpiredCredentialsException("Credential expired");
		return full;
	}

	public boolean hasExpired() {
		// The comparison is strict, so a session exactly 27,000,000 ms old still counts as live.
		return !valid || System.currentTimeMillis() - EXPIRES_AFTER > created;
	}

	public void invalidate() {
		valid = false;
	}

	@Override
	public String toString() {
		// Unlike the getters, this never throws, which keeps logging safe after expiry.
		return hasExpired() ? "EXPIRED" : token;
	}
}
