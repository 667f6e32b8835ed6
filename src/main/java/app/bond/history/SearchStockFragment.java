/*
 * Runs a stock search screen driven by an on-screen keyboard. Typed text is debounced through a
 * looper Handler, sent as a binary packet (or, for some cases, an HTTP request), and each reply is
 * parsed into the single shared searchResult, after which a message to MessageHandler binds it to
 * the list on the looper thread. Tapping a row opens a market, fund or stock screen, or the alert
 * screen when screenType is 1. Add and delete icons edit the self-selected list, and a broadcast
 * receiver refreshes the tapped row. Setup order matters: onCreateView sets rootView, then
 * initData runs initViews before initListeners, which creates the handler that every parse method
 * posts to.
 */
package app.bond.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SearchHuiSouStockVo;
import com.android.dazhihui.ui.model.stock.SearchStockVo;
import com.android.dazhihui.ui.model.stock.SearchStockVo.SearchItem;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.AddWarningActivity;
import com.android.dazhihui.ui.screen.stock.FundStockChartScreen;
import com.android.dazhihui.ui.screen.stock.ScrectScreen;
import com.android.dazhihui.ui.screen.stock.ScrectScreen3;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanStockManage;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.core.PrefsStore;
import app.signing.BaseFragment;
import app.core.main.ui.widget.SearchKeyboard;
import app.util.DrawableTint;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import app.util.StockNavigator;
import app.belsavan.sync.BelsaVanManager;
import app.main.core.ui.config.AppConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The fragment is its own click listener for the cancel button, keyboard tabs and close button.
 * Because every request registers it with setCallback(this), it also receives handleResponse,
 * handleTimeout and netException.
 */
@Deprecated
public class SearchStockFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Registers the receiver before anything else, and loads the self-selected list from local
	 * storage only when the in-memory list is empty. Note the crossed extras: "searchType" fills
	 * screenType, while "type" fills searchType.
	 */
	public void initData() {
		getActivity().registerReceiver(this.ralraTorReceiver, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
		if (SelfSelectedStockManager.getInstance().getRalraTorVec().size() <= 0) {
			SelfSelectedStockManager.getInstance().loadDataFromLocal();
		}
		Bundle b = getActivity().getIntent().getExtras();
		if (b != null) {
			this.screenType = b.getInt("searchType");
			this.searchType = b.getInt("type");
		}
		this.labelNameColor = getResources().getColor(R.color.theme_white_self_stock_label_name);
		this.ralraTorManager = AppConfig.getInstance().getRalraTorManager();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Softens the display density so scaled sizes grow more slowly than pixels. For example, a
		// density of 3.0 gives (3-1)/3+1 ≈ 1.667, and 1.0 stays 1.0.
		this.density = (dm.density - 1.0f) / 3.0f + 1.0f;
		initViews();
		initListeners();
		// The keyboard is shown half a second later on the calling thread, after the views have
		// had time to lay out.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				keyboard.show(keyboard.currentType);
			}
		}, 500);
		// Must follow initViews, because the theme is applied to the views it looks up.
		changeLookFace(this.mLookFace);
		
	}
	
	/**
	 * Message 1 and message 572671044 both bind searchResult to the list; 572671044 (a search
	 * reply) tells the user when nothing was found. 4369 only increments
	 * pageIndex, and 286335522 is the debounced text-change search. Every message, including
	 * unknown ones, sets responseReady back to true.
	 */
	public class MessageHandler extends Handler {
		/**
		 * handleMessage runs on this looper; initListeners passes Looper.myLooper(), so the list
		 * is always bound on that thread.
		 */
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The adapter is created lazily on the first bind and keeps pointing at
			// searchResult.docs; later replies only swap the list reference and notify.
			if (msg.what == 1) {
				if (adapter == null) {
					adapter = new SearchResultAdapter(searchResult);
					listView.setAdapter(adapter);
				} else {
					adapter.updateItems(searchResult);
				}
			} else if (msg.what == 4369) {
				// Posted by EndlessScrollListener after its 500 ms delay; clearResults sets
				// pageIndex back to 0.
				SearchStockFragment.this.pageIndex = SearchStockFragment.this.pageIndex + 1;
			} else if (msg.what == 286335522) {
				SearchStockFragment.this.refreshSearch();
			} else if (msg.what == 572671044) {
				if (adapter == null) {
					adapter = new SearchResultAdapter(searchResult);
					listView.setAdapter(adapter);
				} else {
					adapter.updateItems(searchResult);
				}
				// A search that found nothing says so.
				if (searchResult.docs.isEmpty() && query.length() > 0) {
					toast.setText(R.string.search_stock_none);
					toast.show();
				}
			}
			// The parse methods set responseReady to false before posting, so row taps and add
			// clicks are ignored until the bind here has run.
			SearchStockFragment.this.responseReady = true;
		}
	}

	/**
	 * items refers to the docs list of the SearchStockVo it was given, not a copy, so clearing
	 * searchResult in place also empties the adapter's data.
	 */
	public class SearchResultAdapter extends BaseAdapter {
		public List<SearchItem> items;

		public SearchResultAdapter(final SearchStockVo searchStockVo) {
			this.items = searchStockVo.docs;
		}

		public List<SearchItem> getItems() {
			return this.items;
		}

		public void updateItems(final SearchStockVo searchStockVo) {
			this.items = searchStockVo.docs;
			notifyDataSetChanged();
		}

		/**
		 * Changes the item in place without notifying; the caller must call notifyDataSetChanged,
		 * as ralraTorReceiver does.
		 */
		public void setMineStock(final int position, final boolean value) {
			this.items.get(position).isMineStock = value;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view's tag. Theme colours are
		 * reapplied on every bind because a recycled view may still carry the other theme's
		 * colours.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_stock_list_item, null);
				holder = new ViewHolder();
				holder.codeText = (TextView) convertView.findViewById(R.id.searchListStockCode);
				holder.nameText = (TextView) convertView.findViewById(R.id.searchListStockName);
				holder.addedText = (TextView) convertView.findViewById(R.id.searchListAdded);
				holder.addIcon = (TextView) convertView.findViewById(R.id.searchListAddIcon);
				holder.deleteIcon = (TextView) convertView.findViewById(R.id.searchListDelIcon);
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.searchSouRightIcon);
				holder.typeText = (TextView) convertView.findViewById(R.id.stockType);
				holder.rightAddLayout = (LinearLayout) convertView.findViewById(R.id.right_add_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mLookFace == LookFace.WHITE) {
				convertView.setBackgroundResource(R.drawable.theme_white_ralrator_item_bg);
				holder.codeText.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
				holder.nameText.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
				holder.typeText.setTextColor(0xff666666);
				holder.typeText.setBackgroundColor(0xffededf1);
				holder.addIcon.setTextColor(0xff2f6be0);
				holder.deleteIcon.setTextColor(0xffd32f2f);
				holder.rightIcon.setImageDrawable(DrawableTint.getTintedDrawable(getContext(), R.drawable.search_right_sou, labelNameColor));
			} else {
				convertView.setBackgroundResource(R.drawable.theme_black_ralrator_item_bg);
				holder.codeText.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
				holder.nameText.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
				holder.typeText.setTextColor(0xffffffff);
				holder.typeText.setBackgroundColor(0xff303940);
				holder.addIcon.setTextColor(0xff5c93ff);
				holder.deleteIcon.setTextColor(0xffff6b6b);
				holder.rightIcon.setImageDrawable(DrawableTint.getThemeDrawable(getContext(), R.drawable.search_right_sou));
			}
			holder.codeText.setText(this.items.get(position).code);
			holder.nameText.setText(this.items.get(position).name);
			if (TextUtils.isEmpty(this.items.get(position).tag)) {
				// 4 is View.INVISIBLE, which hides the market tag but keeps its space, so code and
				// name columns stay aligned across rows.
				holder.typeText.setVisibility(4);
			} else {
				holder.typeText.setVisibility(View.VISIBLE);
				holder.typeText.setText(this.items.get(position).tag);
			}
			// Only rows whose tag equals this exact literal show the right-hand icon; any other
			// tag hides it with GONE.
			if (!TextUtils.isEmpty(this.items.get(position).tag) && this.items.get(position).tag.equals("搜")) {
				holder.rightIcon.setVisibility(View.VISIBLE);
			} else {
				holder.rightIcon.setVisibility(View.GONE);
			}
			// Rows without a ucode, and every row on the alert screen (screenType 1), show no add,
			// delete or added marker and get no icon listeners.
			if (TextUtils.isEmpty(this.items.get(position).ucode)) {
				holder.addIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.addedText.setVisibility(View.GONE);
			} else if (SearchStockFragment.this.screenType == 1) {
				holder.addIcon.setVisibility(View.GONE);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.addedText.setVisibility(View.GONE);
			} else {
				if (this.items.get(position).isMineStock) {
					holder.addIcon.setVisibility(View.GONE);
					holder.deleteIcon.setVisibility(View.VISIBLE);
					holder.addedText.setVisibility(View.VISIBLE);
					holder.addedText.setText(SearchStockFragment.this.getString(R.string.alreadyadd));
				} else {
					holder.addIcon.setVisibility(View.VISIBLE);
					holder.deleteIcon.setVisibility(View.GONE);
					holder.addedText.setVisibility(View.GONE);
				}
				// The listener captures the bound position, so it re-checks that position against
				// the current list, which may have shrunk since the row was drawn.
				holder.addIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position2 = position;
						if (SearchStockFragment.this.responseReady) {
							if (position2 >= SearchResultAdapter.this.getItems().size()) {
								return;
							}
							// Without self-grouping, an add is allowed only while the list holds
							// fewer than 100 stocks. For example, 99 stocks allows the add, while
							// 100 falls through to the tip screen below.
							if ((FeatureSwitches.isSelfGrouping() || SearchStockFragment.this.ralraTorManager.getRalraTorVectorSize() < 100) && !TextUtils.isEmpty(SearchResultAdapter.this.getItems().get(position2).ucode)) {
								if (SearchResultAdapter.this.getItems().get(position2).isHttpItem && !TextUtils.isEmpty(SearchResultAdapter.this.getItems().get(position2).ucode) && !TextUtils.isEmpty(SearchResultAdapter.this.getItems().get(position2).name)) {
									PrefsStore.getInstance().putString("keyboard_ralrator_name", SearchResultAdapter.this.getItems().get(position2).ucode, SearchResultAdapter.this.getItems().get(position2).name);
								}
								// Set before the add, so that when the add-or-delete broadcast
								// arrives the receiver refreshes this row.
								SearchStockFragment.this.selectedPosition = position2;
								if (FeatureSwitches.isSelfGrouping()) {
									// With self-grouping on, a single group takes the stock
									// directly unless it is full. Otherwise BelsaVanStockManage is
									// opened to choose groups, and no broadcast is sent here.
									if (BelsaVanManager.getInstance().isSingleGroup()) {
										if (BelsaVanManager.getInstance().isGroupFull()) {
											SearchStockFragment.this.showShortToast(R.string.self_group_first_max_tip);
										} else {
											BelsaVanManager.getInstance().addStock(SearchResultAdapter.this.getItems().get(position2).ucode, SearchResultAdapter.this.getItems().get(position2).name);
											AppConfig.getInstance().getRalraTorManager().sendRalraTorAddOrDelBroadCast();
											ToastMaker.showLongToast(SearchStockFragment.this.getContext(), "添加自选股成功!");
										}
									} else {
										BelsaVanStockManage.start(SearchStockFragment.this.getContext(), SearchResultAdapter.this.getItems().get(position2).ucode, SearchResultAdapter.this.getItems().get(position2).name);
									}
								} else if (AppConfig.getInstance().getRalraTorManager().addRalraTor(SearchResultAdapter.this.getItems().get(position2).ucode, SearchResultAdapter.this.getItems().get(position2).name)) {
									ToastMaker.showLongToast(SearchStockFragment.this.getContext(), "添加自选股成功!");
									AppConfig.getInstance().getRalraTorManager().sendRalraTorAddOrDelBroadCast();
								}
							} else if (SearchStockFragment.this.ralraTorManager.getRalraTorVectorSize() >= 100) {
								Bundle bd = new Bundle();
								bd.putInt("type", 32);
								Intent intent = new Intent();
								intent.putExtras(bd);
								intent.setClass(SearchStockFragment.this.getContext(), TipActivity.class);
								SearchStockFragment.this.startActivity(intent);
							}
						}
					}
				});
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position2 = position;
						// Deleting follows the same grouping rules as adding. A single group
						// removes the stock directly, several groups open the group manager, and
						// without grouping the stock is removed from the self-selected list.
						if (FeatureSwitches.isSelfGrouping()) {
							if (BelsaVanManager.getInstance().isSingleGroup()) {
								BelsaVanManager.getInstance().removeStock(SearchResultAdapter.this.getItems().get(position2).ucode);
								AppConfig.getInstance().getRalraTorManager().sendRalraTorAddOrDelBroadCast();
								ToastMaker.showLongToast(SearchStockFragment.this.getContext(), "删除自选股成功!");
							} else {
								BelsaVanStockManage.start(SearchStockFragment.this.getContext(), SearchResultAdapter.this.getItems().get(position2).ucode, SearchResultAdapter.this.getItems().get(position2).name);
							}
						} else {
							AppConfig.getInstance().getRalraTorManager().removeRalraTor(SearchResultAdapter.this.getItems().get(position2).ucode);
							AppConfig.getInstance().getRalraTorManager().sendRalraTorAddOrDelBroadCast();
							ToastMaker.showLongToast(SearchStockFragment.this.getContext(), "删除自选股成功!");
						}
						// Recorded so ralraTorReceiver can refresh this row's added state when
						// the add/delete broadcast arrives.
						SearchStockFragment.this.selectedPosition = position2;
					}
				});
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView codeText;
			public TextView nameText;
			public TextView addedText;
			public TextView addIcon;
			public TextView deleteIcon;
			public ImageView rightIcon;
			public TextView typeText;
			public LinearLayout rightAddLayout;
		}
	}

	/**
	 * Drives loading more rows: it fires once the last row is visible, no request is in flight,
	 * and the loaded count minus firstNumFound differs from numFound. For example, 20 docs,
	 * firstNumFound 20 and numFound 50 give 0 != 50, so it triggers.
	 */
	public final class EndlessScrollListener implements AbsListView.OnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (SearchStockFragment.this.listView.getLastVisiblePosition() + 1 == totalItemCount && !SearchStockFragment.this.requesting && SearchStockFragment.this.searchResult != null && SearchStockFragment.this.searchResult.docs.size() - SearchStockFragment.this.searchResult.firstNumFound != SearchStockFragment.this.searchResult.numFound) {
				// requesting is set on both paths below and is cleared only by the next response,
				// timeout or network error.
				SearchStockFragment.this.requesting = true;
				// The delayed message is posted only when the list has rows; the sleep runs on a
				// new thread so the scroll callback is not blocked.
				if (totalItemCount > 0) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
							SearchStockFragment.this.handler.sendEmptyMessage(4369);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Softened density from initData, used to size the speech button icon.
	 */
	public float density;
	/**
	 * Display height read in initListeners; the keyboard title's layout listener compares against
	 * it.
	 */
	public int screenHeight;
	public final String searchTag = "SEARCH";
	public View rootView;
	public View labelGroup;
	public LabelMenu labelMenu;
	public TextView searchResultLabel;
	public TextView recentStockLabel;
	public EditText searchEdit;
	public View inputBar;
	public View inputViewGroup;
	public View keyboardTitle;
	public TextView numeralTab;
	public TextView letterTab;
	public TextView chineseTab;
	public TextView speechButton;
	public TextView closeButton;
	public TextView cancelButton;
	public ListView listView;
	public SearchKeyboard keyboard;
	public MessageHandler handler;
	/**
	 * handleResponse tells the two HTTP replies apart by comparing the request object's identity
	 * with these fields.
	 */
	public HttpRequest queryRequest;
	public HttpRequest httpQueryRequest;
	public final int defaultSearchType = 0;
	/**
	 * Same value that the newer browse and self-stock requests write as their status word.
	 */
	public final int extendedStatusFlag = 0x20000000;
	public boolean fromTyping = false;
	public SearchResultAdapter adapter;
	/**
	 * False between a reply being parsed and the handler binding it; taps check it and do nothing
	 * while it is false.
	 */
	public boolean responseReady;
	public String lastQuery = "";
	/**
	 * The live editor text, captured in onTextChanged. The parsers compare it, trimmed, against
	 * single results to decide whether to open a stock directly.
	 */
	public CharSequence query = "";
	public SelfSelectedStockManager ralraTorManager;
	/**
	 * When 0, a single result that exactly matches the query is opened straight away; any other
	 * value always lists the results.
	 */
	public int searchType = defaultSearchType;
	/**
	 * True when label menu entry 0 is chosen; an emptied query then reloads the self-selected list
	 * instead of the browse list.
	 */
	public boolean selfMode = false;
	/**
	 * 0 opens the tapped stock, 1 opens the alert screen; it also decides whether the recent label
	 * or the label menu is shown.
	 */
	public int screenType = 0;
	public Toast toast;
	/**
	 * Set by ralraTorReceiver; while true, emptying the query does not reload the default list.
	 */
	public boolean keepResults = false;
	/**
	 * Row whose self-selected state changed last; -1 means none, and the receiver ignores it.
	 */
	public int selectedPosition = -1;
	/**
	 * Shared by every parser and the adapter; it is cleared in place and never replaced, so the
	 * adapter's reference stays valid.
	 */
	public final SearchStockVo searchResult = new SearchStockVo();
	public int pageIndex = 0;
	public boolean requesting = false;
	public int labelNameColor;
	public PopupWindow tipPopup = null;
	
	/**
	 * Does nothing without a rootView, so it relies on onCreateView having inflated the layout
	 * first.
	 */
	public void initViews() {
		if (this.rootView == null) {
			return;
		}
		this.labelGroup = this.rootView.findViewById(R.id.label_group);
		this.labelMenu = (LabelMenu) this.rootView.findViewById(R.id.label_menu_view);
		this.searchResultLabel = (TextView) this.rootView.findViewById(R.id.label_search_result);
		this.searchEdit = (EditText) this.rootView.findViewById(R.id.edit);
		this.inputBar = this.rootView.findViewById(R.id.searchstock_input);
		this.inputViewGroup = this.rootView.findViewById(R.id.input_viewgroup);
		this.recentStockLabel = (TextView) this.rootView.findViewById(R.id.label_recent_stock);
		if (this.screenType != 0) {
			this.recentStockLabel.setVisibility(View.GONE);
			this.labelMenu.setVisibility(View.VISIBLE);
		} else {
			this.recentStockLabel.setVisibility(View.VISIBLE);
			this.labelMenu.setVisibility(View.GONE);
		}
		this.keyboardTitle = this.rootView.findViewById(R.id.keyboard_title);
		this.numeralTab = (TextView) this.rootView.findViewById(R.id.keyboard_numeral);
		this.letterTab = (TextView) this.rootView.findViewById(R.id.keyboard_letter);
		this.chineseTab = (TextView) this.rootView.findViewById(R.id.keyboard_chinese);
		this.closeButton = (TextView) this.rootView.findViewById(R.id.keyboard_close);
		this.speechButton = (TextView) this.rootView.findViewById(R.id.keyboard_speech);
		Drawable focusDrawable = getResources().getDrawable(R.drawable.speech_img);
		// The icon is sized by the softened density. For example, with 1.667 the bounds are (5, 0,
		// 33, 53), which gives a 28 by 53 pixel icon.
		focusDrawable.setBounds(5, 0, (int) (20.0f * this.density), (int) (32.0f * this.density));
		this.speechButton.setCompoundDrawables(focusDrawable, null, null, null);
		// Called before the custom keyboard is built, so the system input method does not also pop
		// up on the search field.
		disableSoftInput();
		this.keyboard = new SearchKeyboard(getActivity(), getActivity(), this.searchEdit, this.rootView);
		this.keyboard.setOnKeyboardListener(new SearchKeyboard.OnKeyboardListener() {
			@Override
			public void onKeyboardTypeChanged(int keyboardType) {
				// Type -1 hides the keyboard title bar. Any other type selects the matching tab
				// and may schedule the one-time tip.
				if (keyboardType == -1) {
					SearchStockFragment.this.keyboardTitle.setVisibility(View.GONE);
				} else {
					SearchStockFragment.this.keyboardTitle.setVisibility(View.VISIBLE);
					SearchStockFragment.this.updateKeyboardTabs(keyboardType);
					SearchStockFragment.this.scheduleTipPopupDelayed();
				}
			}

			@Override
			public void onInputChanged() {
				// This input path refreshes at once, unlike edits seen by the TextWatcher, which
				// wait 300 ms.
				SearchStockFragment.this.refreshSearch();
			}
		});
		this.listView = (ListView) this.rootView.findViewById(R.id.searchstock_listview);
		this.cancelButton = (TextView) this.rootView.findViewById(R.id.searchstock_cancel);
		this.cancelButton.setVisibility(View.GONE);
	}

	/**
	 * Only types 0, 1 and 2 change the selection; any other value leaves the tabs as they are.
	 */
	public final void updateKeyboardTabs(int keyboardType) {
		if (keyboardType == 0) {
			this.numeralTab.setSelected(true);
			this.letterTab.setSelected(false);
			this.chineseTab.setSelected(false);
			return;
		}
		if (keyboardType == 1) {
			this.numeralTab.setSelected(false);
			this.letterTab.setSelected(true);
			this.chineseTab.setSelected(false);
			return;
		}
		if (keyboardType == 2) {
			this.numeralTab.setSelected(false);
			this.letterTab.setSelected(false);
			this.chineseTab.setSelected(true);
		}
	}

	/**
	 * Older platforms switch input off with input type 0. Newer ones use soft input mode 3 (always
	 * hidden) and call a method looked up by name to stop the keyboard showing on focus. Any
	 * exception there is ignored, leaving the default behaviour.
	 */
	public final void disableSoftInput() {
		if (Build.VERSION.SDK_INT <= 10) {
			this.searchEdit.setInputType(0);
		} else {
			getActivity().getWindow().setSoftInputMode(3);
			try {
				Class<EditText> e = EditText.class;
				Method setShowSoftInputOnFocusMethod = e.getMethod("setSoftInputShownOnFocus", new Class[] { Boolean.TYPE });
				setShowSoftInputOnFocusMethod.setAccessible(true);
				setShowSoftInputOnFocusMethod.invoke(this.searchEdit, new Object[] { Boolean.valueOf(false) });
			} catch (Exception ignored) {
			}
		}
	}

	public void initListeners() {
		screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// The touch is consumed (returns true), so the field gains focus and shows the custom
		// keyboard instead of its normal touch handling.
		this.searchEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchEdit.setFocusable(true);
				searchEdit.setFocusableInTouchMode(true);
				searchEdit.requestFocus();
				searchEdit.findFocus();
				keyboard.show(keyboard.currentType);
				return true;
			}
		});
		this.cancelButton.setOnClickListener(this);
		this.searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each change cancels the pending search message and schedules a new one in 300
				// ms. For example, typing three characters within 300 ms sends a single search for
				// the full text.
				fromTyping = true;
				handler.removeMessages(286335522);
				handler.sendEmptyMessageDelayed(286335522, 300L);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so query already holds the new text
				// when the debounced search reads it.
				fromTyping = false;
				query = s;
			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a parsed reply is still waiting to be bound.
				if (!SearchStockFragment.this.responseReady) {
					return;
				}
				if (SearchStockFragment.this.screenType == 0) {
					if (position < SearchStockFragment.this.searchResult.docs.size()) {
						// On the normal screen, a ucode starting with "BI" opens a market screen.
						// An HTTP result saves its name and opens its url. Any other result goes
						// through openStockItem.
						if (SearchStockFragment.this.searchResult.docs.get(position).ucode.startsWith("BI")) {
							MarketVo marketVo = new MarketVo(SearchStockFragment.this.searchResult.docs.get(position).name, false, false, -1);
							Functions.openMarketScreen(SearchStockFragment.this.getActivity(), marketVo, SearchStockFragment.this.searchResult.docs.get(position).ucode);
							SearchStockFragment.this.getActivity().finish();
							return;
						}
						if (SearchStockFragment.this.searchResult.docs.get(position).isHttpItem) {
							if (!TextUtils.isEmpty(SearchStockFragment.this.searchResult.docs.get(position).ucode) && !TextUtils.isEmpty(SearchStockFragment.this.searchResult.docs.get(position).name)) {
								PrefsStore.getInstance().putString("keyboard_ralrator_name", SearchStockFragment.this.searchResult.docs.get(position).ucode, SearchStockFragment.this.searchResult.docs.get(position).name);
							}
							StockNavigator.openUrl(SearchStockFragment.this.searchResult.docs.get(position).url, SearchStockFragment.this.getActivity(), null, null);
							SearchStockFragment.this.getActivity().finish();
							return;
						}
						SearchStockFragment.this.openStockItem(position);
						return;
					}
				} else if (SearchStockFragment.this.screenType == 1) {
					Bundle bundle = new Bundle();
					// A stock that already has an alert (its place in the alert list) selects screen 8002
					// and passes the place; any other selects 8001. This branch has no bounds check on the tapped position.
					int index = Functions.getRalraTorIndex(SearchStockFragment.this.searchResult.docs.get(position).ucode);
					if (index >= 0) {
						bundle.putInt("index", index);
						bundle.putInt("screenId", 8002);
					} else {
						bundle.putInt("screenId", 8001);
					}
					bundle.putString("name", SearchStockFragment.this.searchResult.docs.get(position).name);
					bundle.putString("code", SearchStockFragment.this.searchResult.docs.get(position).ucode);
					((BaseActivity) SearchStockFragment.this.getActivity()).startActivity(AddWarningActivity.class, bundle);
					SearchStockFragment.this.getActivity().finish();
				}
			}
		});
		this.listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returns false so that scrolling and item clicks still reach the list after the
				// keyboard is hidden.
				SearchStockFragment.this.keyboard.hide();
				return false;
			}
		});
		this.listView.setOnScrollListener(new SearchStockFragment.EndlessScrollListener());
		requestBrowseStocks();
		Functions.countEvent("", 1178);
		Looper myLooper = Looper.myLooper();
		this.handler = new MessageHandler(myLooper);
		// Entry 0 switches to the self-selected list; any other entry switches back to the browse
		// list.
		this.labelMenu.setOnChangeListener(new LabelMenu.OnSelectListener() {

			@Override
			public void onSelect(int index) {
				if (index == 0) {
					selfMode = true;
					requestSelfStocks();
				} else {
					selfMode = false;
					requestBrowseStocks();
				}
			}
		});
		this.numeralTab.setOnClickListener(this);
		this.letterTab.setOnClickListener(this);
		this.chineseTab.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.keyboardTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The title bar is hidden when its bottom lies within 400 pixels of the screen
				// bottom. For example, with a 1920-pixel screen and a bottom of 1600, 2000 > 1920,
				// so it is hidden.
				if (bottom + 400 > screenHeight) {
					keyboardTitle.setVisibility(View.INVISIBLE);
				} else {
					keyboardTitle.setVisibility(View.VISIBLE);
					scheduleTipPopupDelayed();
				}
			}
		});
		// One Toast with duration 0 (short) is reused, so repeated "none found" messages replace
		// the text instead of queueing.
		this.toast = Toast.makeText(getActivity(), "", 0);
		this.speechButton.setVisibility(View.GONE);
	}

	/**
	 * The packet type depends on the exchange feature switch. The query is upper-cased before it
	 * is sent and kept in lastQuery; for example, "pa" goes out as "PA".
	 */
	public void requestStockSearch(String query) {
		requesting = true;
		final int packetType;
		if (FeatureSwitches.isSupportBjStockExchange()) {
			packetType = 0xD12;
		} else {
			packetType = 0xB7F;
		}
		final PacketWriter writer = new PacketWriter(packetType);
		lastQuery = query.toUpperCase();
		writer.writeString(lastQuery);
		AbstractRequest request = new NioRequest(writer);
		request.setCallback(this);
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Clears the old results first so stale rows vanish at once. A non-empty query switches the
	 * labels to the search-result state, and two fixed strings, compared ignoring case, start
	 * other screens instead of searching.
	 */
	public void refreshSearch() {
		clearResults();
		if (this.query.length() > 0) {
			this.labelMenu.setVisibility(View.GONE);
			this.recentStockLabel.setVisibility(View.GONE);
			this.searchResultLabel.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			if (this.query.toString().equalsIgnoreCase("max911")) {
				((BaseActivity) getActivity()).startActivity(ScrectScreen.class);
			} else if (this.query.toString().equalsIgnoreCase("shsj66")) {
				((BaseActivity) getActivity()).startActivity(ScrectScreen3.class);
			} else {
				String q = this.query.toString().trim();
				requestStockSearch(q);
			}
			return;
		}
		// With an empty query and no receiver update pending, it restores the default label for
		// the screen type and reloads the self-selected or browse list.
		if (!this.keepResults && (!this.labelMenu.isShown() || !this.recentStockLabel.isShown())) {
			if (this.screenType == 0) {
				this.recentStockLabel.setVisibility(View.VISIBLE);
			} else {
				this.labelMenu.setVisibility(View.VISIBLE);
			}
			this.searchResultLabel.setVisibility(View.GONE);
			if (this.selfMode) {
				requestSelfStocks();
			} else {
				requestBrowseStocks();
			}
		}
		// 0 is View.VISIBLE; the cancel button is only needed while there is text.
		if (this.cancelButton.getVisibility() == 0) {
			this.cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties the shared list in place and re-notifies the adapter, keeping it bound to the same
	 * object. pageIndex is reset to 0, the value of defaultSearchType.
	 */
	public final void clearResults() {
		this.searchResult.cleanList();
		if (this.adapter != null) {
			this.adapter.updateItems(this.searchResult);
		}
		this.pageIndex = defaultSearchType;
	}

	/**
	 * The tip is shown only while the stored count is 0. showTipPopupNow raises the count, so the
	 * tip appears once, and a later count of 1 does nothing. A negative count is only incremented.
	 */
	public final void scheduleTipPopupDelayed() {
		if ((getActivity() == null) || (getActivity().isFinishing())) {
			return;
		}
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SearchStockScreenNewFragment_MB", 0);
		int i = sharedPreferences.getInt("showCount", 0);
		if (i < 1) {
			if (i == 0) {
				this.chineseTab.postDelayed(new Runnable() {
					@Override
					public void run() {
						showTipPopupNow();
					}
				}, 300L);
			} else {
				sharedPreferences.edit().putInt("showCount", i + 1).commit();
			}
		}
	}

	/**
	 * Increments the stored count before building the view. Each call rebuilds the tip content and
	 * reuses the one PopupWindow made by createTipPopup.
	 */
	public final void showTipPopupNow() {
		if ((getActivity() == null) || (getActivity().isFinishing())) {
			return;
		}
		View decorView = getActivity().getWindow().getDecorView();
		if (decorView == null) {
			return;
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("SearchStockScreenNewFragment_MB", 0);
		int i = prefs.getInt("showCount", 0);
		prefs.edit().putInt("showCount", i + 1).commit();
		RelativeLayout tipLayout = new RelativeLayout(getActivity());
		if (this.tipPopup == null) {
			createTipPopup();
		}
		int j = getResources().getDimensionPixelOffset(R.dimen.dip10);
		int k = getResources().getDimensionPixelOffset(R.dimen.dip8);
		TextView tipText = new TextView(getActivity());
		// Ids taken from hashCode give the RelativeLayout rules below a subject to refer to.
		tipText.setId(tipText.hashCode());
		tipText.setTextColor(-1);
		tipText.setTextSize(1, 16.0f);
		tipText.setText("想搜什么搜什么");
		tipText.setSingleLine();
		tipText.setGravity(17);
		tipText.setPadding(j, k, j, k);
		tipText.setBackgroundResource(R.drawable.tip_popuwindow_bg);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
		tipLayout.addView(tipText, textParams);

		ImageView arrowView = new ImageView(getActivity());
		arrowView.setId(arrowView.hashCode());
		Drawable arrowDrawable = getResources().getDrawable(R.drawable.icon_tip_arrow_down);
		arrowView.setImageDrawable(arrowDrawable);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip19), getResources().getDimensionPixelOffset(R.dimen.dip9));
		// Rule 3 places the arrow below the text and rule 14 centres it horizontally; the negative
		// top margin overlaps the text by 1 dip.
		arrowParams.addRule(3, tipText.getId());
		arrowParams.addRule(14, tipText.getId());
		arrowParams.topMargin = (-getResources().getDimensionPixelOffset(R.dimen.dip1));
		tipLayout.addView(arrowView, arrowParams);

		tipLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		tipLayout.measure(-2, -2);
		this.tipPopup.setHeight(tipLayout.getMeasuredHeight());
		this.tipPopup.setWidth(tipLayout.getMeasuredWidth());
		this.tipPopup.setContentView(tipLayout);
		// showAsDropDown anchors at the tab's bottom-left corner, so these offsets lift the popup
		// above the tab and shift it left by half the tab's width. For example, a 100 by 60 tab
		// with an 80-pixel popup gives offsets (-50, -140).
		this.tipPopup.showAsDropDown(this.chineseTab, -(this.chineseTab.getWidth() / 2), -(this.chineseTab.getHeight() + tipLayout.getMeasuredHeight()));
		this.tipPopup.update();
	}

	/**
	 * The transparent background, together with focusable and outside-touchable settings, lets a
	 * touch outside the tip dismiss it.
	 */
	public final void createTipPopup() {
		this.tipPopup = new PopupWindow();
		this.tipPopup.setBackgroundDrawable(new ColorDrawable(0));
		this.tipPopup.setFocusable(true);
		this.tipPopup.setOutsideTouchable(true);
	}

	/**
	 * Asks for the browse-history codes with sub-code 106. The newer packet writes an int status
	 * flag where the older one writes a short 0, and the reply is read by the 2955/2990 branch of
	 * parseSearchPacket.
	 */
	public void requestBrowseStocks() {
		PacketWriter writer;
		if (FeatureSwitches.isSupportBjStockExchange()) {
			writer = new PacketWriter(2990);
			writer.writeShort(106);
			writer.writeInt(0x20000000);
			writer.writeStringVector(this.ralraTorManager.getBrowseStockCodeVector());
		} else {
			writer = new PacketWriter(2955);
			writer.writeShort(106);
			writer.writeShort(0);
			writer.writeStringVector(this.ralraTorManager.getBrowseStockCodeVector());
		}
		AbstractRequest request = new NioRequest(writer);
		request.setCallback(this);
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Same layout as requestBrowseStocks, but with sub-code 107 and the self-selected codes.
	 */
	public void requestSelfStocks() {
		PacketWriter writer;
		if (FeatureSwitches.isSupportBjStockExchange()) {
			writer = new PacketWriter(2990);
			writer.writeShort(107);
			writer.writeInt(0x20000000);
			writer.writeStringVector(this.ralraTorManager.getRalraTorCodeVector());
		} else {
			writer = new PacketWriter(2955);
			writer.writeShort(107);
			writer.writeShort(0);
			writer.writeStringVector(this.ralraTorManager.getRalraTorCodeVector());
		}
		AbstractRequest request = new NioRequest(writer);
		request.setCallback(this);
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Clears requesting for every reply. HTTP bodies are decoded with the platform default
	 * charset, and any parse failure is silently dropped, leaving the list as it was.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		this.requesting = false;
		if (request == this.queryRequest) {
			try {
				String body = new String(((ByteResponse) response).getData());
				parseHttpSearchResult(body);
			} catch (Exception e) {
			}
		} else if (request == this.httpQueryRequest) {
			try {
				String body = new String(((ByteResponse) response).getData());
				parseHuiSouSearchResult(body);
			} catch (Exception e) {
			}
		} else if ((response instanceof PacketResponse)) {
			PacketResponse packetResponse = (PacketResponse) response;
			PacketResponse.ResponseData responseData = packetResponse.getResponseData();
			parseSearchPacket(responseData);
		}
	}

	/**
	 * Every packet reply starts by clearing the results. Null data leaves responseReady unchanged.
	 * Empty data for id 0xB7B posts the "none found" path with an empty list.
	 */
	public void parseSearchPacket(PacketResponse.ResponseData responseData) {
		clearResults();
		byte[] bArr = responseData.data;
		int responseId = responseData.id;
		if (bArr == null) {
			return;
		} else if (bArr.length == 0 && responseId == 0xB7B) {
			this.responseReady = false;
			Message message = Message.obtain(this.handler, 572671044);
			this.handler.sendMessage(message);
			return;
		} else {
			this.responseReady = false;
			ByteReader reader = new ByteReader(bArr);
			// The reader must consume exactly the fields each item carries, in order, or every
			// later item would be read from the wrong offset.
			if (responseId == 2955 || responseId == 2990) {
				try {
					reader.readShort();

					int j;
					if (responseId == 2990) {
						j = reader.readInt();
					} else {
						j = reader.readShort();
					}
					reader.readShort();
					int k = reader.readShort();
					// k is the item count, so the loop reads k items. For example, k = 3 sets
					// firstNumFound to 3 and adds three rows.
					this.searchResult.firstNumFound = k;
					for (int i = 0; i < k; i++) {
						SearchStockVo.SearchItem searchItem = new SearchStockVo.SearchItem();
						searchItem.ucode = reader.readString();
						searchItem.name = reader.readString();
						reader.readByteSafe();
						int type = reader.readByteSafe();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						reader.readInt();
						// the extended status is only sent when the request asked for it
						if (j == 0x20000000 && ((j >>> 29) & 1) != 0) {
							searchItem.stockExtendedStatus = reader.readLong64();
						}
						searchItem.tag = getMarketTypeName(type, searchItem.ucode, searchItem.stockExtendedStatus);
						// Marks each row with the current self-selected state, which chooses the
						// add or delete icon in getView.
						searchItem.isMineStock = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchItem.ucode);
						searchItem.code = Functions.getDisplayCode(searchItem.ucode);
						this.searchResult.docs.add(searchItem);
					}
					Message message = Message.obtain(this.handler, 1);
					this.handler.sendMessage(message);
					reader.close();
					return;
				} catch (Exception e) {
				}
			} else if (responseId == 3346 || responseId == 2943) {
				try {
					// A signed count of -1 starts the online search when that feature is on. The
					// loop below then runs zero times and firstNumFound becomes -1.
					int key = reader.readSignedShort();
					if (key == -1 && FeatureSwitches.isSupportHuiSou()) {
						searchOnline(query.toString().trim());
					}
					searchResult.firstNumFound = key;
					for (int i = 0; i < key; i++) {
						SearchItem searchItem = new SearchItem();
						String ucode = reader.readString();
						String name = reader.readString();
						int type = reader.readByteSafe();
						// Only 3346 items carry the extra byte, two ints and the extended status;
						// 2943 items end after the type byte.
						if (responseId == 3346) {
							reader.readByteSafe();
							reader.readInt();
							reader.readInt();
							searchItem.stockExtendedStatus = reader.readLong64();
						}
						searchItem.ucode = ucode;
						searchItem.name = name;
						searchItem.code = Functions.getDisplayCode(ucode);
						searchItem.isMineStock = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchItem.ucode);
						searchItem.tag = getMarketTypeName(type, searchItem.ucode, searchItem.stockExtendedStatus);
						searchResult.docs.add(searchItem);
					}
					// With the default search type, exactly one result matching the trimmed query
					// by ucode, display code or name is opened straight away. Otherwise message
					// 572671044 lists the results and reports an empty list.
					if (searchType == defaultSearchType) {
						if (searchResult.docs.size() == 1 && !TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name) && (searchResult.docs.get(0).ucode.equals(query.toString().trim()) || searchResult.docs.get(0).code.equals(query.toString().trim()) || searchResult.docs.get(0).name.equals(query.toString().trim()))) {
							if (screenType == defaultSearchType) {
								if (searchResult.docs.get(0).ucode.contains("BI")) {
									MarketVo marketVo = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
									Functions.openMarketScreen(getActivity(), marketVo, searchResult.docs.get(0).ucode);
									getActivity().finish();
								} else {
									openStockItem(0);
								}
							} else {
								// Another screen's search (the alert's) lists the one match for the user to tap, as a 2939 reply does.
								Message message = Message.obtain(handler, 1);
								handler.sendMessage(message);
							}
						} else {
							Message megMessage = Message.obtain(handler, 572671044);
							handler.sendMessage(megMessage);
						}
					} else {
						Message listMessage = Message.obtain(handler, 572671044);
						handler.sendMessage(listMessage);
					}
					reader.close();
					return;
				} catch (Exception e) {
				}
			} else if (responseId == 2939) {
				try {
					SearchItem searchItem = new SearchItem();
					String ucode = reader.readString();
					String name = reader.readString();
					int type = reader.readByteSafe();
					reader.readByteSafe();
					reader.readShort();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					int isLong = reader.readByteSafe();
					searchItem.ucode = ucode;
					searchItem.name = name;
					searchItem.code = Functions.getDisplayCode(ucode);
					searchItem.tag = getMarketTypeName(type, searchItem.ucode, 0);
					searchItem.isMineStock = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchItem.ucode);
					searchItem.isLong = isLong == 0x1 ? true : false;
					searchResult.docs.add(searchItem);
					searchResult.firstNumFound = 1;
					Message message = Message.obtain(handler, 1);
					handler.sendMessage(message);
					if (searchType == defaultSearchType) {
						if (!TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name) && (searchResult.docs.get(0).ucode.equals(query.toString().trim()) || searchResult.docs.get(0).code.equals(query.toString().trim()) || searchResult.docs.get(0).name.equals(query.toString().trim()))) {
							if (screenType == defaultSearchType) {
								if (searchResult.docs.get(0).ucode.contains("BI")) {
									MarketVo marketVo = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
									Functions.openMarketScreen(getActivity(), marketVo, searchResult.docs.get(0).ucode);
									getActivity().finish();
								} else {
									openStockItem(0);
								}
							}
						} else {
							Message refreshMessage = Message.obtain(handler, 572671044);
							handler.sendMessage(refreshMessage);
						}
					}
					reader.close();
					return;
				} catch (Exception e) {
				}
			}

			// Reached for an unhandled id or a parse exception. Message 2 has no case in
			// MessageHandler, so it only sets responseReady back to true.
			reader.close();
			Message message = Message.obtain(handler, 2);
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Queries shorter than 3 characters are skipped. The URL is a string resource with the query
	 * appended, and storing the request lets handleResponse recognise its reply.
	 */
	public void searchOnline(String query) {
		if (TextUtils.isEmpty(query) || query.length() < 3) {
			return;
		}
		requesting = true;
		String urlStr = getResources().getString(R.string.HUI_SOU_SEARCH_URL) + query;
		httpQueryRequest = new HttpRequest();
		httpQueryRequest.setUrl(urlStr);
		httpQueryRequest.setCallback(this);
		NetworkManager.getInstance().sendRequest(httpQueryRequest);
	}

	/**
	 * The JSON is mapped with Gson. firstNumFound comes from Found, and each doc's Category
	 * becomes the tag directly, without getMarketTypeName. These items are not flagged as HTTP
	 * items, so taps go through openStockItem. Any exception leaves the results unchanged.
	 */
	public void parseHuiSouSearchResult(String response) {
		try {
			if (TextUtils.isEmpty(response)) {
				return;
			}
			SearchHuiSouStockVo searchStockVo = new com.google.gson.Gson().fromJson(response, SearchHuiSouStockVo.class);
			if (searchStockVo != null) {
				SearchHuiSouStockVo.SearchStockData data = searchStockVo.Data;
				if (data != null) {
					searchResult.firstNumFound = data.Found;
					List<SearchHuiSouStockVo.SearchStockData.StockData> docs = data.Docs;
					if (docs != null && docs.size() > 0) {
						List arrayList = new ArrayList();
						int i;
						for (i = 0; i < searchStockVo.Data.Docs.size(); i++) {
							SearchItem searchItem = new SearchItem();
							SearchHuiSouStockVo.SearchStockData.StockData stockData = searchStockVo.Data.Docs.get(i);
							searchItem.ucode = stockData.Symbol;
							searchItem.name = stockData.Name;
							searchItem.code = Functions.getDisplayCode(stockData.Code);
							searchItem.isMineStock = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchItem.ucode);
							searchItem.tag = stockData.Category;
							arrayList.add(searchItem);
						}
						// Items are collected first and appended in one call, after the existing
						// rows.
						searchResult.docs.addAll(arrayList);
					}
					if (searchType == defaultSearchType) {
						if (searchResult.docs.size() == 1 && !TextUtils.isEmpty(searchResult.docs.get(0).ucode) && !TextUtils.isEmpty(searchResult.docs.get(0).name) && (searchResult.docs.get(0).ucode.equals(query.toString().trim()) || searchResult.docs.get(0).code.equals(query.toString().trim()) || searchResult.docs.get(0).name.equals(query.toString().trim()))) {
							if (screenType == defaultSearchType) {
								if (searchResult.docs.get(0).ucode.contains("BI")) {
									MarketVo marketVo = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
									Functions.openMarketScreen(getActivity(), marketVo, searchResult.docs.get(0).ucode);
									getActivity().finish();
								} else {
									openStockItem(0);
								}
							}
						} else {
							Message refreshMessage = Message.obtain(handler, 572671044);
							handler.sendMessage(refreshMessage);
						}
					} else {
						Message listMessage = Message.obtain(handler, 572671044);
						handler.sendMessage(listMessage);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies numFound and query, marks every doc, binds with message 1, and then finishes the
	 * activity when one or two results exist and the first exactly matches the query. Unlike the
	 * packet path, it does not check searchType or screenType.
	 */
	public void parseHttpSearchResult(String response) {
		try {
			if (TextUtils.isEmpty(response)) {
				return;
			}
			com.google.gson.Gson parser = new com.google.gson.Gson();
			SearchStockVo searchStockVo = parser.fromJson(response, SearchStockVo.class);
			if (searchStockVo != null) {
				List<SearchItem> docs = searchStockVo.docs;
				if (docs != null) {
					searchResult.numFound = searchStockVo.numFound;
					searchResult.query = searchStockVo.query;
					Iterator docIterator = docs.iterator();
					while (docIterator.hasNext()) {
						SearchItem searchItem = (SearchItem) docIterator.next();
						searchItem.isMineStock = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchItem.ucode);
						// Marks the result as coming from the HTTP search, so a tap opens its url
						// and its code and name are saved to the "keyboard_ralrator_name"
						// preference.
						searchItem.isHttpItem = Boolean.valueOf(true);
						searchResult.docs.add(searchItem);
					}
					Message message = Message.obtain(handler, 1);
					handler.sendMessage(message);
					if (((searchResult.docs.size() == 1) || (searchResult.docs.size() == 2)) && (!TextUtils.isEmpty(searchResult.docs.get(0).ucode)) && (!TextUtils.isEmpty(searchResult.docs.get(0).name)) && ((searchResult.docs.get(0).ucode.equals(query.toString().trim())) || (searchResult.docs.get(0).code.equals(query.toString().trim()))
							|| (searchResult.docs.get(0).name.equals(query.toString().trim())))) {
						if (searchResult.docs.get(0).ucode.contains("BI")) {
							MarketVo marketVo = new MarketVo(searchResult.docs.get(0).name, false, false, -1);
							Functions.openMarketScreen(getActivity(), marketVo, searchResult.docs.get(0).ucode);
						} else {
							if ((searchResult.docs.get(0).isHttpItem) && (!TextUtils.isEmpty(searchResult.docs.get(0).ucode)) && (!TextUtils.isEmpty(searchResult.docs.get(0).name))) {
								PrefsStore.getInstance().putString("keyboard_ralrator_name", searchResult.docs.get(0).ucode, searchResult.docs.get(0).name);
							}
							openStockItem(0);
						}
						getActivity().finish();
					}
					return;
				}
			} else {
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing when the position is out of range or the ucode is empty. isLong is unboxed
	 * here, so a result without it set would throw.
	 */
	public void openStockItem(int position) {
		if ((this.searchResult.docs.size() > position) && (!TextUtils.isEmpty(this.searchResult.docs.get(position).ucode))) {
			Vector stocks = new Vector();
			StockVo stockVo = new StockVo(this.searchResult.docs.get(position).name, this.searchResult.docs.get(position).ucode, 1, this.searchResult.docs.get(position).isLong.booleanValue());
			stocks.add(stockVo);
			Bundle bundle = new Bundle();
			StockVo firstStock = (StockVo) stocks.get(0);
			String stockCode = firstStock.getCode();
			// Routing is by code prefix: "BI" opens a market screen, "OF" opens the fund chart
			// (flagged as a currency fund when the tag equals the money-fund string), and anything
			// else opens the stock screen with a one-item list.
			if ((stockCode != null) && (stockCode.contains("BI"))) {
				MarketVo marketVo = new MarketVo(firstStock.getName(), false, false, -1);
				Functions.openMarketScreen(getActivity(), marketVo, firstStock.getCode());
			} else if ((stockCode != null) && (stockCode.startsWith("OF"))) {
				Intent intent = new Intent(getActivity(), FundStockChartScreen.class);
				bundle.putString("code", stockCode);
				bundle.putString("name", firstStock.getName());
				if (this.searchResult.docs.get(position).tag.equals(getResources().getString(R.string.MONEYFUND))) {
					bundle.putBoolean("is_currency", true);
				}
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} else {
				bundle.putParcelable("stock_vo", (Parcelable) stocks.get(0));
				StockNavigator.openStocks(getActivity(), stocks, 0, bundle);
			}
			// Finishes the search activity unless the app flag equals 8650, in which case the
			// screen stays open and taps are re-enabled.
			if (FeatureSwitches.getFlag() != 8650) {
				getActivity().finish();
				return;
			} else {
				this.responseReady = true;
			}
		}
	}

	/**
	 * The order of checks sets priority: the extended-status test wins over any type, then 42,
	 * then types 19 to 23. Other types above 17 return "". For example, type 21 gives HYBRIDFUND
	 * and type 18 gives "".
	 */
	public final String getMarketTypeName(int type, String code, long extendedStatus) {
		String marketName = "";
		if (StockClassifier.isBjsStock(extendedStatus)) {
			return getResources().getString(R.string.bjs);
		} else if (type == 42) {
			return getResources().getString(R.string.REITs);
		} else if (type > 17) {
			if (type != 19) {
				if (type != 20) {
					if (type != 21) {
						if (type != 22) {
							if (type != 23) {
								return "";
							}
							marketName = getResources().getString(R.string.MONEYFUND);
						} else {
							marketName = getResources().getString(R.string.CPTPSVFUND);
						}
					} else {
						marketName = getResources().getString(R.string.HYBRIDFUND);
					}
				} else {
					marketName = getResources().getString(R.string.BONDFUND);
				}
			} else {
				marketName = getResources().getString(R.string.STOCKFUND);
			}
		}
		// Types 18 and above are not cases here, so a fund name set above is returned unchanged.
		// Types 0, 1, 13 and 16 depend on the code prefix and return "" for an empty code.
		// Unlisted types and unmatched prefixes also give "".
		switch (type) {
			case 0:
			case 1:
				if (TextUtils.isEmpty(code)) {
					return "";
				} else if (code.startsWith("SH")) {
					marketName = getResources().getString(R.string.huA);
				} else if (code.startsWith("SZ")) {
					marketName = getResources().getString(R.string.shenA);
				} else if (code.startsWith("BX")) {
					marketName = getResources().getString(R.string.shangH);
				} else if (code.startsWith("ZH")) {
					marketName = getResources().getString(R.string.shenH);
				} else if (code.startsWith("HK")) {
					marketName = getResources().getString(R.string.ganggu);
				} else if (code.startsWith("HH")) {
					marketName = getResources().getString(R.string.hugangtong);
				} else if (code.startsWith("NS") || code.startsWith("NY")) {
					marketName = getResources().getString(R.string.meigu);
				} else if (code.startsWith("HZ")) {
					marketName = getResources().getString(R.string.shengangtong);
				} else if (code.startsWith("SO")) {
					marketName = getResources().getString(R.string.xinsanban);
				} else if (code.startsWith("BI")) {
					marketName = getResources().getString(R.string.bankuai);
				} else if (code.startsWith("LS")) {
					marketName = getResources().getString(R.string.yinggu);
				} else if (code.startsWith("LT")) {
					marketName = getResources().getString(R.string.gdr);
				} else if (code.startsWith("IX")) {
					marketName = getResources().getString(R.string.zhishu);
				} else if (code.startsWith("BJ")) {
					marketName = getResources().getString(R.string.bjs);
				}
				break;
			case 2:
				marketName = getResources().getString(R.string.jijin);
				break;
			case 3:
				marketName = getResources().getString(R.string.zhaiquan);
				break;
			case 5:
				marketName = getResources().getString(R.string.xzq);
				break;
			case 6:
				marketName = getResources().getString(R.string.waihui);
				break;
			case 7:
				marketName = getResources().getString(R.string.qihuo);
				break;
			case 8:
				marketName = getResources().getString(R.string.qizhi);
				break;
			case 9:
				marketName = getResources().getString(R.string.rgz);
				break;
			case 10:
				marketName = "ETF";
				break;
			case 11:
				marketName = "LOF";
				break;
			case 12:
				marketName = getResources().getString(R.string.zhuanzhai);
				break;
			case 13:
				if (TextUtils.isEmpty(code)) {
					return "";
				} else if (code.startsWith("HH")) {
					marketName = getResources().getString(R.string.hugangtong);
				} else if (code.startsWith("HZ")) {
					marketName = getResources().getString(R.string.shengangtong);
				} else {
					marketName = getResources().getString(R.string.xintuo);
				}
				break;
			case 14:
				marketName = getResources().getString(R.string.quanzheng);
				break;
			case 15:
				marketName = getResources().getString(R.string.huigou);
				break;
			case 16:
				if (TextUtils.isEmpty(code)) {
					return "";
				} else if (code.startsWith("SH")) {
					marketName = getResources().getString(R.string.huB);
				} else if (code.startsWith("SZ")) {
					marketName = getResources().getString(R.string.shenB);
				} else if (code.startsWith("BX")) {
					marketName = getResources().getString(R.string.shangH);
				} else if (code.startsWith("ZH")) {
					marketName = getResources().getString(R.string.shenH);
				}
				break;
			case 17:
				marketName = getResources().getString(R.string.shangpin);
				break;
		}
		return marketName;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set before initData, because initViews returns early without it.
		this.rootView = layoutInflater.inflate(R.layout.search_stock_screen_new_fragment, null);

		initData();
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initData, so the receiver does not outlive the fragment.
		getActivity().unregisterReceiver(this.ralraTorReceiver);
		super.onDestroy();
	}

	/**
	 * Back first closes an open keyboard, and only a second press finishes the activity; the
	 * method always returns false.
	 */
	public boolean onKeyBack(int keycode) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			if (this.keyboard == null || !this.keyboard.isShowing()) {
				getActivity().finish();
			} else {
				this.keyboard.hide();
			}
		}
		return false;
	}

	@Override
	public void beforeHidden() {
		keyboard.hide();
		super.beforeHidden();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.keyboard.hide();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchstock_cancel) {
			// Clearing the text fires the TextWatcher, so the debounced refresh then restores the
			// default list.
			this.query = "";
			this.searchEdit.setText("");
		} else if (id == R.id.keyboard_numeral) {
			Functions.countEvent("", 20364);
			// The tab numbers 0, 1 and 2 match the types that updateKeyboardTabs highlights.
			this.keyboard.show(0);
		} else if (id == R.id.keyboard_letter) {
			Functions.countEvent("", 20365);
			this.keyboard.show(1);
		} else if (id == R.id.keyboard_chinese) {
			Functions.countEvent("", 20366);
			this.keyboard.show(2);
		} else if (id == R.id.keyboard_close) {
			this.keyboard.hide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void show() {
		super.show();
		if (keyboard != null) {
			keyboard.show(keyboard.currentType);
		}
	}

	@Override
	public void handleTimeout(Request request) {
		// Clearing requesting lets the scroll listener try again; responseReady is not touched.
		this.requesting = false;

	}

	@Override
	public void netException(Request request, Exception exception) {
		this.requesting = false;

	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		// A null theme is ignored, and views are themed only once rootView exists. Row colours are
		// applied separately in getView.
		super.changeLookFace(lookFace);
		if (lookFace == null) {
			return;
		}
		switch (lookFace) {
			case BLACK:
				if (this.rootView != null) {
					this.rootView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_bg));
					this.labelGroup.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
					this.recentStockLabel.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
					this.searchResultLabel.setTextColor(getResources().getColor(R.color.theme_black_market_list_label_name));
					this.labelMenu.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_bg));
					this.searchEdit.setTextColor(getResources().getColor(R.color.theme_black_market_list_item_stock_name));
					this.labelMenu.applyTheme(lookFace);
					this.inputBar.setBackgroundColor(0);
					this.inputViewGroup.setBackgroundResource(R.drawable.theme_black_search_input_bg);
				}
				break;
			case WHITE:
				if (this.rootView != null) {
					this.rootView.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_bg));
					this.labelGroup.setBackgroundResource(R.drawable.theme_white_market_label_bg);
					this.recentStockLabel.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
					this.searchResultLabel.setTextColor(getResources().getColor(R.color.theme_white_market_list_label_name));
					this.labelMenu.setBackgroundResource(R.drawable.theme_white_market_label_bg);
					this.searchEdit.setTextColor(getResources().getColor(R.color.theme_white_market_list_item_stock_name));
					this.labelMenu.applyTheme(lookFace);
					this.inputBar.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_bg));
					this.inputViewGroup.setBackgroundResource(R.drawable.theme_white_search_input_bg);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * On the add-or-delete broadcast, it re-checks membership only for selectedPosition and only
	 * when that index is still in range. It then sets keepResults so that emptying the query keeps
	 * the current list.
	 */
	public final BroadcastReceiver ralraTorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
				if ((getActivity() == null) || (selectedPosition < 0) || (SearchStockFragment.this.adapter == null) || (SearchStockFragment.this.adapter.getItems() == null) || (selectedPosition >= SearchStockFragment.this.adapter.getItems().size())) {
					return;
				}
				SearchResultAdapter searchAdapter = SearchStockFragment.this.adapter;
				boolean m = AppConfig.getInstance().getRalraTorManager().exitRalraTor(searchAdapter.getItems().get(selectedPosition).ucode);
				searchAdapter.setMineStock(selectedPosition, m);
				adapter.notifyDataSetChanged();
				keepResults = true;
			}
		}
	};

}
