/*
 * Declares one method that returns the shared NLCastGlobalData object.
 */
package com.garlavo.android.chromecast.provider;

public interface NLGlobalDataProvider {

    public NLCastGlobalData getGlobalData();

}
