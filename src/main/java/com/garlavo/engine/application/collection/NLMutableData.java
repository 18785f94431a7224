package com.garlavo.engine.application.collection;

/**
 * An {@link NLData} that can be labelled.
 */
public interface NLMutableData extends NLData {

    void setLabel(String label);
}
