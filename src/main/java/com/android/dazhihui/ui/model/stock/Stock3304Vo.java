/*
 * Decodes a fixed sequence of company and trading figures from a byte payload and exposes them
 * through display getters. The figures are capital amounts, an equal-rights figure, three short
 * counts, a volume, a shareholder count and four price limits read with `readSignMagnitudeInt`.
 * Each string getter shows "--" for zero and the value otherwise. The four price limits are
 * returned as raw ints.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;

public class Stock3304Vo {
    private float zhuCeZiBen; //注册资本
    private float faXingZiBen; //发行资本
    private float tongGuTongQuan; //通股同权
    private int shenBaoFanWei; //申报范围
    private int jiaGeTianShu; //价格天数
    private int shiZhiTianShu; //市值天数
    private long jiaoYiLiang; //成交量
    private long guDongRenShu; //股东人数

    private int up30Price;
    private int up60Price;
    private int down30Price;
    private int down60Price;

    /**
     * The four price limits are reset here as well, so they do not keep old values if a decode
     * fails before reaching them.
     */
    private void clear() {
        zhuCeZiBen = 0;
        faXingZiBen = 0;
        tongGuTongQuan = 0;
        shenBaoFanWei = 0;
        jiaGeTianShu = 0;
        shiZhiTianShu = 0;
        jiaoYiLiang = 0;
        guDongRenShu = 0;
        up30Price = 0;
        up60Price = 0;
        down30Price = 0;
        down60Price = 0;
    }

    /**
     * 解析ByteReader读取的数据
     */
    public boolean decode(byte[] data) {
        // Clearing first means a failed decode leaves zeros for every field not yet reached, and
        // `false` is returned. The reader is closed on both the success and failure paths.
        boolean ret = false;
        clear();
        ByteReader reader = new ByteReader(data);
        try {
            zhuCeZiBen = reader.readFloat();
            faXingZiBen = reader.readFloat();
            tongGuTongQuan = reader.readFloat();
            shenBaoFanWei = reader.readShort();
            jiaGeTianShu = reader.readShort();
            shiZhiTianShu = reader.readShort();
            jiaoYiLiang = reader.readCompactLong();
            guDongRenShu = reader.readCompactLong();

            up30Price = reader.readSignMagnitudeInt();
            up60Price = reader.readSignMagnitudeInt();
            down30Price = reader.readSignMagnitudeInt();
            down60Price = reader.readSignMagnitudeInt();

            ret = true;
        } catch (Exception e) {
        }
        reader.close();
        return ret;
    }

    public int getDown30Price() {
        return down30Price;
    }

    public int getDown60Price() {
        return down60Price;
    }

    public String getFaXingZiBenStr() {
        // The float is truncated to a whole number before `formatAmount`, for example 1500.9
        // becomes 1500.
        return faXingZiBen == 0 ? "--" : Functions.formatAmount(String.valueOf((long) faXingZiBen));
    }

    public String getGuDongRenShuStr() {
        return guDongRenShu == 0 ? "--" : String.valueOf(guDongRenShu);
    }

    public String getJiaGeTianShuStr() {
        return jiaGeTianShu == 0 ? "--" : String.valueOf(jiaGeTianShu);
    }

    public String getJiaoYiLiangStr() {
        return jiaoYiLiang == 0 ? "--" : String.valueOf(jiaoYiLiang);
    }

    public String getShenBaoFanWeiStr() {
        return shenBaoFanWei == 0 ? "--" : String.valueOf(shenBaoFanWei);
    }

    public String getShiZhiTianShuStr() {
        return shiZhiTianShu == 0 ? "--" : String.valueOf(shiZhiTianShu);
    }

    public String getTongGuTongQuanStr() {
        // Keeps the float's decimal form, for example 1.5 gives "1.5".
        return tongGuTongQuan == 0 ? "--" : String.valueOf(tongGuTongQuan);
    }

    public int getUp30Price() {
        return up30Price;
    }

    public int getUp60Price() {
        return up60Price;
    }

    public String getZhuCeZiBenStr() {
        return zhuCeZiBen == 0 ? "--" : Functions.formatAmount(String.valueOf((long) zhuCeZiBen));
    }
}
