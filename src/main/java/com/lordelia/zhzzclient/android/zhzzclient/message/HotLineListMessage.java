/*
 * Extends BaseMessage with a list of HotLineDataBean entries and an int total. total is set
 * separately from the list, so it need not equal the list's size.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.HotLineDataBean;

import java.util.List;

public class HotLineListMessage extends BaseMessage {

    private int total;
    private List<HotLineDataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HotLineDataBean> getData() {
        return data;
    }

    public void setData(List<HotLineDataBean> data) {
        this.data = data;
    }
}
