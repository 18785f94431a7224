/*
 * Holds store settings, a base64 public key and a debug-log flag. Outside code builds it only
 * through GooglePlayBuilder, since the constructor is private. The setters are package-private, so
 * other packages can read a built config but not change it.
 */
package com.garlavo.iap;

public class NLStoreConfig {

    private String base64PublicKey;

    private boolean debugLog;

    private NLStoreConfig(String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public String getBase64PublicKey() {
        return base64PublicKey;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    void setBase64PublicKey(String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public static class GooglePlayBuilder {
        private String key;
        /**
         * Defaults to true, so build() turns debug logging on unless setDebugLog(false) is called
         * first.
         */
        private boolean debugLog = true;

        public GooglePlayBuilder(String key) {
            this.key = key;
        }

        public GooglePlayBuilder setDebugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public NLStoreConfig build() {
            NLStoreConfig config = new NLStoreConfig(key);
            config.setDebugLog(debugLog);
            return config;
        }
    }
}
