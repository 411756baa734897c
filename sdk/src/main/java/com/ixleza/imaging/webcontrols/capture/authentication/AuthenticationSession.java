package com.ixleza.imaging.webcontrols.capture.authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * Decides whether a request to a capture handler may be served.
 */
public interface AuthenticationSession {
    boolean isAuthenticated(HttpServletRequest request);
}
