package com.garlavo.engine.apprate;

/**
 * NLAppRate keys triggers by getId() and ignores a second trigger whose id is already registered.
 */
public interface AppRateTrigger {
    /**
     * The key under which the trigger is registered.
     */
    String getId();
}
