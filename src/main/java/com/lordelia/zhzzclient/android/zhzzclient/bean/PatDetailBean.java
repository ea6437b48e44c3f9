/*
 * Holds one detailed entry: id, title, content, real name, creation date, praise count, praised
 * flag and picture count as strings, plus image strings. It has MlzzBean's fields except status,
 * and adds content and picNum.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class PatDetailBean {

    private String id;
    private String title;
    private String content;
    private String realname;
    private String createDate;
    /**
     * praise and isPraise are strings, so the caller parses the count and compares the flag as
     * text.
     */
    private String praise;
    private String isPraise;
    /**
     * picNum is stored independently and is not tied to the size of images.
     */
    private String picNum;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
