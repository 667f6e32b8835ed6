/*
 * Requests and decodes the 3344 trading and suspension status record for one stock code, and
 * formats its parts as display text. buildRequest packs the code with a mask asking for all six
 * sections. parse(byte[]) reads the flag word and only the sections whose bits are set, then
 * copies the deal state into the linked StockVo when it is present. The getters turn the stored
 * values into text, falling back to the StockVo's own state when nothing was flagged.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Stock3344Vo {

    public static final String TAG = "Stock3344Vo";
    private StockVo vo;
    private int sign;
    private String code;
    private char dealState;
    private char suspendState;
    private long suspendBeginTime;
    private long suspendEndTime;
    private char resumptionType;
    private String longName;
    private long tuiShiZhengLiQiShiRi;
    private long tuiShiZhengJieShuShiRi;
    /**
     * -1 marks a value not received; it is reset before each parse and shown as "--".
     */
    private int tuiShiZhengLiShengYuTianShu = -1;
    private String requestCode;

    public Stock3344Vo(String requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns null for an empty code or for markets other than 0, 1 and 6, so callers must check.
     * The mask 0x3f sets bits 0 to 5, the same six bits that parse(ByteReader) tests.
     */
    public static NioRequest buildRequest(String code) {
        if (support(code)) {
            PacketWriter wrap = new PacketWriter(3344);
            wrap.writeString(code);
            wrap.writeInt(0x3f);
            NioRequest request = new NioRequest(wrap);
            request.setAccountId("停牌状态时间请求,code=" + code);
            return request;
        }
        return null;
    }

    private static boolean support(String code) {
        if (!TextUtils.isEmpty(code)) {
            int market = Functions.getMarketType(code);
            if (market == 0 || market == 1 || market == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for values below 1; otherwise treats the value as epoch seconds and returns its
     * hour and minute.
     */
    private String formatTime(long seconds) {
        if (seconds < 1) {
            return "";
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        long millis = seconds * 1000;
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR, 9);
        cal.set(Calendar.MINUTE, 15);
        cal.set(Calendar.SECOND, 0);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        return formatter.format(new Date(millis));
    }

    /**
     * The flag tests must stay in wire order, because each section is read only when its bit is
     * set and the next section starts where it ends. Suspension begin and end times are present
     * only when the suspension state byte is non-zero.
     */
    private void parse(ByteReader reader) {
        // 前四个字节为标志位
        this.sign = reader.readInt();
        if ((sign & 0x1) != 0) {
            this.code = reader.readString();
        }

        if ((sign & 0x2) != 0) {
            this.dealState = (char) reader.readByteSafe();
        }

        if ((sign & 0x4) != 0) {
            this.suspendState = (char) reader.readByteSafe();
            if (this.suspendState != 0) {
                this.suspendBeginTime = reader.readInt();
                this.suspendEndTime = reader.readInt();
            }
        }
        if ((sign & 0x8) != 0) {
            this.resumptionType = (char) reader.readByteSafe();
        }

        if ((sign & 0x10) != 0) {
            this.tuiShiZhengLiQiShiRi = reader.readInt();
            this.tuiShiZhengJieShuShiRi = reader.readInt();
            this.tuiShiZhengLiShengYuTianShu = reader.readShort();
        }

        if ((sign & 0x20) != 0) {
            this.longName = reader.readString();
        }

        String logStr = "sign:" + sign + ",code:" + code + ",dealState:" + dealState
                + ",suspendState:" + suspendState + ",suspendBeginTime:" + suspendBeginTime
                + ",suspendEndTime:" + suspendEndTime + ",resumptionType:" + resumptionType;
    }

    public char getDealState() {
        return dealState;
    }

    public String getLongName() {
        return longName;
    }

    /**
     * A zero flag word means nothing was decoded, so the text comes from the StockVo's deal state
     * and resumption type, or from zeros when no StockVo was given.
     */
    public String getSuspension() {
        if (sign == 0) {
            char deal = vo != null ? vo.getStockDealState() : 0;
            char res = (char) (vo != null ? vo.resumptionType : 0);
            return Functions.getSuspensionDesc(deal, res);
        } else {
            return Functions.getSuspensionDesc(dealState, resumptionType);
        }

    }

    /**
     * Gives "begin-end" only when a suspension state was decoded and both times are positive;
     * otherwise it returns null.
     */
    public String getTemporarySuspensionTime() {
        if (this.suspendState == 0) {
            return null;
        }
        if (this.suspendBeginTime > 0 && this.suspendEndTime > 0) {
            String beginTime = formatTime(this.suspendBeginTime);
            String endTime = formatTime(this.suspendEndTime);
            return beginTime + "-" + endTime;
        }
        return null;
    }

    /**
     * Reads the stored end day as yyyyMMdd digits and rewrites them with slashes; any parse
     * failure gives "--".
     */
    public String getTuiShiZhengLiJieShuRiQi() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date date = formatter.parse(String.valueOf(tuiShiZhengJieShuShiRi));
            formatter.applyPattern("yyyy/MM/dd");
            return formatter.format(date);
        } catch (Exception e) {
        }
        return "--";
    }

    public String getTuiShiZhengLiShengYuTianShu() {
        if (tuiShiZhengLiShengYuTianShu < 0) {
            return "--";
        } else {
            return tuiShiZhengLiShengYuTianShu + "天";
        }
    }

    public Stock3344Vo(StockVo vo) {
        this.vo = vo;
        if (vo != null) {
            this.requestCode = vo.getCode();
        }
    }

    /**
     * Null or empty input fails without touching state. Only the remaining-days field is reset, so
     * other fields keep values from earlier replies when their sections are absent. A decode
     * exception returns false, leaving the fields read before it updated.
     */
    public boolean parse(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        this.tuiShiZhengLiShengYuTianShu = -1;
        ByteReader reader = new ByteReader(bytes);
        try {
            parse(reader);
        } catch (Exception e) {
            return false;
        }
        if ((sign & 0x2) != 0) {
            if (this.vo != null) {
                this.vo.setStockDealState(this.dealState);
            }
        }
        return true;
    }
}
