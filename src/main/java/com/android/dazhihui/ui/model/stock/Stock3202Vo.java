/*
 * Holds a paired quote for two instruments, a buy side and a sell side, decoded from a ByteReader
 * and turned into display strings. decode always reads the two codes and two names. It then walks
 * a 32-bit presence mask from its lowest bit and reads each field group only when that group's bit
 * is set, so the wire order of groups and the bit order must match exactly. getData fills a
 * caller-supplied values array, four slots per label, by matching each label against fixed strings
 * and formatting the stored ints. getXqj formats the single xqj value on its own.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

public class Stock3202Vo {

    /**
     * Fields ending in _buy belong to the first instrument and fields ending in _sell to the
     * second. decode writes each field only when its mask bit is set; otherwise the field keeps
     * its previous value, which is 0 or null on a fresh object. A *_decLen_* field gives the
     * decimal count passed to priceEdit for its matching value.
     */
    public int bc_buy;
    public int bc_sell;
    public int bdlmgx_buy;
    public int bdlmgx_decLen_buy;
    public int bdlmgx_decLen_sell;
    public int bdlmgx_sell;
    /**
     * The buy_/sell_ prefix and the _buy/_sell suffix combine, so sell_yj_buy is the sell_yj value
     * of the buy-side instrument. decode reads the bit 27 group as buy_yj_buy, sell_yj_buy,
     * buy_yj_sell, sell_yj_sell, and the bit 28 yl group follows the same pattern.
     */
    public int buy_yj_buy;
    public int buy_yj_sell;
    public int buy_yl_buy;
    public int buy_yl_sell;
    public int ccl_buy;
    public int ccl_sell;
    public int cjdw_buy;
    public int cjdw_sell;
    public int cje_buy;
    public int cje_sell;
    public int cjl_buy;
    public int cjl_sell;
    public String code_buy;
    public String code_sell;
    /**
     * decLen_buy and decLen_sell come from the bit 0 group. getData uses them as the decimal count
     * for the yj, zx, zjsj, zg and zd prices, so without bit 0 those prices are formatted with a
     * decimal count of 0 on a fresh object.
     */
    public int decLen_buy;
    public int decLen_sell;
    public int fxsyl_buy;
    public int fxsyl_decLen_buy;
    public int fxsyl_decLen_sell;
    public int fxsyl_sell;
    public int ggl_buy;
    public int ggl_decLen_buy;
    public int ggl_decLen_sell;
    public int ggl_sell;
    public int jgecmgx_buy;
    public int jgecmgx_decLen_buy;
    public int jgecmgx_decLen_sell;
    public int jgecmgx_sell;
    public int jgmgx_buy;
    public int jgmgx_decLen_buy;
    public int jgmgx_decLen_sell;
    public int jgmgx_sell;
    public int jsj_buy;
    public int jsj_sell;
    public int kp_buy;
    public int kp_sell;
    public int lsbdl_buy;
    public int lsbdl_decLen_buy;
    public int lsbdl_decLen_sell;
    public int lsbdl_sell;
    public int msdj_buy;
    public int msdj_decLen_buy;
    public int msdj_decLen_sell;
    public int msdj_sell;
    public String name_buy;
    public String name_sell;
    public int nhdqsjl_buy;
    public int nhdqsjl_decLen_buy;
    public int nhdqsjl_decLen_sell;
    public int nhdqsjl_sell;
    public int nzjz_buy;
    public int nzjz_decLen_buy;
    public int nzjz_decLen_sell;
    public int nzjz_sell;
    public int sell_yj_buy;
    public int sell_yj_sell;
    public int sell_yl_buy;
    public int sell_yl_sell;
    public int sjggl_buy;
    public int sjggl_decLen_buy;
    public int sjggl_decLen_sell;
    public int sjggl_sell;
    public int sjjz_buy;
    public int sjjz_decLen_buy;
    public int sjjz_decLen_sell;
    public int sjjz_sell;
    public int sjmgx_buy;
    public int sjmgx_decLen_buy;
    public int sjmgx_decLen_sell;
    public int sjmgx_sell;
    public int sjzhs_buy;
    public int sjzhs_decLen_buy;
    public int sjzhs_decLen_sell;
    public int sjzhs_sell;
    public int type;
    public int wfxll_buy;
    public int wfxll_decLen_buy;
    public int wfxll_decLen_sell;
    public int wfxll_sell;
    public int wfxllmgx_buy;
    public int wfxllmgx_decLen_buy;
    public int wfxllmgx_decLen_sell;
    public int wfxllmgx_sell;
    /**
     * xqj has no buy/sell pair; it and xqj_decLen come from the bit 20 group and are read only by
     * getXqj.
     */
    public int xqj;
    public int xqj_decLen;
    public int xsjtz_buy;
    public int xsjtz_decLen_buy;
    public int xsjtz_decLen_sell;
    public int xsjtz_sell;
    /**
     * Bit 18 reads a type byte for each side before the value and its decLen, so this group takes
     * three reads per side instead of two.
     */
    public int xsjtz_type_buy;
    public int xsjtz_type_sell;
    public int yhbdl_buy;
    public int yhbdl_decLen_buy;
    public int yhbdl_decLen_sell;
    public int yhbdl_sell;
    public int yjl_buy;
    public int yjl_decLen_buy;
    public int yjl_decLen_sell;
    public int yjl_sell;
    public int zd_buy;
    public int zd_sell;
    public int zg_buy;
    public int zg_sell;
    public int zjsj_buy;
    public int zjsj_sell;
    public int zshou_buy;
    public int zshou_sell;
    public int zx_buy;
    public int zx_sell;

    /**
     * Reads from the reader's current position, and mask chooses which optional groups follow the
     * four strings. Bits 0 to 24 and 27 to 31 each gate one group; bits 25 and 26 are skipped.
     * Example: mask 6 (binary 110) skips the bit 0 group, reads zx_buy and zx_sell for bit 1,
     * reads kp, zg and zd for both sides for bit 2, and reads nothing further.
     */
    public void decode(ByteReader reader, int mask) {
        // Every exception is caught at the end with no action. A short buffer therefore leaves the
        // groups read before the failure updated, leaves the rest unchanged, and gives the caller
        // no signal.
        try {
            // These four strings are read whatever the mask holds, and they always come before any
            // masked group.
            this.code_buy = reader.readString();
            this.name_buy = reader.readString();
            this.code_sell = reader.readString();
            this.name_sell = reader.readString();
            mask = mask >>> 0;
            boolean present;
            // Bit 0 gates type plus, for each side, decLen, cjdw and zshou; cjdw is read with
            // readShort, unlike the surrounding int reads.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.type = reader.readByteSafe();
                this.decLen_buy = reader.readByteSafe();
                this.cjdw_buy = reader.readShort();
                this.zshou_buy = reader.readInt();
                this.decLen_sell = reader.readByteSafe();
                this.cjdw_sell = reader.readShort();
                this.zshou_sell = reader.readInt();
            }

            // Each shift moves the next bit to position 0, so this test is gated by bit 1 of the
            // original mask, and every later group follows in bit order.
            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.zx_buy = reader.readInt();
                this.zx_sell = reader.readInt();
            }

            mask >>>= 1;
            // Bit 2 reads three values per side, all buy-side values (kp, zg, zd) first and then
            // all sell-side values.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.kp_buy = reader.readInt();
                this.zg_buy = reader.readInt();
                this.zd_buy = reader.readInt();
                this.kp_sell = reader.readInt();
                this.zg_sell = reader.readInt();
                this.zd_sell = reader.readInt();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.cje_buy = reader.readInt();
                this.cje_sell = reader.readInt();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.cjl_buy = reader.readInt();
                this.cjl_sell = reader.readInt();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            // Bits 5 to 17, 19, 21, 22 and 23 share one shape: for each side an int value followed
            // by its decLen byte read, with the buy side before the sell side.
            if (present) {
                this.msdj_buy = reader.readInt();
                this.msdj_decLen_buy = reader.readByteSafe();
                this.msdj_sell = reader.readInt();
                this.msdj_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.yhbdl_buy = reader.readInt();
                this.yhbdl_decLen_buy = reader.readByteSafe();
                this.yhbdl_sell = reader.readInt();
                this.yhbdl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.jgmgx_buy = reader.readInt();
                this.jgmgx_decLen_buy = reader.readByteSafe();
                this.jgmgx_sell = reader.readInt();
                this.jgmgx_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.jgecmgx_buy = reader.readInt();
                this.jgecmgx_decLen_buy = reader.readByteSafe();
                this.jgecmgx_sell = reader.readInt();
                this.jgecmgx_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.sjmgx_buy = reader.readInt();
                this.sjmgx_decLen_buy = reader.readByteSafe();
                this.sjmgx_sell = reader.readInt();
                this.sjmgx_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.bdlmgx_buy = reader.readInt();
                this.bdlmgx_decLen_buy = reader.readByteSafe();
                this.bdlmgx_sell = reader.readInt();
                this.bdlmgx_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.wfxllmgx_buy = reader.readInt();
                this.wfxllmgx_decLen_buy = reader.readByteSafe();
                this.wfxllmgx_sell = reader.readInt();
                this.wfxllmgx_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.ggl_buy = reader.readInt();
                this.ggl_decLen_buy = reader.readByteSafe();
                this.ggl_sell = reader.readInt();
                this.ggl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.sjggl_buy = reader.readInt();
                this.sjggl_decLen_buy = reader.readByteSafe();
                this.sjggl_sell = reader.readInt();
                this.sjggl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.yjl_buy = reader.readInt();
                this.yjl_decLen_buy = reader.readByteSafe();
                this.yjl_sell = reader.readInt();
                this.yjl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.sjjz_buy = reader.readInt();
                this.sjjz_decLen_buy = reader.readByteSafe();
                this.sjjz_sell = reader.readInt();
                this.sjjz_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.nzjz_buy = reader.readInt();
                this.nzjz_decLen_buy = reader.readByteSafe();
                this.nzjz_sell = reader.readInt();
                this.nzjz_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.sjzhs_buy = reader.readInt();
                this.sjzhs_decLen_buy = reader.readByteSafe();
                this.sjzhs_sell = reader.readInt();
                this.sjzhs_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.xsjtz_type_buy = reader.readByteSafe();
                this.xsjtz_buy = reader.readInt();
                this.xsjtz_decLen_buy = reader.readByteSafe();
                this.xsjtz_type_sell = reader.readByteSafe();
                this.xsjtz_sell = reader.readInt();
                this.xsjtz_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.nhdqsjl_buy = reader.readInt();
                this.nhdqsjl_decLen_buy = reader.readByteSafe();
                this.nhdqsjl_sell = reader.readInt();
                this.nhdqsjl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            // Bit 20 is the only group with a single value instead of a buy/sell pair.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.xqj = reader.readInt();
                this.xqj_decLen = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.wfxll_buy = reader.readInt();
                this.wfxll_decLen_buy = reader.readByteSafe();
                this.wfxll_sell = reader.readInt();
                this.wfxll_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.lsbdl_buy = reader.readInt();
                this.lsbdl_decLen_buy = reader.readByteSafe();
                this.lsbdl_sell = reader.readInt();
                this.lsbdl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.fxsyl_buy = reader.readInt();
                this.fxsyl_decLen_buy = reader.readByteSafe();
                this.fxsyl_sell = reader.readInt();
                this.fxsyl_decLen_sell = reader.readByteSafe();
            }

            mask >>>= 1;
            // Bit 24 reads bc for each side with readByteSafe instead of readInt.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.bc_buy = reader.readByteSafe();
                this.bc_sell = reader.readByteSafe();
            }

            // bits 25 and 26 carry no fields
            mask >>>= 3;
            // After the triple shift, bit 27 sits at position 0, because the total shift is now 24
            // single shifts plus 3. For example, mask 0x08000000 reads only this yj group.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.buy_yj_buy = reader.readInt();
                this.sell_yj_buy = reader.readInt();
                this.buy_yj_sell = reader.readInt();
                this.sell_yj_sell = reader.readInt();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.buy_yl_buy = reader.readInt();
                this.sell_yl_buy = reader.readInt();
                this.buy_yl_sell = reader.readInt();
                this.sell_yl_sell = reader.readInt();
            }

            mask >>>= 1;
            // Bits 29, 30 and 31 each read one int per side: ccl, jsj and zjsj, in that order.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.ccl_buy = reader.readInt();
                this.ccl_sell = reader.readInt();
            }

            mask >>>= 1;
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.jsj_buy = reader.readInt();
                this.jsj_sell = reader.readInt();
            }

            mask >>>= 1;
            // getData needs zjsj for 涨跌 and 昨结算. A mask without bit 31 leaves zjsj at its prior
            // value, 0 on a fresh object, and 涨跌 then shows --.
            if ((mask & 1) != 0) {
                present = true;
            } else {
                present = false;
            }

            if (present) {
                this.zjsj_buy = reader.readInt();
                this.zjsj_sell = reader.readInt();
            }

        } catch (Exception e) {}
    }


    /**
     * values must hold at least labels.length * 4 entries, because label i owns slots i*4 to
     * i*4+3. Only 买价 and 卖价 fill all four slots: buy-side price, buy-side volume, sell-side price,
     * sell-side volume. Every other label writes slots i*4 and i*4+1 and leaves the other two as
     * they were. A null label throws NullPointerException from equals.
     */
    public void getData(String[] labels, String[] values, int[] colors) {
        for(int i = 0; i < labels.length; ++i) {
            if (labels[i].equals("买价")) {
                // The yj prices use the general decLen of each side, while the yl volumes go
                // through Functions.formatVolume with no precision argument.
                values[i * 4] = NumberFormatter.priceEdit(this.buy_yj_buy, this.decLen_buy);
                values[i * 4 + 1] = Functions.formatVolume(this.buy_yl_buy);
                values[i * 4 + 2] = NumberFormatter.priceEdit(this.buy_yj_sell, this.decLen_sell);
                values[i * 4 + 3] = Functions.formatVolume(this.buy_yl_sell);
            } else if (labels[i].equals("卖价")) {
                values[i * 4] = NumberFormatter.priceEdit(this.sell_yj_buy, this.decLen_buy);
                values[i * 4 + 1] = Functions.formatVolume(this.sell_yl_buy);
                values[i * 4 + 2] = NumberFormatter.priceEdit(this.sell_yj_sell, this.decLen_sell);
                values[i * 4 + 3] = Functions.formatVolume(this.sell_yl_sell);
            } else if (labels[i].equals("最新价")) {
                values[i * 4] = NumberFormatter.priceEdit(this.zx_buy, this.decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.zx_sell, this.decLen_sell);
            } else if (labels[i].equals("成交量")) {
                values[i * 4] = Functions.formatVolume(this.cjl_buy);
                values[i * 4 + 1] = Functions.formatVolume(this.cjl_sell);
            } else if (labels[i].equals("涨跌")) {
                // A zero on either side of the subtraction is shown as --. Example: zx_buy 1250,
                // zjsj_buy 1200 and decLen_buy 2 give priceEdit(50, 2).
                if (this.zx_buy != 0 && this.zjsj_buy != 0) {
                    values[i * 4] = NumberFormatter.priceEdit(this.zx_buy - this.zjsj_buy, this.decLen_buy);
                } else {
                    values[i * 4] = "--";
                }

                if (this.zx_sell != 0 && this.zjsj_sell != 0) {
                    values[i * 4 + 1] = NumberFormatter.priceEdit(this.zx_sell - this.zjsj_sell, this.decLen_sell);
                } else {
                    values[i * 4 + 1] = "--";
                }
            } else if (labels[i].equals("涨跌幅%")) {
                // Unlike 涨跌, this label makes no zero check, so any handling of a zero zjsj rests
                // on formatChangePercent.
                values[i * 4] = NumberFormatter.formatChangePercent(this.zx_buy, this.zjsj_buy);
                values[i * 4 + 1] = NumberFormatter.formatChangePercent(this.zx_sell, this.zjsj_sell);
            } else if (labels[i].equals("买量")) {
                // 买量, and likewise 卖量, 现量, 理论价, 更新时间, 涨停价, 跌停价 and 昨持仓, always show -- and read no
                // decoded field.
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("卖量")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("持仓量")) {
                values[i * 4] = Functions.formatVolume(this.ccl_buy);
                values[i * 4 + 1] = Functions.formatVolume(this.ccl_sell);
            } else if (labels[i].equals("现量")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("隐波率")) {
                // From here on, labels use each field's own decLen instead of decLen_buy or
                // decLen_sell: 隐波率 maps to yhbdl, Delta to jgmgx, Gamma to jgecmgx and Vega to
                // bdlmgx.
                values[i * 4] = NumberFormatter.priceEdit(this.yhbdl_buy, this.yhbdl_decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.yhbdl_sell, this.yhbdl_decLen_sell);
            } else if (labels[i].equals("Delta")) {
                values[i * 4] = NumberFormatter.priceEdit(this.jgmgx_buy, this.jgmgx_decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.jgmgx_sell, this.jgmgx_decLen_sell);
            } else if (labels[i].equals("Gamma")) {
                values[i * 4] = NumberFormatter.priceEdit(this.jgecmgx_buy, this.jgecmgx_decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.jgecmgx_sell, this.jgecmgx_decLen_sell);
            } else if (labels[i].equals("Vega")) {
                values[i * 4] = NumberFormatter.priceEdit(this.bdlmgx_buy, this.bdlmgx_decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.bdlmgx_sell, this.bdlmgx_decLen_sell);
            } else if (labels[i].equals("理论价")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("时间价值")) {
                // 时间价值 maps to sjjz with its own decLen pair.
                values[i * 4] = NumberFormatter.priceEdit(this.sjjz_buy, this.sjjz_decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.sjjz_sell, this.sjjz_decLen_sell);
            } else if (labels[i].equals("更新时间")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("昨结算")) {
                // 昨结算, 最高价 and 最低价 map to zjsj, zg and zd, formatted with the general decLen of
                // each side.
                values[i * 4] = NumberFormatter.priceEdit(this.zjsj_buy, this.decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.zjsj_sell, this.decLen_sell);
            } else if (labels[i].equals("最高价")) {
                values[i * 4] = NumberFormatter.priceEdit(this.zg_buy, this.decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.zg_sell, this.decLen_sell);
            } else if (labels[i].equals("最低价")) {
                values[i * 4] = NumberFormatter.priceEdit(this.zd_buy, this.decLen_buy);
                values[i * 4 + 1] = NumberFormatter.priceEdit(this.zd_sell, this.decLen_sell);
            } else if (labels[i].equals("涨停价")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("跌停价")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else if (labels[i].equals("昨持仓")) {
                values[i * 4] = "--";
                values[i * 4 + 1] = "--";
            } else {
                // Any label not matched above gets this fixed placeholder in both slots, so a
                // misspelled label shows on screen instead of failing.
                values[i * 4] = "没有解析的字段";
                values[i * 4 + 1] = "没有解析的字段";
            }
        }

    }

    /**
     * Formats xqj with xqj_decLen; both stay 0 on a fresh object unless bit 20 of the decode mask
     * was set.
     */
    public String getXqj() {
        return NumberFormatter.priceEdit(this.xqj, this.xqj_decLen);
    }
}
