/*
 * Holds one loan record in seventeen private fields behind plain getter and setter pairs, with no
 * validation, conversion or computed values. Each field is independent: changing one never updates
 * another, and unset fields stay null or zero.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class AccfundLoanBean {

    /**
     * yhkje, hklv and dkye are double and keep fractions. dqyhje, dkqx, dqqs, fse and dkje are
     * int, so the caller must cast or round a value like 3500.5 before setting it, and (int)
     * 3500.5 yields 3500.
     */
    private double yhkje;
    private String grzh;
    private int dqyhje;
    private int dkqx;
    private int dqqs;
    private double hklv;
    private String sfzh;
    private String myhkr;
    private String zxbh;
    private String grxm;
    private String dkhb;
    private String glbmc;
    private int fse;
    /**
     * dkye is stored as given rather than derived from dkje or any other field, so setting dkje to
     * 100000 leaves dkye at 0.0 until setDkye is called.
     */
    private double dkye;
    private int dkje;
    /**
     * hkzt and loanstate are two independent strings; neither setter touches the other.
     */
    private String hkzt;
    private String loanstate;


    public int getDqqs() {
        return dqqs;
    }

    public void setDqqs(int dqqs) {
        this.dqqs = dqqs;
    }

    public int getDkqx() {
        return dkqx;
    }

    public void setDkqx(int dkqx) {
        this.dkqx = dkqx;
    }

    public int getDqyhje() {
        return dqyhje;
    }

    public void setDqyhje(int dqyhje) {
        this.dqyhje = dqyhje;
    }

    public String getGrzh() {
        return grzh;
    }

    public void setGrzh(String grzh) {
        this.grzh = grzh;
    }

    public double getYhkje() {
        return yhkje;
    }

    public void setYhkje(double yhkje) {
        this.yhkje = yhkje;
    }

    public int getDkje() {
        return dkje;
    }

    public void setDkje(int dkje) {
        this.dkje = dkje;
    }

    public String getGlbmc() {
        return glbmc;
    }

    public void setGlbmc(String glbmc) {
        this.glbmc = glbmc;
    }

    public String getHkzt() {
        return hkzt;
    }

    public void setHkzt(String hkzt) {
        this.hkzt = hkzt;
    }

    public String getDkhb() {
        return dkhb;
    }

    public void setDkhb(String dkhb) {
        this.dkhb = dkhb;
    }

    public String getGrxm() {
        return grxm;
    }

    public void setGrxm(String grxm) {
        this.grxm = grxm;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public int getFse() {
        return fse;
    }

    public void setFse(int fse) {
        this.fse = fse;
    }

    public String getMyhkr() {
        return myhkr;
    }

    public void setMyhkr(String myhkr) {
        this.myhkr = myhkr;
    }

    public String getLoanstate() {
        return loanstate;
    }

    public void setLoanstate(String loanstate) {
        this.loanstate = loanstate;
    }

    public double getDkye() {
        return dkye;
    }

    public void setDkye(double dkye) {
        this.dkye = dkye;
    }

    public double getHklv() {
        return hklv;
    }

    /**
     * Any double is accepted, including zero or negative values.
     */
    public void setHklv(double hklv) {
        this.hklv = hklv;
    }

    public String getZxbh() {
        return zxbh;
    }

    public void setZxbh(String zxbh) {
        this.zxbh = zxbh;
    }
}
