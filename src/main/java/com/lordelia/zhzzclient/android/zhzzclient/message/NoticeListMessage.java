/*
 * Carries an ArrayList of NoticeDataBean beside the inherited code and msg. The list is declared
 * as ArrayList rather than List, so the setter accepts only that concrete type.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.NoticeDataBean;

import java.util.ArrayList;

/**
 * 通知公告列表消息类
 */
public class NoticeListMessage extends BaseMessage {

    private ArrayList<NoticeDataBean> data;

    public ArrayList<NoticeDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<NoticeDataBean> data) {
        this.data = data;
    }


}
