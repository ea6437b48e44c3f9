/*
 * Holds a single type name string with a getter and setter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class ProblemTypeDataBean {

    private String typename;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
