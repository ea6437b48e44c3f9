/*
 * Extends BaseMessage with a list of ScenicSpotDataBean entries and an int total. total is kept
 * apart from the list and defaults to 0.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.ScenicSpotDataBean;

import java.util.List;

public class ScenicSpotListMessage extends BaseMessage {

    private int total;
    private List<ScenicSpotDataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScenicSpotDataBean> getData() {
        return data;
    }

    public void setData(List<ScenicSpotDataBean> data) {
        this.data = data;
    }
}
