/*
 * Response wrapper holding one SocialCardBalanceBean beside the inherited code and msg, with data
 * null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialCardBalanceBean;

/**
 * 社保，卡余额
 */

public class SocialCardBalanceMessage extends BaseMessage {

    private SocialCardBalanceBean data;

    public SocialCardBalanceBean getData() {
        return data;
    }

    public void setData(SocialCardBalanceBean data) {
        this.data = data;
    }
}
