/*
 * Holds one account record as twenty-three private fields, each reached only through a plain
 * getter and setter pair that stores or returns the value with no check, conversion or derived
 * result. Nothing is computed or shared between instances, and a caller can fill and read the
 * fields in any order. Fields never set keep Java defaults: null for strings and zero for numbers.
 * A zero read back therefore cannot be told apart from a value never supplied.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class AccfundAccountBean {

    private String corpkind;
    private String dwlx;
    private String branchid;
    private String dwmc;
    /**
     * khrq2 is a separate string from khrq, as jzyf2 is from jzyf; no code links either pair, so
     * setting one member leaves the other as it was.
     */
    private String khrq2;
    /**
     * grlv, dwlv, dwyjce, gryjce, yje and jcjs are int, so a fractional amount must be converted
     * before their setters take it; for example a cast (int) 12.7 passes 12 and drops the
     * fraction.
     */
    private int grlv;
    private String dwzh;
    private String glbmc;
    /**
     * ye is the only double field; it keeps a fractional value such as 1234.56 as the nearest
     * double, with no rounding to cents here.
     */
    private double ye;
    private String grzh;
    private int dwlv;
    private int dwyjce;
    private String grxm;
    private String khrq;
    private String jzyf;
    private int gryjce;
    private String grzhzt;
    private String jczt;
    private int yje;
    private String jzyf2;
    private String sfzh;
    private int jcjs;
    private String xingbie;

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public String getKhrq2() {
        return khrq2;
    }

    public void setKhrq2(String khrq2) {
        this.khrq2 = khrq2;
    }

    public String getJczt() {
        return jczt;
    }

    public void setJczt(String jczt) {
        this.jczt = jczt;
    }

    public String getXingbie() {
        return xingbie;
    }

    public void setXingbie(String xingbie) {
        this.xingbie = xingbie;
    }

    public int getGrlv() {
        return grlv;
    }

    public void setGrlv(int grlv) {
        this.grlv = grlv;
    }

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getGrzh() {
        return grzh;
    }

    public void setGrzh(String grzh) {
        this.grzh = grzh;
    }

    public double getYe() {
        return ye;
    }

    /**
     * Stores the value even when it is negative or NaN; no range is enforced.
     */
    public void setYe(double ye) {
        this.ye = ye;
    }

    public int getDwyjce() {
        return dwyjce;
    }

    public void setDwyjce(int dwyjce) {
        this.dwyjce = dwyjce;
    }

    public String getGlbmc() {
        return glbmc;
    }

    public void setGlbmc(String glbmc) {
        this.glbmc = glbmc;
    }

    public String getDwzh() {
        return dwzh;
    }

    public void setDwzh(String dwzh) {
        this.dwzh = dwzh;
    }

    public String getKhrq() {
        return khrq;
    }

    public void setKhrq(String khrq) {
        this.khrq = khrq;
    }

    public String getJzyf() {
        return jzyf;
    }

    public void setJzyf(String jzyf) {
        this.jzyf = jzyf;
    }

    public String getDwlx() {
        return dwlx;
    }

    public void setDwlx(String dwlx) {
        this.dwlx = dwlx;
    }

    public String getGrxm() {
        return grxm;
    }

    public void setGrxm(String grxm) {
        this.grxm = grxm;
    }

    public String getGrzhzt() {
        return grzhzt;
    }

    public void setGrzhzt(String grzhzt) {
        this.grzhzt = grzhzt;
    }

    public int getDwlv() {
        return dwlv;
    }

    public void setDwlv(int dwlv) {
        this.dwlv = dwlv;
    }

    public String getCorpkind() {
        return corpkind;
    }

    public void setCorpkind(String corpkind) {
        this.corpkind = corpkind;
    }

    public int getJcjs() {
        return jcjs;
    }

    public void setJcjs(int jcjs) {
        this.jcjs = jcjs;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public int getYje() {
        return yje;
    }

    public void setYje(int yje) {
        this.yje = yje;
    }

    public String getJzyf2() {
        return jzyf2;
    }

    public void setJzyf2(String jzyf2) {
        this.jzyf2 = jzyf2;
    }

    public int getGryjce() {
        return gryjce;
    }

    public void setGryjce(int gryjce) {
        this.gryjce = gryjce;
    }
}
