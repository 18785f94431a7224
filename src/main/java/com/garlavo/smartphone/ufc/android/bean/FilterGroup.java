/*
 * Node of a two-level filter tree: a group holds either FilterTag entries or child groups, and
 * child groups point back to their parent. The is* checks compare id, or option for isRadiobox,
 * against fixed strings with TextUtils.equals, so a null id or option simply answers false.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FilterGroup implements Serializable {
    private static final long serialVersionUID = -1703386324417496156L;

    private String option;

    private String id;

    private String name;

    private List<FilterTag> tags;

    private List<FilterGroup> childGroup;

    /**
     * Set on child groups by OrgFilters; top-level groups keep null. The field is serialized too,
     * so serializing a child also writes its parent and, through the parent's childGroup list, its
     * siblings.
     */
    private FilterGroup parent;

    public FilterGroup() {
    }

    public FilterGroup(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public boolean isRadiobox() {
        return TextUtils.equals(option, "radiobox");
    }

    public boolean isFighter() {
        return TextUtils.equals(id, "fighter");
    }

    public boolean isWeightClass() {
        return TextUtils.equals(id, "weightclass");
    }

    public boolean isOrganization() {
        return TextUtils.equals(id, "organization");
    }

    public boolean isYear() {
        return TextUtils.equals(id, "year");
    }

    public boolean isType() {
        return TextUtils.equals(id, "type");
    }

    public boolean isDuration() {
        return TextUtils.equals(id, "duration");
    }

    public boolean isRounds() {
        return TextUtils.equals(id, "rounds");
    }

    /**
     * Checks only for null, so a group given an empty child list still reports true.
     */
    public boolean hasChildGroup() {
        return childGroup != null;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<FilterTag> getTags() {
        return tags;
    }

    public void setTags(List<FilterTag> tags) {
        this.tags = tags;
    }

    public List<FilterGroup> getChildGroup() {
        return childGroup;
    }

    public void setChildGroup(List<FilterGroup> childGroup) {
        this.childGroup = childGroup;
    }

    public FilterGroup getParent() {
        return parent;
    }

    public void setParent(FilterGroup parent) {
        this.parent = parent;
    }

    public String getId() {
        return id;
    }
}
