/*
 * Response wrapper holding one SocialMedicalDetailBean beside the inherited code and msg, with
 * data null until set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialMedicalDetailBean;

public class SocialMedicalDetailMessage extends BaseMessage {

    private SocialMedicalDetailBean data;

    public SocialMedicalDetailBean getData() {
        return data;
    }

    public void setData(SocialMedicalDetailBean data) {
        this.data = data;
    }
}
