/*
 * Response wrapper pairing the inherited code and msg with a list of AccfundAccountBean entries;
 * data stays null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.AccfundAccountBean;

import java.util.List;

public class AccfundAccountMessage extends BaseMessage{


    private List<AccfundAccountBean> data;

    public List<AccfundAccountBean> getData() {
        return data;
    }

    public void setData(List<AccfundAccountBean> data) {
        this.data = data;
    }



}
