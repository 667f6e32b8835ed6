/*
 * Shows a quote panel: the current price, the change and percent change against the last close,
 * the innermost sell and buy prices with their counts, and rate, deal amount and quota texts.
 * Construction inflates market_price_list_layout into this view, binds the child views and clears
 * them, so the update methods can be called right away. updateQuote fills prices from
 * caller-supplied arrays, updateFromPacket fills the same views from fields of a TradePacket, and
 * updateRateText fills the rate, amount and quota views. Price colours come from colorFor, which
 * compares a price with the last close using BigDecimal arithmetic.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.SelfAdaptTextView;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradePacket;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MarketPriceListWidget extends LinearLayout implements View.OnClickListener {
    public Context context;
    public int grayColor;
    public int upColor;
    public int downColor;
    public View.OnClickListener clickListener;
    public TextView buyPriceTv;
    public TextView sellPriceTv;
    public SelfAdaptTextView buyCountTv;
    public SelfAdaptTextView sellCountTv;
    public SelfAdaptTextView rateTv;
    public SelfAdaptTextView latestDealTv;
    public SelfAdaptTextView dealAmountTv;
    public SelfAdaptTextView quotaTv;
    public TextView currentPriceTv;
    public TextView changeTv;
    public TextView rangeTv;

    /**
     * All three constructors store the context before initView, which needs it to inflate the
     * layout and read resources.
     */
    public MarketPriceListWidget(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public MarketPriceListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public MarketPriceListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextView getmBuyPriceTv() {
        return this.buyPriceTv;
    }

    public TextView getmSellPriceTv() {
        return this.sellPriceTv;
    }

    public SelfAdaptTextView getRateTv() {
        return this.rateTv;
    }

    public SelfAdaptTextView getmMbgsTv() {
        return this.dealAmountTv;
    }

    public void setmZxjc(CharSequence s) {
        this.latestDealTv.setText(s);
    }

    /**
     * Must run after the layout is inflated into this view. findViewById returns null for any id
     * not in market_price_list_layout.
     */
    public final void bindViews() {
        this.buyPriceTv = (TextView)this.findViewById(R.id.tv_buy_price);
        this.buyCountTv = (SelfAdaptTextView)this.findViewById(R.id.tv_buy_count);
        this.sellPriceTv = (TextView)this.findViewById(R.id.tv_sell_price);
        this.sellCountTv = (SelfAdaptTextView)this.findViewById(R.id.tv_sell_count);
        this.rateTv = (SelfAdaptTextView)this.findViewById(R.id.tv_ll);
        this.latestDealTv = (SelfAdaptTextView)this.findViewById(R.id.tv_zxcj);
        this.dealAmountTv = (SelfAdaptTextView)this.findViewById(R.id.tv_mbgs);
        this.quotaTv = (SelfAdaptTextView)this.findViewById(R.id.tv_edye);
        this.currentPriceTv = (TextView)this.findViewById(R.id.tv_current_price);
        this.changeTv = (TextView)this.findViewById(R.id.tv_zd);
        this.rangeTv = (TextView)this.findViewById(R.id.tv_zf);
    }

    /**
     * Order matters: inflate, then bind, then clear, since clearTexts touches every bound view.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.market_price_list_layout, this);
        this.grayColor = -7829368;
        this.downColor = this.context.getResources().getColor(R.color.market_down_color);
        this.upColor = -65536;
        this.bindViews();
        this.clearTexts();
    }

    /**
     * Blanks every text view, which requires bindViews to have run.
     */
    public void clearTexts() {
        this.rateTv.setText("");
        this.latestDealTv.setText("");
        this.dealAmountTv.setText("");
        this.quotaTv.setText("");
        this.currentPriceTv.setText("");
        this.changeTv.setText("");
        this.rangeTv.setText("");
        this.buyPriceTv.setText("");
        this.buyCountTv.setText("");
        this.sellPriceTv.setText("");
        this.sellCountTv.setText("");
    }

    public void setEnable(boolean enable) {
    }

    /**
     * Flag 0 picks the red frame drawable; any other value picks the blue one.
     */
    public void setBuySellType(int flag) {
        if(flag == 0) {
            this.setBackgroundResource(R.drawable.wt_frame_red);
        } else {
            this.setBackgroundResource(R.drawable.wt_frame_blue);
        }

    }

    /**
     * Reads row 0 of the packet. The deal amount is shown as given, the quota as either a fixed
     * label or a formatted amount, and the rate from one of two fields picked by flag and a mode
     * field.
     */
    public void updateRateText(int flag, TradePacket packet) {
        this.dealAmountTv.setText(packet.getString(0, "1224"));

        String date;
        try {
            date = packet.getString(0, "2535");
            // Mode "3" shows the fixed label. Otherwise the amount field is parsed and formatted,
            // and a null or non-numeric value falls through to "--" via the caught exception.
            if(TextUtils.equals(date, "3")) {
                this.quotaTv.setText("额度充足");
            } else {
                this.quotaTv.setText(this.formatAmount(Double.parseDouble(packet.getString(0, "6023"))));
            }
        } catch (Exception e) {
            this.quotaTv.setText("--");
        }

        // A missing mode field counts as "2". The local variable date is reused to hold this mode.
        if(packet.getString(0, "6068") == null) {
            date = "2";
        } else {
            date = packet.getString(0, "6068");
        }

        // Field choice: flag 0 with mode "2" reads 6024, and flag 0 otherwise reads 6025. Any
        // other flag with mode "2" reads 6025, and otherwise 6024.
        if(flag == 0) {
            if(date.equals("2")) {
                this.rateTv.setText(packet.getString(0, "6024"));
            } else {
                this.rateTv.setText(packet.getString(0, "6025"));
            }
        } else if(date.equals("2")) {
            this.rateTv.setText(packet.getString(0, "6025"));
        } else {
            this.rateTv.setText(packet.getString(0, "6024"));
        }

    }

    /**
     * Rounds with mode 4 (ROUND_HALF_UP), and the thresholds are strict. 123456789 becomes
     * 1.23456789, then "¥1.2346" with the hundred-million suffix. 56789 becomes "¥5.68" with the
     * ten-thousand suffix. 10000 stays "¥10000.0". doubleValue drops trailing zeros, so 2000000000
     * gives "¥20.0".
     */
    public final String formatAmount(double arg) {
        String s = "";
        if(arg > 1.0E8D) {
            BigDecimal big = new BigDecimal(arg / 1.0E8D);
            s = "¥" + big.setScale(4, 4).doubleValue() + "亿";
        } else if(arg > 10000.0D) {
            BigDecimal big1 = new BigDecimal(arg / 10000.0D);
            s = "¥" + big1.setScale(2, 4).doubleValue() + "万";
        } else {
            s = "¥" + arg;
        }

        return s;
    }

    /**
     * The ask arrays must hold indexes askcount/2 - 1 and askcount/2 when askcount is at least 2.
     */
    public void updateQuote(String newPrice, String lastClosePrice, int askcount, String[] askPrice, String[] askCount, int[] askColor) {
        BigDecimal range;
        if(newPrice != null && !newPrice.equals("")) {
            this.currentPriceTv.setText(newPrice);
        } else {
            this.currentPriceTv.setText("--");
        }

        // For example, new price 10.50 against last close 10.00 gives change 0.50, shown as
        // "+0.50".
        if(newPrice != null && !newPrice.equals("") && Functions.parseFloat(newPrice) != 0.0F) {
            range = this.subtractPrice(newPrice, lastClosePrice);
            // An empty last close shows "--" for the change. A positive change gets '+', and a
            // negative one keeps its own '-'.
            this.changeTv.setText(TextUtils.isEmpty(lastClosePrice) ? "--" : (range.signum() > 0 ? "+" : "") + range.toString());
            if(Functions.parseFloat(lastClosePrice) == 0.0F) {
                this.rangeTv.setText("--%");
            } else {
                // The ratio is rounded to four places, and ##.##% multiplies by 100: 0.0123 shows
                // as 1.23%, and 0.0500 as 5%.
                range = this.divide2(range.toString(), lastClosePrice);
                DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
                df.applyPattern("##.##%");
                this.rangeTv.setText((range.signum() > 0 ? "+" : "") + df.format(range));
            }
        } else {
            this.changeTv.setText("--");
            this.rangeTv.setText("--");
            // newPrice becomes "0" so that colorFor below gets a parseable value.
            newPrice = "0";
        }

        // lastClosePrice is normalised the same way before colouring.
        if(lastClosePrice == null || lastClosePrice.equals("") || Functions.parseFloat(lastClosePrice) == 0.0F) {
            lastClosePrice = "0";
        }

        this.currentPriceTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        this.changeTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        this.rangeTv.setTextColor(this.colorFor(newPrice, lastClosePrice));

        // Only the innermost level (sell one / buy one) is shown
        for(int i = 0; i < askcount / 2; ++i) {
            if(i == 0) {
                // With askcount 10 the sell side reads index 4 and the buy side index 5. An
                // askcount below 2 sets neither.
                this.sellPriceTv.setText(askPrice[askcount / 2 - 1 - i]);
                this.sellCountTv.setText(askCount[askcount / 2 - 1 - i]);
                this.sellPriceTv.setTextColor(askColor[askcount / 2 - 1 - i]);
                this.buyPriceTv.setText(askPrice[askcount / 2 + i]);
                this.buyCountTv.setText(askCount[askcount / 2 + i]);
                this.buyPriceTv.setTextColor(askColor[askcount / 2 + i]);
            }
        }

    }

    /**
     * Both return a fixed placeholder rather than the displayed prices.
     */
    public String getBuyPriceOne() {
        return "--";
    }

    public String getSellPriceOne() {
        return "--";
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener clickListener = this.clickListener;
        if(clickListener != null) {
            clickListener.onClick(v);
        }

    }

    /**
     * Applies the same price, change and range rules as updateQuote, but from row 0 of a packet,
     * and then fills the buy and sell level.
     */
    public void updateFromPacket(TradePacket packet) {
        String newPrice = packet.getString(0, "1181");
        BigDecimal range;
        if(newPrice != null && !newPrice.equals("")) {
            this.currentPriceTv.setText(newPrice);
        } else {
            this.currentPriceTv.setText("--");
        }

        if(newPrice != null && !newPrice.equals("") && newPrice.split("\\.").length != 1) {
            newPrice.split("\\.")[1].length();
        }

        // A null or empty last close is replaced by "0" before the change is computed, so the
        // change equals the new price and the range shows "--%".
        String lastClosePrice = packet.getString(0, "1178");
        if(lastClosePrice == null || lastClosePrice.equals("")) {
            lastClosePrice = "0";
        }

        if(newPrice != null && !newPrice.equals("") && Functions.parseFloat(newPrice) != 0.0F) {
            range = this.subtractPrice(newPrice, lastClosePrice);
            // The sign is tested via parseFloat of the text, so a zero change gets no '+'.
            if(Functions.parseFloat(range.toString()) > 0.0F) {
                this.changeTv.setText("+" + range.toString());
            } else {
                this.changeTv.setText(range.toString());
            }

            if(Functions.parseFloat(lastClosePrice) == 0.0F) {
                this.rangeTv.setText("--%");
            } else {
                range = this.divide2(range.toString(), lastClosePrice);
                DecimalFormat rangeFormat = (DecimalFormat)DecimalFormat.getInstance();
                rangeFormat.applyPattern("##.##%");
                if(Functions.parseFloat(range.toString()) > 0.0F) {
                    this.rangeTv.setText("+" + rangeFormat.format(range));
                } else {
                    this.rangeTv.setText(rangeFormat.format(range));
                }
            }
        } else {
            this.changeTv.setText("--");
            this.rangeTv.setText("--");
            newPrice = "0";
        }

        this.currentPriceTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        this.changeTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        this.rangeTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        // newPrice is reused for the buy price. Float.parseFloat throws NumberFormatException out
        // of this method for non-numeric text.
        newPrice = packet.getString(0, "1156");
        // A zero or empty buy price shows "--". Otherwise the price is coloured against the last
        // close.
        if(newPrice != null && !newPrice.equals("") && Float.parseFloat(newPrice) != 0.0F) {
            this.buyPriceTv.setText(newPrice);
            this.buyPriceTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        } else {
            this.buyPriceTv.setText("--");
        }

        String newPrice1 = packet.getString(0, "1151");
        // A null count shows "--", while an empty string is shown as it is.
        if(newPrice1 == null) {
            newPrice1 = "--";
        } else {
            newPrice1 = packet.getString(0, "1151");
        }

        this.buyCountTv.setText(newPrice1);
        newPrice = packet.getString(0, "1167");
        if(newPrice != null && !newPrice.equals("") && Float.parseFloat(newPrice) != 0.0F) {
            this.sellPriceTv.setText(newPrice);
            this.sellPriceTv.setTextColor(this.colorFor(newPrice, lastClosePrice));
        } else {
            this.sellPriceTv.setText("--");
        }

        newPrice1 = packet.getString(0, "1162");
        if(newPrice1 == null) {
            newPrice1 = "--";
        } else {
            newPrice1 = packet.getString(0, "1162");
        }

        this.sellCountTv.setText(newPrice1);
    }

    /**
     * A positive difference gives one colour literal, a negative one another, and zero the same
     * value as grayColor. For example, "10.50" against "10.00" gives +0.50 and the positive
     * colour.
     */
    public final int colorFor(String newPrice, String oldPrice) {
        float change = this.subtractPrice(newPrice, oldPrice).floatValue();
        return change > 0.0F?-65536:(change < 0.0F?-16711936:-7829368);
    }

    /**
     * Divides at scale 4 with rounding mode 4 (ROUND_HALF_UP). A zero divisor throws
     * ArithmeticException, and both callers check the last close for zero before calling.
     */
    public BigDecimal divide2(String range, String oldPrice) {
        BigDecimal price = new BigDecimal(range);
        return price.divide(new BigDecimal(oldPrice), 4, 4);
    }

    /**
     * An empty or null string counts as 1.00, so two empty values give 0. Non-numeric text makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    public BigDecimal subtractPrice(String newPrice, String oldPrice) {
        BigDecimal price = TextUtils.isEmpty(newPrice)?new BigDecimal("1.00"):new BigDecimal(newPrice);
        BigDecimal oldPriceBig = TextUtils.isEmpty(oldPrice)?new BigDecimal("1.00"):new BigDecimal(oldPrice);
        return price.subtract(oldPriceBig);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
