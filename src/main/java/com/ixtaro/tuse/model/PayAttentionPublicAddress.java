/*
 * Gson and Parcelable model of an id and a message; the JSON key msg is read into extMsg.
 * writeToParcel and the Parcel constructor move the two strings in the same order, and CREATOR
 * lets Android rebuild an instance from a Parcel.
 */
package com.ixtaro.tuse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayAttentionPublicAddress implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("msg")
    public String extMsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.extMsg);
    }

    public PayAttentionPublicAddress() {
    }

    /**
     * Must read in writeToParcel's order, id first and then extMsg; swapping either side swaps the
     * two values.
     */
    protected PayAttentionPublicAddress(Parcel in) {
        this.id = in.readString();
        this.extMsg = in.readString();
    }

    public static final Creator<PayAttentionPublicAddress> CREATOR = new Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel source) {
            return new PayAttentionPublicAddress(source);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}
