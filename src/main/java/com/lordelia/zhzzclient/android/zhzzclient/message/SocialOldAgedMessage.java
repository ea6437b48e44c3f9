/*
 * Response wrapper holding one SocialOldAgedAccountBean beside the inherited code and msg, with
 * data null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialOldAgedAccountBean;

public class SocialOldAgedMessage extends BaseMessage {

    private SocialOldAgedAccountBean data;

    public SocialOldAgedAccountBean getData() {
        return data;
    }

    public void setData(SocialOldAgedAccountBean data) {
        this.data = data;
    }
}
