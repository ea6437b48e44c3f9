/*
 * Holds one message's content and send time as strings; MsgMessage lists these. It is a different
 * class from the nested DataBean types of the message package.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class DataBean {

    private String msgContent;
    private String sendTime;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
