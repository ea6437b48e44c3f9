/*
 * Holds a picture entry as three strings, an id, a title and a picture URL, with no format checks.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class PicBean {

    private String id;
    private String title;
    private String picurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
