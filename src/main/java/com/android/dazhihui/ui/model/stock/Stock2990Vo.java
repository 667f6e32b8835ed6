package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

/**
 * One stock record of the ranking and list replies (2990, and 3402 through {@link Stock3402Vo}).
 * Prices are ints scaled by 10^decLen; rates (zsu, hs, up_cfg_zf) are in 1/100 percent.
 *
 * <p>Record layout, little-endian, always complete:
 * code (string), name (string), decLen (byte), type (byte), zshou, kp, zx, zg, zd, cje (int each),
 * zsu (signed int), hs (int), lb (int), drzjlr, drzjlc (int each), ggsm (byte),
 * flags (short: bit0 loanable, bit1 STAR market, bit2 GDR, bit3 CDR, bit4 Beijing exchange,
 * bit5 ChiNext, bit6 ChiNext registration system),
 * cfg (int), up_cfg_name (string), up_cfg_decLen (byte), up_cfg_zx (int), up_cfg_zf (signed int),
 * kyr, kqr, sjzyts, jqjj, jqzs, jqjjbp (int each), ttmsyl, slbsy (float each),
 * actual_occupy_day (int), avg_price_updown_bp (signed int).
 */
public class Stock2990Vo {
    public String code;
    public String name;
    public int decLen;
    public int type;
    /** Previous close, open, latest, high, low, amount. */
    public int zshou, kp, zx, zg, zd, cje;
    /** Short-term speed of change, turnover rate, volume ratio. */
    public int zsu, hs, lb;
    /** Capital flowing in and out today. */
    public int drzjlr, drzjlc;
    /** Hong Kong connect mark. */
    public int ggsm;
    public boolean isLoanable, isKStock, gdr, isCDR, isBJStock, isChuangYe, isChuangYeZhuCe;
    /** Leading stock of a plate: its module id, name, price and change. */
    public int cfg;
    public String up_cfg_name;
    public int up_cfg_decLen, up_cfg_zx, up_cfg_zf;
    /** Bond repo figures: usable days, days to settle, actual days, price, index, price in bp. */
    public int kyr, kqr, sjzyts, jqjj, jqzs, jqjjbp;
    public float ttmsyl, slbsy;
    public int actual_occupy_day, avg_price_updown_bp;

    /** Reads one record of a 2990 reply; false when the record is cut short. */
    public boolean decode(ByteReader reader, int version, int length) {
        return read(reader);
    }

    /** Reads one record of a list reply of the given list type and property mask. */
    public boolean decode(ByteReader reader, int listType, long property) {
        return read(reader);
    }

    private boolean read(ByteReader r) {
        try {
            code = r.readString();
            name = r.readString();
            decLen = r.readByteSafe();
            type = r.readByteSafe();
            zshou = r.readInt();
            kp = r.readInt();
            zx = r.readInt();
            zg = r.readInt();
            zd = r.readInt();
            cje = r.readInt();
            zsu = r.readSignedInt();
            hs = r.readInt();
            lb = r.readInt();
            drzjlr = r.readInt();
            drzjlc = r.readInt();
            ggsm = r.readByteSafe();
            int flags = r.readShort();
            isLoanable = (flags & 1) != 0;
            isKStock = (flags & 2) != 0;
            gdr = (flags & 4) != 0;
            isCDR = (flags & 8) != 0;
            isBJStock = (flags & 16) != 0;
            isChuangYe = (flags & 32) != 0;
            isChuangYeZhuCe = (flags & 64) != 0;
            cfg = r.readInt();
            up_cfg_name = r.readString();
            up_cfg_decLen = r.readByteSafe();
            up_cfg_zx = r.readInt();
            up_cfg_zf = r.readSignedInt();
            kyr = r.readInt();
            kqr = r.readInt();
            sjzyts = r.readInt();
            jqjj = r.readInt();
            jqzs = r.readInt();
            jqjjbp = r.readInt();
            ttmsyl = r.readFloat();
            slbsy = r.readFloat();
            actual_occupy_day = r.readInt();
            avg_price_updown_bp = r.readSignedInt();
            return r.available() >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
