package com.garlavo.smartphone.ufc.android.bean;

/**
 * One count of a search facet: the value's name and, as text, how many results have it.
 */
public class OrgFilterInt {

    private final String name;
    private final String value;

    public OrgFilterInt(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
