/*
 * Extends BaseMessage with a nested DataBean describing one user as strings: id, username,
 * password, attestation state, real name, ID card number, sex and birthday.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class UserLoginMessage extends BaseMessage {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This nested DataBean shares its name with AuthCodeMessage.DataBean and the bean package's
     * DataBean, but all three are distinct classes, so imports must name the right one.
     */
    public static class DataBean {

        private String id;
        private String username;
        private String password;
        /**
         * attestState is text, so a state check compares strings; its values are not listed here.
         */
        private String attestState;
        private String realname;
        private String idcard;
        private String sex;
        /**
         * birthday is a plain string, and no date format is enforced here.
         */
        private String birthday;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getAttestState() {
            return attestState;
        }

        public void setAttestState(String attestState) {
            this.attestState = attestState;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }
}
