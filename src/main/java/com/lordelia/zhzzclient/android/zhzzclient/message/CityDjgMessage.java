/*
 * Extends BaseMessage with a list of CityDjgDean entries, null until setData is called.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.CityDjgDean;

import java.util.List;

public class CityDjgMessage extends BaseMessage {

    private List<CityDjgDean> data;

    public List<CityDjgDean> getData() {
        return data;
    }

    public void setData(List<CityDjgDean> data) {
        this.data = data;
    }
}
