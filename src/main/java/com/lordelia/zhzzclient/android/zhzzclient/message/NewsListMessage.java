/*
 * Extends BaseMessage with a list of NewsListDataBean entries, which getData returns as null until
 * setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;

import java.util.List;

public class NewsListMessage extends BaseMessage {

    private List<NewsListDataBean> data;

    public List<NewsListDataBean> getData() {
        return data;
    }

    public void setData(List<NewsListDataBean> data) {
        this.data = data;
    }
}
