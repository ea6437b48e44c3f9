/*
 * Pairs a count with a list of nested records of three strings and four doubles, all through
 * accessors that store and return values unchanged. Its static nested class has the same shape as
 * the old-age detail's, yet the two are different types, so a list of one can't be passed to the
 * other's setter.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class SocialUnemploymentDetailBean {

    /**
     * jfcount and jflist are set separately; a list of 12 records leaves jfcount at 0 until
     * setJfcount(12) is called.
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
        private double Hj;
        private String Jfbz;
        private double Jfjs;
        private double Grjf;
        private double Dwjf;
        private String Jflx;

        public String getZjyf() {
            return Zjyf;
        }

        /**
         * this. is needed because the parameter shadows the field; without it the field would stay
         * null.
         */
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
