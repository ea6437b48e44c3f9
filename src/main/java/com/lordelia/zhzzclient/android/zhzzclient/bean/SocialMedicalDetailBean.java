/*
 * Pairs a count with a list of nested records, each record holding two strings and one double, all
 * through plain accessors.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

import java.util.List;

public class SocialMedicalDetailBean {

    /**
     * xfcount is stored separately from xflist; setting a three-item list leaves xfcount at 0
     * until setXfcount(3) is called.
     */
    private int xfcount;
    private List<XflistBean> xflist;

    public int getXfcount() {
        return xfcount;
    }

    public void setXfcount(int xfcount) {
        this.xfcount = xfcount;
    }

    public List<XflistBean> getXflist() {
        return xflist;
    }

    /**
     * Keeps the list reference itself, so later changes the caller makes to that list show through
     * getXflist.
     */
    public void setXflist(List<XflistBean> xflist) {
        this.xflist = xflist;
    }

    public static class XflistBean {

        private String DDMC;
        private String XFDATE;
        private double XFJE;

        public String getDDMC() {
            return DDMC;
        }

        public void setDDMC(String DDMC) {
            this.DDMC = DDMC;
        }

        public String getXFDATE() {
            return XFDATE;
        }

        public void setXFDATE(String XFDATE) {
            this.XFDATE = XFDATE;
        }

        public double getXFJE() {
            return XFJE;
        }

        public void setXFJE(double XFJE) {
            this.XFJE = XFJE;
        }
    }
}
