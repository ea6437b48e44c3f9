/*
 * Extends BaseMessage with a list of NewsTypeDataBean entries, which getData returns as null until
 * setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsTypeDataBean;

import java.util.List;

public class NewsTypeMessage extends BaseMessage {

    private List<NewsTypeDataBean> data;

    public List<NewsTypeDataBean> getData() {
        return data;
    }

    public void setData(List<NewsTypeDataBean> data) {
        this.data = data;
    }
}
