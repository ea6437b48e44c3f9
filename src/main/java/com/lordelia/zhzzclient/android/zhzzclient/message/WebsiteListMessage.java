/*
 * Response wrapper holding an ArrayList of WebsiteBean beside the inherited code and msg, declared
 * both Parcelable and Serializable.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordelia.zhzzclient.android.zhzzclient.bean.WebsiteBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WebsiteListMessage extends BaseMessage implements Parcelable, Serializable {

    private ArrayList<WebsiteBean> data;


    public ArrayList<WebsiteBean> getData() {
        return data;
    }

    public void setData(ArrayList<WebsiteBean> data) {
        this.data = data;
    }


    /**
     * Protected, so code outside the package and its subclasses obtains Parcel-built instances
     * through CREATOR.
     */
    protected WebsiteListMessage(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Zero marks no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the type from a Parcel;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<WebsiteListMessage> CREATOR = new Creator<WebsiteListMessage>() {
        @Override
        public WebsiteListMessage createFromParcel(Parcel in) {
            return new WebsiteListMessage(in);
        }

        @Override
        public WebsiteListMessage[] newArray(int size) {
            return new WebsiteListMessage[size];
        }
    };
}
