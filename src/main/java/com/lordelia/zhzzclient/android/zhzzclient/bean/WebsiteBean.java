/*
 * Holds a named place with a description and coordinates, and can be passed between components
 * inside an Android Parcel. The Parcel constructor reads the four strings in the same order
 * writeToParcel writes them, because values are stored by position.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebsiteBean implements Parcelable {

    private String name;
    private String description;
    /**
     * lat and lng are strings, so callers must parse them to numbers before using them as
     * coordinates.
     */
    private String lat;
    private String lng;

    public WebsiteBean() {
    }

    /**
     * Order must match writeToParcel: name, description, lat, lng.
     */
    protected WebsiteBean(Parcel in) {
        name = in.readString();
        description = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding an object from a Parcel.
     */
    public static final Creator<WebsiteBean> CREATOR = new Creator<WebsiteBean>() {
        @Override
        public WebsiteBean createFromParcel(Parcel in) {
            return new WebsiteBean(in);
        }

        @Override
        public WebsiteBean[] newArray(int size) {
            return new WebsiteBean[size];
        }
    };
}
