/*
 * Holds a user's app settings as one Serializable tree whose field names, with a few
 * SerializedName overrides, give the Gson JSON keys. The top level carries int switches plus
 * nested beans for K-line, push, refresh, short-line and VIP settings. The K-line bean in turn
 * holds one bean per chart indicator such as MA, MACD, KDJ or BOLL. Construction fills every
 * nested bean and takes platform and version from ThemeManager, so a fresh instance has no null
 * nested beans.
 */
package com.android.dazhihui.ui.model.stock;

import app.core.ThemeManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDataStorageVo implements Serializable {
    /**
     * Fixed so previously serialized instances stay readable; changing it makes Java
     * deserialization reject them.
     */
    private static final long serialVersionUID = 8584392639069175039L;
    private KlinesettingBean klinesetting;
    private int isflash;
    private int isshowstockhistory;
    /**
     * Taken from ThemeManager at construction; there is no accessor here, so the value leaves this
     * object only through serialization.
     */
    private String platform = ThemeManager.getInstance().getPlatform();
    private PushsettingBean pushsetting;
    private RefreshsettingBean refreshsetting;
    private int screenlighted;
    private int selfstockhigh;
    private int shortline;
    private ShortlinesettingBean shortlinesetting;
    private int skin;
    private int tenaccelerate;
    private int wifishowheaderimage;
    private VipsettingBean vipsetting;
    /**
     * Like platform, filled at construction and only carried out through serialization.
     */
    private String version = ThemeManager.getInstance().getVersion();

    /**
     * Every indicator bean is created up front, so getters return non-null until a setter stores
     * null. The nested classes implement Serializable because Java serialization needs the object
     * in every non-transient field to be serializable.
     */
    public static class KlinesettingBean implements Serializable {
        private int adjprice;
        private int breach;
        private int section;
        /**
         * Pins the JSON key and starts at -1 where the other ints start at 0; Gson builds this
         * class through its implicit no-argument constructor, so -1 remains when the key is
         * absent.
         */
        @SerializedName("kechuang")
        public int kechuang = -1;
        private Ma ma = new Ma();
        private VolBean vol = new VolBean();
        private MacdBean macd = new MacdBean();
        private KdjBean kdj = new KdjBean();
        private RsiBean rsi = new RsiBean();
        private BiasBean bias = new BiasBean();
        private CciBean cci = new CciBean();
        private WrBean wr = new WrBean();
        private BollBean boll = new BollBean();
        private DmaBean dma = new DmaBean();

        public static class Ma implements Serializable {
            public int isshow;
            /**
             * Lists start empty rather than null, so callers can add to them directly.
             */
            public List<String> value = new ArrayList();
        }

        public static class VolBean implements Serializable {
            public int index;
            public int isshow;
            public List<String> value = new ArrayList();
        }

        public static class MacdBean implements Serializable {
            public int index;
            public int isshow;
            /**
             * long and short are Java keywords, so the fields are named longX and shortX and
             * mapped back to those JSON keys.
             */
            @SerializedName("long")
            public String longX;
            public String mvalue;
            @SerializedName("short")
            public String shortX;
        }

        public static class KdjBean implements Serializable {
            public int index;
            public int isshow;
            public List<String> value = new ArrayList();
        }

        public static class RsiBean implements Serializable {
            public int index;
            public int isshow;
            public List<String> value = new ArrayList();
        }

        public static class BiasBean implements Serializable {
            public int index;
            public int isshow;
            public List<String> value = new ArrayList();
        }

        /**
         * CCI and WR keep a single String value, unlike the list-valued indicators.
         */
        public static class CciBean implements Serializable {
            public int index;
            public int isshow;
            public String value;
        }

        public static class WrBean implements Serializable {
            public int index;
            public int isshow;
            public String value;
        }

        /**
         * BOLL takes standarddev and width strings instead of a value list.
         */
        public static class BollBean implements Serializable {
            public int index;
            public int isshow;
            public String standarddev;
            public String width;
        }

        public static class DmaBean implements Serializable {
            public int index;
            public int isshow;
            /**
             * Same key mapping as MacdBean.
             */
            @SerializedName("long")
            public String longX;
            public String mvalue;
            @SerializedName("short")
            public String shortX;
        }

        /**
         * Getters return the live nested objects, so changes made through them alter this settings
         * tree.
         */
        public int getAdjprice() {
            return this.adjprice;
        }

        public BiasBean getBias() {
            return this.bias;
        }

        public BollBean getBoll() {
            return this.boll;
        }

        public int getBreach() {
            return this.breach;
        }

        public CciBean getCci() {
            return this.cci;
        }

        public DmaBean getDma() {
            return this.dma;
        }

        public KdjBean getKdj() {
            return this.kdj;
        }

        public Ma getMa() {
            return this.ma;
        }

        public MacdBean getMacd() {
            return this.macd;
        }

        public RsiBean getRsi() {
            return this.rsi;
        }

        public int getSection() {
            return this.section;
        }

        public VolBean getVol() {
            return this.vol;
        }

        public WrBean getWr() {
            return this.wr;
        }

        /**
         * Setters store the given reference as is, including null, which later getters then
         * return.
         */
        public void setAdjprice(int adjprice) {
            this.adjprice = adjprice;
        }

        public void setBias(BiasBean bias) {
            this.bias = bias;
        }

        public void setBoll(BollBean boll) {
            this.boll = boll;
        }

        public void setBreach(int breach) {
            this.breach = breach;
        }

        public void setCci(CciBean cci) {
            this.cci = cci;
        }

        public void setDma(DmaBean dma) {
            this.dma = dma;
        }

        public void setKdj(KdjBean kdj) {
            this.kdj = kdj;
        }

        public void setMa(Ma ma) {
            this.ma = ma;
        }

        public void setMacd(MacdBean macd) {
            this.macd = macd;
        }

        public void setRsi(RsiBean rsi) {
            this.rsi = rsi;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public void setVol(VolBean vol) {
            this.vol = vol;
        }

        public void setWr(WrBean wr) {
            this.wr = wr;
        }
    }

    /**
     * Each int here defaults to 0 until it is set or deserialized.
     */
    public static class PushsettingBean implements Serializable {
        public int commonmsg;
        public int pricealert;
        public int ralrator;
        public int strategy;
    }

    public static class RefreshsettingBean implements Serializable {
        public int kline;
        public int list;
        public int mine;
    }

    public static class ShortlinesettingBean implements Serializable {
        public int acceleratefall;
        public int bigbuy;
        public int bigbuyorder;
        public int bigsell;
        public int bigsellorder;
        public int buyorderdiv;
        public int getlimitup;
        public int mineorgbuy;
        public int mineorgsell;
        public int openlimitup;
        public int orgbuy;
        public int orgsell;
        public int pullindex;
        public int pushindex;
        public int rocketlaunch;
        public int sellorderdiv;
    }

    public static class VipsettingBean implements Serializable {
        public int bdw;
        public int dxh;
        public int jzjy;
        public int stzf;
        public int yttd;
        public int zlcmzz;
    }

    /**
     * Builds every top-level nested bean, so getters return non-null until a setter replaces one
     * with null; the K-line bean builds its own indicator beans the same way.
     */
    public UserDataStorageVo() {
        KlinesettingBean klinesettingBean = new KlinesettingBean();
        this.klinesetting = klinesettingBean;
        this.refreshsetting = new RefreshsettingBean();
        this.vipsetting = new VipsettingBean();
        this.pushsetting = new PushsettingBean();
        this.shortlinesetting = new ShortlinesettingBean();
    }

    /**
     * Top-level switches are plain ints starting at 0; the meaning of each value is left to the
     * callers that read them.
     */
    public int getIsflash() {
        return this.isflash;
    }

    public KlinesettingBean getKlinesetting() {
        return this.klinesetting;
    }

    public PushsettingBean getPushsetting() {
        return this.pushsetting;
    }

    public RefreshsettingBean getRefreshsetting() {
        return this.refreshsetting;
    }

    public int getScreenlighted() {
        return this.screenlighted;
    }

    public int getSelfstockhigh() {
        return this.selfstockhigh;
    }

    public int getShortline() {
        return this.shortline;
    }

    public ShortlinesettingBean getShortlinesetting() {
        return this.shortlinesetting;
    }

    public int getSkin() {
        return this.skin;
    }

    public int getTenaccelerate() {
        return this.tenaccelerate;
    }

    public VipsettingBean getVipsetting() {
        return this.vipsetting;
    }

    public int getWifishowheaderimage() {
        return this.wifishowheaderimage;
    }

    public void setIsflash(int isflash) {
        this.isflash = isflash;
    }

    public void setKlinesetting(KlinesettingBean klinesetting) {
        this.klinesetting = klinesetting;
    }

    public void setPushsetting(PushsettingBean pushsetting) {
        this.pushsetting = pushsetting;
    }

    public void setRefreshsetting(RefreshsettingBean refreshsetting) {
        this.refreshsetting = refreshsetting;
    }

    public void setScreenlighted(int screenlighted) {
        this.screenlighted = screenlighted;
    }

    public void setSelfstockhigh(int selfstockhigh) {
        this.selfstockhigh = selfstockhigh;
    }

    public void setShortline(int shortline) {
        this.shortline = shortline;
    }

    public void setShortlinesetting(ShortlinesettingBean shortlinesetting) {
        this.shortlinesetting = shortlinesetting;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public void setTenaccelerate(int tenaccelerate) {
        this.tenaccelerate = tenaccelerate;
    }

    public void setVipsetting(VipsettingBean vipsetting) {
        this.vipsetting = vipsetting;
    }

    public void setWifishowheaderimage(int wifishowheaderimage) {
        this.wifishowheaderimage = wifishowheaderimage;
    }

    /**
     * isshowstockhistory is serialized under that same key, like the other top-level ints.
     */
    public int getIsshowstockhistory() {
        return this.isshowstockhistory;
    }

    public void setIsshowstockhistory(int isshowstockhistory) {
        this.isshowstockhistory = isshowstockhistory;
    }

}
