/*
 * Holds a department's name and id as strings; DepartContent carries a list of these.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class DepartBean {

    private String name;
    private String deptid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }
}
