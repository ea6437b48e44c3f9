/*
 * Message type that carries, besides whatever BaseMessage holds, a list of EducationBean records
 * in its data field, exposed through a plain getter and setter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.adapter;

import com.lordelia.zhzzclient.android.zhzzclient.bean.EducationBean;
import com.lordelia.zhzzclient.android.zhzzclient.message.BaseMessage;

import java.util.List;

public class EducationMessage extends BaseMessage {
    private List<EducationBean> data;

    public List<EducationBean> getData() {
        return data;
    }

    public void setData(List<EducationBean> data) {
        this.data = data;
    }
}
