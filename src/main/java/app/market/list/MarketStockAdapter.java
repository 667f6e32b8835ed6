/*
 * Binds a list of MarketStockVo rows to recycled list item views. Each row gets a name, a code, a
 * one-letter tag and two numeric columns, whose content is picked by viewMode and columnMode.
 * getView caches the child views in a ViewHolder stored as the row's tag. On every call it resets
 * each visibility, padding, listener and color, because a recycled row still carries the previous
 * stock's state. The last row also acts as a footer with a check-more button that reports
 * marketType to OnCheckMoreListener, and tapping any row opens the stock screen with the whole
 * list.
 */
package app.market.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.wight.AutoFitSingleTextView;

import app.core.FontManager;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.util.StockNavigator;

import java.util.List;
import java.util.Vector;

public class MarketStockAdapter<T> extends BaseAdapter{
	public List<MarketStockVo> stocks;
	/**
	 * Chooses the two numeric columns when viewMode is not 1. Values 1 to 8 and 10 are checked
	 * explicitly, and any other value falls back to latest price plus change, the same as 7 and
	 * 10.
	 */
	public int columnMode = 0;
	/**
	 * When 1, the value column shows getBkZf and the tag branch is skipped; any other value uses
	 * the tag and columnMode logic.
	 */
	public int viewMode = 0;
	/**
	 * Passed unchanged to OnCheckMoreListener.onCheckMore when the footer button is tapped.
	 */
	public int marketType = 0;
	public LookFace lookFace = LookFace.BLACK;
	public Context context;
	public OnCheckMoreListener listener;
	public MarketStockAdapter(List<MarketStockVo> stocks, int viewMode, int columnMode, Context context,int marketType) {
		super();
		this.stocks = stocks;
		this.viewMode = viewMode;
		this.columnMode = columnMode;
		this.context = context;
		this.marketType=marketType;
	}
	public void setLookFace(LookFace lookFace) {
		this.lookFace = lookFace;
		// Colors are applied only in getView, so the visible rows must be rebound before a new
		// face shows.
		notifyDataSetChanged();
	}
	
	public void setListener(OnCheckMoreListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Replaces the list on this adapter but notifies only the adapter passed in, so callers pass
	 * this same adapter for the new list to be drawn.
	 */
	public void updateStocks(List<MarketStockVo> stocks, MarketStockAdapter adapter) {
		this.stocks = stocks;
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		if (stocks == null || stocks.size() <= 0) return 0;
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; an out-of-range position on a non-empty list
		// still throws from List.get.
		if (stocks == null || stocks.size() <= 0) return null;
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only once per row view; later calls reuse the
		// holder saved in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.torvetor_list_item_elder_style, null);
			holder.nameView = (AutoFitSingleTextView) convertView.findViewById(R.id.tv_name);
			holder.loanTag = (BgTextView) convertView.findViewById(R.id.loanTv);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_val);
			holder.changeView = (TextView) convertView.findViewById(R.id.tv_zf);
			holder.checkMoreButton = (Button) convertView.findViewById(R.id.btn_check_more);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FontManager.getInstance().applyMediumFont(holder.valueView);
		FontManager.getInstance().applyMediumFont(holder.changeView);
		// Hidden up front so that a recycled row that showed a tag does not keep it; the viewMode
		// 1 branch below never sets the tag, so it relies on this reset.
		holder.loanTag.setVisibility(View.GONE);
		// 最后一行显示"查看更多"按钮
		if (position == stocks.size() - 1){
			holder.divider.setVisibility(View.GONE);
			holder.checkMoreButton.setVisibility(View.VISIBLE);
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15), 0,
					context.getResources().getDimensionPixelSize(R.dimen.dip15),
					context.getResources().getDimensionPixelSize(R.dimen.dip10));
		}else{
			holder.divider.setVisibility(View.VISIBLE);
			holder.checkMoreButton.setVisibility(View.GONE);
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15), 0,
					context.getResources().getDimensionPixelSize(R.dimen.dip15), 0);
		}

		// Set again on every bind; the listener field is read at click time, so a listener set
		// after binding still receives the call.
		holder.checkMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MarketStockAdapter.this.listener != null){
					MarketStockAdapter.this.listener.onCheckMore(marketType);
				}
			}
		});
		
		// Re-registered on each bind because the anonymous class captures position, and a recycled
		// view would otherwise open the stock at its earlier position. The list is rebuilt from
		// the current stocks at click time. The clicked item goes into the bundle under "stock_vo"
		// and is also passed as an index into the rebuilt list.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Vector<StockVo> v_stocks = new Vector<StockVo>();
				for (int i = 0; i < MarketStockAdapter.this.stocks.size(); i++) {
					v_stocks.add(new StockVo(MarketStockAdapter.this.stocks.get(i).getStockName(), MarketStockAdapter.this.stocks.get(i)
							.getStockCode(), MarketStockAdapter.this.stocks.get(i).getType(), MarketStockAdapter.this.stocks.get(i).isLoanable(),
							MarketStockAdapter.this.stocks.get(i).getZx(),MarketStockAdapter.this.stocks.get(i).getZf(),MarketStockAdapter.this.stocks.get(i).getZd()));
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", v_stocks.get(position));
				StockNavigator.startStockScreen(context, v_stocks, position, bundle);
			}
		});

		// The white and dark faces use different tag border and text colors and a different base
		// name color.
		if (lookFace == LookFace.WHITE){
			holder.loanTag.setBorderColor(0xFFFF8800);
			holder.loanTag.setDisplayTextColor(Color.WHITE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.torvetor_new_style_item_name));
		}else {
			holder.loanTag.setBorderColor(0xFFD48700);
			holder.loanTag.setDisplayTextColor(Color.BLACK);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
		}

		MarketStockVo vo = stocks.get(position);
		holder.nameView.setText(vo.getStockName());
		holder.codeView.setText(Functions.formatStockCode(vo.getCode()));
		// Runs after the face color, so rows where isRalraTor is true get this orange tone instead
		// of the base name color, with one shade per face.
		if (vo.isRalraTor()){
			holder.nameView.setTextColor(lookFace == LookFace.WHITE ? 0xFFF58500 : 0xFFFF9C26);
		}

		if (viewMode == 1){
			String bk = vo.getBkZf();
			// A bare "-" from getBkZf is shown as a zero percentage instead.
			if ("-".equals(bk)){
				bk = "  0.00%";
			}
			holder.valueView.setText(bk);
			holder.valueView.setTextColor(vo.getBkColor());
			holder.changeView.setText(vo.getZf());
			holder.changeView.setTextColor(vo.getNewColor());
		}else if (stocks != null && stocks.size() > 0){
			// The first matching flag decides the tag, so a stock that is both a K stock and
			// loanable shows the K-branch text, not "R".
			if (vo.isChuangYeZhuCe){
				holder.loanTag.setDisplayText("注");
				holder.loanTag.setVisibility(View.VISIBLE);
			}else if (vo.isKStock){
				// The extended status bits are read only when TradeConfig reports support. Bit 35
				// wins over bit 2, and a K stock with neither bit, or without support, shows "K".
				if(TradeConfig.isSupportTszlbkt()){
					if(StockClassifier.hasBit35(vo.getStockExtendedStatus())){
						holder.loanTag.setDisplayText("成");
					}else if(StockClassifier.hasBit2(vo.getStockExtendedStatus())){
						holder.loanTag.setDisplayText("成1");
					}else{
						holder.loanTag.setDisplayText("K");
					}
				}else{
					holder.loanTag.setDisplayText("K");
				}
				holder.loanTag.setVisibility(View.VISIBLE);
			}else if (vo.isBJStock){
				holder.loanTag.setDisplayText("京");
				holder.loanTag.setVisibility(View.VISIBLE);
			}else if (vo.isLoanable()){
				holder.loanTag.setDisplayText("R");
				holder.loanTag.setVisibility(View.VISIBLE);
			}else if(vo.gdr){
				holder.loanTag.setDisplayText("G");
				holder.loanTag.setVisibility(View.VISIBLE);
			} else {
				holder.loanTag.setVisibility(View.GONE);
			}
			if (columnMode == 1) {// 五日涨幅
				holder.changeView.setText(vo.getFiveZf());
				holder.changeView.setTextColor(vo.getFiveColor());
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
			} else if (columnMode == 2) {
				// Under this feature flag value the second mode shows latest price and change.
				// Otherwise it shows change and net amount, with the amount colored by getJeColor.
				if (FeatureSwitches.getFlag() == 8679) {
					holder.valueView.setText(vo.getZx());
					holder.valueView.setTextColor(vo.getNewColor());
					holder.changeView.setText(vo.getZf());
					holder.changeView.setTextColor(vo.getNewColor());
				} else {
					holder.valueView.setText(vo.getZf());
					holder.valueView.setTextColor(vo.getNewColor());
					holder.changeView.setText(vo.getJe());
					holder.changeView.setTextColor(vo.getJeColor());
				}
			} else if (columnMode == 3) {// 换手率
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
				holder.changeView.setText(vo.getHsl());
				holder.changeView.setTextColor(vo.getHslColor());
			} else if (columnMode == 2) {
				holder.valueView.setText(vo.getZf());
				holder.valueView.setTextColor(vo.getNewColor());
				holder.changeView.setText(vo.getJe());
				holder.changeView.setTextColor(vo.getJeColor());
			} else if (columnMode == 4) {// DDX
				holder.valueView.setText(vo.getZf());
				holder.valueView.setTextColor(vo.getNewColor());
				holder.changeView.setText(vo.getDDX());
				// The DDX, volume and amount colors take lookFace and so follow the face; the
				// other columns use colors already held by the row object.
				holder.changeView.setTextColor(vo.getDDXColor(lookFace));
			} else if (columnMode == 5) {// 成交量
				holder.changeView.setText(vo.getCjl());
				holder.changeView.setTextColor(vo.getCjlColor(lookFace));
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
			} else if (columnMode == 6) {// 成交额
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
				holder.changeView.setText(vo.getCje());
				holder.changeView.setTextColor(vo.getCjeColor(lookFace));
			} else if (columnMode == 8) {// 量比
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
				holder.changeView.setText(vo.getLb());
				holder.changeView.setTextColor(vo.getLbColor());
			} else if (columnMode == 7 || columnMode == 10) {
				holder.changeView.setText(vo.getZf());
				holder.changeView.setTextColor(vo.getNewColor());
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
			} else {
				holder.changeView.setText(vo.getZf());
				holder.changeView.setTextColor(vo.getNewColor());
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(vo.getNewColor());
			}
		}
		return convertView;
	}

	public void  reset(){

	}
	
	/**
	 * Implemented by the owner to react to the footer button; it receives marketType.
	 */
	public interface OnCheckMoreListener {
		
		void onCheckMore(int marketModel);
		
	}
	
	/**
	 * Holds the child views found once at inflation, so getView need not call findViewById on each
	 * rebind.
	 */
	public class ViewHolder{
		public AutoFitSingleTextView nameView;
		public BgTextView loanTag;
		public TextView codeView;
		public TextView valueView;
		public TextView changeView;
		public Button checkMoreButton;
		public View divider;
	}
}
