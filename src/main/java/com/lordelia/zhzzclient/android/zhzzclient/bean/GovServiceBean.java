/*
 * Holds a named entry with four item strings and a source, and can be passed between components
 * inside an Android Parcel. writeToParcel and the Parcel constructor must handle the six strings
 * in the same order, because a Parcel stores values by position, not by name. Any new field has to
 * be added to both at the same place.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GovServiceBean implements Parcelable {

    private String name;
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    private String source;

    /**
     * The no-argument constructor lets callers build the object through setters.
     */
    public GovServiceBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes; a mismatch would shift every later field into
     * the wrong one.
     */
    protected GovServiceBean(Parcel in) {
        name = in.readString();
        item1 = in.readString();
        item2 = in.readString();
        item3 = in.readString();
        item4 = in.readString();
        source = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getItem4() {
        return item4;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(item1);
        dest.writeString(item2);
        dest.writeString(item3);
        dest.writeString(item4);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<GovServiceBean> CREATOR = new Creator<GovServiceBean>() {
        @Override
        public GovServiceBean createFromParcel(Parcel in) {
            return new GovServiceBean(in);
        }

        @Override
        public GovServiceBean[] newArray(int size) {
            return new GovServiceBean[size];
        }
    };
}
