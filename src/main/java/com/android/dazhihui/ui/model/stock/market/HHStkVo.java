package com.android.dazhihui.ui.model.stock.market;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.request.ByteReader;

/**
 * Quota use of one Hong Kong / Shanghai / Shenzhen connect channel (type 0 to 3). A record is 29
 * bytes, little-endian: type (byte), time (int HHmm), buy, sell, initial quota, current quota and
 * net inflow (int each, in 10 thousand yuan).
 */
public class HHStkVo {
    public int type;
    public String time;
    public String buy, sell, initVol, curVol, flowInVol;
    /** Net inflow as a number, for summing channels. */
    public long flowInData;

    public static List<HHStkVo> decode(ByteReader reader, int count) {
        List<HHStkVo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HHStkVo vo = new HHStkVo();
            vo.type = reader.readByteSafe();
            int t = reader.readInt();
            vo.time = String.format(Locale.US, "%02d:%02d", t / 100, t % 100);
            vo.buy = amount(reader.readInt());
            vo.sell = amount(reader.readInt());
            vo.initVol = amount(reader.readInt());
            vo.curVol = amount(reader.readInt());
            vo.flowInData = reader.readInt();
            vo.flowInVol = amount(vo.flowInData);
            list.add(vo);
        }
        return list;
    }

    private static String amount(long tenThousands) {
        return Math.abs(tenThousands) >= 10000 ? String.format(Locale.US, "%.2f亿", tenThousands / 1e4) : tenThousands + "万";
    }
}
