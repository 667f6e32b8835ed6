package com.android.dazhihui.ui.model.stock;

/** Shareholder increase/decrease (股东增减持) data shown on a K-line day. */
public class KLineGdzjcVo {

    /** 变动方向, 变动均价, 变动数量, 股东类型, 股东名称, 占总股本比例. */
    public static class GdzjcItem {
        public String bdfx;
        public String bdjz;
        public String bdsl;
        public String gdlx;
        public String gdmc;
        public String zzgb;
    }
}
