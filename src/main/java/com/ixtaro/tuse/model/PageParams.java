/*
 * Gson and Parcelable model of a key, a data type tag and a data string. isSerializable and
 * isParcelable check whether dataType begins with "1" or "2", and getDataType returns the segment
 * after the first "&". The three strings are written to and read from a Parcel in the same order.
 */
package com.ixtaro.tuse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageParams implements Parcelable {
    @SerializedName("key")
    public String key;
    @SerializedName("dataType")
    public String dataType;
    @SerializedName("data")
    public String data;

    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";
    private static final String SPLITE = "&";

    public boolean isSerializable() {
        // Only the prefix is tested, so "1&Foo" is Serializable and "2&Foo" is Parcelable;
        // dataType must be non-null or this throws NullPointerException.
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public boolean isParcelable() {
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public String getDataType() {
        // Returns the second "&"-separated segment: "2&Foo" gives "Foo", and "2&Foo&Bar" still
        // gives "Foo". A dataType with no "&", or with nothing after it such as "2&", throws
        // ArrayIndexOutOfBoundsException.
        return dataType.split(SPLITE)[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    public PageParams() {
    }

    /**
     * Reads key, dataType and data in the same order writeToParcel writes them.
     */
    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
