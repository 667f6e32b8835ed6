/*
 * Builds a two-row title in code: a centred row holding the name, the code and a hidden 融 mark,
 * above a hidden price line, with text colours set by applyLookFace. Text comes either directly,
 * through setTitle (and its two aliases) and setPriceInfo, or from a StockVo through setStockVo,
 * which stores the stock and calls refresh. The price line becomes visible only after
 * setShowPrice(true), and refresh writes to it only while that flag is set.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.PriceFormatter;

/**
 * The title of a stock screen: the stock's name and code, a 融 mark for stocks open to margin
 * trading, and (when shown) the latest price with its change ratio and change.
 */
public class StockChartHeaderTitleView extends LinearLayout {

    private final TextView titleText;
    private final TextView codeText;
    private final TextView rongText;
    private final TextView priceText;
    /**
     * Kept so refresh can re-read it; null until setStockVo is called.
     */
    private StockVo stockVo;
    private boolean showPrice;

    public StockChartHeaderTitleView(Context context) {
        this(context, null);
    }

    public StockChartHeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        codeText = new TextView(context);
        codeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rongText = new TextView(context);
        rongText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        rongText.setText("融");
        rongText.setVisibility(GONE);
        nameRow.addView(titleText);
        nameRow.addView(codeText);
        nameRow.addView(rongText);
        addView(nameRow);
        priceText = new TextView(context);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Stays hidden until setShowPrice(true), whatever text it holds.
        priceText.setVisibility(GONE);
        addView(priceText);
        // Starts on the black face, so the text has a colour before any caller picks a face.
        applyLookFace(LookFace.BLACK);
    }

    public void applyLookFace(LookFace lookFace) {
        // Only WHITE gets the first colour; every other face, BLACK included, gets the second.
        int color = lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFFFFFFF;
        titleText.setTextColor(color);
        codeText.setTextColor(color);
        priceText.setTextColor(color);
        // The 融 mark keeps one colour on every face.
        rongText.setTextColor(0xFFFF8A00);
    }

    public void setStockVo(StockVo stockVo) {
        this.stockVo = stockVo;
        refresh();
    }

    public void setTitle(String name, String code) {
        titleText.setText(name == null ? "" : name);
        // A null name or code shows nothing. A code gets a leading space so it sits apart from the
        // name, e.g. ("A", "600000") shows "A" then " 600000"; a null code gets no space.
        codeText.setText(code == null ? "" : " " + code);
    }

    public void setStockInfo(String name, String code) {
        setTitle(name, code);
    }

    public void setNameAndCode(String name, String code) {
        setTitle(name, code);
    }

    /** Shows the 融 mark for stocks open to margin trading. */
    public void setHasRong(boolean hasRong) {
        rongText.setVisibility(hasRong ? VISIBLE : GONE);
    }

    public void setShowPrice(boolean show) {
        // Turning the line on does not fill it; call refresh or setStockVo afterwards to write the
        // stock's values.
        showPrice = show;
        priceText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPriceInfo(String price, String changeRatio, String change) {
        // The three parts are joined with two spaces each, e.g. "10.50  1.20%  0.12".
        priceText.setText(price + "  " + changeRatio + "  " + change);
    }

    /** Shows the stock's latest price and change ratio again when the price line is shown. */
    public void refresh() {
        // A latest price of 0 skips the write, so the line keeps its previous text.
        if (showPrice && stockVo != null && stockVo.getZxj() != 0) {
            // The price is formatted with the stock's own decimal length and followed by getZf
            // only; this replaces any text set by setPriceInfo.
            priceText.setText(PriceFormatter.format(stockVo.getZxj(), stockVo.getmDecimalLen())
                    + "  " + stockVo.getZf());
        }
    }
}
