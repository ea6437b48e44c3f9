/*
 * Response wrapper holding an ArrayList of PicBean plus two extra string fields, limitNumOne and
 * limitNumTwo, beside the inherited code and msg.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.PicBean;

import java.util.ArrayList;

public class PicsListMessage extends BaseMessage {

    /**
     * Kept as strings, so a caller wanting a number must parse them and handle null when they were
     * never set.
     */
    private String limitNumOne;
    private String limitNumTwo;
    private ArrayList<PicBean> data;

    public String getLimitNumOne() {
        return limitNumOne;
    }

    public void setLimitNumOne(String limitNumOne) {
        this.limitNumOne = limitNumOne;
    }

    public String getLimitNumTwo() {
        return limitNumTwo;
    }

    public void setLimitNumTwo(String limitNumTwo) {
        this.limitNumTwo = limitNumTwo;
    }

    public ArrayList<PicBean> getData() {
        return data;
    }

    public void setData(ArrayList<PicBean> data) {
        this.data = data;
    }
}
