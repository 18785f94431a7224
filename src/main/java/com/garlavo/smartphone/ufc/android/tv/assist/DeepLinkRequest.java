/*
 * Carries a deep-link target type and optional extras between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order: an int, then a Bundle.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DeepLinkRequest implements Parcelable
{
    private DeepLinkType type;
    private Bundle extras;

    public DeepLinkRequest(DeepLinkType type, Bundle extras)
    {
        this.type = type;
        this.extras = extras;
    }

    public DeepLinkType getType()
    {
        return type;
    }

    public Bundle getExtras()
    {
        return extras;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The type is written as its enum ordinal, with -1 for null, so reordering or inserting
        // DeepLinkType constants changes which type an existing parcel maps to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeBundle(this.extras);
    }

    private DeepLinkRequest(Parcel in)
    {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DeepLinkType.values()[tmpType];
        this.extras = in.readBundle();
    }

    public static final Parcelable.Creator<DeepLinkRequest> CREATOR = new Parcelable.Creator<DeepLinkRequest>()
    {
        @Override
        public DeepLinkRequest createFromParcel(Parcel source)
        {
            return new DeepLinkRequest(source);
        }

        @Override
        public DeepLinkRequest[] newArray(int size)
        {
            return new DeepLinkRequest[size];
        }
    };

    public enum DeepLinkType
    {
        MAIN,
        GAME,
        NEWS,
        PROGRAM
    }
}
