/*
 * Defines the read-only view of a parsed data tree: each node exposes a raw value, a label, named
 * children, ordered children, key/value entries, and string and boolean conversions. UNDEFINED is
 * the shared node used in place of missing data, and the EMPTY_ constants let implementations
 * return an empty iterable instead of null.
 */
package com.garlavo.engine.application.collection;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public interface NLData extends Serializable {

    final class Assistant {

        private Assistant() {
        }

        public static NLData orUndefined(NLData data) {
            // Maps null to the shared UNDEFINED node; non-null data is returned unchanged.
            return data == null ? NLData.UNDEFINED : data;
        }

    }

    public interface NLArrayIterator {
    }

    public interface NLDictionaryIterator {
    }

    NLData UNDEFINED = new NLUndefined();

    Iterable<NLData> EMPTY_DATA = Collections.emptySet();
    Iterable<String> EMPTY_STRINGS = Collections.emptySet();
    Iterable<NLData> EMPTY_DATA_LIST = Collections.emptySet();
    Iterable<Map.Entry<String, NLData>> EMPTY_ENTRIES = Collections.emptySet();

    Object getValue();

    NLData get(String name);

    String getLabel();

    String asString();

    String asString(NLDataResolver resolver);

    String asString(NLDataResolver resolver, String defaultValue);

    boolean asBoolean(boolean defaultValue);

    boolean isUndefined();

    boolean hasKind(int kind);

    boolean hasChild(String name);

    Iterable<NLData> children();

    Iterable<Map.Entry<String, NLData>> entries();
}
