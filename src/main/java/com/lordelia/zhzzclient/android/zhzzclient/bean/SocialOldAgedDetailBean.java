/*
 * Pairs a count with a list of nested records of three strings and four doubles, all set and read
 * through plain accessors with no checks. The nested class is static, so its records can be built
 * without an outer instance. It is a distinct type from the identically shaped nested class in the
 * unemployment detail holder.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class SocialOldAgedDetailBean {

    /**
     * jfcount is independent of jflist; nothing updates it when the list is set or changes.
     */
    private int jfcount;
    private List<JflistBean> jflist;

    public int getJfcount() {
        return jfcount;
    }

    public void setJfcount(int jfcount) {
        this.jfcount = jfcount;
    }

    public List<JflistBean> getJflist() {
        return jflist;
    }

    public void setJflist(List<JflistBean> jflist) {
        this.jflist = jflist;
    }

    public static class JflistBean {

        private String Zjyf;
        /**
         * Hj is stored, not computed: setting Grjf to 100 and Dwjf to 200 leaves it at 0.0.
         */
        private double Hj;
        private String Jfbz;
        private double Jfjs;
        private double Grjf;
        private double Dwjf;
        private String Jflx;

        public String getZjyf() {
            return Zjyf;
        }

        public void setZjyf(String Zjyf) {
            this.Zjyf = Zjyf;
        }

        public double getHj() {
            return Hj;
        }

        public void setHj(double Hj) {
            this.Hj = Hj;
        }

        public String getJfbz() {
            return Jfbz;
        }

        public void setJfbz(String Jfbz) {
            this.Jfbz = Jfbz;
        }

        public double getJfjs() {
            return Jfjs;
        }

        public void setJfjs(double Jfjs) {
            this.Jfjs = Jfjs;
        }

        public double getGrjf() {
            return Grjf;
        }

        public void setGrjf(double Grjf) {
            this.Grjf = Grjf;
        }

        public double getDwjf() {
            return Dwjf;
        }

        public void setDwjf(double Dwjf) {
            this.Dwjf = Dwjf;
        }

        public String getJflx() {
            return Jflx;
        }

        public void setJflx(String Jflx) {
            this.Jflx = Jflx;
        }
    }
}
