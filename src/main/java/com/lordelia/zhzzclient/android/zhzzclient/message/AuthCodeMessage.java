/*
 * Extends BaseMessage with a nested DataBean holding a code number and a code time, both strings.
 * That nested DataBean is a different class from the bean package's DataBean.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class AuthCodeMessage extends BaseMessage {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String codeNum;
        private String codeTime;

        public String getCodeNum() {
            return codeNum;
        }

        public void setCodeNum(String codeNum) {
            this.codeNum = codeNum;
        }

        public String getCodeTime() {
            return codeTime;
        }

        public void setCodeTime(String codeTime) {
            this.codeTime = codeTime;
        }
    }
}
