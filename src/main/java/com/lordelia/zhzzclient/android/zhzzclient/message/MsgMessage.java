/*
 * Extends BaseMessage with a list of the bean package's DataBean entries and an int total, which
 * is stored apart from the list and defaults to 0.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.DataBean;

import java.util.List;

public class MsgMessage extends BaseMessage {

    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
