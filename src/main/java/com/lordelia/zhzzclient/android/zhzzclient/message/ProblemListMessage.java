/*
 * Extends BaseMessage with a list of ProblemListDataBean entries and an int total. total is stored
 * separately, so it need not match the list's size.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemListDataBean;

import java.util.List;

public class ProblemListMessage extends BaseMessage {

    private int total;
    private List<ProblemListDataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ProblemListDataBean> getData() {
        return data;
    }

    public void setData(List<ProblemListDataBean> data) {
        this.data = data;
    }
}
