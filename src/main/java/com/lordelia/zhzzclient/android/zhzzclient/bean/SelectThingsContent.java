/*
 * Extends BaseMessage with a list of ThingsBean entries; data stays null until setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;

import java.util.List;

public class SelectThingsContent extends BaseMessage {

    private List<ThingsBean> data;

    public List<ThingsBean> getData() {
        return data;
    }

    public void setData(List<ThingsBean> data) {
        this.data = data;
    }
}
