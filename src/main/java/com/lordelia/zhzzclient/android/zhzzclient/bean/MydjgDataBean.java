/*
 * Holds one entry listed by MyCityDjgMessage, with CityDjgDean's fields plus isPublic, all strings
 * except the list of images.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class MydjgDataBean {

    private String title;
    private String realname;
    private String createDate;
    /**
     * picNum is a separate string not derived from images, so the two can disagree.
     */
    private String picNum;
    private String status;
    /**
     * isPublic is kept as text, so callers compare strings to test it.
     */
    private String isPublic;
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
