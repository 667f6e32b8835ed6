/*
 * Holds a count string num, a text string tsnr and a list of HyxxBean records, each made of four
 * string fields. Every member is a plain getter or setter with no validation or defaults, so unset
 * fields read as null.
 */
package com.android.dazhihui.ui.model;

import java.util.List;

public class DebtBean {
    private List<HyxxBean> hyxx;
    private String num;
    private String tsnr;

    /**
     * Returns the stored list itself, so any change made through it is seen by every holder of
     * this bean.
     */
    public List<HyxxBean> getHyxx() {
        return this.hyxx;
    }

    public String getNum() {
        return this.num;
    }

    public String getTsnr() {
        return this.tsnr;
    }

    public void setHyxx(List<HyxxBean> hyxx) {
        this.hyxx = hyxx;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTsnr(String tsnr) {
        this.tsnr = tsnr;
    }

    public static class HyxxBean {
        private String dqrq;
        private String lsh;
        private String zqdm;
        private String zqmc;

        public String getDqrq() {
            return this.dqrq;
        }

        public String getLsh() {
            return this.lsh;
        }

        public String getZqdm() {
            return this.zqdm;
        }

        public String getZqmc() {
            return this.zqmc;
        }

        public void setDqrq(String dqrq) {
            this.dqrq = dqrq;
        }

        public void setLsh(String lsh) {
            this.lsh = lsh;
        }

        public void setZqdm(String zqdm) {
            this.zqdm = zqdm;
        }

        public void setZqmc(String zqmc) {
            this.zqmc = zqmc;
        }
    }
}
