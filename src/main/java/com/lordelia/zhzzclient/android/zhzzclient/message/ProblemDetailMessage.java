/*
 * Response wrapper holding one ProblemDetailBean beside the inherited code and msg; data is null
 * until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.ProblemDetailBean;

public class ProblemDetailMessage extends  BaseMessage {
    private ProblemDetailBean data;

    public ProblemDetailBean getData() {
        return data;
    }

    public void setData(ProblemDetailBean data) {
        this.data = data;
    }
}
