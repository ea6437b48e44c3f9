/*
 * Response wrapper holding one SocialUnemploymentDetailBean beside the inherited code and msg;
 * data stays null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentDetailBean;

public class SocialUnemploymentDetailMessage extends BaseMessage{

    private SocialUnemploymentDetailBean data;

    public SocialUnemploymentDetailBean getData() {
        return data;
    }

    public void setData(SocialUnemploymentDetailBean data) {
        this.data = data;
    }
}
