/*
 * Inflates a table layout into this LinearLayout, keeps references to its text fields, divider
 * lines and tip rows, colors them for the current theme, and fills the six text fields when
 * refresh() is called. Every constructor runs init, which inflates the layout, looks up the views
 * in initView and then applies the theme, so each array slot is filled before applyLookFace walks
 * it. refresh() does nothing until setHolder has supplied a container whose holder is set. When
 * the stock, its minute data or the matching item is missing, every field shows "--".
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;


public class StockCostDetailsTableLand extends LinearLayout {
	
	public Context context;
	public LookFace lookface;
	public View rootView;
	
	public TextView timeText;
	public TextView profitRateText;
	public TextView averageCostText;
	public TextView bigAverageCostText;
	public TextView nineLimitText;
	public TextView seventhLimitText;
	
	/**
	 * Sized to match the seven divider ids and six tip ids looked up in initView; applyLookFace
	 * iterates each array to its full length, so every slot must be filled first.
	 */
	public View[] lineViews = new View[7];
	public TextView[] tipsTexts = new TextView[6];
	public View[] tipsLayouts = new View[6];
	
	public StockChartContainer holder;
	
	public int backgroundColor;
	public int secondaryColor;
	public int lineColor;
	public int accentColor;
	public int textColor;
	public int averageTextColor;
	public int bigAverageTextColor;
	
	public StockCostDetailsTableLand(Context context) {
		super(context);
		init(context);
	}
	
	public StockCostDetailsTableLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public StockCostDetailsTableLand(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {
		this.context = context;
		// Inflated without a parent and then added with MATCH_PARENT params, so the table fills
		// this layout whatever size its XML root declares.
		rootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_layout_land, null);
		addView(rootView,  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
		// Must come after initView because applyLookFace writes colors straight into the views
		// found there.
		applyLookFace(ThemeManager.getInstance().getLookFace());
	}
	
	private void initView() {
		
		timeText = (TextView)rootView.findViewById(R.id.cost_time_id);
		profitRateText = (TextView)rootView.findViewById(R.id.cost_profit_pb);
		averageCostText = (TextView)rootView.findViewById(R.id.cost_average_id);
		bigAverageCostText = (TextView)rootView.findViewById(R.id.cost_big_id);
		nineLimitText = (TextView)rootView.findViewById(R.id.cost_nine_id);
		seventhLimitText = (TextView)rootView.findViewById(R.id.cost_senven_id);
		
		lineViews[0] = rootView.findViewById(R.id.table_line_1);
		lineViews[1] = rootView.findViewById(R.id.table_line_2);
		lineViews[2] = rootView.findViewById(R.id.table_line_3);
		lineViews[3] = rootView.findViewById(R.id.table_line_4);
		lineViews[4] = rootView.findViewById(R.id.table_line_5);
		lineViews[5] = rootView.findViewById(R.id.table_line_6);
		lineViews[6] = rootView.findViewById(R.id.table_line_7);
		
		tipsLayouts[0] = rootView.findViewById(R.id.table_tips_1_layout);
		tipsLayouts[1] = rootView.findViewById(R.id.table_tips_2_layout);
		tipsLayouts[2] = rootView.findViewById(R.id.table_tips_3_layout);
		tipsLayouts[3] = rootView.findViewById(R.id.table_tips_4_layout);
		tipsLayouts[4] = rootView.findViewById(R.id.table_tips_5_layout);
		tipsLayouts[5] = rootView.findViewById(R.id.table_tips_6_layout);
		
		tipsTexts[0] = (TextView)rootView.findViewById(R.id.table_tips_1);
		tipsTexts[1] = (TextView)rootView.findViewById(R.id.table_tips_2);
		tipsTexts[2] = (TextView)rootView.findViewById(R.id.table_tips_3);
		tipsTexts[3] = (TextView)rootView.findViewById(R.id.table_tips_4);
		tipsTexts[4] = (TextView)rootView.findViewById(R.id.table_tips_5);
		tipsTexts[5] = (TextView)rootView.findViewById(R.id.table_tips_6);
	}
	
	public void applyLookFace(LookFace lookFace) {
		// BLACK gets the first palette; any other value, null included, gets the second. Only
		// colors change, not the text shown, so this can be called again at any time after init.
		lookface = lookFace;
		
		if (lookface == LookFace.BLACK) {
			backgroundColor = 0xFF282E3F;
			secondaryColor = 0xFF262834;
			lineColor = 0xFF1A222F;
			accentColor = 0xFFF9C201;
			textColor = 0xFFEDF2F6;
			averageTextColor = 0xFF00ACF9;
			bigAverageTextColor = 0xFFFF0400;
		} else {
			backgroundColor = 0xFFF6F6F6;
			secondaryColor = 0xFFFFFFFF;
			lineColor = 0xFFE5E5E5;
			accentColor = 0xFFF6B900;
			textColor = 0xFF393939;
			averageTextColor = 0xFF00ACC0;
			bigAverageTextColor = 0xFFFF0400;
		}
		
		for(int i = 0; i < lineViews.length; i++) {
			lineViews[i].setBackgroundColor(lineColor);
		}
		
		for(int i = 0; i < tipsTexts.length; i++) {
			tipsTexts[i].setTextColor(textColor);
		}
		
		for(int i = 0; i < tipsLayouts.length; i++) {
			tipsLayouts[i].setBackgroundColor(backgroundColor);
		}
		
		rootView.setBackgroundColor(backgroundColor);
		averageCostText.setTextColor(averageTextColor);
		bigAverageCostText.setTextColor(bigAverageTextColor);
		
		timeText.setTextColor(textColor);
		seventhLimitText.setTextColor(textColor);
		nineLimitText.setTextColor(textColor);
		profitRateText.setTextColor(textColor);
	}
	
	public void setHolder(StockChartContainer stockChartContainer) {
		holder = stockChartContainer;
	}
	
	/**
	 * Reads the stock two levels down through holder and shows the item keyed by the time of the
	 * minute under the minute chart's cursor.
	 */
	public void refresh() {
		
		if (holder != null && holder.getHolder() != null) {
			StockVo stockVo = holder.getHolder().getStockVo();
			
			StockVo.Api3010Item api3010Item = null;
			if(stockVo != null) {
				int screenIndex = holder.getMinChartContainer().getScreenIndex();
				int[][] currentData = stockVo.getMinData();
				if(currentData != null) {
					// out-of-range index falls back to the latest minute
					int stockIndex = (screenIndex < 0 || screenIndex > stockVo.getMinLength() - 1) 
							? stockVo.getMinLength() - 1 : screenIndex;
					
					int timeKey = 0;
					// Column 0 of the chosen minute row is the key passed to getMinChart3010Item.
					timeKey = currentData[stockIndex][0];
					api3010Item = stockVo.getMinChart3010Item(timeKey);
				}
			}
			
			if(api3010Item == null) {
				timeText.setText("--");
				profitRateText.setText("--");
				averageCostText.setText("--");
				bigAverageCostText.setText("--");
				nineLimitText.setText("--");
				seventhLimitText.setText("--");
			} else {
				String timeString = String.valueOf(api3010Item.time);
				// Five or more digits are split as prefix/2 digits/2 digits, so 12345 becomes
				// "1/23/45". Three or four digits become hours:minutes, so 1234 becomes "12:34".
				// One or two digits show "--".
				if(timeString.length() >= 5) {
					timeString = timeString.substring(0, timeString.length() - 4) + "/" +
							timeString.substring(timeString.length() - 4, timeString.length() - 2) + "/" +
							timeString.substring(timeString.length() - 2);
					timeText.setText(timeString);
				} else if(timeString.length() >= 3) {
					timeString = timeString.substring(0, timeString.length() - 2) + ":" +
							timeString.substring(timeString.length() - 2);
					timeText.setText(timeString);
				} else {
					timeText.setText("--");
				}
				
				// Values are shown as stored in the item, with no rounding. The cost fields get a
				// fixed suffix character, and each range is written low value first, then high.
				profitRateText.setText(api3010Item.profit_rate + "%");
				averageCostText.setText(api3010Item.averageCost + "\u5143");
				bigAverageCostText.setText(api3010Item.bigAverageCost + "\u5143");
				nineLimitText.setText(api3010Item.nineLowLimite + "\u5143" + "  -  " + api3010Item.nineUpLimite + "\u5143");
				seventhLimitText.setText(api3010Item.senvenLowLimite + "\u5143" + "  -  " + api3010Item.senvenUpLimite + "\u5143");
			}
		}
	}
}
