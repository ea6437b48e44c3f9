/*
 * Holds a file's path, display name and MIME type, and moves between activities and the upload
 * services as a Parcelable. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.renronix.android.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public String path;
    public String type;
    public String name;

    public FileInfo() {

    }

    public FileInfo(String path, String name, String type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    /**
     * Reads name, path, type in the same order writeToParcel writes them; changing one order
     * without the other swaps the fields.
     */
    public FileInfo(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.type = in.readString();
    }

    @Override
    public String toString() {
        return "FileInfo [name=" + name + ", path=" + path + ", type=" + type
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(type);
    }

    /**
     * Lets Bundle and Intent recreate FileInfo objects and lists of them from a Parcel.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

}
