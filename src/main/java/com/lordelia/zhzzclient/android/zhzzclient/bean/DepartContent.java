/*
 * Extends BaseMessage with a list of DepartBean entries, left null until setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;

import java.util.List;

public class DepartContent extends BaseMessage {

    private List<DepartBean> data;

    public List<DepartBean> getData() {
        return data;
    }

    public void setData(List<DepartBean> data) {
        this.data = data;
    }
}
