/*
 * Holds an area's id and name as strings; AreaContent carries a list of these.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class AreaBean {

    private String areaid;
    private String areaname;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }
}
