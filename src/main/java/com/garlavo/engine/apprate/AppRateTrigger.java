package com.garlavo.engine.apprate;

/**
 * NLAppRate keys triggers by getId() and ignores a second trigger whose id is already registered.
 */
public interface AppRateTrigger {
    /**
     * The key under which the trigger is registered.
     */
    String getId();

    /** Whether the trigger's condition for asking for a rating is met. */
    boolean isTriggered();
}
