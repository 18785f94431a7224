/*
 * A filter node that can cross Android component boundaries as a Parcel and forms a tree through
 * its tags list of the same type. The Parcel constructor reads the six strings and the child list
 * in exactly the order writeToParcel writes them. The children are rebuilt recursively through
 * CREATOR. hasTags and hasSectionTags let callers tell apart a leaf, a group of tags and a group
 * of sections. Only value and tags have setters, so they are the parts code can change after the
 * object is built.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A filter as configured (feed nl.feed.filters): a group with its choosable tags, or one tag.
 * solrTag names the search facet whose counts replace a leaf's tags.
 */
public class OrgFilterTag implements Parcelable {

    private String id;
    private String name;
    private String tag;
    private String option;
    private String solrTag;
    private String value;
    private List<OrgFilterTag> tags;

    public OrgFilterTag() {
    }

    public OrgFilterTag(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getOption() {
        return option;
    }

    public String getSolrTag() {
        return solrTag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<OrgFilterTag> getTags() {
        return tags;
    }

    public void setTags(List<OrgFilterTag> tags) {
        this.tags = tags;
    }

    /**
     * A null list and an empty list both count as having no tags, so a leaf with no tags array
     * behaves like one with [].
     */
    public boolean hasTags() {
        return tags != null && !tags.isEmpty();
    }

    /**
     * True when this filter's tags are sections that hold tags of their own.
     */
    public boolean hasSectionTags() {
        if (tags == null) {
            return false;
        }
        // One child with tags of its own is enough, and null children are skipped. For example,
        // tags [A (no tags), B (tags [x])] returns true on reaching B.
        for (OrgFilterTag child : tags) {
            if (child != null && child.hasTags()) {
                return true;
            }
        }
        return false;
    }

    protected OrgFilterTag(Parcel in) {
        id = in.readString();
        name = in.readString();
        tag = in.readString();
        option = in.readString();
        solrTag = in.readString();
        value = in.readString();
        // Each nested child goes through CREATOR again, so a tree of any depth comes back whole. A
        // null list is written as a marker and read back as null rather than as an empty list.
        tags = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(option);
        dest.writeString(solrTag);
        dest.writeString(value);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgFilterTag> CREATOR = new Creator<OrgFilterTag>() {
        @Override
        public OrgFilterTag createFromParcel(Parcel source) {
            return new OrgFilterTag(source);
        }

        @Override
        public OrgFilterTag[] newArray(int size) {
            return new OrgFilterTag[size];
        }
    };
}
