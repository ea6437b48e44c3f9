/*
 * Extends BaseMessage with a list of MydjgDataBean entries; getData returns null until a list is
 * set.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.MydjgDataBean;

import java.util.List;

public class MyCityDjgMessage extends BaseMessage {

    private List<MydjgDataBean> data;

    public List<MydjgDataBean> getData() {
        return data;
    }

    public void setData(List<MydjgDataBean> data) {
        this.data = data;
    }
}
