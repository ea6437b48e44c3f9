/*
 * Extends BaseMessage with a list of AreaBean entries, which getData returns as null until it is
 * set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;

import java.util.List;

public class AreaContent extends BaseMessage {

    private List<AreaBean> data;

    public List<AreaBean> getData() {
        return data;
    }

    public void setData(List<AreaBean> data) {
        this.data = data;
    }
}
