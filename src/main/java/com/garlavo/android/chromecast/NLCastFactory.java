/*
 * Supplies the NLCastManager that NLCast creates on first access.
 */
package com.garlavo.android.chromecast;

public interface NLCastFactory {

    NLCastManager createManager();

}
