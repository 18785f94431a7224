package com.garlavo.common.connection.cookie;

import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * Told by the cookie store whenever its cookies change, e.g. to hand them on to a web view.
 */
public interface CookieDispatcher {

    void dispatchCookies(List<Cookie> cookies);
}
