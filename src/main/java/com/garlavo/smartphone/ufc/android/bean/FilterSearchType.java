package com.garlavo.smartphone.ufc.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One kind of search result (e.g. videos, fighters): its filter groups, the tags that select it
 * and how many results it has.
 */
public class FilterSearchType implements Serializable {

    private String name;
    private List<FilterGroup> filters;
    private String[] tags;
    private int tagsSum;

    public FilterSearchType() {
    }

    public FilterSearchType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FilterGroup> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterGroup> filters) {
        this.filters = filters;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getTagsSum() {
        return tagsSum;
    }

    public void setTagsSum(int tagsSum) {
        this.tagsSum = tagsSum;
    }
}
