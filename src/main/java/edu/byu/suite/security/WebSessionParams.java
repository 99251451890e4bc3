/*
 * Immutable wrapper holding one WebSession, fixed at construction and returned unchanged by
 * getWebSession.
 */
package edu.byu.suite.security;

import edu.byu.suite.security.websession.WebSession;

public class WebSessionParams {

    private final WebSession webSession;

    public WebSessionParams(WebSession webSession) {
        this.webSession = webSession;
    }

    public WebSession getWebSession () {
        return webSession;
    }
}
