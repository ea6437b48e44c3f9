/*
 * Holds one layout item as four strings: a name, an image, a URL and isThird.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class LayoutBean {

    private String name;
    private String image;
    private String url;
    /**
     * isThird is text, not a boolean, so a check must compare strings; no accepted values are
     * fixed here.
     */
    private String isThird;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsThird() {
        return isThird;
    }

    public void setIsThird(String isThird) {
        this.isThird = isThird;
    }
}
