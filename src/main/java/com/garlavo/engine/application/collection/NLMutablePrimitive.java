package com.garlavo.engine.application.collection;

/**
 * A single value (text, number, boolean).
 */
public interface NLMutablePrimitive extends NLMutableData {

    void setValue(Object value);
}
