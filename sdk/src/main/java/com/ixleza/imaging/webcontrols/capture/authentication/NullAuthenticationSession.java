package com.ixleza.imaging.webcontrols.capture.authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * No authentication: every request is served (the back end checks the user, if at all).
 */
public class NullAuthenticationSession implements AuthenticationSession {
    @Override
    public boolean isAuthenticated(HttpServletRequest request) {
        return true;
    }
}
