/*
 * Abstract factory for the mutable data nodes (primitive, array, dictionary, dynamic). Parsers
 * take a factory so callers can substitute their own node classes, and DEFAULT builds the Impl
 * classes.
 */
package com.garlavo.engine.application.collection;

/**
 * Creates the data nodes built by the parsers and the configuration.
 */
public interface NLDataFactory {

    NLDataFactory DEFAULT = new NLDataFactory() {
        @Override
        public NLMutablePrimitive createPrimitive(Object value) {
            return new NLMutablePrimitiveImpl(value);
        }

        @Override
        public NLMutableArray createArray() {
            return new NLMutableArrayImpl();
        }

        @Override
        public NLMutableDictionary createDictionary() {
            return new NLMutableDictionaryImpl();
        }

        @Override
        public NLMutableDynamic createDynamic() {
            return new NLMutableDynamicImpl();
        }
    };

    NLMutablePrimitive createPrimitive(Object value);

    NLMutableArray createArray();

    NLMutableDictionary createDictionary();

    NLMutableDynamic createDynamic();

    /** A primitive holding the value. */
    default NLMutablePrimitive createData(Object value) {
        // Routes to createPrimitive, so a factory that overrides createPrimitive changes what
        // createData returns too.
        return createPrimitive(value);
    }
}
