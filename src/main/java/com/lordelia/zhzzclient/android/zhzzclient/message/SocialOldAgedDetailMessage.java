/*
 * Response wrapper holding one SocialOldAgedDetailBean beside the inherited code and msg, with
 * data null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialOldAgedDetailBean;

public class SocialOldAgedDetailMessage extends BaseMessage {

    private SocialOldAgedDetailBean data;

    public SocialOldAgedDetailBean getData() {
        return data;
    }

    public void setData(SocialOldAgedDetailBean data) {
        this.data = data;
    }
}
