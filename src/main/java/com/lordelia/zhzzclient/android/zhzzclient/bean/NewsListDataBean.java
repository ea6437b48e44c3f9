/*
 * Holds one news entry: id, title, url, creation date and picture count as strings, plus a list of
 * picture strings; NewsListMessage carries these.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class NewsListDataBean {

    private String id;
    private String title;
    private String url;
    private String credate;
    /**
     * picNum is stored apart from picArry, and nothing keeps the two in step.
     */
    private String picNum;
    private List<String> picArry;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCredate() {
        return credate;
    }

    public void setCredate(String credate) {
        this.credate = credate;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public List<String> getPicArry() {
        return picArry;
    }

    public void setPicArry(List<String> picArry) {
        this.picArry = picArry;
    }
}
