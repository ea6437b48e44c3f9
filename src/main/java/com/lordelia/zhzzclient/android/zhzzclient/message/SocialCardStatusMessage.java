/*
 * Response wrapper holding one SocialCardStatusBean beside the inherited code and msg, with data
 * null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialCardStatusBean;

public class SocialCardStatusMessage extends BaseMessage {

    private SocialCardStatusBean data;

    public SocialCardStatusBean getData() {
        return data;
    }

    public void setData(SocialCardStatusBean data) {
        this.data = data;
    }
}
