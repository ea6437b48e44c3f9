/*
 * Holds a link entry as three strings, a name, a target URL and a picture URL, stored as given
 * with no format checks.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class EducationBean {

    private String linkName;
    private String linkUrl;
    private String picurl;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
