/*
 * Settings for the in-app purchase manager; its only setting, enabled, is true from construction
 * and has no setter.
 */
package com.garlavo.iap.amazon;

public class AmazonIapConfig {

    private boolean enabled;

    public AmazonIapConfig() {
        this.enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "AmazonIapConfig{" +
                "isEnabled=" + enabled +
                '}';
    }
}
