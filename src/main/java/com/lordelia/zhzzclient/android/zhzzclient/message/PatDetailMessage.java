/*
 * Response wrapper holding a single PatDetailBean, not a list, next to the inherited code and msg.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.PatDetailBean;

public class PatDetailMessage extends BaseMessage {

    private PatDetailBean data;

    public PatDetailBean getData() {
        return data;
    }

    public void setData(PatDetailBean data) {
        this.data = data;
    }
}
