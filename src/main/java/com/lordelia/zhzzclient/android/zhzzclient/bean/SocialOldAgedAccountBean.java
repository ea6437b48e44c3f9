/*
 * Holds one account record in nineteen private fields, each behind a getter and setter that store
 * and return the value unchanged. Fields are independent: no setter updates another field, and
 * nothing is derived. It shares seventeen field names with the unemployment account holder but
 * adds Rytype and Dwname. The two types are unrelated, so neither can stand in for the other.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class SocialOldAgedAccountBean {

    private double Grsj;
    /**
     * Yjys and Sjys are the only int fields; a fractional value must be converted first, as (int)
     * 11.9 gives 11.
     */
    private int Yjys;
    private double Dwyj;
    private double Sjze;
    private String Sccbsj;
    private double Grqj;
    private String Cssj;
    private String Xb;
    private double Dwsj;
    private double Dwqj;
    private String Rytype;
    private String Mz;
    private String Percard;
    private String Pername;
    private String Cbstatus;
    /**
     * Yjze is stored, not summed from Gryj and Dwyj, and Sjze is likewise not summed from Grsj and
     * Dwsj; setting Gryj to 300 and Dwyj to 600 leaves Yjze at 0.0.
     */
    private double Yjze;
    private int Sjys;
    private String Dwname;
    private double Gryj;

    public double getGrsj() {
        return Grsj;
    }

    /**
     * Parameter and field differ only in case, which Java treats as distinct names, so no this. is
     * needed. Renaming the parameter to match the field would turn this line into a
     * self-assignment.
     */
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

    public String getRytype() {
        return Rytype;
    }

    public void setRytype(String rytype) {
        Rytype = rytype;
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

    public String getDwname() {
        return Dwname;
    }

    public void setDwname(String dwname) {
        Dwname = dwname;
    }

    public double getGryj() {
        return Gryj;
    }

    public void setGryj(double gryj) {
        Gryj = gryj;
    }
}
