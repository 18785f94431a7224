/*
 * An immutable key and value pair, both fixed at construction and read back through getters;
 * nothing here checks either for null.
 */
package com.garlavo.services.manager;

import java.io.Serializable;

/**
 * A named value kept beside the settings of a configuration.
 */
public class NLSSettingEntry implements Serializable {

    private static final long serialVersionUID = -4412961013412718069L;

    private final String key;
    private final String value;

    public NLSSettingEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
