package com.garlavo.iap.core;

/**
 * Marker interface with no methods; BaseIapManager implements it but gains no members from it.
 */
@SuppressWarnings("unused")
public interface ActivityListener {
}
