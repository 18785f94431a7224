/*
 * Holds the connection settings an HttpDataService uses: connect and socket timeouts, cookie spec,
 * trust store, hostname verifier and route planner. Instances come from Builder.build, which fills
 * defaults for anything left unset. The fields are package-private and the constructor is not
 * public, so build is the only place in the document that writes them.
 */
package com.garlavo.common.connection;

import android.content.Context;
import android.text.TextUtils;

import java.net.ProxySelector;
import java.security.KeyStore;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

public class HttpDataServiceConfig {

    /**
     * Values come from setters that take milliseconds.
     */
    int connectTimeout;
    int socketTimeout;
    String cookieSpecs;
    /**
     * May stay null: build supplies no default trust store.
     */
    KeyStore trustStore;
    X509HostnameVerifier hostnameVerifier;
    HttpRoutePlanner routePlanner;

    HttpDataServiceConfig() { }

    public static class Builder {

        /**
         * -1 marks a timeout as unset. Any negative value is replaced in build, while 0 is kept as
         * given.
         */
        private int connTimeout = -1;
        private int soTimeout = -1;
        private String cookieSpecs;
        private KeyStore keyStore = null;
        private X509HostnameVerifier verifier = null;
        private HttpRoutePlanner rPlanner;

        public Builder(final Context ctx) {
        }

        public Builder setConnectTimeout(final int millis) {
            connTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(final int millis) {
            soTimeout = millis;
            return this;
        }

        public Builder setCookieSpecs(String spec) {
            cookieSpecs = spec;
            return this;
        }

        public Builder setTrustStore(final KeyStore trustStore) {
            this.keyStore = trustStore;
            return this;
        }

        public Builder setX509HostnameVerifier(final X509HostnameVerifier hostnameVerifier) {
            this.verifier = hostnameVerifier;
            return this;
        }

        public Builder setRoutePlanner(final HttpRoutePlanner routePlanner) {
            this.rPlanner = routePlanner;
            return this;
        }

        /**
         * Defaults are written into the builder's own fields, so later builds see them too. For
         * example, setConnectTimeout(-5) yields HttpDataService.DEFAULT_CONNECTION_TIMEOUT, while
         * setConnectTimeout(0) stays 0.
         */
        public HttpDataServiceConfig build() {
            if (connTimeout < 0) {
                connTimeout = HttpDataService.DEFAULT_CONNECTION_TIMEOUT;
            }
            if (this.soTimeout < 0) {
                this.soTimeout = HttpDataService.DEFAULT_SOCKET_TIMEOUT;
            }
            // Both null and "" fall back to the "best-match" cookie spec.
            if (TextUtils.isEmpty(cookieSpecs)) {
                cookieSpecs = "best-match";
            }
            if (this.verifier == null) {
                this.verifier = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            }
            if (this.rPlanner == null) {
                // Uses the JVM's default ProxySelector as it is when build runs.
                this.rPlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());
            }

            HttpDataServiceConfig config = new HttpDataServiceConfig();
            config.connectTimeout = this.connTimeout;
            config.socketTimeout = this.soTimeout;
            config.cookieSpecs = this.cookieSpecs;
            config.trustStore = this.keyStore;
            config.hostnameVerifier = this.verifier;
            config.routePlanner = this.rPlanner;
            return config;
        }
    }
}
