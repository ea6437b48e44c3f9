/*
 * Holds one entry listed by MlzzListMessage: id, title, real name, praise count, creation date,
 * praised flag and status as strings, plus a list of image strings.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class MlzzBean {

    private String id;
    private String title;
    private String realname;
    /**
     * praise is a string, so counting or incrementing it needs parsing first.
     */
    private String praise;
    private String createDate;
    /**
     * isPraise is a string flag rather than a boolean; its accepted values are not fixed here.
     */
    private String isPraise;
    private String status;
    /**
     * images stays null until set, so a caller should check it before iterating.
     */
    private List<String> images;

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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
