/*
 * Holds one account record in eighteen private fields, each behind a getter and setter that store
 * and return the value as given. No field is derived from another and no setter checks its input,
 * so unset fields read as null or zero. It has Dwmc where the old-age account holder has Rytype
 * and Dwname, and the two classes share no supertype beyond Object.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class SocialUnemploymentAccountBean {

    private double Grsj;
    /**
     * Yjys and Sjys are int while the other amounts are double, so (int) 6.5 passed to setYjys
     * stores 6.
     */
    private int Yjys;
    private double Dwyj;
    /**
     * Sjze and Yjze are stored as given; setting Grsj or Dwsj never changes Sjze, and setting Gryj
     * or Dwyj never changes Yjze.
     */
    private double Sjze;
    private String Sccbsj;
    private double Grqj;
    private String Cssj;
    /**
     * Dwmc here is a different field name from Dwname in the old-age holder, so code reading both
     * records must use each class's own getter.
     */
    private String Dwmc;
    private String Xb;
    private double Dwsj;
    private double Dwqj;
    private String Mz;
    private String Percard;
    private String Pername;
    private String Cbstatus;
    private double Yjze;
    private int Sjys;
    private double Gryj;

    public double getGrsj() {
        return Grsj;
    }

    public void setGrsj(double grsj) {
        Grsj = grsj;
    }

    public int getYjys() {
        return Yjys;
    }

    public void setYjys(int yjys) {
        Yjys = yjys;
    }

    public double getDwyj() {
        return Dwyj;
    }

    public void setDwyj(double dwyj) {
        Dwyj = dwyj;
    }

    public double getSjze() {
        return Sjze;
    }

    public void setSjze(double sjze) {
        Sjze = sjze;
    }

    public String getSccbsj() {
        return Sccbsj;
    }

    public void setSccbsj(String sccbsj) {
        Sccbsj = sccbsj;
    }

    public double getGrqj() {
        return Grqj;
    }

    public void setGrqj(double grqj) {
        Grqj = grqj;
    }

    public String getCssj() {
        return Cssj;
    }

    public void setCssj(String cssj) {
        Cssj = cssj;
    }

    public String getDwmc() {
        return Dwmc;
    }

    public void setDwmc(String dwmc) {
        Dwmc = dwmc;
    }

    public String getXb() {
        return Xb;
    }

    public void setXb(String xb) {
        Xb = xb;
    }

    public double getDwsj() {
        return Dwsj;
    }

    public void setDwsj(double dwsj) {
        Dwsj = dwsj;
    }

    public double getDwqj() {
        return Dwqj;
    }

    public void setDwqj(double dwqj) {
        Dwqj = dwqj;
    }

    public String getMz() {
        return Mz;
    }

    public void setMz(String mz) {
        Mz = mz;
    }

    public String getPercard() {
        return Percard;
    }

    public void setPercard(String percard) {
        Percard = percard;
    }

    public String getPername() {
        return Pername;
    }

    public void setPername(String pername) {
        Pername = pername;
    }

    public String getCbstatus() {
        return Cbstatus;
    }

    public void setCbstatus(String cbstatus) {
        Cbstatus = cbstatus;
    }

    public double getYjze() {
        return Yjze;
    }

    public void setYjze(double yjze) {
        Yjze = yjze;
    }

    public int getSjys() {
        return Sjys;
    }

    public void setSjys(int sjys) {
        Sjys = sjys;
    }

    public double getGryj() {
        return Gryj;
    }

    public void setGryj(double gryj) {
        Gryj = gryj;
    }
}
