/*
 * Plain holder of three strings reached through getters and setters that store and return values
 * unchanged.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class SocialCardStatusBean {

    private String PerName;
    private String PerCard;
    /**
     * IdCard and PerCard are separate fields; nothing here checks or matches one against the
     * other.
     */
    private String IdCard;

    public String getPerName() {
        return PerName;
    }

    public void setPerName(String perName) {
        PerName = perName;
    }

    public String getPerCard() {
        return PerCard;
    }

    public void setPerCard(String perCard) {
        PerCard = perCard;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }
}
