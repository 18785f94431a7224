package com.garlavo.common;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The cookies of the app's HttpURLConnection requests (Volley): one cookie manager, installed as
 * the default cookie handler.
 */
public final class NLCookieManager {

    private static final CookieManager MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private NLCookieManager() {
    }

    /** Makes the app's cookie manager the default handler, unless another one is set. */
    public static synchronized void install() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(MANAGER);
        }
    }

    /** The cookies to send to the URI. */
    public static List<HttpCookie> getCookies(URI uri) {
        return MANAGER.getCookieStore().get(uri);
    }
}
