/*
 * Holds one hotline entry as three strings, a name, a phone number and an image reference;
 * HotLineListMessage carries a list of these.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class HotLineDataBean {

    private String name;
    private String hotlinePhone;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHotlinePhone() {
        return hotlinePhone;
    }

    public void setHotlinePhone(String hotlinePhone) {
        this.hotlinePhone = hotlinePhone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
