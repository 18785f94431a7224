package com.garlavo.engine.application.collection;

/**
 * Turns a data value into text, e.g. resolving references in it.
 */
public interface NLDataResolver {

    String resolve(NLData data, String defaultValue);
}
