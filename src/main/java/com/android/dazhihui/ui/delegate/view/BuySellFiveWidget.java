/*
 * Shows a five-level order book of buy and sell rows, each row a pair of text views, and passes
 * row clicks to an outside listener. Construction inflates a horizontal or vertical layout,
 * collects the rows into arrays and sets every text to "--". updateStock later fills the rows from
 * a StockVo's integer deals data and colours values against the stock's reference value. Each
 * row's tag is its first text view, so a listener set with setClickListener can read the row's
 * value from the clicked view. The horizontal layout has two extra rows whose text views are
 * absent from the vertical one.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.util.NumberFormatter;
import app.trade.protocol.TradeConfig;
import app.util.PriceFormatter;
import app.util.StockClassifier;

public class BuySellFiveWidget extends LinearLayout
        implements View.OnClickListener
{
  public LinearLayout llZt;
  public LinearLayout llDt;
  public TextView tvZtTrade;
  public TextView tvDtTrade;
  /**
   * Rows are indexed by level: buyLayouts[0] is llBuy_1, while the sell rows run in reverse, with
   * sellLayouts[0] being llSell_5 and sellLayouts[4] being llSell_1.
   */
  public LinearLayout[] buyLayouts;
  public LinearLayout[] sellLayouts;
  /**
   * Ten slots per side hold a pair for each row: an even index is the tvBuy or tvSell view and the
   * odd index after it is the matching count view. sellTexts runs from row 5 down to row 1, so
   * sellTexts[8] is tvSell_1.
   */
  public TextView[] buyTexts;
  public TextView[] sellTexts;
  public Context context;
  public View.OnClickListener clickListener;
  public int neutralColor;
  public int downColor;
  public int upColor;
  /**
   * Chooses the layout. Only the boolean constructor sets it, and it has to be set before
   * initLayout runs.
   */
  public boolean horizontal = false;
  public boolean technology = false;
  public StockVo stockVo;

  public BuySellFiveWidget(Context context)
  {
    super(context);
    this.context = context;
    initLayout();
  }

  public BuySellFiveWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initLayout();
  }

  /**
   * Sets horizontal before initLayout, because the inflated layout and the zt and dt lookups
   * depend on it.
   */
  public BuySellFiveWidget(Context context, boolean horizontal)
  {
    super(context);
    this.horizontal = horizontal;
    this.context = context;
    initLayout();
  }

  public BuySellFiveWidget(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initLayout();
  }

  /**
   * Must run after inflation. The zt and dt rows exist only in the horizontal layout, so tvZtTrade
   * and tvDtTrade stay null in the vertical one, and the null checks in resetPrices and
   * updateStock rely on that.
   */
  public final void initViews()
  {
    if (this.horizontal)
    {
      this.llZt = ((LinearLayout)findViewById(R.id.llZt));
      this.llDt = ((LinearLayout)findViewById(R.id.llDt));
      this.tvZtTrade = ((TextView)findViewById(R.id.tvBuySellZt));
      this.tvDtTrade = ((TextView)findViewById(R.id.tvBuySellDt));
      this.llZt.setTag(this.tvZtTrade);
      this.llDt.setTag(this.tvDtTrade);
      this.llZt.setOnClickListener(this);
      this.llDt.setOnClickListener(this);
    }
    this.buyLayouts = new LinearLayout[5];
    this.sellLayouts = new LinearLayout[5];
    this.buyTexts = new TextView[10];
    this.sellTexts = new TextView[10];
    this.buyLayouts[0] = ((LinearLayout)findViewById(R.id.llBuy_1));
    this.buyLayouts[1] = ((LinearLayout)findViewById(R.id.llBuy_2));
    this.buyLayouts[2] = ((LinearLayout)findViewById(R.id.llBuy_3));
    this.buyLayouts[3] = ((LinearLayout)findViewById(R.id.llBuy_4));
    this.buyLayouts[4] = ((LinearLayout)findViewById(R.id.llBuy_5));
    this.sellLayouts[4] = ((LinearLayout)findViewById(R.id.llSell_1));
    this.sellLayouts[3] = ((LinearLayout)findViewById(R.id.llSell_2));
    this.sellLayouts[2] = ((LinearLayout)findViewById(R.id.llSell_3));
    this.sellLayouts[1] = ((LinearLayout)findViewById(R.id.llSell_4));
    this.sellLayouts[0] = ((LinearLayout)findViewById(R.id.llSell_5));
    this.buyTexts[0] = ((TextView)findViewById(R.id.tvBuy_1));
    this.buyTexts[2] = ((TextView)findViewById(R.id.tvBuy_2));
    this.buyTexts[4] = ((TextView)findViewById(R.id.tvBuy_3));
    this.buyTexts[6] = ((TextView)findViewById(R.id.tvBuy_4));
    this.buyTexts[8] = ((TextView)findViewById(R.id.tvBuy_5));
    this.buyTexts[1] = ((TextView)findViewById(R.id.tvBuyCount_1));
    this.buyTexts[3] = ((TextView)findViewById(R.id.tvBuyCount_2));
    this.buyTexts[5] = ((TextView)findViewById(R.id.tvBuyCount_3));
    this.buyTexts[7] = ((TextView)findViewById(R.id.tvBuyCount_4));
    this.buyTexts[9] = ((TextView)findViewById(R.id.tvBuyCount_5));
    this.sellTexts[8] = ((TextView)findViewById(R.id.tvSell_1));
    this.sellTexts[6] = ((TextView)findViewById(R.id.tvSell_2));
    this.sellTexts[4] = ((TextView)findViewById(R.id.tvSell_3));
    this.sellTexts[2] = ((TextView)findViewById(R.id.tvSell_4));
    this.sellTexts[0] = ((TextView)findViewById(R.id.tvSell_5));
    this.sellTexts[9] = ((TextView)findViewById(R.id.tvSellCount_1));
    this.sellTexts[7] = ((TextView)findViewById(R.id.tvSellCount_2));
    this.sellTexts[5] = ((TextView)findViewById(R.id.tvSellCount_3));
    this.sellTexts[3] = ((TextView)findViewById(R.id.tvSellCount_4));
    this.sellTexts[1] = ((TextView)findViewById(R.id.tvSellCount_5));
    // Tags row i with its even slot 2*i, which is the same row's value view; for example,
    // sellLayouts[0] (llSell_5) gets sellTexts[0] (tvSell_5).
    for (int i = 0; i < this.buyLayouts.length; ++i)
    {
      this.buyLayouts[i].setOnClickListener(this);
      this.buyLayouts[i].setTag(this.buyTexts[(i * 2)]);
      this.sellLayouts[i].setOnClickListener(this);
      this.sellLayouts[i].setTag(this.sellTexts[(i * 2)]);
    }
  }

  /**
   * Turns a scaled integer into decimal text. The sign is dropped, zeros are padded on the left so
   * at least one digit comes before the point, and then the point is inserted. For example, 1234
   * with decimal 2 gives 12.34, and 5 becomes 005 and then 0.05; 0 shows as --.
   */
  public String formatVolume(int i, int decimal)
  {
    if (i == 0)
      return "--";
    String s = String.valueOf(Math.abs(i));
    while (s.length() <= decimal)
    {
      s = "0" + s;
    }
    if (decimal != 0)
      s = s.substring(0, s.length() - decimal) + "." + s.substring(s.length() - decimal);
    // When the stock is type 3 and not excluded by StockClassifier, or needs extra precision, and
    // TradeConfig's precise decimal option is on, the text is passed to Functions.formatDecimal
    // with 3.
    if ((this.stockVo != null)
        && (((this.stockVo.getType() == 3) && !StockClassifier.isExcludedStock(this.stockVo)) || StockClassifier.needsExtraPrecision(this.stockVo))
        && (TradeConfig.isPreciseDecimalEnabled()))
      return Functions.formatDecimal(s, 3);
    return s;
  }

  /**
   * Returns the up colour above the reference, the down colour below it, and the neutral colour
   * when they are equal.
   */
  public final int compareColor(int i, int stockReferencePrice)
  {
    int j;
    if (i > stockReferencePrice)
    {
      j = this.upColor;
      return j;
    }
    if (i < stockReferencePrice)
    {
      j = this.downColor;
      return j;
    }
    j = this.neutralColor;
    return j;
  }

  /**
   * context must already be set, as every constructor does before calling this. The colours are
   * fixed here: gray for neutral, red for up, and the market_down_color resource for down.
   */
  public final void initLayout()
  {
    LayoutInflater inflater = LayoutInflater.from(this.context);
    if (this.horizontal)
      inflater.inflate(R.layout.buy_sell_five_layout_horizontal, this);
    else
      inflater.inflate(R.layout.buy_sell_five_layout_vertical, this);
    this.neutralColor = Color.GRAY;
    this.downColor = this.context.getResources().getColor(R.color.market_down_color);
    this.upColor = Color.RED;
    initViews();
    // Shows -- everywhere until the first updateStock.
    resetPrices();
  }

  public boolean isTechnology()
  {
    return this.technology;
  }

  public void resetPrices()
  {
    if (this.buyTexts != null)
      for (int i = 0; i < this.buyTexts.length; ++i)
      {
        this.buyTexts[i].setText("--");
        this.sellTexts[i].setText("--");
        this.buyTexts[i].setTextColor(this.neutralColor);
        this.sellTexts[i].setTextColor(this.neutralColor);
      }
    if (this.tvZtTrade != null)
    {
      this.tvZtTrade.setText("--");
      this.tvDtTrade.setText("--");
    }
  }

  /**
   * Types 0, 2 and 4 get the xc_buy row backgrounds and, in the vertical layout only, the red
   * frame. Every other type gets xc_sell and the blue frame.
   */
  public void setBuySellType(int type)
  {
    if ((type != 0) && (type != 4) && (type != 2))
    {
      if (!this.horizontal)
        setBackgroundResource(R.drawable.wt_frame_blue);
      if ((this.buyLayouts == null) || (this.sellLayouts == null))
        return;
      for (int i = 0; i < this.buyLayouts.length; ++i)
      {
        this.buyLayouts[i].setBackgroundResource(R.drawable.xc_sell);
        this.sellLayouts[i].setBackgroundResource(R.drawable.xc_sell);
      }
    }
    else
    {
      if (!this.horizontal)
        setBackgroundResource(R.drawable.wt_frame_red);
      if ((this.buyLayouts == null) || (this.sellLayouts == null))
        return;
      for (int i = 0; i < this.buyLayouts.length; ++i)
      {
        this.buyLayouts[i].setBackgroundResource(R.drawable.xc_buy);
        this.sellLayouts[i].setBackgroundResource(R.drawable.xc_buy);
      }
    }
  }

  public void setClickListener(View.OnClickListener listener)
  {
    this.clickListener = listener;
  }

  public void setEnable(boolean enabled)
  {
    if ((this.buyLayouts == null) || (this.sellLayouts == null))
      return;
    for (int i = 0; i < this.buyLayouts.length; ++i)
    {
      this.buyLayouts[i].setEnabled(enabled);
      this.sellLayouts[i].setEnabled(enabled);
    }
  }

  // The first half of the deals data fills the sell side, the second half the buy side.
  public void updateStock(StockVo stockVo){
    this.stockVo = stockVo;
    // Each half of the array must fit in ten slots, so at most 20 values. Entries 0 to 9 go to
    // sellTexts in order, and entries 10 to 19 go to buyTexts[0] to [9].
    int[] i = stockVo.get2940DealsData();

    final int length = i.length;

    int j;
    // The else below pairs with the if inside the loop, not with the for. Even j get formatVolume
    // and a compareColor against getCp. Odd j show the raw integer, or PriceFormatter.formatCode
    // text when technology is set, always in the neutral colour.
    for (j = 0; j < length / 2; ++j)
      if (j % 2 == 0)
      {
        this.sellTexts[j].setText(formatVolume(i[j], stockVo.getmDecimalLen()));
        this.sellTexts[j].setTextColor(compareColor(i[j], stockVo.getCp()));
      }
    else
    {
      if (isTechnology())
        this.sellTexts[j].setText(PriceFormatter.formatCode("" + i[j]));
      else
        this.sellTexts[j].setText("" + i[j]);
      this.sellTexts[j].setTextColor(this.neutralColor);
    }
    // Parity is taken from j, not from the slot index j - length/2; with 20 values the two agree
    // because length/2 is 10.
    for (j = length / 2; j < length; ++j)
      if (j % 2 == 0)
      {
        this.buyTexts[(j - length / 2)].setText(formatVolume(i[j], stockVo.getmDecimalLen()));
        this.buyTexts[(j - length / 2)].setTextColor(compareColor(i[j], stockVo.getCp()));
      }
    else
    {
      if (isTechnology())
        this.buyTexts[(j - length / 2)].setText(PriceFormatter.formatCode("" + i[j]));
      else
        this.buyTexts[(j - length / 2)].setText("" + i[j]);
      this.buyTexts[(j - length / 2)].setTextColor(this.neutralColor);
    }
    // These text views are only present in the horizontal layout.
    if (this.tvZtTrade != null)
    {
      this.tvZtTrade.setText(NumberFormatter.formatPrice(stockVo.getZtTradeValue(), stockVo.getmDecimalLen()));
      this.tvDtTrade.setText(NumberFormatter.formatPrice(stockVo.getDtTradeValue(), stockVo.getmDecimalLen()));
    }
  }

  /**
   * Takes effect on the next updateStock, not on text already shown.
   */
  public void setTechnology(boolean technology)
  {
    this.technology = technology;
  }

  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  /**
   * Reads back what updateStock last put in buyTexts[0] (tvBuy_1), or returns -- before initViews
   * has run.
   */
  public String getBuyPriceOne()
  {
    if (this.buyTexts != null)
      return this.buyTexts[0].getText().toString();
    return "--";
  }

  public String getSellPriceOne()
  {
    // The guard tests buyTexts, which initViews fills together with sellTexts; slot 8 is tvSell_1.
    if (this.buyTexts != null)
      return this.sellTexts[8].getText().toString();
    return "--";
  }

  /**
   * The clicked view is the row layout, whose tag carries its value TextView. Clicks are dropped
   * while no listener is set.
   */
  public void onClick(View view){
    if (this.clickListener != null)
      this.clickListener.onClick(view);
  }
}
