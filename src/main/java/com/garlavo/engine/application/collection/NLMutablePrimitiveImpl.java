/*
 * Leaf node, kind 0x01, holding a single value of any type that getValue reports.
 */
package com.garlavo.engine.application.collection;

public class NLMutablePrimitiveImpl extends NLMutableDataImpl implements NLMutablePrimitive {

    protected Object value;

    public NLMutablePrimitiveImpl() {
        this(null);
    }

    public NLMutablePrimitiveImpl(Object value) {
        setValue(value);
    }

    @Override
    public int kind() {
        return 0x01;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String result = asString();
        // A null value prints as an empty string rather than "null".
        if (result == null) {
            result = "";
        }
        return result;
    }

}
