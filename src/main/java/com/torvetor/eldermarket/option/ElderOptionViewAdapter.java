/*
 * Drives an expandable list of self-selected and recently browsed stocks, each row carrying a
 * table of sixteen value columns that scroll horizontally in step. rebuildGroups copies both stock
 * vectors from SelfSelectedStockManager into the parallel groupTitles and childLists, and
 * getGroupView and getChildView render headers and rows from them. sortItems reorders the
 * self-stock vector in place. One shared mScrollViewListener stores scrollX and pushes it to the
 * header scroll view of sortMenuLayout and to every visible row. Long-press opens an edit popup
 * (delete, pin, add, minute chart, trade), and a tap opens stock detail. setListView and
 * setSortMenuLayout must both run before rows scroll or touches arrive, since the listeners
 * dereference both fields.
 */
package com.torvetor.eldermarket.option;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.RalraTorMoreMinuteActivity;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.ui.widget.MyHorizontalScrollView;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.option.view.ElderOptionStockSortMenuLayout;
import com.torvetor.home.search.SearchStockActivity;
import com.torvetor.market.option.OptionRecentBrowseStockScreen;
import com.torvetor.market.option.OptionStockMoreMinuteActivity;
import com.torvetor.market.option.view.OptionListView;
import com.torvetor.market.wight.MarketDivideLineView;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.FontManager;
import app.core.PrefsStore;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.belsavan.sync.BelsaVanData;
import app.belsavan.sync.BelsaVanManager;
import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.FileLogger;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.util.StockNavigator;
import app.config.AppModeConfig;
import app.config.TypeFaceManager;
import app.support.skin.helper.SkinUtils;
import app.support.skin.helper.SkinApplier;
import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class ElderOptionViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	/**
	 * One value per table column and direction, and compareStocks maps each DESC/ASC pair to the
	 * same field. With SORT_MODE_NONE, sortItems rebuilds the groups in manager order instead of
	 * sorting.
	 */
	public static enum SortMode{
		/**
		 * 无排序：按照默认数据顺序
		 */
		SORT_MODE_NONE, 
		/**
		 * 最新价降序
		 */
		SORT_MODE_ZX_DESC, 
		/**
		 * 涨跌幅降序
		 */
		SORT_MODE_ZF_DESC, 
		/**
		 * 涨跌额降序
		 */
		SORT_MODE_ZDE_DESC, 
		/**
		 * 成交量降序
		 */
		SORT_MODE_CJL_DESC, 
		/**
		 * 成交额降序
		 */
		SORT_MODE_CJE_DESC, 
		/**
		 * 最高价降序
		 */
		SORT_MODE_ZG_DESC, 
		/**
		 * 最低价降序
		 */
		SORT_MODE_ZD_DESC, 
		/**
		 * 振幅降序
		 */
		SORT_MODE_ZHENFU_DESC, 
		/**
		 * 涨速降序
		 */
		SORT_MODE_ZS_DESC, 
		/**
		 * 换手降序
		 */
		SORT_MODE_HS_DESC, 
		/**
		 * 量比降序
		 */
		SORT_MODE_LB_DESC, 
		/**
		 * 委比降序
		 */
		SORT_MODE_WB_DESC, 
		/**
		 * 市盈降序
		 */
		SORT_MODE_SY_DESC, 
		/**
		 * 市净降序
		 */
		SORT_MODE_SJ_DESC, 
		
		/**
		 * 总市值降序
		 */
		SORT_MODE_ZSZ_DESC, 
		/**
		 * 流通市值降序
		 */
		SORT_MODE_LTSZ_DESC, 
		
		/**
		 * 最新价升序
		 */
		SORT_MODE_ZX_ASC, 
		/**
		 * 涨跌幅升序
		 */
		SORT_MODE_ZF_ASC, 
		/**
		 * 涨跌额升序
		 */
		SORT_MODE_ZDE_ASC, 
		/**
		 * 成交量升序
		 */
		SORT_MODE_CJL_ASC, 
		/**
		 * 成交额升序
		 */
		SORT_MODE_CJE_ASC, 
		/**
		 * 最高价升序
		 */
		SORT_MODE_ZG_ASC, 
		/**
		 * 最低价升序
		 */
		SORT_MODE_ZD_ASC, 
		/**
		 * 振幅升序
		 */
		SORT_MODE_ZHENFU_ASC, 
		/**
		 * 涨速升序
		 */
		SORT_MODE_ZS_ASC, 
		/**
		 * 换手升序
		 */
		SORT_MODE_HS_ASC, 
		/**
		 * 量比升序
		 */
		SORT_MODE_LB_ASC, 
		/**
		 * 委比升序
		 */
		SORT_MODE_WB_ASC, 
		/**
		 * 市盈升序
		 */
		SORT_MODE_SY_ASC, 
		/**
		 * 市净升序
		 */
		SORT_MODE_SJ_ASC, 
		
		/**
		 * 总市值升序
		 */
		SORT_MODE_ZSZ_ASC, 
		/**
		 * 流通市值升序
		 */
		SORT_MODE_LTSZ_ASC
		
	}
	
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the adapter.
	 * The scroll sync, the row scroll restore in getChildView and autoScrollRunnable all go
	 * through it.
	 */
	public Handler mHandler;
	// 表格滑动监听
	public MyHorizontalScrollView.ScrollViewListener mScrollViewListener;
	// 页面横向滑动距离
	public int scrollX = 0;
	
	/**
	 * Used by getGroupView. topMargin goes above the row-header group. bottomMargin goes below the
	 * add group and is reused as a top margin above the browse header and the footer.
	 */
	public int topMargin;
	public int bottomMargin;
	// 最大可滚动距离
	public int maxScrollX;
	// 固定列宽
	public boolean fixedColumnWidth = false;
	/**
	 * Width of each scrollable column, computed in the constructor so that two columns fill the
	 * space right of the left view. findViews applies it to new rows; applyColumnWidth applies it
	 * to reused rows only when fixedColumnWidth is true.
	 */
	public int columnWidth;
	
	// 排序方式
	public SortMode sortMode = SortMode.SORT_MODE_NONE;
	// 自选股管理
	public SelfSelectedStockManager ralraTorManager = SelfSelectedStockManager.getInstance();
	/**
	 * Cleared at the start of openStockDetail before a detail or market screen is opened.
	 */
	public AppConfig dataManager = AppConfig.getInstance();
	/**
	 * groupTitles and childLists are parallel: index i of each describes the same group, and
	 * rebuildGroups always adds to both together.
	 */
	public ArrayList<String> groupTitles = new ArrayList<String>();
	/**
	 * The same Vector object is placed in childLists, so sorting it reorders the displayed self
	 * group directly.
	 */
	public Vector<RalraTor> selfStocks = new Vector<RalraTor>();
	/**
	 * Filled only when the show-latest preference is on; it is also placed in childLists as the
	 * browsed rows group.
	 */
	public Vector<RalraTor> browseStocks = new Vector<RalraTor>();
	public ArrayList<Vector<RalraTor>> childLists = new ArrayList<Vector<RalraTor>>();
	
	/**
	 * The four titles double as group keys. getGroupView picks a header style by comparing
	 * strings, so if two were equal the first matching branch would handle both.
	 */
	public String belsaVanTitle;
	public String browseGroupTitle;
	public String addGroupTitle;
	public String latestBrowseTitle;

	/**
	 * Both are set after construction through setListView and setSortMenuLayout. The scroll, touch
	 * and sync code uses them without null checks.
	 */
	public OptionListView listView;
	public ElderOptionStockSortMenuLayout sortMenuLayout;

	public LayoutInflater inflater;
	public Context context;
	/**
	 * After popup edits it is cast to ElderStockOptionFragment to call scheduleQuery, so it must
	 * be of that type.
	 */
	public BaseFragment dataSource;




	/**
	 * Row view holder. It is an inner class so findViews can read the adapter's columnWidth, and
	 * it owns each row's flash state: lastCode, fadeAnimation and defaultBgRes.
	 */
	public class StockViewHolder{
		
		public FrameLayout container;

		public MyHorizontalScrollView scrollView;

		public BgTextView loanTag;
		public BgTextView starMark;

		public View divider;

		public TextView nameView;
		public TextView codeView;
		
		public View background;
		
		public View zxRow;
		public View zfRow;
		public View zdeRow;
		public View cjlRow;
		public View cjeRow;
		public View zgRow;
		public View zdRow;
		public View zhenfuRow;
		public View zsRow;
		public View hsRow;
		public View lbRow;
		public View wbRow;
		public View syRow;
		public View sjRow;
		
		public View zszRow;
		public View ltszRow;
		
		public TextView latestPriceView;
		public TextView growthRateView;
		public TextView changeView;
		public TextView volumeView;
		public TextView amountView;
		public TextView upView;
		public TextView downView;
		public TextView amplitudeView;
		public TextView speedView;
		public TextView turnoverView;
		public TextView lbView;
		public TextView wbView;
		public TextView sylView;
		public TextView sjlView;
		
		public TextView zszView;
		public TextView ltszView;
		
		// 上一次绑定的股票
		public String lastCode;
		/**
		 * Created lazily in bindStockData and reused for every flash of this row. defaultBgRes
		 * holds the background resource set by the previous bind; fadeListener resets it to
		 * transparent when a fade ends.
		 */
		public AlphaAnimation fadeAnimation;
		// 默认背景资源
		public int defaultBgRes = android.R.color.transparent;
		
		/**
		 * Must run once on a freshly inflated row. It caches every view and sets all sixteen
		 * column wrappers to columnWidth, so new rows match the current column width.
		 */
		public final void findViews(View view){
			container = (FrameLayout) view.findViewById(R.id.option_self_stock_layout);
			scrollView = (MyHorizontalScrollView) view.findViewById(R.id.list_scroll);
			loanTag = (BgTextView) view.findViewById(R.id.loanTv);
			starMark = (BgTextView) view.findViewById(R.id.starMark);
			divider = view.findViewById(R.id.divide_line);

			nameView = (TextView) view.findViewById(R.id.tv_name);
			codeView = (TextView) view.findViewById(R.id.tv_code);
			
			background = view.findViewById(R.id.bg);
			
			zxRow = view.findViewById(R.id.rl_zx);
			zfRow = view.findViewById(R.id.rl_zf);
			zdeRow = view.findViewById(R.id.rl_zde);
			cjlRow = view.findViewById(R.id.rl_cjl);
			cjeRow = view.findViewById(R.id.rl_cje);
			zgRow = view.findViewById(R.id.rl_zg);
			zdRow = view.findViewById(R.id.rl_zd);
			zhenfuRow = view.findViewById(R.id.rl_zhenfu);
			zsRow = view.findViewById(R.id.rl_zs);
			hsRow = view.findViewById(R.id.rl_hs);
			lbRow = view.findViewById(R.id.rl_lb);
			wbRow = view.findViewById(R.id.rl_wb);
			syRow = view.findViewById(R.id.rl_sy);
			sjRow = view.findViewById(R.id.rl_sj);
			zszRow = view.findViewById(R.id.rl_zsz);
			ltszRow = view.findViewById(R.id.rl_ltsz);

			latestPriceView = (TextView) view.findViewById(R.id.tv_zxj);
			growthRateView = (TextView) view.findViewById(R.id.tv_zf);
			changeView = (TextView) view.findViewById(R.id.tv_zde);
			volumeView = (TextView) view.findViewById(R.id.tv_cjl);
			amountView = (TextView) view.findViewById(R.id.tv_cje);
			upView = (TextView) view.findViewById(R.id.tv_zg);
			downView = (TextView) view.findViewById(R.id.tv_zd);
			amplitudeView = (TextView) view.findViewById(R.id.tv_zhenfu);
			speedView = (TextView) view.findViewById(R.id.tv_zs);
			turnoverView = (TextView) view.findViewById(R.id.tv_hs);
			lbView = (TextView) view.findViewById(R.id.tv_lb);
			wbView = (TextView) view.findViewById(R.id.tv_wb);
			sylView = (TextView) view.findViewById(R.id.tv_sy);
			sjlView = (TextView) view.findViewById(R.id.tv_sj);
			
			zszView = (TextView) view.findViewById(R.id.tv_zsz);
			ltszView = (TextView) view.findViewById(R.id.tv_ltsz);
			
			// Only the numeric cells get the medium font; name and code keep the layout's font.
			FontManager.getInstance().applyMediumFont(latestPriceView,growthRateView,changeView,volumeView,amountView,upView,downView,amplitudeView,speedView,turnoverView,lbView,wbView,sylView,sjlView,zszView,ltszView);
			
			zxRow.getLayoutParams().width = columnWidth;
			zfRow.getLayoutParams().width = columnWidth;
			zdeRow.getLayoutParams().width = columnWidth;
			cjlRow.getLayoutParams().width = columnWidth;
			cjeRow.getLayoutParams().width = columnWidth;
			zgRow.getLayoutParams().width = columnWidth;
			zdRow.getLayoutParams().width = columnWidth;
			zhenfuRow.getLayoutParams().width = columnWidth;
			zsRow.getLayoutParams().width = columnWidth;
			hsRow.getLayoutParams().width = columnWidth;
			lbRow.getLayoutParams().width = columnWidth;
			wbRow.getLayoutParams().width = columnWidth;
			syRow.getLayoutParams().width = columnWidth;
			sjRow.getLayoutParams().width = columnWidth;
			zszRow.getLayoutParams().width = columnWidth;
			ltszRow.getLayoutParams().width = columnWidth;
		}
		
		/**
		 * Fills every numeric cell from the stock's preformatted strings and colours signed values
		 * against closePrice or by sign. It then flashes the background view when the stock's
		 * background resource changes.
		 */
		public final void bindStockData(RalraTor stock){
			latestPriceView.setText(stock.getSelfLatestPrice());
			String gloaths=stock.getSelfGrowthRate();
			growthRateView.setText(gloaths);
			changeView.setText(stock.getSelfUpDown());
			volumeView.setText(stock.getSelfAggregrateValue());
			amountView.setText(stock.getCje());
			upView.setText(stock.getUp());
			downView.setText(stock.getDown());
			amplitudeView.setText(stock.getZhenFu());
			speedView.setText(stock.getZhangsu());
			turnoverView.setText(stock.getHs());
			lbView.setText(stock.getLb());
			wbView.setText(stock.getWb());
			sylView.setText(stock.getSyl());
			sjlView.setText(stock.getSjl());
			
			zszView.setText(stock.getZSZ());
			ltszView.setText(stock.getLTSZ());

			// Size 20 is reapplied on every bind; TextView.setTextSize takes it as scaled pixels.
			latestPriceView.setTextSize(20);
			growthRateView.setTextSize(20);
			changeView.setTextSize(20);
			volumeView.setTextSize(20);
			amountView.setTextSize(20);
			upView.setTextSize(20);
			downView.setTextSize(20);
			amplitudeView.setTextSize(20);
			speedView.setTextSize(20);
			turnoverView.setTextSize(20);
			lbView.setTextSize(20);
			wbView.setTextSize(20);
			sylView.setTextSize(20);
			sjlView.setTextSize(20);
			
			zszView.setTextSize(20);
			ltszView.setTextSize(20);
			
			// Both branches colour signed values the same way. They differ only in the plain
			// colour for unsigned columns: white in dark mode, black otherwise.
			if(  ThemeManager.isDarkMode() ){
				// Growth colour is judged from the formatted text. "0.00%", "-" and "--" count as
				// flat, and any other text containing a minus counts as negative; for example
				// "-1.25%" gives getSignColor(-1) and "0.80%" gives getSignColor(1).
				if(gloaths.equals("0.00%")||gloaths.equals("-")||gloaths.equals("--")){
					growthRateView.setTextColor(NumberFormatter.getSignColor(0));
				} else if (gloaths.contains("-")) {
					growthRateView.setTextColor(NumberFormatter.getSignColor(-1));
				} else {
					growthRateView.setTextColor(NumberFormatter.getSignColor(1));
				}
				changeView.setTextColor(NumberFormatter.getCompareColor(stock.latestPrice,stock.closePrice));          //正常显示
				volumeView.setTextColor(Color.WHITE);			
				amountView.setTextColor(Color.WHITE);
				upView.setTextColor(NumberFormatter.getCompareColor(stock.up,stock.closePrice));
				downView.setTextColor(NumberFormatter.getCompareColor(stock.down,stock.closePrice));
				amplitudeView.setTextColor(Color.WHITE);
				// Offsetting both sides by 10000 makes the colour follow the sign of zhangsu; for
				// example, zhangsu -5 compares 9995 with 10000.
				speedView.setTextColor(NumberFormatter.getCompareColor(stock.zhangsu+10000,10000));    //正常显示
				turnoverView.setTextColor(Color.WHITE);
				lbView.setTextColor(Color.WHITE);
				wbView.setTextColor(NumberFormatter.getSignColor(stock.wb));                   //正常显示
				sylView.setTextColor(Color.WHITE);
				sjlView.setTextColor(Color.WHITE);
				
				zszView.setTextColor(Color.WHITE);
				ltszView.setTextColor(Color.WHITE);	
				
			}
			else {
				if(gloaths.equals("0.00%")||gloaths.equals("-")||gloaths.equals("--")){
					growthRateView.setTextColor(NumberFormatter.getSignColor(0));
				} else if (gloaths.contains("-")) {
					growthRateView.setTextColor(NumberFormatter.getSignColor(-1));
				} else {
					growthRateView.setTextColor(NumberFormatter.getSignColor(1));
				}
				changeView.setTextColor(NumberFormatter.getCompareColor(stock.latestPrice,stock.closePrice));          //正常显示
				volumeView.setTextColor(Color.BLACK);			
				amountView.setTextColor(Color.BLACK);
				upView.setTextColor(NumberFormatter.getCompareColor(stock.up,stock.closePrice));
				downView.setTextColor(NumberFormatter.getCompareColor(stock.down,stock.closePrice));
				amplitudeView.setTextColor(Color.BLACK);
				speedView.setTextColor(NumberFormatter.getCompareColor(stock.zhangsu+10000,10000));    //正常显示
				turnoverView.setTextColor(Color.BLACK);
				lbView.setTextColor(Color.BLACK);
				wbView.setTextColor(NumberFormatter.getSignColor(stock.wb));                   //正常显示
				sylView.setTextColor(Color.BLACK);
				sjlView.setTextColor(Color.BLACK);
				
				zszView.setTextColor(Color.BLACK);
				ltszView.setTextColor(Color.BLACK);	
				
			}
			
			// 是否需要闪烁
			if( !ThemeManager.getInstance().isFlashEnabled() ){
				// 不需要闪烁的情况
				background.setBackgroundResource(android.R.color.transparent);
				return;
			}
			
			// When the holder is rebound to a different stock, the pending runnable and any
			// running fade of the previous stock are dropped so they do not play on the new row.
			if(lastCode == null || !lastCode.equals(stock.code)){
				// 不是上一次的股票，禁用原有的动画
				background.removeCallbacks(fadeRunnable);
				background.clearAnimation();
				if( fadeAnimation!=null ){
					fadeAnimation.cancel();
				}
			}
			
			// Recorded only when flashing is enabled, because the early return above skips this
			// line.
			lastCode = stock.code;
			int itemBgResId = stock.getItemBgResId();
			background.setBackgroundResource(itemBgResId);
			// A flash starts only for a non-transparent resource that differs from the previous
			// bind's. For example, a first bind with resource R (defaultBgRes transparent)
			// flashes, and a second bind with R does not, until the fade ends and fadeListener
			// resets defaultBgRes.
			if(itemBgResId != android.R.color.transparent && itemBgResId != defaultBgRes ){
				boolean freshAnimation = fadeAnimation == null;
				if(fadeAnimation == null){
					// A one-shot, 2-second, linear fade of the background view from opaque to
					// transparent.
					fadeAnimation = new AlphaAnimation(1, 0);
					fadeAnimation.setRepeatCount(0);
					fadeAnimation.setDuration(2000);
					fadeAnimation.setInterpolator(new LinearInterpolator());
				}
				fadeAnimation.setAnimationListener(fadeListener);
				// A new AlphaAnimation has neither started nor ended, so a freshly created
				// animation is scheduled explicitly; reused animations are restarted.
				if(freshAnimation || fadeAnimation.hasEnded() || fadeAnimation.hasStarted() ){
					// 新建、已开始或已结束时开启动画
					background.postDelayed(fadeRunnable, 100);// 延时100毫秒
				}
			}
			// Remembering the resource lets the next bind tell a new highlight from the same one.
			// fadeRunnable also checks that it is still non-transparent before animating.
			defaultBgRes = itemBgResId;
		}
		
		public Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Clearing both the background and defaultBgRes after a fade lets the next
			// non-transparent resource flash again.
			public void onAnimationEnd(Animation animation) {
				if(background != null){
					background.setBackgroundResource(android.R.color.transparent);
				}
				defaultBgRes = android.R.color.transparent;
			}
		};
		
		/**
		 * Posted 100 ms after a bind. The fade may already have ended by then and reset
		 * defaultBgRes, which is why that value is checked before starting.
		 */
		public Runnable fadeRunnable = new Runnable() {
		
			public void run() {
				if( background != null && fadeAnimation != null
						&& defaultBgRes != android.R.color.transparent){
					background.startAnimation(fadeAnimation);
				}
			}
		};
		
		
		
	}

	/**
	 * Static holder for group header views, stored as the header view's plain tag since headers
	 * carry no other tag.
	 */
	public static class HeaderViewHolder{
		public LinearLayout newBrowseLayout;
		public LinearLayout browseMoreLayout;
		public RelativeLayout newBrowseRow;
		public LinearLayout addStockRow;
		public TextView titleView;
		public Button checkMoreButton;
		public LinearLayout addOptionLayout;
		public MarketDivideLineView divideLine;
	}

	/**
	 * Column width, scroll limit and the scroll listener are set up before rebuildGroups so that
	 * the first binds can use them. listView is still null here, so setListView sets the
	 * empty-state layout later.
	 */
	public ElderOptionViewAdapter(Context context,BaseFragment dataSource ) {
		this.context = context;
		this.dataSource = dataSource;
		mHandler = new Handler();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.belsaVanTitle = context.getResources().getString(R.string.home_group_self_stock);
		this.browseGroupTitle = context.getResources().getString(R.string.home_group_browse);
		this.addGroupTitle = context.getResources().getString(R.string.home_group_add_stock);
		// A literal title used only as the key of the "check more" footer group; getGroupView
		// never shows it as text.
		this.latestBrowseTitle = "最新浏览查看更多";


		topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip11);
		bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dip7);
		
		// 根据屏幕宽度计算出每列的宽度
		int stockListItemScrollableSize = ThemeManager.getInstance().getDisplayWidth();
		// A display width of 0 from ThemeManager falls back to the width of the default display.
		if(stockListItemScrollableSize == 0){
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			stockListItemScrollableSize = display.getWidth();
		}
		// Example: a 1080 px display with a 400 px left view and 20 px page margins leaves 1080 -
		// 400 - 40 = 640 px, so columnWidth is 320.
		stockListItemScrollableSize = stockListItemScrollableSize - context.getResources().getDimensionPixelOffset(R.dimen.option_view_self_list_left_view_width_elder)
				- context.getResources().getDimensionPixelOffset(R.dimen.market_page_margin_size) * 2;
		this.columnWidth = stockListItemScrollableSize / 2;

		// Sixteen columns with two visible leave fourteen off screen, so the range is 14 ×
		// columnWidth, 4480 px in the example above. syncScrollPositions compares scrollX with it
		// to pick the right-end arrow.
		maxScrollX = columnWidth * 14;// 最大滚动距离 

		initScrollListener();

		rebuildGroups();
	}

	// 刷新自选股。
	public void rebuildGroups() {
		// The vectors are cleared in place rather than replaced, because childLists holds these
		// same Vector objects after each rebuild.
		this.groupTitles.clear();
		this.childLists.clear();
		this.selfStocks.clear();
		this.browseStocks.clear();

		this.selfStocks.addAll(SelfSelectedStockManager.getInstance().getRalraTorVector());

		// The browse section is optional and controlled by a stored preference that defaults to
		// shown.
		if( PrefsStore.getInstance().getBoolean("ralrator_show_latest", "ralrator_show_latest", true) ){
			this.browseStocks.addAll(SelfSelectedStockManager.getInstance().getBrowseStockVector(0, 4));
		}

		// The self group comes first, followed by an empty add group unless the capital group is
		// selected. With no self stocks, the list view's add-stock layout is shown instead.
		if(this.selfStocks != null && this.selfStocks.size() > 0){
			this.groupTitles.add(this.belsaVanTitle);
			this.childLists.add(this.selfStocks);

			if (!BelsaVanManager.getInstance().isCapitalGroupSelected()) {
				this.groupTitles.add(this.addGroupTitle);
				this.childLists.add(new Vector<RalraTor>());
			}

			if( listView != null ){
				listView.setAddRalraTorLayoutVisibility(View.GONE);
			}

		} else {
			if( listView != null ){
				listView.setAddRalraTorLayoutVisibility(View.VISIBLE);
			}
		}


		// Browsed stocks use three groups: a header with no children, the stock rows under
		// belsaVanTitle so they get the plain row header, and a trailing "check more" footer.
		// getVisibleCodes assumes this layout.
		if( this.browseStocks != null && this.browseStocks.size() > 0 ){
			this.groupTitles.add(this.browseGroupTitle);
			this.childLists.add(new Vector<RalraTor>());

			this.groupTitles.add(this.belsaVanTitle);
			this.childLists.add(this.browseStocks);

			this.groupTitles.add(this.latestBrowseTitle);
			this.childLists.add(new Vector<RalraTor>());
		}

		// 重新排序
		if( this.sortMode != SortMode.SORT_MODE_NONE ){
			// Sorting here keeps a chosen order across refreshes. Under SORT_MODE_NONE sortItems
			// is not called, which avoids sortItems calling back into this method.
			this.sortItems();
		} 

		// 展开所有分组
		if( this.listView != null ){
			// Groups are expanded again after each rebuild, because their count and order may
			// change.
			this.listView.expandAllGroups();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 初始化监听
	 */
	public void initScrollListener() {
		// Created once and shared by the header scroll view and every row, so any of them can be
		// the source of a scroll.
		if(mScrollViewListener == null){
			// Each scroll stores x in scrollX, stamps the list's last scroll time (checked by the
			// long-press guard) and posts a sync.
			mScrollViewListener = (scrollView, x, y, oldx, oldy) -> {
				scrollX = x;
				listView.setLastScrollTime(System.currentTimeMillis());
				postScrollSync(scrollView);
			};
		}
	}

	/**
	 * 滚动同步，头部和表格同时滑动
	 * 
	 * @param scrollView
	 */
	public void postScrollSync(final MyHorizontalScrollView scrollView) {
		// Posting defers the sync until the current scroll callback has returned.
		mHandler.post(new Runnable() {
			public void run() {
				syncScrollPositions(scrollView);
			}
		});
	}

	/**
	 * 实现同步滑动
	 * 
	 * @param scrollView
	 */
	private void syncScrollPositions(MyHorizontalScrollView scrollView) {
		// The header is skipped when it is the source. While each other view is moved, its
		// listener is detached so that the programmatic scrollTo does not report back and post
		// another sync.
		if (scrollView.getId() != sortMenuLayout.getListHeaderScrollView().getId()) {
			sortMenuLayout.getListHeaderScrollView().setScrollViewListener(null);
			sortMenuLayout.getListHeaderScrollView().scrollTo(scrollX, 0);
			sortMenuLayout.getListHeaderScrollView().setScrollViewListener(mScrollViewListener);
		}

		// Arrow state is 1 at the left edge, 2 exactly at maxScrollX, and 0 anywhere between.
		if (scrollX == 0) {
			sortMenuLayout.setArrowVisibility(1);
		} else if (maxScrollX == scrollX) {
			sortMenuLayout.setArrowVisibility(2);
		} else {
			sortMenuLayout.setArrowVisibility(0);
		}

		// Only rows currently laid out are synced here; rows bound later receive scrollX in
		// getChildView.
		for (int i = 0; i < listView.getChildCount(); i++) {
			MyHorizontalScrollView scroll = (MyHorizontalScrollView) listView.getChildAt(i).findViewById(R.id.list_scroll);
			if (scroll != null) {
				scroll.setScrollViewListener(null);
				scroll.scrollTo(scrollX, 0);
				scroll.setScrollViewListener(mScrollViewListener);
			}
		}
	}

	// 自动滚动的状态、滚动上限和往返次数
	public int scrollState = 0;
	/**
	 * sL is the turning point in pixels for the current leg; repeatCount counts completed round
	 * trips.
	 */
	public int sL = 200;
	public int repeatCount = 0;

	/**
	 * Demonstration scroll of the header: 4 px every 5 ms right to 200 px and back (at least 50
	 * steps, about 250 ms each way), then right to 40 px and back, done twice. Turns read scrollX,
	 * which changes only through mScrollViewListener, so the header must carry that listener.
	 * After the second round trip it stops reposting itself. Its state is not reset, so posting it
	 * again ends after one step.
	 */
	public Runnable autoScrollRunnable = new Runnable() {

		public void run() {

			if (scrollState == 0) {
				sortMenuLayout.getListHeaderScrollView().scrollBy(4, 0);
				if (scrollX >= sL) {
					scrollState = 1;
				}
				mHandler.postDelayed(this, 5);
			} else if (scrollState == 1) {
				sortMenuLayout.getListHeaderScrollView().scrollBy(-4, 0);
				if (scrollX <= 0) {
					scrollState = 2;
					sL = 40;
				}
				mHandler.postDelayed(this, 5);
			} else if (scrollState == 2) {
				sortMenuLayout.getListHeaderScrollView().scrollBy(4, 0);
				if (scrollX >= sL) {
					scrollState = 3;
				}
				mHandler.postDelayed(this, 5);
			} else if (scrollState == 3) {
				sortMenuLayout.getListHeaderScrollView().scrollBy(-4, 0);
				if (scrollX <= 0) {
					repeatCount++;
					if(repeatCount >= 2){
						Thread.currentThread().interrupt();
					} else {
						scrollState = 0;
						sL = 200;
						mHandler.postDelayed(this, 5);
					}
				} else {
					mHandler.postDelayed(this, 5);
				}
			}
		}
	};

	/**
	 * 设置OptionListView的时候初始化相关参数和监听器
	 * 
	 * @param listView
	 */
	public void setListView(OptionListView listView) {
		// Sets the empty-state layout the constructor could not set. It also routes child clicks,
		// long-clicks and the list's touch events to this adapter.
		this.listView = listView;
		if (this.listView != null) {
			if (selfStocks != null && selfStocks.size() > 0) {
				this.listView.setAddRalraTorLayoutVisibility(View.GONE);
			} else {
				this.listView.setAddRalraTorLayoutVisibility(View.VISIBLE);
			}
			// 设置事件监听
			this.listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onChildClick(parent, v, groupPosition, childPosition, id));

			this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Long-press is consumed (returns true) even when ignored, so the list never
					// falls through to its default handling.
					if( !ElderOptionViewAdapter.this.listView.isClickEnabled() ){
						return true;
					}
					// The 1000 ms window is measured from the time stamped by mScrollViewListener,
					// so a long-press right after a horizontal drag opens no popup.
					if( System.currentTimeMillis() - ElderOptionViewAdapter.this.listView.getLastScrollTime() < 1000 ){
						// 滑动时1000毫秒内不响应长按编辑操作
						return true;
					}
					showEditPopup(view);
					return true;
				}
			});

			this.listView.setmTouchEventActionDownListener(this::handleTouch);
		}
	}

	public void setSortMenuLayout(ElderOptionStockSortMenuLayout sortMenuLayout) {
		this.sortMenuLayout = sortMenuLayout;
		if( this.sortMenuLayout != null ){
			// The header joins the shared listener, so dragging it moves the rows too.
			this.sortMenuLayout.getListHeaderScrollView().setScrollViewListener(mScrollViewListener);
		}
	}

	/**
	 * 设置排序方式
	 * @param sortMode {@link SortMode}
	 */
	public void setSortMode(SortMode sortMode) {
		// Selecting the current mode again returns without sorting or refreshing.
		if( this.sortMode == sortMode ){
			return;
		}
		this.sortMode = sortMode;
		// 重新排序
		this.sortItems();
		// sortItems sorts selfStocks in place, which is also the self group in childLists, so a
		// refresh is enough. Browsed stocks keep their order.
		this.notifyDataSetChanged();
	}

	public SortMode getSortMode() {
		return this.sortMode;
	}

	/**
	 * Pins or unpins a stock in the capital vector. newPingTop is the stock's current state: true
	 * unpins it and false pins it. The stock is removed by code and reinserted just after the
	 * leading run of pinned entries, which ends at the first null or unpinned one. For example,
	 * pinning into [P, P, U] gives index 2, an empty list gives 0, and an all-pinned list appends.
	 * If no code matches, nothing is written.
	 */
	public final void moveCapitalStockToTop(String code, boolean newPingTop) {
		Vector<RalraTor> ret = ralraTorManager.getCapitalStockVec();
		RalraTor st = null;
		for (int i = 0; i < ret.size(); i++) {
			if (code.equals(ret.get(i).getCode())) {
				st = ret.remove(i);
				break;
			}
		}
		if (st == null) {
			return;
		}
		int insertPos = 0;
		// 已置顶则取消置顶，否则置顶；插入到所有置顶股票之后
		if (newPingTop) {
			st.setPingTop(false);
			for (int i = 0; i < ret.size(); i++) {
				RalraTor pingtopStock = ret.get(i);
				if (null == pingtopStock) {
					insertPos = i;
					break;
				} else if (pingtopStock.getPingTop() == false) {
					insertPos = i;
					break;
				} else {
					insertPos = i + 1;
				}
			}
		} else {
			st.setPingTop(true);
			for (int i = 0; i < ret.size(); i++) {
				RalraTor pingtopStock = ret.get(i);
				if (null == pingtopStock) {
					insertPos = i;
					break;
				} else if (false == pingtopStock.getPingTop()) {
					insertPos = i;
					break;
				} else {
					insertPos = i + 1;
				}
			}
		}
		ret.insertElementAt(st, insertPos);
		ralraTorManager.setLocalCapitalStockVector(ret);
	}

	/**
	 * Same reordering for the self-stock vector. The stock is found by its code in that vector.
	 */
	public final void moveRalraTorToTop(String code, boolean newPingTop, int position) {
		Vector<RalraTor> ret = ralraTorManager.getRealRalraTorVecByShallowCopy();
		RalraTor st = null;
		// Both lookup paths remove the first entry whose code matches. The insertion rule below is
		// the same as in moveCapitalStockToTop, and the result goes back through
		// setLocalRalraTorVector.
		if (FeatureSwitches.isSelfGrouping()) {
			for (int i = 0; i < ret.size(); i++) {
				if (code.equals(ret.get(i).getCode())) {
					st = ret.remove(i);
					break;
				}
			}
		} else {
			int codeIndex = indexOfCode(ret, code);
			if (codeIndex >= 0) {
				st = ret.remove(codeIndex);
			}
		}
		if (st == null) {
			return;
		}
		int insertPos = 0;
		// 已置顶则取消置顶，否则置顶；插入到所有置顶股票之后
		if (newPingTop) {
			st.setPingTop(false);
			for (int i = 0; i < ret.size(); i++) {
				RalraTor pingtopStock = ret.get(i);
				if (null == pingtopStock) {
					insertPos = i;
					break;
				} else if (pingtopStock.getPingTop() == false) {
					insertPos = i;
					break;
				} else {
					insertPos = i + 1;
				}
			}
		} else {
			st.setPingTop(true);
			for (int i = 0; i < ret.size(); i++) {
				RalraTor pingtopStock = ret.get(i);
				if (null == pingtopStock) {
					insertPos = i;
					break;
				} else if (false == pingtopStock.getPingTop()) {
					insertPos = i;
					break;
				} else {
					insertPos = i + 1;
				}
			}
		}
		ret.insertElementAt(st, insertPos);
		ralraTorManager.setLocalRalraTorVector(ret);

		if (FeatureSwitches.isRalraTorSyncMode()) {
			ralraTorManager.syncSelectedStks3003(1, true);
		}
	}

	/**
	 * Linear search by code that returns -1 when the code is absent. Callers check for -1 before
	 * removing, so a stale code leaves the vectors untouched.
	 */
	private int indexOfCode(Vector<RalraTor> vec, String code) {
		for (int i = 0; i < vec.size(); i++) {
			if (code.equals(vec.get(i).getCode())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the selected group's code list with the manager's current order, then calls
	 * removeStocksFromGroup with the previous codes. Nothing happens when no group is selected.
	 */
	public final void syncSelfStocksToServer() {
		BelsaVanData.BelsaVanStock ralraTorGroup = BelsaVanManager.getInstance().getSelectedGroup();

		if (null != ralraTorGroup) {
			// Copied before setCodes replaces the list, so it keeps the old codes.
			List<String> deletedStockList = new ArrayList<String>();
			deletedStockList.addAll(ralraTorGroup.getCodes());

			List<String> stockList = new ArrayList<String>();
			Vector<RalraTor> ret = ralraTorManager.getRalraTorVector();
			for (int i = 0; i < ret.size(); i++) {
				stockList.add(ret.get(i).getCode());
			}
			ralraTorGroup.setCodes(stockList);

			BelsaVanManager.getInstance().removeStocksFromGroup(null, deletedStockList, ralraTorGroup);
		}
	}

	/**
	 * 处理触摸事件
	 * @param ev MotionEvent
	 */
	public void handleTouch(MotionEvent ev) {
		// The same event goes to the header scroll view and to each laid-out row's scroll view, so
		// they all track one gesture.
		sortMenuLayout.getListHeaderScrollView().onTouchEvent(ev);
		for (int i = 0; i < listView.getChildCount(); i++) {
			MyHorizontalScrollView scroll = (MyHorizontalScrollView) listView.getChildAt(i).findViewById(R.id.list_scroll);

			if (scroll != null) {
				scroll.onTouchEvent(ev);
			}
		}
	}

	/**
	 * 排序
	 */
	public void sortItems() {
		// SORT_MODE_NONE restores manager order by rebuilding the groups. An empty self list
		// returns without sorting.
		if( this.sortMode == SortMode.SORT_MODE_NONE ){
			// 不需要重新排序
			this.rebuildGroups();
			return;
		} else if( this.selfStocks == null || this.selfStocks.size()<=0 ){
			// 数据为空也不需要排序
			return;
		}
		// 需要重新排序
		if( ThemeManager.getInstance().isDebugMode() ){
			String test = "排序开始 size="+this.selfStocks.size();
		}

		Collections.sort(this.selfStocks, new Comparator<RalraTor>() {
			public int compare(RalraTor lhs, RalraTor rhs) {
				return 0;
			}
		});
		// 再排序
		Collections.sort(this.selfStocks, (lhs,rhs) -> {return compareStocksSymmetric(lhs, rhs);});

		if( ThemeManager.getInstance().isDebugMode() ){
			String test = "排序结束 size="+this.selfStocks.size();
		}
	}

	/**
	 * Runs compareStocks in both directions and treats matching answers as a tie. The per-mode
	 * comparisons return 1 or -1 even for equal values; for example, two prices of 10.00 under
	 * SORT_MODE_ZX_DESC give -1 both ways, which becomes 0 here so the comparator stays consistent
	 * for Collections.sort.
	 */
	private int compareStocksSymmetric(RalraTor lhs, RalraTor rhs) {
		int forward = compareStocks(lhs, rhs);
		int backward = compareStocks(rhs, lhs);
		return forward == backward ? 0 : forward;
	}

	/** 
	 * 排序
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	private int compareStocks(RalraTor lhs, RalraTor rhs) {

		// A null entry compares equal to anything.
		if( lhs == null || rhs == null ){
			return 0;
		}
		// 需要根据保留的小数位数换算
		try {
			// latestPrice, up and down are integers scaled by 10^decLen, so they are divided
			// before comparing stocks with different decimal lengths: 1234 with decLen 2 is 12.34,
			// and with decLen 3 it is 1.234. A negative decLen is treated as 0.
			switch(sortMode){
			case SORT_MODE_ZX_DESC:
				return lhs.latestPrice / Math.pow(10, Math.max(lhs.decLen, 0)) < rhs.latestPrice / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZF_DESC:
				// Descending modes return 1 when lhs is smaller, which moves it later in the list.
				return lhs.getZF() < rhs.getZF() ? 1 : -1;
			case SORT_MODE_ZDE_DESC:
				return lhs.getZdDouble() < rhs.getZdDouble() ? 1 : -1;
			case SORT_MODE_CJL_DESC:
				return lhs.getSelfAggregrateInt() < rhs.getSelfAggregrateInt() ? 1 : -1;
			case SORT_MODE_CJE_DESC:
				return lhs.cje < rhs.cje ? 1 : -1;
			case SORT_MODE_ZG_DESC:
				return lhs.up / Math.pow(10, Math.max(lhs.decLen, 0)) < rhs.up / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZD_DESC:
				return lhs.down / Math.pow(10, Math.max(lhs.decLen, 0)) < rhs.down / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZHENFU_DESC:
				// Amplitude is (up - down) / closePrice, or 0 when closePrice is 0; for example,
				// up 1100, down 1000 and close 1000 give 0.1. The shared scale cancels, so decLen
				// is not needed here.
				return (lhs.closePrice != 0 ? (lhs.up - lhs.down) * 1.0 / lhs.closePrice : 0) < (rhs.closePrice != 0 ? (rhs.up - rhs.down) * 1.0 / rhs.closePrice : 0) ? 1 : -1;
			case SORT_MODE_ZS_DESC:
				return lhs.zhangsu < rhs.zhangsu ? 1 : -1;
			case SORT_MODE_HS_DESC:
				return lhs.hs < rhs.hs ? 1 : -1;
			case SORT_MODE_LB_DESC:
				return lhs.lb < rhs.lb ? 1 : -1;
			case SORT_MODE_WB_DESC:
				return lhs.wb < rhs.wb ? 1 : -1;
			case SORT_MODE_SJ_DESC:
				return lhs.sjl < rhs.sjl ? 1 : -1;
			case SORT_MODE_SY_DESC:
				return lhs.syl < rhs.syl ? 1 : -1;
			case SORT_MODE_ZX_ASC:
				return lhs.latestPrice / Math.pow(10, Math.max(lhs.decLen, 0)) > rhs.latestPrice / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZF_ASC:
				return lhs.getZF() > rhs.getZF() ? 1 : -1;
			case SORT_MODE_ZDE_ASC:
				return lhs.getZdDouble() > rhs.getZdDouble() ? 1 : -1;
			case SORT_MODE_CJL_ASC:
				return lhs.getSelfAggregrateInt() > rhs.getSelfAggregrateInt() ? 1 : -1;
			case SORT_MODE_CJE_ASC:
				return lhs.cje > rhs.cje ? 1 : -1;
			case SORT_MODE_ZG_ASC:
				return lhs.up / Math.pow(10, Math.max(lhs.decLen, 0)) > rhs.up / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZD_ASC:
				return lhs.down / Math.pow(10, Math.max(lhs.decLen, 0)) > rhs.down / Math.pow(10, Math.max(rhs.decLen, 0)) ? 1 : -1;
			case SORT_MODE_ZHENFU_ASC:
				return (lhs.closePrice != 0 ? (lhs.up - lhs.down) * 1.0 / lhs.closePrice : 0) > (rhs.closePrice != 0 ? (rhs.up - rhs.down) * 1.0 / rhs.closePrice : 0) ? 1 : -1;
			case SORT_MODE_ZS_ASC:
				return lhs.zhangsu > rhs.zhangsu ? 1 : -1;
			case SORT_MODE_HS_ASC:
				return lhs.hs > rhs.hs ? 1 : -1;
			case SORT_MODE_LB_ASC:
				return lhs.lb > rhs.lb ? 1 : -1;
			case SORT_MODE_WB_ASC:
				return lhs.wb > rhs.wb ? 1 : -1;
			case SORT_MODE_SJ_ASC:
				return lhs.sjl > rhs.sjl ? 1 : -1;
			case SORT_MODE_SY_ASC:
				return lhs.syl > rhs.syl ? 1 : -1;
			case SORT_MODE_ZSZ_ASC:
				// Total value is computed only for type 1 with non-zero zgb and price, as zgb ×
				// cjl_dw × the price from getDouble, truncated to long. Every other stock counts
				// as 0.
				double zsz_a = 0;
				if(lhs.type == 1 && lhs.zgb != 0 && lhs.latestPrice != 0){
					zsz_a = (long)(lhs.zgb * lhs.cjl_dw * lhs.getDouble(lhs.latestPrice,lhs.decLen)); 
				}
				double zsz_b = 0;
				if(rhs.type == 1 && rhs.zgb != 0 && rhs.latestPrice != 0){
					zsz_b = (long)(rhs.zgb * rhs.cjl_dw * rhs.getDouble(rhs.latestPrice,rhs.decLen)); 
				}
				return zsz_a > zsz_b ? 1 : -1;
			case SORT_MODE_ZSZ_DESC:
				double zsz_da = 0;
				if(lhs.type == 1 && lhs.zgb != 0 && lhs.latestPrice != 0){
					zsz_da = (long)(lhs.zgb * lhs.cjl_dw * lhs.getDouble(lhs.latestPrice,lhs.decLen)); 
				}
				double zsz_db = 0;
				if(rhs.type == 1 && rhs.zgb != 0 && rhs.latestPrice != 0){
					zsz_db = (long)(rhs.zgb * rhs.cjl_dw * rhs.getDouble(rhs.latestPrice,rhs.decLen)); 
				}
				return zsz_da < zsz_db ? 1 : -1;
			// Float value uses the same formula with ltgb in place of zgb.
			case SORT_MODE_LTSZ_ASC:
				double ltsz_a = 0;
				if(lhs.type == 1 && lhs.ltgb != 0 && lhs.latestPrice != 0){
					ltsz_a = (long)(lhs.ltgb * lhs.cjl_dw * lhs.getDouble(lhs.latestPrice,lhs.decLen)); 
				}
				double ltsz_b = 0;
				if(rhs.type == 1 && rhs.ltgb != 0 && rhs.latestPrice != 0){
					ltsz_b = (long)(rhs.ltgb * rhs.cjl_dw * rhs.getDouble(rhs.latestPrice,rhs.decLen)); 
				}
				return ltsz_a > ltsz_b ? 1 : -1;
			case SORT_MODE_LTSZ_DESC:
				double ltsz_da = 0;
				if(lhs.type == 1 && lhs.ltgb != 0 && lhs.latestPrice != 0){
					ltsz_da = (long)(lhs.ltgb * lhs.cjl_dw * lhs.getDouble(lhs.latestPrice,lhs.decLen)); 
				}
				double ltsz_db = 0;
				if(rhs.type == 1 && rhs.ltgb != 0 && rhs.latestPrice != 0){
					ltsz_db = (long)(rhs.ltgb * rhs.cjl_dw * rhs.getDouble(rhs.latestPrice,rhs.decLen)); 
				}
				return ltsz_da < ltsz_db ? 1 : -1;
			case SORT_MODE_NONE:
			default:
				// 不排序
				return 0;
			}
		} catch (Exception e) {
			// Any exception during a comparison is logged with the mode name, and the pair
			// compares equal.
			FileLogger.logError("排序失败！"+sortMode.name().toString(), e);
		}
		return 0;
	}

	/**
	 * Long-press menu for a row, identified by the RalraTor tag set in getChildView. Its index is
	 * looked up in selfStocks for self types 0 and 4, and in the manager's full browse vector
	 * otherwise; a stock not found there gets no popup.
	 */
	public final void showEditPopup(final View root) {
		Object tag = root.getTag();
		if (tag != null && tag instanceof RalraTor) {
			final RalraTor stock = (RalraTor) tag;

			Vector<RalraTor> browseStockList;
			if (stock.getSelfType() == 0 || stock.getSelfType() == 4){
				browseStockList = selfStocks;
			}else{
				browseStockList = ralraTorManager.getBrowseStockVector();
			}

			if( browseStockList == null ){
				return;
			}

			// Captured now and used later for deleting a browsed stock and as the minute screen's
			// "index" extra, so it refers to the list as it was when the popup opened.
			final int index = browseStockList.indexOf(stock);
			if( index < 0 ){
				return;
			}

			final PopupWindow popupWindow = new PopupWindow(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.torvetor_option_edit_popup, null);
			TextView buy_tv = (TextView) layout.findViewById(R.id.trade_buy_view);
			TextView sell_tv = (TextView) layout.findViewById(R.id.trade_sell_view);
			View line1=layout.findViewById(R.id.divide_line1);
			View line2=layout.findViewById(R.id.divide_line2);
			View line3=layout.findViewById(R.id.divide_line3);
			View line4=layout.findViewById(R.id.divide_line4);

			TextView del_tv = (TextView) layout.findViewById(R.id.del_view);
			TextView move_tv = (TextView) layout.findViewById(R.id.move_view);
			TextView dgtl_tv = (TextView) layout.findViewById(R.id.dgtl_view);
			dgtl_tv.setVisibility(View.VISIBLE);

			buy_tv.setText("快买");
			sell_tv.setText("快卖");
			// Type 1 rows get "add to self" in the move slot and lose the minute-chart entry.
			// Other rows show unpin or pin depending on the current pinned state.
			if (stock.getSelfType() == 1 ){
				move_tv.setText("加自选");
				dgtl_tv.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}else if(stock.getPingTop()){
				move_tv.setText("取消置顶");
			}else if(!stock.getPingTop()){
				move_tv.setText("置顶");
			}
			// Type 4 rows hide delete and move, leaving the chart entry and, when allowed,
			// trading.
			if ( stock.getSelfType() == 4) {
				del_tv.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				move_tv.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
			}
			View.OnClickListener onClickListener = new View.OnClickListener() {

				public void onClick(View v) {
					// Delete asks for confirmation first, with a message chosen by self type.
					if (v.getId() == R.id.del_view) {
						BaseDialog dialog = new BaseDialog();
						dialog.setTitle("确认提示");
						if(stock.getSelfType() == 1){
							dialog.setContentText(context.getString(R.string.delete_browsestock));
						}else if(stock.getSelfType() == 4){
							dialog.setContentText(context.getString(R.string.delete_capitalstock));
						}else{
							dialog.setContentText(context.getString(R.string.delete_minestock));
						}
						dialog.setConfirmButton(context.getString(android.R.string.ok),new BaseDialog.ConfirmListener(){
							@Override
							public void onListener() {
								// Type 0 is removed through the group manager when grouping is on,
								// otherwise by its index in the manager vector; the groups are
								// then rebuilt and a query scheduled. Type 4 is removed from
								// capital stocks. Any other type is deleted from the browse vector
								// by the captured index, with no rebuild here.
								if(stock.getSelfType() == 0 ){
									// 删除自选股
									if (FeatureSwitches.isSelfGrouping()) {
										BelsaVanManager.getInstance().removeStock(stock.getCode());
									} else {
										// Without grouping, removal is by the stock's index in the
										// manager's vector.
										int managerIndex = indexOfCode(ralraTorManager.getRealRalraTorVecByShallowCopy(), stock.getCode());
										if (managerIndex >= 0) {
											ralraTorManager.removeRalraTorByIndex(managerIndex);
										}
									}
									rebuildGroups();
									((ElderStockOptionFragment)dataSource).scheduleQuery();
								}else if(stock.getSelfType() == 4){
									ralraTorManager.removeCapitalStock(stock.getCode());
									rebuildGroups();
									((ElderStockOptionFragment)dataSource).scheduleQuery();

								}else{
									// 删除浏览的股
									ralraTorManager.removeBrowseStockByIndex(index);
								}
							}});
						dialog.setCancelButton(context.getString(android.R.string.cancel), null);
						dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
						// The usage event is recorded when the dialog is shown, before the user
						// confirms.
						Functions.statisticsUserAction(stock.getCode(),1406);

					} else if (v.getId() == R.id.move_view) {
						if (stock.getSelfType() == 0) {
							// The current pinned state is passed as newPingTop, so the move
							// methods flip it.
							boolean newPingTop = stock.getPingTop();
							moveRalraTorToTop(stock.getCode(), newPingTop, index);
							// With grouping on, the capital vector is reordered too and the
							// selected group's codes are rewritten.
							if (FeatureSwitches.isSelfGrouping()) {
								moveCapitalStockToTop(stock.getCode(), newPingTop);
								syncSelfStocksToServer();
							}
							rebuildGroups();
							((ElderStockOptionFragment)dataSource).scheduleQuery();
						} else if (stock.getSelfType() == 4) {
							boolean newPingTop = stock.getPingTop();
							moveRalraTorToTop(stock.getCode(), newPingTop, index);
							moveCapitalStockToTop(stock.getCode(), newPingTop);
							rebuildGroups();
							((ElderStockOptionFragment)dataSource).scheduleQuery();
						} else {
							// With grouping on and a single group, the stock is added directly
							// unless the group is full, in which case a toast is shown. With
							// several groups, BelsaVanStockManage.start is called instead. Without
							// grouping, the manager adds the stock.
							if (FeatureSwitches.isSelfGrouping()) {
								if (BelsaVanManager.getInstance().isSingleGroup()) {
									if (BelsaVanManager.getInstance().isGroupFull()) {
										Toast.makeText(context, R.string.self_group_first_max_tip, Toast.LENGTH_LONG).show();
									} else {
										BelsaVanManager.getInstance().addStock(stock.getCode(), stock.getName());
									}
								} else {
									BelsaVanStockManage.start(context, stock.getCode(), stock.getName());
								}
							} else {
								ralraTorManager.addRalraTor(stock.getCode(), stock.getName());
								Functions.statisticsUserAction(stock.getCode(),1408);
							}
						}
					}else if (v.getId() == R.id.dgtl_view){
						Functions.statisticsUserAction("", 20381);
						Intent intent =null;


						// The older minute-chart screen is used only when both the new market
						// style and simple mode are off.
						if (!FeatureSwitches.isSupportMarketNewStyle()&&!AppModeConfig.isSimpleMode())
						{
							intent =new Intent(context,RalraTorMoreMinuteActivity.class);

						}else{

							intent =new Intent(context,OptionStockMoreMinuteActivity.class);
						}
						intent.putExtra("index",index);
						context.startActivity(intent);
					} else if (v.getId() == R.id.trade_buy_view) {
						// 打开买入界面
						TradeConfig.openTrade(context, 1, stock.getCode(), null, 11);
						Functions.statisticsUserAction(stock.getCode(),1404);
					} else if (v.getId() == R.id.trade_sell_view) {
						// 打开卖出界面
						TradeConfig.openTrade(context, 1, stock.getCode(), null, 13);
						Functions.statisticsUserAction(stock.getCode(),1405);
					}
					// Reached for every branch, including those that only open a dialog or a
					// screen.
					popupWindow.dismiss();
				}
			};
			int height = context.getResources().getDimensionPixelSize(R.dimen.dip50);
			int type1 = Functions.getMarketType(stock.getCode());
			int type2 = stock.getType();
			int inlen=0;
			// Buy and sell stay only for the listed market types (taken from the code) combined
			// with the listed stock types, or when the classifier matches and StockChartFragment
			// allows operating on the stock. Otherwise both entries and their dividers are hidden.
			if (type1 == 0 || type1 == 1 || type1 == 11 || type1 == 19
					|| (StockClassifier.isType1Or16Match2(type2, type1) && StockChartFragment.canOperateVo(new StockVo(stock.getName(), stock.getCode(), stock.getType(), stock.isLoan(), stock.getSelfLatestPrice(),stock.getSelfGrowthRate(),stock.getSelfUpDown())))) {
				if ((type2 == 1) || (type2 == 16) || (type2 == 10) || (type2 == 11) || (type2 == 2) || (type2 == 42)) {
					inlen=1;

				} 
			}
			if(inlen==1){
				buy_tv.setOnClickListener(onClickListener);
				sell_tv.setOnClickListener(onClickListener);
				height = context.getResources().getDimensionPixelSize(R.dimen.dip50);
			}else{
				buy_tv.setVisibility(View.GONE);
				sell_tv.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}

			del_tv.setOnClickListener(onClickListener);
			move_tv.setOnClickListener(onClickListener);
			dgtl_tv.setOnClickListener(onClickListener);

			// 显示popup窗口
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Measured first so the popup can be sized to the content width plus 17 px and centred
			// over the row.
			layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, height);

			int popwidth = layout.getMeasuredWidth();
			popupWindow.setWidth(popwidth + 17);
			popupWindow.setHeight(height);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(layout);
			// 计算位置
			int[] location = new int[2];
			root.getLocationOnScreen(location);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

				public void onDismiss() {
					// Skin registration is undone on dismiss to pair with the register call made
					// after showing, and pressedStock is cleared so the next refresh restores the
					// normal background.
					QMUISkinManager.defaultInstance(context).unRegister(popupWindow);
					pressedStock =null;
					notifyDataSetChanged();
				}});

			// Set before showing so applyItemStyle keeps the pressed colour on this row through
			// any refresh while the popup is open.
			pressedStock = stock;
			// showAsDropDown anchors below the row. -rootHeight moves the popup to the row's top,
			// and -height/2 lifts it by half its own height. Horizontally it is centred: a 1000 px
			// row and a 400 px popup give an x offset of 300.
			popupWindow.showAsDropDown(root, (root.getWidth() - popwidth) / 2, - root.getHeight() - height / 2);
			QMUISkinManager.defaultInstance(context).register(popupWindow);
			//判断为浅色模式
			if( ThemeManager.isLightMode() ){
				// The row is coloured immediately, since the pressed style otherwise appears only
				// on the next bind.
				root.setBackgroundColor(context.getResources().getColor(R.color.theme_white_self_stock_press));
			}else {
				root.setBackgroundColor(context.getResources().getColor(R.color.theme_black_self_stock_press));
			}

		}
	}
	/**
	 * Stock whose popup is open, matched by code in applyItemStyle, or null when no popup is open.
	 */
	public RalraTor pressedStock;

	private boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Taps are swallowed (returns true) even when clicks are disabled.
		if( this.listView.isClickEnabled() ){
			this.openStockDetail(v, childPosition);
		}
		return true;
	}

	/**
	 * position is the child index within its group. Self and capital rows resolve it in selfStocks
	 * and browsed rows in the manager's full browse vector, so the browse group must list that
	 * vector's entries in the same order from index 0, and position must be in range.
	 */
	public final void openStockDetail(View v,int position) {
		Vector<StockVo> stockVoList = null;
		//自选股
		Object tag = v.getTag();
		if (tag != null && tag instanceof RalraTor) {
			RalraTor ss = (RalraTor) tag;

			dataManager.clear();
			Vector<RalraTor> vctRalraTor = null;
			if (ss.getSelfType() == 0 || ss.getSelfType() == 4){
				vctRalraTor = selfStocks;
			}else{
				vctRalraTor = ralraTorManager.getBrowseStockVector();
			}
			// 进入个股详情
			Bundle bundle = null;

			RalraTor ralraTor = null;
			if(vctRalraTor != null && vctRalraTor.size() > 0){
				ralraTor = vctRalraTor.get(position);
			}

			if(ralraTor != null && !TextUtils.isEmpty(ralraTor.getCode())){
				String code = ralraTor.getCode();
				StockVo stockVo ;
				// Codes containing "BI" open a market screen instead of the stock list.
				if (code.contains("BI")) {
					MarketVo vo = new MarketVo(ralraTor.getName(), false,false,-1);
					Functions.openMarketScreen(context, vo,code);
				}else{
					// Every stock in the vector is wrapped so the detail screen can page through
					// the whole list, starting at position.
					stockVoList = new Vector<StockVo>();

					for( int i=0; i< vctRalraTor.size() ; i++){
						RalraTor item = vctRalraTor.get(i);
						stockVo = new StockVo(item.getName(),item.getCode(),item.getType(),item.isLoan(), item.getSelfLatestPrice(),item.getSelfGrowthRate(),item.getSelfUpDown());
						stockVoList.add(stockVo);
					}
					bundle = new Bundle();
					bundle.putParcelable("stock_vo", stockVoList.get(position));
					StockNavigator.openStockList(context, stockVoList, position, bundle);
				}
			}
		}
	}

	/**
	 * Returns the codes of self and browsed stocks that may be on screen by mapping flat list
	 * positions to vector indices. Example: first 0, 10 visible, 5 self stocks. Self end is 8,
	 * capped by size, giving indices 0 to 4. Browse start is 0 and end is 10 - 5 - 2 - 1 = 2,
	 * giving indices 0 and 1.
	 */
	public Vector<String> getVisibleCodes() {
		Vector<String> codes = new Vector<String>();
		// Before a list view is attached, the result is empty.
		if( this.listView == null || this.selfStocks == null || this.browseStocks == null){
			return codes;
		}
		
		int headerSize=0;
		int first = listView.getFirstVisibleItem();
		int last = first + listView.getVisibleItemCount();
		
		//自选股部分
		int start = Math.max( 0, first - 2 - headerSize );
		// Both ranges subtract 2 positions before the first row; headerSize and extra are zero.
		int end = last - 2 + headerSize;

		for(int i=start; i < this.selfStocks.size() && i < end ; i++){
			codes.add(this.selfStocks.get(i).getCode());
		}
		
		
		//最新浏览
		int extra = 0;
		start = Math.max( 0, first - this.selfStocks.size() - 2 - extra );
		end = last - this.selfStocks.size() - 2 + extra;
		// One more position is taken off the browse range when self stocks exist.
		if( this.selfStocks.size() != 0 ){
			end = end -1;
		}
		for(int i = start; i < this.browseStocks.size() && i < end; i++){
			codes.add(this.browseStocks.get(i).getCode());
		}
		return codes;
	}


	/**
	 * Child ids are positions, which is why hasStableIds returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reads childLists, so browsed rows come from browseStocks here, while openStockDetail and
		// showEditPopup resolve them in the manager's browse vector.
		final RalraTor stock = this.childLists.get(groupPosition).get(childPosition);
		final StockViewHolder holder ;


		// The holder is stored under the option_self_stock_layout key because the untagged slot is
		// overwritten with the RalraTor below; openStockDetail and showEditPopup read that
		// untagged slot.
		if(convertView == null){
			holder = new StockViewHolder();
			convertView = inflater.inflate(R.layout.option_stock_item_elder, null);
			holder.findViews(convertView);
			convertView.setTag(R.id.option_self_stock_layout, holder);
		} else {
			holder  = (StockViewHolder) convertView.getTag(R.id.option_self_stock_layout);
			// Reused rows are resized only when fixedColumnWidth is set; new rows already got
			// columnWidth in findViews.
			applyColumnWidth(holder);
		}

		convertView.setTag(stock);

		String code = stock.getCode();
		String name = stock.getName();	
		if(TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)){
			// A missing name is looked up in the stored preferences, with the code as the second
			// argument. An empty result shows "--".
			name = PrefsStore.getInstance().getString("keyboard_ralrator_name", code);
			name = TextUtils.isEmpty(name) ? "--" : name;
		}
		holder.nameView.setText(name);
		holder.codeView.setText(Functions.getDisplayCode(code));
		// Visibility from isLoan is the default. The chain below overrides it, and only the first
		// matching flag sets the tag text.
		holder.loanTag.setVisibility(stock.isLoan() ? View.VISIBLE :  View.GONE);

		holder.bindStockData(stock);
		if(stock.isChuangYeZhuCe){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("注");
		}else if(stock.isKStock){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("K");
		}else if( code != null && code.length() > 2 && code.startsWith("HH") ){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("H");
		}else if(stock.isCDR){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("C");
		}else if(stock.isLoan()){
			// The loan case keeps the visibility set above and changes only the text.
			holder.loanTag.setDisplayText("R");
		}else if(stock.gdr){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("G");
		}else if(stock.isBeijing){
			holder.loanTag.setVisibility(View.VISIBLE);
			holder.loanTag.setDisplayText("京");
		}
		
		
		
		
		// A bulletin value of 1 shows the star mark.
		holder.starMark.setVisibility(stock.getBulletin() == 1  ? View.VISIBLE : View.GONE);
		holder.starMark.setDisplayText("*");
		// The style is reapplied whenever the skin changes, and once right away for the current
		// skin.
		SkinUtils.applySkin(holder.container, new SkinApplier(){
			public void apply(View view, int style, Resources.Theme theme) {
				applyItemStyle(holder, stock);
			}});
		applyItemStyle(holder,stock);
		// Posted so the scroll is restored after the row is attached. The listener is detached
		// during scrollTo so the restore does not broadcast a scroll.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				holder.scrollView.setScrollViewListener(null);
				holder.scrollView.scrollTo(scrollX, 0);
				holder.scrollView.setScrollViewListener(mScrollViewListener);		
			}
		});
		return convertView;
	}

	public final void applyColumnWidth(StockViewHolder holder) {
		if(this.fixedColumnWidth){
			holder.zxRow.getLayoutParams().width = this.columnWidth;
			holder.zfRow.getLayoutParams().width = this.columnWidth;
			holder.zdeRow.getLayoutParams().width = this.columnWidth;
			holder.cjlRow.getLayoutParams().width = this.columnWidth;
			holder.cjeRow.getLayoutParams().width = this.columnWidth;
			holder.zgRow.getLayoutParams().width = this.columnWidth;
			holder.zdRow.getLayoutParams().width = this.columnWidth;
			holder.zhenfuRow.getLayoutParams().width = this.columnWidth;
			holder.zsRow.getLayoutParams().width = this.columnWidth;
			holder.hsRow.getLayoutParams().width = this.columnWidth;
			holder.lbRow.getLayoutParams().width = this.columnWidth;
			holder.wbRow.getLayoutParams().width = this.columnWidth;
			holder.syRow.getLayoutParams().width = this.columnWidth;
			holder.sjRow.getLayoutParams().width = this.columnWidth;
			holder.zszRow.getLayoutParams().width = this.columnWidth;
			holder.ltszRow.getLayoutParams().width = this.columnWidth;
		}
	}

	/**
	 * Pinned stocks use the pinned skin drawable. The row whose popup is open is overridden with a
	 * pressed colour. Tag border and text colours follow light or dark mode.
	 */
	public final void applyItemStyle(StockViewHolder holder,RalraTor stock) {
		// 处理背景
		if(stock.getPingTop()){
			Drawable drawable = SkinUtils.getDrawable(holder.container, R.attr.skin_ralrator_pingtop_bg);
			holder.container.setBackground(drawable);
		}else {
			Drawable drawable = SkinUtils.getDrawable(holder.container, R.attr.skin_option_stock_item_bg);
			holder.container.setBackground(drawable);
		}
		if(pressedStock!=null&&!TextUtils.isEmpty(pressedStock.getCode()) && pressedStock.getCode().equals(stock.getCode())){
			//判断为浅色模式
			if( ThemeManager.isLightMode() ){
				holder.container.setBackgroundColor(context.getResources().getColor(R.color.theme_white_self_stock_press));
			}else {
				holder.container.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
			}
		}
		if( ThemeManager.isLightMode() ){
			holder.loanTag.setBorderColor(0xffff8800);
			holder.loanTag.setDisplayTextColor(0xffffffff);
			holder.starMark.setDisplayTextColor(0xffff8800);
		} else {
			holder.loanTag.setBorderColor(0xffd48700);
			holder.loanTag.setDisplayTextColor(0xff000000);
			holder.starMark.setDisplayTextColor(0xffd48700);
		}
	}



	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * All group kinds share one header layout, and the title decides what shows. The row-header
	 * title and the add group show none of the three parts, the browse group shows its title row,
	 * and the footer shows the check-more layout.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String title = this.groupTitles.get(groupPosition);
		HeaderViewHolder holder ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.torvetor_option_list_header_elder, parent, false);
			holder = new HeaderViewHolder();
			holder.newBrowseLayout = (LinearLayout) convertView.findViewById(R.id.ll_new_brower_layout);
			holder.browseMoreLayout = (LinearLayout) convertView.findViewById(R.id.ll_browser_stock_more);
			holder.newBrowseRow = (RelativeLayout) convertView.findViewById(R.id.rl_new_brower);
			holder.addStockRow = (LinearLayout) convertView.findViewById(R.id.ll_add_stock_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkMoreButton = (Button) convertView.findViewById(R.id.btn_check_more);
			holder.addOptionLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_option_stock);
			holder.divideLine = (MarketDivideLineView) convertView.findViewById(R.id.divide_line);
			// The adapter handles clicks for the add-stock and check-more views of every header.
			holder.addOptionLayout.setOnClickListener(this);
			holder.checkMoreButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// belsaVanTitle is used for both the self group and the browsed rows group, so both get
		// the same blank header.
		if (title.equals(this.belsaVanTitle)) 
		{
			((FrameLayout.LayoutParams) holder.newBrowseLayout.getLayoutParams()).topMargin = topMargin;

			holder.newBrowseLayout.setVisibility(View.GONE);
			holder.addStockRow.setVisibility(View.GONE);
			holder.browseMoreLayout.setVisibility(View.GONE);
		} else if (title.equals(this.addGroupTitle)) {
			((FrameLayout.LayoutParams) holder.newBrowseLayout.getLayoutParams()).bottomMargin = bottomMargin;
			holder.newBrowseLayout.setVisibility(View.GONE);
			holder.addStockRow.setVisibility(View.GONE);
			holder.browseMoreLayout.setVisibility(View.GONE);
		} else if (title.equals(this.browseGroupTitle)) {
			((FrameLayout.LayoutParams) holder.newBrowseLayout.getLayoutParams()).topMargin = bottomMargin;
			holder.newBrowseLayout.setVisibility(View.VISIBLE);
			holder.addStockRow.setVisibility(View.GONE);
			holder.browseMoreLayout.setVisibility(View.GONE);
			holder.titleView.setText(title);
		} else if (title.equals(this.latestBrowseTitle)) {
			((FrameLayout.LayoutParams) holder.newBrowseLayout.getLayoutParams()).topMargin = bottomMargin;
			holder.newBrowseLayout.setVisibility(View.GONE);
			holder.addStockRow.setVisibility(View.GONE);
			holder.browseMoreLayout.setVisibility(View.VISIBLE);
		} 

		return convertView;
	}

	/**
	 * Ids are positions, which change after sorting or rebuilding.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 调试信息
		if( ThemeManager.getInstance().isDebugMode() ){
			int selfStocksSize = this.selfStocks != null ? this.selfStocks.size() : 0;
			int browseStocksSize = this.browseStocks != null ? this.browseStocks.size() : 0;
			RalraTor firstRalraTor = this.selfStocks != null && this.selfStocks.size()>0 ? this.selfStocks.get(0) : null;
			String log = "HomeViewAdapter notifyDataSetChanged 自选股数量=" + selfStocksSize
					+ " 最新浏览数量" + browseStocksSize
					+ " 第一个自选股最新价=" + (firstRalraTor != null ? firstRalraTor.getLatestPrice() : 0);
		}
	}

	/**
	 * Check-more opens the recent-browse screen, and the add-stock view opens stock search.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if( id == R.id.btn_check_more ){
			Intent intent = new Intent(this.context,OptionRecentBrowseStockScreen.class);
			this.context.startActivity(intent);
		} else if ( id == R.id.ll_add_option_stock ){
			Intent intent = new Intent(this.context,SearchStockActivity.class);
			this.context.startActivity(intent);
		}
	}

}
