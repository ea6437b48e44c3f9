/*
 * Extends BaseMessage with a list of OpinionCollectionListDataBean entries and an int total. total
 * defaults to 0 and is set independently, so it can differ from the list's size.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.OpinionCollectionListDataBean;

import java.util.List;

public class OpinionCollectionListMessage extends BaseMessage {

    private int total;
    private List<OpinionCollectionListDataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OpinionCollectionListDataBean> getData() {
        return data;
    }

    public void setData(List<OpinionCollectionListDataBean> data) {
        this.data = data;
    }
}
