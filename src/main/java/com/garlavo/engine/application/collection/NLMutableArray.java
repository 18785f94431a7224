package com.garlavo.engine.application.collection;

/**
 * An ordered list of data, read through {@link #children()}.
 */
public interface NLMutableArray extends NLMutableData {

    void add(NLData data);
}
