package com.garlavo.engine.application.collection;

/**
 * An XML element: its own text value, named children (a repeated name collects the values) and
 * the list of the values under one name ({@link #children()}).
 */
public interface NLMutableDynamic extends NLMutableData {

    void setValue(Object value);

    void put(String name, NLData data);

    void append(NLData data);
}
