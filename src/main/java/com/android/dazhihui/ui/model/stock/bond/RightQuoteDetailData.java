/*
 * Supplies rows for a seven-column bond quote detail table. Every count or position query rereads
 * the latest Bond3356 snapshot from bondVo into a field. Row lookups call getItemCount first, so
 * they index into that same freshly read snapshot. format turns a row into display strings through
 * BondTableFormatter, using the stock's cp and decimal length.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.BondConst;

import app.util.BondTableFormatter;

import java.util.Arrays;

public class RightQuoteDetailData
        extends BaseRightDetailData<BondQuoteItem> {

    private static final String[] LABELS = {"时间", "报买价", "买量", "报卖价", "卖量", "交易类型", "成交单"};

    public RightQuoteDetailData(BondConst.BondDeal deal, BondVo vo) {
        super(deal, vo, LABELS.length);
    }

    @Override
    public int getFirstPositionInTotal() {
        // Position of the snapshot's first row within the full list, or 0 when there is no
        // snapshot.
        bond3356 = bondVo != null ? bondVo.getLatestBond3356() : null;
        return bond3356 != null ? bond3356.position : 0;
    }


    @Override
    public int getEndPositionInTotal() {
        bond3356 = bondVo != null ? bondVo.getLatestBond3356() : null;
        // One past the last row: a position of 20 with a count of 10 gives 30.
        return bond3356 != null ? bond3356.position + bond3356.count : 0;
    }

    private Bond3356 bond3356;

    @Override
    public int getItemCount() {
        bond3356 = bondVo != null ? bondVo.getLatestBond3356() : null;
        return bond3356 != null ? bond3356.count : 0;
    }

    public BondQuoteItem getItemSourceData(int i) {
        int realCount = getItemCount();
        // getItemCount has just refreshed bond3356, and a null snapshot yields a zero count, so
        // bond3356 is non-null past this check.
        if (bondVo == null || realCount == 0) {
            return null;
        }
        return bond3356.items.valueAt(i);
    }

    @Override
    public String[] format(BondQuoteItem data) {
        if (data == null || bondVo == null) {
            Arrays.fill(result, "");
        } else {
            StockVo stockInfo = bondVo.stockVo;
            // "--" marks any column the formatter leaves unset. The same result array is returned
            // on every call, so the next call overwrites it.
            Arrays.fill(result, "--");
            BondTableFormatter.fillQuoteDetails(data, LABELS, result, colors, stockInfo.getCp(), stockInfo.getmDecimalLen());
        }
        return result;
    }

    @Override
    public BondQuoteItem getItemSource(int i) {
        int realCount = getItemCount();
        if (bondVo == null || realCount == 0) {
            return null;
        }
        return bond3356.items.valueAt(i);
    }
}
