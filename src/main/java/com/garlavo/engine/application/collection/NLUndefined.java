/*
 * Shared missing-data node; its kind 0x08 makes isUndefined true.
 */
package com.garlavo.engine.application.collection;

final class NLUndefined extends NLMutableDataImpl {

    @Override
    public int kind() {
        return 0x08;
    }

    @Override
    public String toString() {
        return "undefined";
    }

}
