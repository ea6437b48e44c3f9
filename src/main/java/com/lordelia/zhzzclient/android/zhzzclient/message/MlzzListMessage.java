/*
 * Extends BaseMessage with a list of MlzzBean entries, null until setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;

import java.util.List;

public class MlzzListMessage extends BaseMessage {

    private List<MlzzBean> data;

    public List<MlzzBean> getData() {
        return data;
    }

    public void setData(List<MlzzBean> data) {
        this.data = data;
    }
}
