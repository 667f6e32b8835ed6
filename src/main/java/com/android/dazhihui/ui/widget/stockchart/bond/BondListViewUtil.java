/*
 * Holds the formatters and click handlers that bond list views use. The three formatters first
 * fill every cell with "--" and the default text colour, and only when an item is present do they
 * delegate to BondTableFormatter, passing the bond's close price and decimal length (or 0 when no
 * bond is set). Title click handlers open a list or history screen for the current bond's code.
 * Item click handlers turn a row index into an item through the drawer's list data and open a
 * detail screen or dialog. Every handler reads the container's bond data at click time, so it acts
 * on whichever bond is currently shown.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.BondBiddingItem;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.stock.BondBiddingDetailScreen;
import com.android.dazhihui.ui.screen.stock.BondHistoryListScreen;
import com.android.dazhihui.ui.screen.stock.BondListScreen;

import app.bond.dialog.BondDialogKt;
import app.util.BondTableFormatter;

import java.util.Arrays;

public class BondListViewUtil {

	/**
	 * Formats bidding items for a BondListViewItemDrawer.
	 */
	public static class BondBiddingFormatter extends BondListDataFormatter<BondBiddingItem> {

		private final BondListView.BondListViewColor skin;

		public BondBiddingFormatter(BondListView.BondListViewColor skin) {
			this.skin = skin;
		}

		@Override
		public void format(BondBiddingItem bondBiddingItem, String[] detailLabels, String[] detailText, int[] detailTextColor) {
			int color = skin.text;
			// Cells that the table formatter leaves alone, and every cell when the item is null,
			// show a dash; the colour array is optional.
			Arrays.fill(detailText, "--");
			if (detailTextColor != null) {
				Arrays.fill(detailTextColor, color);
			}
			if (bondBiddingItem == null) {
				return;
			}
			BondVo bondVo = getBondVo();
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			// Without a bond or stock, both the close price and the decimal length passed on are
			// 0.
			BondTableFormatter.fillBiddingDetails(bondBiddingItem, detailLabels, detailText, detailTextColor, stockVo != null ? stockVo.getCp() : 0, stockVo != null ? stockVo.getmDecimalLen() : 0);
		}
	}

	/**
	 * Formats deal items, with the same defaults as the bidding formatter.
	 */
	public static class BondDealFormatter extends BondListDataFormatter<BondDealItem> {

		private final BondListView.BondListViewColor skin;

		public BondDealFormatter(BondListView.BondListViewColor skin) {
			this.skin = skin;
		}

		@Override
		public void format(BondDealItem bondDealItem, String[] detailLabels, String[] detailText, int[] detailTextColor) {
			Arrays.fill(detailText, "--");
			if (detailTextColor != null) {
				Arrays.fill(detailTextColor, skin.text);
			}
			if (bondDealItem == null) {
				return;
			}
			StockVo stockVo = getBondVo() != null ? getBondVo().stockVo : null;
			BondTableFormatter.fillDealValues(bondDealItem, detailLabels, detailText, detailTextColor, stockVo != null ? stockVo.getCp() : 0, stockVo != null ? stockVo.getmDecimalLen() : 0);
		}
	}

	/**
	 * Formats quote items, with the same defaults as the bidding formatter.
	 */
	public static class BondQuoteFormatter extends BondListDataFormatter<BondQuoteItem> {

		private final BondListView.BondListViewColor skin;

		public BondQuoteFormatter(BondListView.BondListViewColor skin) {
			this.skin = skin;
		}

		@Override
		public void format(BondQuoteItem bondQuoteItem, String[] detailLabels, String[] detailText, int[] detailTextColor) {
			int color = skin.text;
			Arrays.fill(detailText, "--");
			if (detailTextColor != null) {
				Arrays.fill(detailTextColor, color);
			}
			if (bondQuoteItem == null) {
				return;
			}
			BondVo bondVo = getBondVo();
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			BondTableFormatter.fillQuoteDetails(bondQuoteItem, detailLabels, detailText, detailTextColor, stockVo != null ? stockVo.getCp() : 0, stockVo != null ? stockVo.getmDecimalLen() : 0);
		}
	}

	/**
	 * Title click that opens the list screen through startAskList for the current bond; it does
	 * nothing when there is no container or bond data.
	 */
	public static class ClickBiddingAnswerTitleListener<C extends ViewGroup & IBondContainer<C>> implements View.OnClickListener {

		private final BondListView<C> bondListView;

		public ClickBiddingAnswerTitleListener(BondListView<C> bondListView) {
			this.bondListView = bondListView;
		}

		@Override
		public void onClick(View v) {
			C container = bondListView.getContainer();
			if (container == null) {
				return;
			}
			BondVo bondVo = container.getBondData();
			if (bondVo == null) {
				return;
			}
			StockVo stockVo = bondVo.stockVo;
			BondListScreen.startAskList(bondListView.getContext(), stockVo.getCode(), stockVo.getCp(), stockVo.getmDecimalLen());
		}
	}

	/**
	 * Row click for deal items that opens the bidding detail screen keyed by the item's key field;
	 * it returns true only after starting the screen.
	 */
	public static class ClickBiddingDealItemListener<C extends ViewGroup & IBondContainer<C>> implements BaseBondListDrawer.ListItemClickListener {

		private final BondListViewItemDrawer<BondDealItem> drawer;
		private final BondListView<C> bondListView;

		public ClickBiddingDealItemListener(BondListViewItemDrawer<BondDealItem> drawer, BondListView<C> bondListView) {
			this.drawer = drawer;
			this.bondListView = bondListView;
		}

		@Override
		public boolean onItemClick(View v, int index) {
			C container = bondListView.getContainer();
			if (container == null) {
				return false;
			}
			BondVo bondVo = container.getBondData();
			if (bondVo == null) {
				return false;
			}
			// The list data is read from the drawer at click time, so the index is resolved
			// against the rows currently drawn.
			BondListViewDrawer.BondListViewData<BondDealItem> listData = drawer.getListData();
			if (listData == null) {
				return false;
			}
			StockVo stockVo = bondVo.stockVo;
			BondDealItem bondDealItem = listData.getItemData(index);
			// A null item from getItemData means nothing is opened and false is returned.
			if (bondDealItem == null) {
				return false;
			}
			BondBiddingDetailScreen.start(bondListView.getViewAttachedActivity(), stockVo.getCode(), bondDealItem.key, stockVo.getCp(), stockVo.getmDecimalLen());
			return true;
		}
	}

	/**
	 * Title click that opens the list screen through startDealList for the current bond.
	 */
	public static class ClickBiddingDealTitleListener<C extends ViewGroup & IBondContainer<C>> implements View.OnClickListener {

		private final BondListView<C> bondListView;

		public ClickBiddingDealTitleListener(BondListView<C> bondListView) {
			this.bondListView = bondListView;
		}

		@Override
		public void onClick(View v) {
			C container = bondListView.getContainer();
			if (container == null) {
				return;
			}
			BondVo bondVo = container.getBondData();
			if (bondVo == null) {
				return;
			}
			StockVo stockVo = bondVo.stockVo;
			BondListScreen.startDealList(bondListView.getContext(), stockVo.getCode(), stockVo.getCp(), stockVo.getmDecimalLen());
		}
	}

	/**
	 * Row click for bidding items; it works like the deal-item handler but keys the detail screen
	 * by getKey().
	 */
	public static class ClickBiddingItemListener<C extends ViewGroup & IBondContainer<C>> implements BaseBondListDrawer.ListItemClickListener {

		private final BondListViewItemDrawer<BondBiddingItem> drawer;
		private final BondListView<C> bondListView;

		public ClickBiddingItemListener(BondListViewItemDrawer<BondBiddingItem> drawer, BondListView<C> bondListView) {
			this.drawer = drawer;
			this.bondListView = bondListView;
		}

		@Override
		public boolean onItemClick(View v, int index) {
			C container = bondListView.getContainer();
			if (container == null) {
				return false;
			}
			BondVo bondVo = container.getBondData();
			if (bondVo == null) {
				return false;
			}
			BondListViewDrawer.BondListViewData<BondBiddingItem> listData = drawer.getListData();
			if (listData == null) {
				return false;
			}
			StockVo stockVo = bondVo.stockVo;
			BondBiddingItem bondBiddingItem = listData.getItemData(index);
			if (bondBiddingItem == null) {
				return false;
			}
			BondBiddingDetailScreen.start(bondListView.getViewAttachedActivity(), stockVo.getCode(), bondBiddingItem.getKey(), stockVo.getCp(), stockVo.getmDecimalLen());
			return true;
		}
	}

	/**
	 * Title click that opens the list screen through startBidList for the current bond.
	 */
	public static class ClickBiddingSellTitleListener<C extends ViewGroup & IBondContainer<C>> implements View.OnClickListener {

		private final BondListView<C> bondListView;

		public ClickBiddingSellTitleListener(BondListView<C> bondListView) {
			this.bondListView = bondListView;
		}

		@Override
		public void onClick(View v) {
			C container = bondListView.getContainer();
			if (container == null) {
				return;
			}
			BondVo bondVo = container.getBondData();
			if (bondVo == null) {
				return;
			}
			StockVo stockVo = bondVo.stockVo;
			BondListScreen.startBidList(bondListView.getContext(), stockVo.getCode(), stockVo.getCp(), stockVo.getmDecimalLen());
		}
	}

	/**
	 * Row click for deal items that shows a trade-detail dialog instead of a screen; the item is
	 * fetched before the container, and the dialog opens only when both the item and the stock are
	 * present.
	 */
	public static class ClickDealItemListener<C extends ViewGroup & IBondContainer<C>> implements BaseBondListDrawer.ListItemClickListener {

		private final BondListViewItemDrawer<BondDealItem> drawer;
		private final BondListView<C> bondListView;

		public ClickDealItemListener(BondListViewItemDrawer<BondDealItem> drawer, BondListView<C> bondListView) {
			this.drawer = drawer;
			this.bondListView = bondListView;
		}

		@Override
		public boolean onItemClick(View v, int index) {
			BondListViewDrawer.BondListViewData<BondDealItem> listData = drawer.getListData();
			if (listData == null) {
				return false;
			}
			BondDealItem bondDealItem = listData.getItemData(index);
			C container = bondListView.getContainer();
			BondVo bondVo = container != null ? container.getBondData() : null;
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			if (bondDealItem != null && stockVo != null) {
				// The whole StockVo is passed to the dialog, together with the view's display
				// look.
				BondDialogKt.showBondTradeDetail(bondListView.getViewAttachedActivity(), bondDealItem, bondListView.getDisplayLookFace(), stockVo);
				return true;
			}
			return false;
		}
	}

	/**
	 * Title click that opens the history list at the tab matching a fixed type label, passing the
	 * container's deal type.
	 */
	public static class ClickDealTitleListener<C extends ViewGroup & IBondContainer<C>> implements View.OnClickListener {

		private final BondListView<C> bondListView;

		public ClickDealTitleListener(BondListView<C> bondListView) {
			this.bondListView = bondListView;
		}

		@Override
		public void onClick(View v) {
			// The container is cast to BondContainer because getDealType is read from it below.
			BondContainer container = (BondContainer) bondListView.getContainer();
			if (container == null) {
				return;
			}
			BondVo bondVo = container.getBondData();
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			String code = stockVo != null ? stockVo.getCode() : null;
			// A null or empty code means no screen is opened.
			if (!TextUtils.isEmpty(code)) {
				int pos = BondHistoryListScreen.positionOfType("\u6210\u4ea4\u4fe1\u606f");
				// A negative position means the history screen has no matching tab, so nothing is
				// opened.
				if (pos >= 0) {
					// The stock is stored in the screen's static field before start is called.
					BondHistoryListScreen.stockVo = stockVo;
					BondHistoryListScreen.start(container.getContext(), code, pos, container.getDealType().dealType, stockVo.getCp(), stockVo.getmDecimalLen());
				}
			}
		}
	}

	/**
	 * Row click for quote items that shows a quote-detail dialog with the stock's close price and
	 * decimal length; it returns false when the item or the stock is missing.
	 */
	public static class ClickQuoteItemListener<C extends ViewGroup & IBondContainer<C>> implements BaseBondListDrawer.ListItemClickListener {

		private final BondListViewItemDrawer<BondQuoteItem> drawer;
		private final BondListView<C> bondListView;

		public ClickQuoteItemListener(BondListViewItemDrawer<BondQuoteItem> drawer, BondListView<C> bondListView) {
			this.drawer = drawer;
			this.bondListView = bondListView;
		}

		@Override
		public boolean onItemClick(View v, int index) {
			BondListViewDrawer.BondListViewData<BondQuoteItem> listData = drawer.getListData();
			if (listData == null) {
				return false;
			}
			BondQuoteItem bondQuoteItem = listData.getItemData(index);
			C container = bondListView.getContainer();
			BondVo bondVo = container != null ? container.getBondData() : null;
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			if (bondQuoteItem != null && stockVo != null) {
				BondDialogKt.showBondQuoteDetail(bondListView.getViewAttachedActivity(), bondQuoteItem, bondListView.getDisplayLookFace(), stockVo.getCp(), stockVo.getmDecimalLen());
				return true;
			}
			return false;
		}
	}

	/**
	 * Title click that behaves like the deal-history handler but looks up the tab for a different
	 * fixed type label.
	 */
	public static class ClickQuoteTitleListener<C extends ViewGroup & IBondContainer<C>> implements View.OnClickListener {

		private final BondListView<C> bondListView;

		public ClickQuoteTitleListener(BondListView<C> bondListView) {
			this.bondListView = bondListView;
		}

		@Override
		public void onClick(View v) {
			BondContainer container = (BondContainer) bondListView.getContainer();
			if (container == null) {
				return;
			}
			BondVo bondVo = container.getBondData();
			StockVo stockVo = bondVo != null ? bondVo.stockVo : null;
			String code = stockVo != null ? stockVo.getCode() : null;
			if (!TextUtils.isEmpty(code)) {
				int pos = BondHistoryListScreen.positionOfType("\u7533\u62a5\u4fe1\u606f");
				if (pos >= 0) {
					BondHistoryListScreen.stockVo = stockVo;
					BondHistoryListScreen.start(container.getContext(), code, pos, container.getDealType().dealType, stockVo.getCp(), stockVo.getmDecimalLen());
				}
			}
		}
	}
}
