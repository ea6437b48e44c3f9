/*
 * Response wrapper holding one SocialUnemploymentAccountBean as data beside the inherited code and
 * msg. It also declares DataBean, a static nested bean of eighteen private fields, each with a
 * plain getter and setter and no logic between them.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

import com.lordelia.zhzzclient.android.zhzzclient.bean.SocialUnemploymentAccountBean;

public class SocialCardUnemploymentMessage extends BaseMessage {

    /**
     * Typed as SocialUnemploymentAccountBean, not the nested DataBean below; getData returns null
     * until setData is called.
     */
    private SocialUnemploymentAccountBean data;

    public SocialUnemploymentAccountBean getData() {
        return data;
    }

    public void setData(SocialUnemploymentAccountBean data) {
        this.data = data;
    }

    /**
     * Static, so it needs no enclosing message instance and carries no code or msg of its own.
     */
    public static class DataBean {

        /**
         * Eight fields are double, two are int and eight are String. The primitives read 0 when
         * never set, so a zero cannot be told apart from a value that was never filled in.
         */
        private double Grsj;
        private int Yjys;
        private double Dwyj;
        private double Sjze;
        /**
         * The String fields read null until set, so callers must check before using them.
         */
        private String Sccbsj;
        private double Grqj;
        private String Cssj;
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

        /**
         * Getters return each field as stored, and setters overwrite it without checks, so
         * negative or zero values pass through unchanged.
         */
        public double getGrsj() {
            return Grsj;
        }

        public void setGrsj(double Grsj) {
            this.Grsj = Grsj;
        }

        public int getYjys() {
            return Yjys;
        }

        /**
         * Setters take the same primitive types as their fields, so a null can never be stored in
         * a numeric field.
         */
        public void setYjys(int Yjys) {
            this.Yjys = Yjys;
        }

        public double getDwyj() {
            return Dwyj;
        }

        public void setDwyj(double Dwyj) {
            this.Dwyj = Dwyj;
        }

        public double getSjze() {
            return Sjze;
        }

        public void setSjze(double Sjze) {
            this.Sjze = Sjze;
        }

        public String getSccbsj() {
            return Sccbsj;
        }

        public void setSccbsj(String Sccbsj) {
            this.Sccbsj = Sccbsj;
        }

        public double getGrqj() {
            return Grqj;
        }

        public void setGrqj(double Grqj) {
            this.Grqj = Grqj;
        }

        public String getCssj() {
            return Cssj;
        }

        public void setCssj(String Cssj) {
            this.Cssj = Cssj;
        }

        public String getDwmc() {
            return Dwmc;
        }

        public void setDwmc(String Dwmc) {
            this.Dwmc = Dwmc;
        }

        public String getXb() {
            return Xb;
        }

        public void setXb(String Xb) {
            this.Xb = Xb;
        }

        public double getDwsj() {
            return Dwsj;
        }

        public void setDwsj(double Dwsj) {
            this.Dwsj = Dwsj;
        }

        public double getDwqj() {
            return Dwqj;
        }

        public void setDwqj(double Dwqj) {
            this.Dwqj = Dwqj;
        }

        public String getMz() {
            return Mz;
        }

        public void setMz(String Mz) {
            this.Mz = Mz;
        }

        public String getPercard() {
            return Percard;
        }

        public void setPercard(String Percard) {
            this.Percard = Percard;
        }

        public String getPername() {
            return Pername;
        }

        public void setPername(String Pername) {
            this.Pername = Pername;
        }

        public String getCbstatus() {
            return Cbstatus;
        }

        public void setCbstatus(String Cbstatus) {
            this.Cbstatus = Cbstatus;
        }

        public double getYjze() {
            return Yjze;
        }

        public void setYjze(double Yjze) {
            this.Yjze = Yjze;
        }

        public int getSjys() {
            return Sjys;
        }

        public void setSjys(int Sjys) {
            this.Sjys = Sjys;
        }

        /**
         * Gryj closes the list; any new field needs its own getter and setter like these to be
         * reachable from outside.
         */
        public double getGryj() {
            return Gryj;
        }

        public void setGryj(double Gryj) {
            this.Gryj = Gryj;
        }
    }
}
