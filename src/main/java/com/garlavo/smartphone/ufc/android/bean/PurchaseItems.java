/*
 * Carries a list of ProgramPurchaseModel objects, so the whole list can travel through an Android
 * Parcel in one piece.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.List;

public class PurchaseItems implements Parcelable, CommonParser.IJSONObject {

    /**
     * Sent through the Parcel as a typed list. A null list is written as null and comes back as
     * null.
     */
    private List<ProgramPurchaseModel> programPurchaseModels;

    public List<ProgramPurchaseModel> getProgramPurchaseModels() {
        return programPurchaseModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(programPurchaseModels);
    }

    public PurchaseItems() {
    }

    protected PurchaseItems(Parcel in) {
        // Rebuilds each element with ProgramPurchaseModel.CREATOR into a new ArrayList, in the
        // order the elements were written.
        this.programPurchaseModels = in.createTypedArrayList(ProgramPurchaseModel.CREATOR);
    }

    public static final Parcelable.Creator<PurchaseItems> CREATOR = new Parcelable.Creator<PurchaseItems>() {
        @Override
        public PurchaseItems createFromParcel(Parcel source) {
            return new PurchaseItems(source);
        }

        @Override
        public PurchaseItems[] newArray(int size) {
            return new PurchaseItems[size];
        }
    };
}
