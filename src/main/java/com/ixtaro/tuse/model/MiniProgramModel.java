/*
 * Gson and Parcelable model of a mini program target: an id, a path and an int type that defaults
 * to 0. The Parcel constructor and writeToParcel must move the fields in the same order, and
 * getMiniProgram converts the model into the socialshare MiniProgram type.
 */
package com.ixtaro.tuse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixtaro.socialshare.model.MiniProgram;

public class MiniProgramModel implements Parcelable {
    @SerializedName("programId")
    public String programId;
    @SerializedName("path")
    public String path;
    @SerializedName("miniprogramType")
    public int miniprogramType = 0;

    public MiniProgramModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: programId, path, then miniprogramType.
     * Reordering either side would put values into the wrong fields.
     */
    protected MiniProgramModel(Parcel in) {
        programId = in.readString();
        path = in.readString();
        miniprogramType = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel in) {
            return new MiniProgramModel(in);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };

    public MiniProgramModel(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    public MiniProgram getMiniProgram() {
        // Builds a new MiniProgram from the current field values on each call.
        return new MiniProgram(programId, path,miniprogramType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(path);
        dest.writeInt(miniprogramType);
    }
}
