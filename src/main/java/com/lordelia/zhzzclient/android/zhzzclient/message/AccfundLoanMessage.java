/*
 * Response wrapper adding a list of AccfundLoanBean entries to the inherited code and msg; data is
 * null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.AccfundLoanBean;

import java.util.List;

public class AccfundLoanMessage extends BaseMessage {

    private List<AccfundLoanBean> data;

    public List<AccfundLoanBean> getData() {
        return data;
    }

    public void setData(List<AccfundLoanBean> data) {
        this.data = data;
    }



}
