/*
 * Parcelable description of one search type: a name, a pipe-separated tags string that
 * OrgFilters.createSearchTypes splits and totals, and filter definitions it turns into filter
 * groups.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrgFilterSearchType implements Parcelable {

    private String name;
    /**
     * Pipe-separated list of facet names, such as a|b.
     */
    private String tags;
    private List<OrgFilterTag> filters;

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public List<OrgFilterTag> getFilters() {
        return filters;
    }

    /**
     * Field order here is name, tags, filters; the Parcel constructor must read them in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.tags);
        dest.writeTypedList(this.filters);
    }

    public OrgFilterSearchType() {
    }

    protected OrgFilterSearchType(Parcel in) {
        this.name = in.readString();
        this.tags = in.readString();
        // Rebuilt through OrgFilterTag.CREATOR, matching writeTypedList on the writing side.
        this.filters = in.createTypedArrayList(OrgFilterTag.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrgFilterSearchType> CREATOR = new Creator<OrgFilterSearchType>() {
        @Override
        public OrgFilterSearchType createFromParcel(Parcel source) {
            return new OrgFilterSearchType(source);
        }

        @Override
        public OrgFilterSearchType[] newArray(int size) {
            return new OrgFilterSearchType[size];
        }
    };
}
