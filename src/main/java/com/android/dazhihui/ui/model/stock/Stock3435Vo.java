/*
 * Builds a type-3435 request for one stock's code and decodes the reply into a new code plus a
 * dated notice string.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.NioRequest;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Stock3435Vo {
    private String code;
    private StockVo stockVo;
    private String tips;

    public Stock3435Vo(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    public void clear() {
        this.tips = null;
        this.code = null;
    }

    /**
     * Clears both fields first and sets them only after the date parses, so any failure leaves
     * both null and returns false. The int must read as eight yyyyMMdd digits.
     */
    public boolean decode(byte[] data) {
        ByteReader reader = new ByteReader(data);
        boolean success = false;
        try {
            clear();
            String code = reader.readString();
            int visibleTime = reader.readInt();
            Date date = new SimpleDateFormat("yyyyMMdd").parse(visibleTime + "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            this.tips = sdf.format(date) + "起，当前股票启用920开头代码，点击前往>";
            this.code = code;
            success = true;
        } catch (Exception e) {
        }
        // Reached on success and failure alike, because the catch above swallows every exception.
        reader.close();
        return success;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Writes the wrapped StockVo's code, so the stockVo passed to the constructor must be
     * non-null.
     */
    public NioRequest getRequest() {
        NioRequest request = new NioRequest();
        PacketWriter writer = new PacketWriter(3435);
        writer.writeString(this.stockVo.getCode());
        request.addRequest(writer);
        return request;
    }

    public String getTips() {
        return this.tips;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
