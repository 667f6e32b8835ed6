/*
 * Binds MarketStockBean rows to recycled list item views, where the first row also carries a
 * column header and the last row a check-more footer. getView reuses a ViewHolder kept in the row
 * tag and resets the header, footer, padding and listeners on every call. It then fills the name,
 * the code and two numeric columns. The header texts and data sources depend on viewMode and, in
 * plate mode, on marketType. getColorForChange turns the sign of a numeric string into an up, down
 * or neutral color, and the footer reports viewMode and marketType to OnCheckMoreListener.
 */
package app.market.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.wight.AutoFitSingleTextView;

import app.core.FontManager;
import app.core2.AppContext;
import app.util.StockNavigator;
import market.stock.bean.MarketStockBean;
import app.config.TypeFaceManager;

import java.util.List;
import java.util.Vector;

public class StockListAdapter<T> extends BaseAdapter {
	public List<MarketStockBean> stocks;
	public int nameTipMode = 0;
	/**
	 * Compared with the MinChartListView type constants in getView to choose header texts and
	 * columns; it is also reported by the footer button.
	 */
	public int viewMode = 0;
	public int marketType = 0;
	/**
	 * Defaults to the white face; the tag colors below also use the white pair while
	 * TypeFaceManager reports onLogout.
	 */
	public LookFace lookFace = LookFace.WHITE;
	public Context context;
	public OnCheckMoreListener listener;

	public StockListAdapter(List<MarketStockBean> stocks, int viewMode, Context context, int marketType) {
		super();
		this.stocks = stocks;
		this.viewMode = viewMode;
		this.context = context;
		this.marketType = marketType;
	}

	public void setListener(OnCheckMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list on this adapter but notifies only the adapter passed in, so callers pass
	 * this same adapter for the new list to be drawn.
	 */
	public void updateStocks(List<MarketStockBean> stocks, StockListAdapter adapter) {
		this.stocks = stocks;
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		if (stocks == null || stocks.size() <= 0)
			return 0;
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		if (stocks == null || stocks.size() <= 0)
			return null;
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Chooses a color from the sign in the text: any string containing "-" gets the down color,
	 * exactly "0.00" gets the neutral color, and anything else gets up. For example, "-1.25" is
	 * down, "0.00" is neutral, "3.10" is up, and "0.0" is up because only the exact text matches.
	 * A null argument throws, and the resources come from AppContext rather than the adapter's
	 * context.
	 */
	public int getColorForChange(String info) {
		Resources res = AppContext.getInstance().getContext().getResources();
		if (info.contains("-")) {
			return res.getColor(R.color.torvetor_market_hsj_down);
		} else if (info.equals("0.00") || info.equals("--")) {
			return res.getColor(R.color.torvetor_market_hsj_normal);
		} else {
			return res.getColor(R.color.torvetor_market_hsj_up);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the header and row views only once per row view; later calls reuse
		// the holder saved in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.torvetor_list_stock_item_elder_style, null);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			holder.nameTipView = (AutoFitSingleTextView) convertView.findViewById(R.id.tv_name_tip);
			holder.zxTipView = (AutoFitSingleTextView) convertView.findViewById(R.id.tv_zx_tip);
			holder.zfTipView = (AutoFitSingleTextView) convertView.findViewById(R.id.tv_zf_tip);
			holder.divider0 = convertView.findViewById(R.id.divider0);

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
		// 只有第一行显示表头
		if (position == 0) {
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.divider0.setVisibility(View.VISIBLE);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
			holder.divider0.setVisibility(View.GONE);
		}
		// 最后一行显示"查看更多"按钮
		if (position == stocks.size() - 1) {
			holder.divider.setVisibility(View.GONE);
			holder.checkMoreButton.setVisibility(View.VISIBLE);
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15), 0,
					context.getResources().getDimensionPixelSize(R.dimen.dip15),
					context.getResources().getDimensionPixelSize(R.dimen.dip10));
		} else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.checkMoreButton.setVisibility(View.GONE);
			convertView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dip15), 0,
					context.getResources().getDimensionPixelSize(R.dimen.dip15), 0);
		}

		// Reports both viewMode and marketType, so one listener shared by several lists can tell
		// which one asked for more.
		holder.checkMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StockListAdapter.this.listener != null) {
					StockListAdapter.this.listener.onCheckMore(viewMode, marketType);
				}
			}
		});

		// The list is rebuilt at click time from the current stocks and carries only name, code,
		// type and the loanable flag. Position is captured per bind, which is why this listener is
		// registered again on each call.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Vector<StockVo> v_stocks = new Vector<StockVo>();
				for (int i = 0; i < StockListAdapter.this.stocks.size(); i++) {
					v_stocks.add(new StockVo(StockListAdapter.this.stocks.get(i).getName(), StockListAdapter.this.stocks.get(i).getCode(),
							StockListAdapter.this.stocks.get(i).getType(), StockListAdapter.this.stocks.get(i).isLoannable()));
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", v_stocks.get(position));
				StockNavigator.startStockScreen(context, v_stocks, position, bundle);
			}
		});

		// The white tag colors also apply whenever TypeFaceManager reports onLogout, whatever
		// lookFace is.
		if (lookFace == LookFace.WHITE || TypeFaceManager.instance.onLogout()) {
			holder.loanTag.setBorderColor(0xFFFF8800);
			holder.loanTag.setDisplayTextColor(Color.WHITE);
		} else {
			holder.loanTag.setBorderColor(0xFFD48700);
			holder.loanTag.setDisplayTextColor(Color.BLACK);
		}

		MarketStockBean vo = stocks.get(position);

		holder.nameView.setText(vo.getName());
		holder.codeView.setText(Functions.formatStockCode(vo.getCode()));

		if (viewMode == MinChartListView.TYPE_PLATE) {
			// In plate mode, marketType 2 shows change and then points. Other market types show
			// net amount and then change, and each value is colored by its own sign.
			if (marketType == 2) {
				holder.nameTipView.setText("名称/代码");
				holder.zxTipView.setText("涨幅%");
				holder.zfTipView.setText("点数");
				holder.valueView.setText(vo.getZf());
				holder.valueView.setTextColor(getColorForChange(vo.getZf()));
				holder.changeView.setText(vo.getDs());
				holder.changeView.setTextColor(getColorForChange(vo.getDs()));
			} else {
				holder.nameTipView.setText("名称/代码");
				holder.zxTipView.setText("净额");
				holder.zfTipView.setText("涨幅%");
				holder.valueView.setText(vo.getZx());
				holder.valueView.setTextColor(getColorForChange(vo.getZx()));
				holder.changeView.setText(vo.getZf());
				holder.changeView.setTextColor(getColorForChange(vo.getZf()));
			}

		} else if (viewMode == MinChartListView.TYPE_STOCK_CONSTITUENTS || viewMode == MinChartListView.TYPE_HS_INDEX) {
			// Constituent and index lists show latest price and change; the price takes the color
			// of the change because the price string itself carries no sign.
			holder.nameTipView.setText("名称/代码");
			holder.zxTipView.setText("最新");
			holder.zfTipView.setText("涨幅%");
			holder.valueView.setText(vo.getZx());
			holder.valueView.setTextColor(getColorForChange(vo.getZf()));
			holder.changeView.setText(vo.getZf());
			holder.changeView.setTextColor(getColorForChange(vo.getZf()));
		}

		return convertView;
	}

	/**
	 * Implemented by the owner; it receives viewMode as marketModel, plus marketType.
	 */
	public interface OnCheckMoreListener {

		void onCheckMore(int marketModel, int marketType);

	}

	/**
	 * Caches the header views and row views found once at inflation for reuse across rebinds.
	 */
	public class ViewHolder {
		public AutoFitSingleTextView nameView;
		public AutoFitSingleTextView nameTipView;
		public AutoFitSingleTextView zxTipView;
		public AutoFitSingleTextView zfTipView;
		public BgTextView loanTag;
		public TextView codeView;
		public TextView valueView;
		public View divider0;
		public TextView changeView;
		public Button checkMoreButton;
		public View divider;
		public RelativeLayout titleLayout;
	}
}
