/*
 * Shows a quote panel with current price, change, change ratio, buy and sell values and up to five
 * detail rows, and redraws it when an Observable it watches sends a QuoteInfo. The constructor
 * inflates the layout, finds the views and fills them with placeholders. update stores the quote
 * and pushes it into the views through setData. bindPriceClick lets a tap on the price copy it
 * into a given input field.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import d.b.a.v.b.d.entrust.QuoteInfo;
import dzh.client.app.ui.market.format.MarketFormatter;
import dzh.client.app.util.AmountConverter;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TechnologyMarketView extends LinearLayout implements Observer {
    public QuoteInfo technologyMarket;
    public TextView priceView, gainView, ratioView, buyView, sellView;
    public TextView[] timeViews, countViews;

    public int grayColor = Color.GRAY;
    /**
     * greenColor gets its value in initView, before clearData first needs it; redColor starts as
     * pure red.
     */
    public int greenColor, redColor = Color.RED;

    /**
     * One optional decimal digit, used for the 万 unit in formatVolume.
     */
    public DecimalFormat volumeFormat = new DecimalFormat(".#");

    public TechnologyMarketView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        greenColor = getResources().getColor(R.color.dzh_green);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.technology_trade_market_layout, this);
        findViews();
        // Placeholders go in at once, so the panel shows -- before the first quote arrives.
        clearData();
    }

    public final void findViews() {
        priceView = (TextView) findViewById(R.id.tvCurPrice);
        gainView = (TextView) findViewById(R.id.tvGain);
        ratioView = (TextView) findViewById(R.id.tvRatio);
        buyView = (TextView) findViewById(R.id.tvBuy);
        sellView = (TextView)findViewById(R.id.tvSell);

        timeViews = new TextView[5];
        countViews = new TextView[5];
        timeViews[0] = (TextView)findViewById(R.id.tvTime1);
        timeViews[1] = (TextView)findViewById(R.id.tvTime2);
        timeViews[2] = (TextView)findViewById(R.id.tvTime3);
        timeViews[3] = (TextView)findViewById(R.id.tvTime4);
        timeViews[4] = (TextView)findViewById(R.id.tvTime5);

        countViews[0] = (TextView)findViewById(R.id.tvCount1);
        countViews[1] = (TextView)findViewById(R.id.tvCount2);
        countViews[2] = (TextView)findViewById(R.id.tvCount3);
        countViews[3] = (TextView)findViewById(R.id.tvCount4);
        countViews[4] = (TextView)findViewById(R.id.tvCount5);
    }

    public void bindPriceClick(int type, final EditText input){
        // Type 0 gives the buy background; any other value gives the sell background.
        if(type == 0)
            priceView.setBackgroundResource(R.drawable.xc_buy);
        else priceView.setBackgroundResource(R.drawable.xc_sell);
        priceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String temp = priceView.getText().toString();
                // Empty or placeholder prices are not copied, so the input keeps what it had.
                if(!TextUtils.isEmpty(temp)&&!"--".equals(temp)){
                    input.setText(temp);
                }
            }
        });
    }

    public void clearData() {
        priceView.setText("--");
        priceView.setTextColor(grayColor);
        gainView.setText("--");
        gainView.setTextColor(grayColor);
        ratioView.setText("--");
        ratioView.setTextColor(grayColor);
        buyView.setText("--");
        // Buy and sell keep fixed red and green even as placeholders, while the other fields go
        // gray.
        buyView.setTextColor(redColor);
        sellView.setText("--");
        sellView.setTextColor(greenColor);
        for(int i = 0; i < timeViews.length; i++){
            timeViews[i].setText("--");
            timeViews[i].setTextColor(grayColor);
            countViews[i].setText("--");
            countViews[i].setTextColor(grayColor);
        }
    }

    private void setData(QuoteInfo quoteInfo) {
        if (quoteInfo == null) return;
        // comparePriceTrend sets one colour for price, change and ratio: 1 red, -1 green, 0 gray;
        // any other value keeps the previous colours.
        switch (quoteInfo.comparePriceTrend()) {
            case 1:
                priceView.setTextColor(redColor);
                gainView.setTextColor(redColor);
                ratioView.setTextColor(redColor);
                break;
            case -1:
                priceView.setTextColor(greenColor);
                gainView.setTextColor(greenColor);
                ratioView.setTextColor(greenColor);
                break;
            case 0:
                priceView.setTextColor(grayColor);
                gainView.setTextColor(grayColor);
                ratioView.setTextColor(grayColor);
                break;
        }

        priceView.setText(quoteInfo.getCurrentPriceText());
        gainView.setText(quoteInfo.formatChange());
        ratioView.setText(quoteInfo.formatChangePercent());

        String temp = quoteInfo.getBuy();
        // Conversion is skipped for the placeholder and when the quote reports that none is
        // needed.
        if(!"--".equals(temp)&&quoteInfo.needsConversion()){
            temp = AmountConverter.convert(temp);
        }
        buyView.setText(temp);
        temp = quoteInfo.getSell();
        if(!"--".equals(temp)&&quoteInfo.needsConversion()){
            temp = AmountConverter.convert(temp);
        }
        sellView.setText(temp);

        // Rows are filled newest first, row i showing element size-1-i: three entries put elements
        // 2, 1, 0 in rows 0 to 2 and reset rows 3 and 4 to placeholders. Each entry holds time,
        // count and a direction flag where 0 colours the count green and anything else red. A null
        // list leaves every row unchanged.
        List<int[]> data = quoteInfo.getDetailList();
        if (data != null) {
            for (int i = 0; i < timeViews.length; i++) {
                if (i < data.size()) {
                    int index = data.size() - i -1;
                    timeViews[i].setText(MarketFormatter.formatTime(data.get(index)[0]));
                    temp = MarketFormatter.formatCount(data.get(index)[1]);
                    if(!"--".equals(temp)&&quoteInfo.needsConversion()){
                        temp = AmountConverter.convert(temp);
                    }
                    temp = formatVolume(temp);
                    countViews[i].setText(temp);
                    if(data.get(index)[2] == 0)
                        countViews[i].setTextColor(greenColor);
                    else countViews[i].setTextColor(redColor);
                } else {
                    timeViews[i].setText("--");
                    countViews[i].setText("--");
                    countViews[i].setTextColor(grayColor);
                }
            }
        }
    }

    /**
     * Turns a plain integer count into 万 or 亿 units; text that does not parse as a long comes back
     * unchanged. Example: 15000 becomes 1.5万 from 15000/10000 with one decimal, 250000000 becomes
     * 2亿 by integer division, and 9999 stays 9999.
     */
    public final String formatVolume(String volume){
        String result = volume;
        try{
            long temp = Long.parseLong(volume);
            if(temp >= 10000 && temp < 100000000){
                //万
                result = volumeFormat.format(1.0f*temp/10000) + "万";
            }else if(temp >= 100000000){
                //亿
                result = temp/100000000 + "亿";
            }
        }catch (Exception e){}

        return result;
    }

    public QuoteInfo getTechnologyMarket() {
        return technologyMarket;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data of any other type is ignored; null drops the stored quote without touching the
        // views, so the last values stay on screen.
        if (data != null && !(data instanceof QuoteInfo)) return;
        if (data == null) {
            technologyMarket = null;
        } else {
            technologyMarket = (QuoteInfo) data;
            setData((QuoteInfo) data);
        }
    }
}
