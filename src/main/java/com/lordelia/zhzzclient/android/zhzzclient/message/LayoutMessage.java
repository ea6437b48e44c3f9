/*
 * Response wrapper carrying a list of LayoutBean items alongside the inherited code and msg; data
 * is null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.LayoutBean;

import java.util.List;

public class LayoutMessage extends BaseMessage {

    private List<LayoutBean> data;

    public List<LayoutBean> getData() {
        return data;
    }

    public void setData(List<LayoutBean> data) {
        this.data = data;
    }
}
