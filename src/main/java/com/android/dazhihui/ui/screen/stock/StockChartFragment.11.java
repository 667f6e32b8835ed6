package com.android.dazhihui.ui.screen.stock;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.config.TypeFaceManager;
import app.core.LoadStateListener;
import lib.main.base.ui.data.AppConfig;
import app.signing.BaseFragment;
import lib.main.base.ui.screen.stock.detail.ColumnDataSource;
import app.stock.detail.columns.DefaultColumnFactory;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.HtmlUtils;
import app.util.MarketCodes;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.StockNavigator;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情页面
 */
public class StockChartFragment extends BaseFragment implements
		PullToRefreshBase.i_2,
		OnClickListener,
		StockChartPager.OnPageChangeListener,
		NetworkManager.MarketDispatchListener,
		ILoginListener,
		StockBottomFastWidget.ToggleListener,
		LoadStateListener,
		StockBottomFastWidget.LookFaceListener,
		StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public static final int[] keyCodes = new int[] { 4128, 1073140515 };
	public static final int[] buyCodes;
	public static final int[] BS_FLAGS;
	public static final int[] colorArray;
	public static final String[] DETAIL_NAMES;
	public static final String[] BLACK_MENU_TITLES;

	public StockVo stockVo;

	/**
	 * 标签TextView
	 */
	public TextView[] detailViews;

	public final AppConfig dataManager = AppConfig.getInstance();
	
	public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
	
	public String[] tickLabels;
	public String[] priceLabels;
	public String[] landTabTitles;
	public String[] indexTitles;
	public String[] typeLabels;
	public String[] volumeLabels;
	public String[] klineLabels;
	public String[] sideLabels;
	public String[] lowerLabels;
	public String[] indexLabels;
	public String[] dealLabels;
	public String[] minuteLabels;
	public String[] extraLabels;

	public String[] detailLabels;
	public String[] overlayLabels;
	public String[] financeLabels;
	public String[] fundLabels;
	public String[] blockLabels;
	public String[] orderLabels;
	public String[] noticeLabels;
	public String[] newsLabels;
	public String[] quoteLabels;
	public String[] sectorLabels;

	public TextView titleTextView;
	public NioRequest chartRequest;
	public NioRequest dayRequest;
	public final List<PlateItem> plateItems = new ArrayList<>();
	public PlateLinkageAdapter plateAdapter;
	public NioRequest dealRequest;
	public NioRequest dealRequest2;
	public NioRequest bondDetailRequest;
	public NioRequest autoRequest;

	public int downColor = 0xFF00ACF9;

	public int flatColor = 0xFF17191E;

	public int gridLineColor = 0xFFEF3939;
	public int dateColor = 0xFF4CA92A;
	public int flatColor2 = 0xFFB4BDCE;
	public StockChartContainer chartContainer;

	public HistoryMinChartView historyChartView;

	public TextView changePercentText;

	public TextView changeText;

	public int pendingCount = 0;

	public int currentIndex;

	public int headerHeight;
	
	public StockChartContainer.SwitchType switchType = StockChartContainer.SwitchType.MIN_CHART;

	public View rootView;

	public View contentView;

	public FixedPopupWindow popupWindow;

	public PopupMenu popupMenu;

	public CustomScrollView scrollView;

	public LinearLayout topBarLayout;

	public RelativeLayout quoteHeaderLayout;

	public View bottomView;

	public NioRequest auctionRequest;
	public ImageView rightArrow;

	/**
	 * Builds the detail panel shown in the popup window and returns its root, which is also stored
	 * in rootView. It reads stockVo right away, so stockVo must be set before this is called.
	 * Which label set is used follows from the stock's type, market type, extended status, extend
	 * rank and feature switches.
	 */
	public final View initParams() {
		landTabTitles = getResources().getStringArray(
				R.array.minute_stock_detail_array);
		indexTitles = getResources().getStringArray(
				R.array.minute_stock_detail_array_large);
		typeLabels = getResources().getStringArray(
				R.array.minute_hg_stock_detail_array);
		detailLabels = getResources().getStringArray(
				R.array.minute_zq_stock_detail_array);
		lowerLabels = getResources().getStringArray(
				R.array.minute_hk_stock_detail_array);
		extraLabels = getResources().getStringArray(
				R.array.minute_index_detail_array);
		overlayLabels = getResources().getStringArray(
				R.array.minute_fund_detail_array);
		sideLabels = getResources().getStringArray(
				R.array.minute_newthreemarket_stock_detail_array);
		minuteLabels = getResources().getStringArray(
				R.array.minute_newthreemarket_stock_detail_array_new);
		tickLabels = getResources().getStringArray(
				R.array.minute_xsb_stock_detail_array);
		dealLabels = getResources().getStringArray(
				R.array.minute_beijing_stock_exchange_array);
		priceLabels = getResources().getStringArray(
				R.array.minute_bj_stock_exchange_array);
		volumeLabels = getResources().getStringArray(
				R.array.minute_cdr_stock_detail_array2);
		klineLabels = getResources().getStringArray(
				R.array.minute_cdr_after_hour_stock_detail_array2);
		indexLabels = getResources().getStringArray(
				R.array.minute_gdr_stock_detail_array);


		// The label arrays chosen here and at 220 are only used later if the hasBit5OrFlag
		// branches pick them.
		if (!StockClassifier.hasBit16Bits((stockVo
				.getStockExtendedStatus()))) {
			financeLabels = getResources().getStringArray(
					R.array.stock_chart_details_hide_kechuang_stock02);
		} else {
			financeLabels = getResources().getStringArray(
					R.array.stock_chart_details_hide_kechuang_stock);
		}

		// Builds a new array instead of writing into financeLabels, so the array that came from
		// the resources is left unchanged. Every "是否盈利" entry becomes "是否成长层", and the other
		// entries keep their order.
		if (TradeConfig.isGrowthLayerLabel()) {
			String[] array = new String[financeLabels.length];
			for (int i = 0; i < financeLabels.length; i++) {
				if (TextUtils.equals(financeLabels[i], "是否盈利")) {
					array[i] = "是否成长层";
				} else {
					array[i] = financeLabels[i];
				}
			}
			financeLabels = array;
		}

		if (!StockClassifier.hasBit16Bits((stockVo
				.getStockExtendedStatus()))) {
			blockLabels = getResources()
					.getStringArray(
							R.array.stock_chart_details_hide_kechuang_cdr_stock02);
		} else {
			blockLabels = getResources()
					.getStringArray(
							R.array.stock_chart_details_hide_kechuang_cdr_stock);
		}

		if (TradeConfig.isGrowthLayerLabel()) {
			String[] array = new String[blockLabels.length];
			for (int i = 0; i < blockLabels.length; i++) {
				if (TextUtils.equals(blockLabels[i], "是否盈利")) {
					array[i] = "是否成长层";
				} else {
					array[i] = blockLabels[i];
				}
			}
			blockLabels = array;
		}

		fundLabels = getResources().getStringArray(
				R.array.stock_chart_details_hide_kechuang_stock_level2);

		orderLabels = getResources().getStringArray(
				R.array.stock_chart_details_hide_kechuang_cdr_stock_level2);

		noticeLabels = getResources().getStringArray(
				R.array.public_offering_reits);
		newsLabels = getResources().getStringArray(R.array.etf_iopv_arrays);
		quoteLabels = getResources().getStringArray(
				R.array.etf_iopv_after_hour_arrays);
		sectorLabels = getResources().getStringArray(
				R.array.minute_bond_new_detail_array);

		int textColor;
		int selectorId;
		// The text colour and row selector follow the current theme (BLACK or not). The same two
		// values are used for every label and for the 港股通 and AH tiles below.
		if (mLookFace==LookFace.BLACK) {
			textColor = 0xffb4bdce;
			selectorId = R.drawable.plate_linkage_list_selector;
		} else {
			textColor = 0xff222222;
			selectorId = R.drawable.plate_linkage_list_selector_white;
		}

		// These defaults stay in use only if the branch taken below does not replace them.
		// dataStrings and colorArray must have at least stockLabels.length entries, because the
		// row loops index all three arrays with the same i.
		String[] dataStrings = stockVo.getDetailData();
		int type = stockVo.getType();
		int[] colorArray = stockVo.getDetailDataColor();

		FragmentActivity context = getActivity();

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		topBarLayout = new LinearLayout(context);
		topBarLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout vTabTextViewLayout = new LinearLayout(context);
		vTabTextViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.dip8);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.dip18);
		topBarLayout.addView(vTabTextViewLayout, layoutParams);

		LinearLayout leftVerticalLayout = new LinearLayout(context);
		leftVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		vTabTextViewLayout.addView(leftVerticalLayout, layoutParams);

		LinearLayout rightVerticalLayout = new LinearLayout(context);
		rightVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1);
		layoutParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.dip15);
		vTabTextViewLayout.addView(rightVerticalLayout, layoutParams);

		// This is an if/else-if chain, so the first branch that matches wins. Moving a branch
		// changes which label set a stock gets, because several conditions can be true for the
		// same stock.
		String[] stockLabels;
		if (type == 0
				&& (StockClassifier.isSpecialFunctionCode(stockVo
								.getCode()) || (FeatureSwitches
						.isSupportNorthernSyndromeFifty() && Functions
						.getCodeType(stockVo.getCode()) == 19))) {

			stockLabels = extraLabels;

		} else if ((StockClassifier.isSpecialTypeInt(type)
				&& type != 10 && type != 42 )) {
			stockLabels = overlayLabels;
		} else if (StockClassifier.isType1Or16Match2(type, stockVo.getMarketType())) {
			stockLabels = lowerLabels;
		} else if (type == 15) {
			stockLabels = typeLabels;
		} else if (StockClassifier.isBzJzVo(stockVo)) {

			// Setting the labels on stockVo comes first, and the data and colours are read again
			// after it. That way dataStrings and colorArray line up with the new labels rather
			// than the defaults read above. The same order appears in every branch that calls
			// setStockChartDetailLabels.
			stockLabels = sectorLabels;
			stockVo.setStockChartDetailLabels(sectorLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (type == 3) {// 债券
			stockLabels = detailLabels;
		} else if (type == 12) {
			// Here the labels, values and styles all come from one ColumnDataSource. This keeps
			// the three arrays the same length and in the same order.
			ColumnDataSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (FeatureSwitches.isSupportBjStockExchange()
				&& (StockClassifier.hasBit28(stockVo
								.getStockExtendedStatus()) || StockClassifier
								.isCode19(stockVo.getCode()))) {
			// Entry 13 is removed from both the data and the colour array, so the two arrays stay
			// aligned with priceLabels. If a helper returns null, the array it was given is kept
			// as it was.
			stockLabels = priceLabels;
			// 去掉第13项的数据和颜色
			String[] tempDataStrings = HtmlUtils.deleteStringIndex(dataStrings,
					13);
			if (tempDataStrings != null) {
				dataStrings = tempDataStrings;
			}
			int[] tempColorArray = HtmlUtils.deleteIntIndex(colorArray, 13);
			if (tempColorArray != null) {
				colorArray = tempColorArray;
			}
		} else if (FeatureSwitches.isSupportThreeMarketStock20200107()
				&& StockClassifier.isType1Match11(stockVo.getMarketType())) {
			if (StockClassifier.isSo899Vo(stockVo)) {
				stockLabels = landTabTitles;
			} else {
				stockLabels = tickLabels;
			}
		} else if (StockClassifier.isType1Or16Match15(type, stockVo.getMarketType())
				&& (stockVo.getStockExtendRank() == 1 || stockVo
				.getStockExtendRank() == 2)
				&& stockVo.getTransferWay() > 0) {

			if (FeatureSwitches
					.isSupportNewThreeMarketAfterRuleChange20180501()) {
				stockLabels = minuteLabels;
			} else {
				stockLabels = sideLabels;
			}
		} else if (stockVo.getStockExtendRank() == 140) {
			stockLabels = noticeLabels;
			stockVo.setStockChartDetailLabels(noticeLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isGdrVo(stockVo)) {
			ColumnDataSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (StockClassifier.hasBit0(stockVo.getStockExtendedStatus())) {
			if (StockClassifier.hasBit5OrFlag(stockVo
					.getStockExtendedStatus())) {

				String[] array;
				if (StockClassifier.hasBit0(stockVo
						.getStockExtendedStatus())) {

					array = !isPlainStockVo(stockVo)
							&& !isIndexLikeVo(stockVo) ? blockLabels : orderLabels;
				} else {

					array = !isPlainStockVo(stockVo)
							&& !isIndexLikeVo(stockVo) ? financeLabels : fundLabels;
				}
				stockLabels = array;
				stockVo.setStockChartDetailLabels(array);
				dataStrings = stockVo.getDetailData();
				colorArray = stockVo.getDetailDataColor();
			} else if (TradeConfig.isExtendedDetailMode()) {
				// The extend rank is turned into a string for the MarketCodes checks. Ranks that
				// match 128/129 or 131/138/139 get their columns from the factory, and all other
				// ranks get klineLabels or volumeLabels.
				if (!MarketCodes.isType128Or129("" + stockVo.getStockExtendRank()) && !MarketCodes.isType131Or138Or139("" + stockVo.getStockExtendRank())) {
					if (Functions.isSpecialMarket(stockVo.getType(),stockVo.getMarketType())) {
						stockLabels = klineLabels;
					} else {
						stockLabels = volumeLabels;
					}
				} else {
					ColumnDataSource machine = new DefaultColumnFactory().create(stockVo);
					String[] labels = machine.getLabels();
					stockVo.setStockChartDetailLabels(labels);
					dataStrings = machine.getValues();
					colorArray = machine.getStyles();
					stockLabels = labels;
				}
			} else {

				if (Functions.isSpecialMarket(stockVo.getType(),stockVo.getMarketType())) {
					stockLabels = klineLabels;
				} else {
					stockLabels = volumeLabels;
				}
			}

		} else if (StockClassifier.isType11(stockVo)) {
			stockLabels = indexLabels;
		} else if (StockClassifier.hasBit5OrFlag(stockVo
				.getStockExtendedStatus())) {
			String[] array;
			if (StockClassifier.hasBit0(stockVo
					.getStockExtendedStatus())) {

				array = !isPlainStockVo(stockVo)
						&& !isIndexLikeVo(stockVo) ? blockLabels : orderLabels;
			} else {

				array = !isPlainStockVo(stockVo)
						&& !isIndexLikeVo(stockVo) ? financeLabels : fundLabels;
			}
			stockLabels = array;
			stockVo.setStockChartDetailLabels(array);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isType10Or42Match01(stockVo
				.getType(), stockVo.getMarketType())
				&& FeatureSwitches.isSupportMinchartIopv()) {
			// 基金

			if (StockClassifier.isType42Match01(stockVo
					.getType(), stockVo.getMarketType())) {
				stockLabels = noticeLabels;
			} else if (TradeConfig.isAfterHours()) {
				stockLabels = quoteLabels;
			} else {
				stockLabels = newsLabels;

			}
			stockVo.setStockChartDetailLabels(stockLabels);
			dataStrings = stockVo.getDetailData();
			colorArray = stockVo.getDetailDataColor();
		} else if (StockClassifier.isType10Match01(stockVo
				.getType(), stockVo.getMarketType()) && TradeConfig.isAfterHours()) {
			ColumnDataSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (TradeConfig.isExtendedDetailMode()
				&& (stockVo.getType() == 1 || stockVo.getType() == 16)
				&& (stockVo.getStockExtendRank() == 128 || stockVo.getStockExtendRank() == 129
				|| stockVo.getStockExtendRank() == 131 || stockVo.getStockExtendRank() == 138
				|| stockVo.getStockExtendRank() == 139) ) {
			ColumnDataSource machine = new DefaultColumnFactory().create(stockVo);
			String[] labels = machine.getLabels();
			stockVo.setStockChartDetailLabels(labels);
			dataStrings = machine.getValues();
			colorArray = machine.getStyles();
			stockLabels = labels;
		} else if (TypeFaceManager.instance
				.onLeftButton2()) {
			stockLabels = landTabTitles;
		} else {
			stockLabels = indexTitles;
		}

		// detailViews has one slot for each label. Later refreshes can update the value TextViews
		// through these slots.
		detailViews = new TextView[stockLabels.length];
		// div is the number of rows in the left column, which is the label count rounded up. For 7
		// labels, div is 4: labels 0–3 go on the left and labels 4–6 on the right.
		int div = stockLabels.length / 2;
		int padding = getResources().getDimensionPixelOffset(R.dimen.dip3);
		int paddingDP10 = getResources().getDimensionPixelOffset(R.dimen.dip8);

		if (stockLabels.length % 2 != 0) {
			div += 1;
		}
		for (int i = 0; i < div; i++) {
			LinearLayout horizontalLayout = new LinearLayout(context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1);
			horizontalLayout.setPadding(0, padding, 0, padding);
			leftVerticalLayout.addView(horizontalLayout, layoutParams);

			if (i < stockLabels.length) {

				TextView text = new TextView(context);
				text.setTextColor(textColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setText(stockLabels[i]);
				text.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				horizontalLayout.addView(text, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));


				CustomTextView text2 = new CustomTextView(context);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text2.setText(dataStrings[i]);
				text2.setTextColor(colorArray[i]);
				text2.setSingleLine(true);
				text2.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);
				horizontalLayout.addView(text2, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				detailViews[i] = text2;
			}
		}

		// The loop runs up to the label count rounded up to even. For an odd count, the right
		// column gets one extra empty row (for 7 labels, i = 7 adds a row with no text). Both
		// columns then have the same number of weighted rows, so the rows line up across the two
		// columns.
		for (int i = div; i < stockLabels.length + stockLabels.length % 2; i++) {
			LinearLayout horizontalLayout = new LinearLayout(context);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1);
			horizontalLayout.setPadding(0, padding, 0, padding);
			rightVerticalLayout.addView(horizontalLayout, layoutParams);

			// The empty balancing row only adds its layout. No TextViews are created for it, and
			// nothing is stored in detailViews for it.
			if (i < stockLabels.length) {
				// 左边的文字
				TextView text = new TextView(context);
				text.setTextColor(textColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setText(stockLabels[i]);
				text.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
				horizontalLayout.addView(text, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));

				// 右边的数值
				CustomTextView text2 = new CustomTextView(context);
				text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text2.setTextColor(colorArray[i]);
				text2.setText(dataStrings[i]);
				text2.setSingleLine(true);
				text2.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.RIGHT);

				horizontalLayout.addView(text2, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				detailViews[i] = text2;
			}
		}

		// The 港股通 / AH row is only added for stocks that match isType1Or16Match2.
		if (StockClassifier.isType1Or16Match2(type, stockVo.getMarketType())) {
			LinearLayout hkHLayout = new LinearLayout(context);
			hkHLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
			layoutParams2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
			topBarLayout.addView(hkHLayout, layoutParams2);

			LinearLayout hkWrapper = new LinearLayout(context);
			hkWrapper.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams3 = new LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
			layoutParams3.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
			hkWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10, paddingDP10);
			hkWrapper.setBackgroundResource(selectorId);
			hkHLayout.addView(hkWrapper, layoutParams3);
			
			hkWrapper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳到港股
					Intent intent = Functions.createHkStockIntent(getActivity());
					startActivity(intent);
					getPopupWindow(StockChartFragment.this).dismiss();
				}
			});
			
			TextView hkTitle = new TextView(context);
			hkTitle.setTextColor(textColor);
			hkTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			hkTitle.setText("港股通");
			hkTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			hkWrapper.addView(hkTitle, new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
			
			TextView ahTitle = new TextView(context);
			ahTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			ahTitle.setText(">");
			ahTitle.setTextColor(textColor);
			ahTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
			hkWrapper.addView(ahTitle, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The AH tile is only active when the type is 1 and there is an AH code. Otherwise an
			// invisible tile of the same weight is added, so the 港股通 tile still takes half of the
			// row.
			if (type == 1 && !TextUtils.isEmpty(stockVo.getmCodeAH())) {

                LinearLayout ahWrapper = new LinearLayout(context);
                ahWrapper.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams layoutParams4 = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT, 1);
                layoutParams4.leftMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.dip10);
                ahWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10,
                        paddingDP10);
                ahWrapper.setBackgroundResource(selectorId);
                hkHLayout.addView(ahWrapper, layoutParams4);

                ahWrapper.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored state is cleared, the AH counterpart is set as the current
                        // stock with type 1, and the first tab is selected. The fragment then
                        // reinitialises with a null bundle and the popup is dismissed.
                        getDataManager(StockChartFragment.this).clear();
                        getDataManager(StockChartFragment.this)
                                .setCurrentStock(new StockVo("", getCurrentStockVo(StockChartFragment.this).getmCodeAH(), 1, false));
						getDataManager(StockChartFragment.this).setSelectedTab(0);
                        initFromBundle(null);
                        getPopupWindow(StockChartFragment.this).dismiss();
                    }
                });

				TextView ahTitle2 = new TextView(context);
				ahTitle2.setTextColor(textColor);
				ahTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				ahTitle2.setText("AH比价");
				ahTitle2.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
				ahWrapper.addView(ahTitle2, new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
				
				
				TextView ahValue = new TextView(context);
				ahValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				// 10000 is added to the raw AH ratio before it is formatted with a scale of 10000
				// and 3 decimal places.
				String ahRatioStr = NumberFormatter.formatScaled(stockVo.getmRatioAH()
						+ 10000, 10000, 3);
				ahValue.setText(ahRatioStr);
				
				// "--" means there is no value and is shown in the neutral colour. A leading "-"
				// is shown in dateColor, and anything else in gridLineColor.
				if (ahRatioStr.equals("--")) {
					ahValue.setTextColor(flatColor2);
				} else if(ahRatioStr.startsWith("-")) {
					ahValue.setTextColor(dateColor);
				} else {
					ahValue.setTextColor(gridLineColor);
				}
				
				ahValue.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				ahWrapper.addView(ahValue, new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			} else {
				LinearLayout ahWrapper = new LinearLayout(context);
				ahWrapper.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams layoutParams5 = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
				layoutParams5.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
				ahWrapper.setPadding(paddingDP10, paddingDP10, paddingDP10, paddingDP10);
				ahWrapper.setBackgroundResource(selectorId);
				ahWrapper.setVisibility(View.INVISIBLE);
				hkHLayout.addView(ahWrapper, layoutParams5);
			}
		}

        StockVo.Api3329 api3329Data = stockVo.getApi3329Data();
        // The positive-stock header is only added when the 3329 data is supported. It also needs
        // the stock to be outside isType1Code, or the Sgt trade switch to be on.
        if (api3329Data.support()) {
            if (!StockClassifier.isType1Code(stockVo.getType(),
					stockVo.getMarketType()) || FeatureSwitches
                    .isSupportTradeSgt()) {
                // Because attachToRoot is true, inflate adds the layout to topBarLayout and
                // returns topBarLayout. The findViewById calls below therefore search topBarLayout
                // for the inflated views.
                bottomView = LayoutInflater.from(context).inflate(
                        R.layout.layout_positive_stock, topBarLayout, true);
                quoteHeaderLayout = bottomView.findViewById(R.id.root);


				quoteHeaderLayout.setOnClickListener(v -> openPositiveStock(api3329Data, v));

                if (mLookFace==LookFace.BLACK) {
                    quoteHeaderLayout
                            .setBackgroundResource(R.drawable.plate_linkage_list_selector);
                } else {
                    quoteHeaderLayout
                            .setBackgroundResource(R.drawable.plate_linkage_list_selector_white);
                }


                titleTextView = bottomView.findViewById(R.id.name);
                changePercentText = bottomView
                        .findViewById(R.id.up_and_down);
                changeText = bottomView.findViewById(R.id.price);
                // The header views must be assigned before updateHeaderQuote is called, because
                // that call writes into them.
                updateHeaderQuote();
            }
        }


		GridView gridView = new NoScrollGridView(context);
		gridView.setNumColumns(2);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(
				R.dimen.dip10));
		gridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(
				R.dimen.dip20));
		gridView.setSelector((R.color.transparent));
		gridView.setBackgroundColor(getResources().getColor(
				(R.color.transparent)));
		plateAdapter = new PlateLinkageAdapter(getActivity());
		gridView.setAdapter(plateAdapter);
		layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		layoutParams.rightMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		layoutParams.bottomMargin = getResources().getDimensionPixelOffset(
				R.dimen.dip15);
		topBarLayout.addView(gridView, layoutParams);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is checked against the current list size before get is called. This
				// avoids an out-of-range access if the plate list is shorter than the grid
				// position.
				if (getPlateItems(StockChartFragment.this) != null
						&& getPlateItems(StockChartFragment.this).size() > position) {
					getPopupWindow(StockChartFragment.this).dismiss();
					PlateItem item = (PlateItem) getPlateItems(StockChartFragment.this).get(position);
					// The plate is opened as a new StockVo with type 0, built from the item's name
					// and code.
					StockVo stockVo = new StockVo(item.name, item.code, 0,
                            false);
					StockNavigator.openStock(getActivity(), stockVo, null);
				}
			}
		});

		// This is the panel height used when plates are shown: the height of one row pair, times
		// the label count halved, plus a fixed dip150 for the rest of the header. With integer
		// maths and multiplication before division, at density 1 (dip16 = 16, padding = 3) and 7
		// labels, this gives (16 + 6) * 7 / 2 + 150 = 77 + 150 = 227.
		headerHeight = (getResources().getDimensionPixelOffset(R.dimen.dip16) + padding * 2)
				* stockLabels.length / 2
				+ getResources().getDimensionPixelOffset(R.dimen.dip150);
		
		RelativeLayout.LayoutParams params = null;
		// A fixed height is only used when plateItems is not empty. With no plates the scroll view
		// wraps its content.
		if (plateItems != null && plateItems.size() > 0) {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		} else {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		scrollView = new CustomScrollView(context);
		scrollView.setBackgroundColor(flatColor);
		// The scroll view needs an id so that the filler view below can be placed under it with
		// RelativeLayout.BELOW.
		scrollView.setId(scrollView.hashCode());
		layout.addView(scrollView, params);

		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.addView(topBarLayout, params2);

		// Attribute data is only requested for isType1Or16Match01 stocks. It is also requested for
		// isType1Match19 stocks when the NorthernSyndromeFifty switch is on.
		if (stockVo != null ){
            if (StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
                requestAttributeData();
            }else if (FeatureSwitches.isSupportNorthernSyndromeFifty() && StockClassifier.isType1Match19(stockVo.getType(),
					stockVo.getMarketType())) {
				requestAttributeData();
			}
		}
		// This filler view takes up the space below the panel. A tap on it dismisses the popup if
		// the popup is showing.
		View v = new View(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params3.addRule(RelativeLayout.BELOW, scrollView.getId());
		layout.addView(v, params3);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getPopupWindow(StockChartFragment.this) != null
						&& getPopupWindow(StockChartFragment.this).isShowing()) {
					getPopupWindow(StockChartFragment.this).dismiss();
				}
			}
		});

		rootView = layout;
		return layout;
	}

}
