/*
 * Name and query pair describing one sort choice, transferable both through Java serialization and
 * as a Parcelable.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FilterSort implements Parcelable, Serializable {

    private String name;

    private String query;

    public FilterSort() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; swapping either side
     * would put the query into name and the name into query.
     */
    protected FilterSort(Parcel in) {
        name = in.readString();
        query = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(query);
    }

    public String getName() {
        return name;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Used by createTypedArrayList in OrgFilters to rebuild sort lists from a Parcel.
     */
    public static final Creator<FilterSort> CREATOR = new Creator<FilterSort>() {
        @Override
        public FilterSort createFromParcel(Parcel in) {
            return new FilterSort(in);
        }

        @Override
        public FilterSort[] newArray(int size) {
            return new FilterSort[size];
        }
    };

    private static final long serialVersionUID = 8978281822222338104L;
}
