/*
 * Castable program that adds a description to the base provider and sets live state and the
 * program type in the app data.
 */
package com.garlavo.android.chromecast.provider;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NLCastProgram extends NLCastBase {

    // Stays -1 until set; only 1 makes the provider live, and the raw value is sent as the
    // liveState app data entry.
    private int liveState = -1;

    private String description;

    @Override
    public NLCastProvider toProvider() {
        NLCastProvider provider = super.toProvider();
        provider.setDescription(description);
        provider.setLive(liveState == 1);
        provider.putAppDataParams("liveState", liveState);
        provider.putAppDataParams("paramsType", "program");
        return provider;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "NLCastProgram{" +
                "liveState=" + liveState +
                ", description='" + description + '\'' +
                "} " + super.toString();
    }
}
