package com.garlavo.smartphone.ufc.android.bean;

import java.io.Serializable;

/**
 * One choosable filter value (e.g. a weight class): its label, the tag searched for, the group it
 * belongs to and how many results carry it.
 */
public class FilterTag implements Serializable {

    private final String name;
    private final String tag;
    private FilterGroup parent;
    private int value;

    public FilterTag(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public FilterGroup getParent() {
        return parent;
    }

    public void setParent(FilterGroup parent) {
        this.parent = parent;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
