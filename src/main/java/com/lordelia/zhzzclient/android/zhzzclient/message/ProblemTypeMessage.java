/*
 * Response wrapper holding a list of ProblemTypeDataBean entries beside the inherited code and
 * msg; data is null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemTypeDataBean;

import java.util.List;

public class ProblemTypeMessage extends BaseMessage {

    private List<ProblemTypeDataBean> data;

    public List<ProblemTypeDataBean> getData() {
        return data;
    }

    public void setData(List<ProblemTypeDataBean> data) {
        this.data = data;
    }
}
