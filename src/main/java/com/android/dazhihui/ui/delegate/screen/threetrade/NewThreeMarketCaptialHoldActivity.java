/*
 * Shows a trading account's funds and holdings on two linked views: a three-page pager of
 * per-currency fund summaries and a holdings table that can be drawn either as a card list or as a
 * grid. Loading runs in two steps: requestAccounts sends the fund query, and the first successful
 * fund reply in handleResponse sends requestHoldings, whose reply fills both holdings views. The
 * firstLoad flag, reset by reload, makes sure the holdings query follows a fund reply only once
 * per load. Tapping a holding offers buy, sell, quote and detail actions, which open other screens
 * or a detail popup built from the column titles and keys.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.function.callback.FunctionClickListener;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.StockSearchHandler;
import app.trade.protocol.TokenInfo;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.DensityUtil;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 *  @desc 新三板资金持仓
 * 
 */
public class NewThreeMarketCaptialHoldActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback{

	/**
	 * Set through getTitle from the header's callback and replaced by the lookup in init;
	 * OnChildClick and changeLookFace update its icons and look.
	 */
	public DzhHeader header;

	/**
	 * Pull-to-refresh wrapper used in the card style; listView is its inner list, which shows
	 * tableAdapter.
	 */
	public DzhRefreshListView refreshListView;
	public ListView listView;
	public InfoQueryAdapter tableAdapter;
	public TextView updateTimeText;

	/**
	 * Pager of the three currency fund pages; indicator shows the current page, and pagerAdapter
	 * supplies the pages from cnyAccount, usAccount and hkAccount.
	 */
	public ViewFlow viewFlow;
	public CircleFlowIndicator indicator;
	public AccountPagerAdapter pagerAdapter;

	/**
	 * Grid view of the holdings, shown instead of refreshListView when the query style is not
	 * ORIGINAL.
	 */
	public TableLayoutGroup tableLayout;
	public ImageView moneyPicture;// 币种图标

	/**
	 * Vertical distance the grid content was scrolled for the quick menu; the menu's dismiss
	 * listener scrolls it back by this amount and sets it to zero.
	 */
	public int scrollOffset;
	/**
	 * titles and keys are the full column set loaded in init and used as-is by the detail popup,
	 * while columnTitles and columnKeys are the reordered set from initColumns used by the grid
	 * and the card list.
	 */
	public String[] titles;
	public String[] keys;
	public String[] columnTitles;
	public String[] columnKeys;
	/**
	 * Index of the column whose key is 1065 in the latest holdings reply, or -1 when no column has
	 * that key; rowComparator sorts on it.
	 */
	public int sortColumn; // 排序列
			

	// 数据
	public TokenInfo cnyAccount;// 人民币账户
	/**
	 * Filled from the fund reply rows whose 1028 value is "1"; hkAccount likewise from rows whose
	 * value is "2".
	 */
	public TokenInfo usAccount;// 美元账户
	public TokenInfo hkAccount;// 港币账户
	

	
	/**
	 * Orders grid rows by the number in sortColumn, largest first; a row whose values are null or
	 * too short sorts ahead. The difference is cut to an int, so values less than 1 apart compare
	 * equal: 5.7 and 5.2 give (int)(-0.5) = 0.
	 */
	public Comparator<TableLayoutGroup.RowModel> rowComparator = new Comparator<TableLayoutGroup.RowModel>() {

		@Override
		public int compare(TableLayoutGroup.RowModel row1, TableLayoutGroup.RowModel row2) {
			if (row1.values == null
					|| row1.values.length < sortColumn) {
				return -1;
			} else if (row2.values == null
					|| row2.values.length < sortColumn) {
				return 1;
			}
			return (int) (Double
					.valueOf(row2.values[sortColumn]) - Double
					.valueOf(row1.values[sortColumn]));
		}
	};

	/**
	 * Supplies the three fund pages: position 0 is the yuan account, 1 the US dollar account and 2
	 * the Hong Kong dollar account, the same order onSwitched uses for the currency icon and
	 * label.
	 */
	public class AccountPagerAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public AccountPagerAdapter(Context ctx) {
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Always three pages, whether or not the fund reply had a row for each currency.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AccountViewHolder holder;
			View view;
			// A new page view caches its text views in an AccountViewHolder kept as the view's
			// tag, so a reused convertView skips the findViewById calls.
			if (convertView == null) {
				holder = new AccountViewHolder();
				view = inflater.inflate(R.layout.xc_layout_capital, null);

				holder.capitalText = (TextView) view
						.findViewById(R.id.capital_text);

				holder.transferButton = (Button) view
						.findViewById(R.id.transfer_button);
				holder.valueText = (CustomTextView) view
						.findViewById(R.id.value_text);
				holder.profitText = (CustomTextView) view
						.findViewById(R.id.profit_text);
				holder.availableText = (CustomTextView) view
						.findViewById(R.id.avaliable_text);
				holder.takeText = (CustomTextView) view
						.findViewById(R.id.take_text);
				
				
				// Under this feature flag the market value caption is replaced on each newly
				// inflated page.
				if(FeatureSwitches.getFlag()==8657){
					((TextView) view
						.findViewById(R.id.tvMarketValue)).setText("参考市值");
				}
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (AccountViewHolder) view.getTag();
			}

			// The account stays null for every page until the first fund reply with at least one
			// row, so those pages show "--" in every field.
			TokenInfo account = null;
			if (position == 0) {
				account = cnyAccount;
			} else if (position == 1) {
				account = usAccount;
			} else if (position == 2) {
				account = hkAccount;
			}
			holder.transferButton.setText("银证转账");
			// Non-null account: each field falls back to "--" when it has no text.
			if (account != null) {
				// 设置账户: the account row keeps 1087 total assets in name, 1065 market value in type,
				// 1064 profit in code, 1078 usable money in token and 1079 takeable money in extra.
				holder.capitalText.setText(CommonUtils.valueOrDefault(Functions
						.toNonNull(account.getName()), "--"));
				holder.valueText.setText(CommonUtils.valueOrDefault(Functions
						.toNonNull(account.getType()), "--"));
				holder.profitText.setText(CommonUtils.valueOrDefault(Functions
						.toNonNull(account.getCode()), "--"));
				holder.availableText.setText(CommonUtils.valueOrDefault(Functions
						.toNonNull(account.getToken()), "--"));
				holder.takeText.setText(CommonUtils.valueOrDefault(Functions
						.toNonNull(account.getExtra()), "--"));
				
				// 盈亏颜色
				int color = Color.BLACK;
				// Profit sign drives the color: above zero is red, below zero the green color
				// resource, and zero, an unparsable value or an empty value stays black.
				if (!TextUtils.isEmpty(account.getCode())) {
					if (CommonUtils.parseDoubleOrZero(account.getCode()) > 0) {
						color = Color.RED;
					} else if (CommonUtils.parseDoubleOrZero(account.getCode()) < 0) {
						color = getResources()
								.getColor(
										R.color.color_FF0DB800);
					} 
				}
				holder.profitText.setTextColor(color);
				
			} else {
				holder.capitalText.setText("--");
				holder.valueText.setText("--");
				holder.profitText.setText("--");
				holder.availableText.setText("--");
				holder.takeText.setText("--");
			}
			// A new listener is set on every getView call, replacing the one from an earlier bind
			// of the same recycled view.
			holder.transferButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the screen stale so onResume reloads funds and holdings when the user
					// returns from the transfer screen.
					needRefresh = true;
					 // 打开银证转账
					startActivity(TransferMenuNew.class);
					Functions.sendUserAction("", 1353);
				}
			});
			return view;
		}

		/**
		 * Cached child views of one fund page, kept as that page's view tag.
		 */
		public class AccountViewHolder {
			public TextView capitalText;
			
			public Button transferButton;//银证转账
			
			public CustomTextView valueText;
			public CustomTextView profitText;
			public CustomTextView availableText;
			public CustomTextView takeText;
		}

	}

	/**
	 * The header child's tag selects the action: 0 closes the screen, 2 switches between the card
	 * and grid styles, and 3 reloads funds and holdings. Returning true marks every click as
	 * handled.
	 */
	@Override
	public boolean OnChildClick(View view) {
		int id = (Integer) view.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		case 2:
			
			
			// Subtracting the current value from 1 turns 0 into 1 and 1 into 0, so each tap flips
			// to the other style; the stored style is then read back from ThemeManager.
			int style = 1 - queryStyle.getValue();
			
			ThemeManager.getInstance().setQueryStyleValue(style);
			queryStyle = ThemeManager.getInstance().getQueryStyle();
			// The icon shows the style a tap would switch to: the card icon while the ORIGINAL
			// card list is shown, the list icon while the grid is shown.
			if (queryStyle == QueryStyle.ORIGINAL) {
				header.setMoreImage(getResources().getDrawable(
						R.drawable.card));
			} else {
				header.setMoreImage(getResources().getDrawable(
						R.drawable.list));
				
			}
			// Swaps which of the two holdings views is visible; both already hold the same data.
			applyQueryStyle(queryStyle);
			break;
		case 3:
			reload(true);
			break;
		default:
			break;
		}

		return true;

	}
	@Override
	public void changeLookFace(LookFace face) {
		// The header is restyled after the base activity applies the new look.
		super.changeLookFace(face);
		header.applyLookFace();
	}

			
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		String name = getResources().getString(R.string.ThreeTradeMenu_CCCX);
		// Only when list switching is supported does the header get the extra style button, whose
		// icon is picked by the same rule as in OnChildClick; the refresh button is added in both
		// cases.
		if(FeatureSwitches.isSupportListSwitch()){
			
			config.style = 10280;
			
			queryStyle = ThemeManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL) {
				config.moreImage = getResources().getDrawable(
						R.drawable.card);
			} else {
				config.moreImage = getResources().getDrawable(
						R.drawable.list);
			
			}
		} else {
			config.style = 8232;
		}
		config.rightImage = getResources().getDrawable(
				R.drawable.icon_refresh);

		 
		config.title = name;
		// Makes this activity receive the header's child clicks in OnChildClick.
		config.listener = this;

	
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	

	/**
	 * Handles replies to the two requests this screen sends, told apart by comparing the request
	 * object with the holdingsRequest and refreshRequest fields; a reply to an older request that
	 * a newer one has replaced in the field matches neither and is ignored here.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == holdingsRequest) {
			Packet pk = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(pk, this)) {
				// On the first fund reply of a load the holdings query is sent at once, before the
				// fund rows are parsed; a failed packet below does not cancel it.
				if (firstLoad) {
					requestHoldings(true);
				}
				firstLoad = false;
				
				TradePacket tp = TradePacket.parse(pk.getData());
				
				if (!tp.isSuccess()) {
					final Toast toast = Toast.makeText(NewThreeMarketCaptialHoldActivity.this,
							tp.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					return;
				}
				
				// Number of fund rows in the reply, at most one group of rows per currency code.
				recordCount = tp.getRowCount();// 账户个数
							
				// With no rows the three accounts keep whatever the last reply or the start state
				// left in them; with rows all three are replaced, so a currency missing from this
				// reply shows an empty TokenInfo.
				if (recordCount > 0) {
					cnyAccount = new TokenInfo();
					usAccount = new TokenInfo();
					hkAccount = new TokenInfo();
					boolean isCny = false;
					boolean isUs = false;
					boolean isHK = false;
					// Rows are read from last to first, and each row overwrites its currency's
					// account until a row with 1415 equal to "1" locks that currency. Example for
					// three yuan rows whose 1415 values are 0, 1, 0 by index: row 2 is written,
					// row 1 is written and locks, and row 0 is skipped, so row 1 is shown. If no
					// row has "1", the lowest-index row wins.
					for (int i = recordCount - 1; i >= 0; i--) {
						
						// 币种
						String cy = tp.getString(i, "1028");
						String cyName = tp.getString(i, "1087");
						String type = tp.getString(i, "1065");
						String code = tp.getString(i, "1064");
						String token = tp.getString(i, "1078");
						String upperToken = tp.getString(i, "1079");
						// Currency code "0" fills the yuan account, "1" the US dollar account and
						// "2" the Hong Kong dollar account; any other code is ignored.
						if (cy.equals("0") && !isCny) {
							String fundAccount = tp.getString(i, "1415");
							cnyAccount.setName(cyName);
							cnyAccount.setType(type);
							cnyAccount.setCode(code);
							cnyAccount.setToken(token);
							cnyAccount.setExtra(upperToken);

							if (fundAccount != null
									&& fundAccount.equals("1")) {
								isCny = true;
							}

						} else if (cy.equals("1") && !isUs) {
							String fundAccount = tp.getString(i, "1415");
							usAccount.setName(cyName);
							usAccount.setType(type);
							usAccount.setCode(code);
							usAccount.setToken(token);
							usAccount.setExtra(upperToken);

							if (fundAccount != null
									&& fundAccount.equals("1")) {
								isUs = true;
							}

						} else if (cy.equals("2") && !isHK) {
							String fundAccount = tp.getString(i, "1415");
							hkAccount.setName(cyName);
							hkAccount.setType(type);
							hkAccount.setCode(code);
							hkAccount.setToken(token);
							hkAccount.setExtra(upperToken);

							if (fundAccount != null
									&& fundAccount.equals("1")) {
								isHK = true;
							}
						}
					}
				}
			
				
				// The update time is the local clock when the fund reply was handled, as month/day
				// and 24-hour time.
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm:ss");
				String timeString = format.format(date);
				updateTimeText.setText(timeString);
				
				// Redraws the pager pages from the new account objects.
				pagerAdapter.notifyDataSetChanged();
			}
		}
		if (request == refreshRequest) {
			
			
			// The pull-to-refresh spinner is stopped before any check, so it ends even when the
			// packet fails to verify or reports an error.
			Packet packet = ((TradeResponse) response).getPack();
			refreshListView.finishRefresh(true);

			if (!Packet.verifyConnectedWithContext(packet, this)) {
				return;
			}
			TradePacket tradePacket = TradePacket.parse(packet
					.getData());

			if (!tradePacket.isSuccess()) {
				final Toast toast = Toast.makeText(NewThreeMarketCaptialHoldActivity.this,
						tradePacket.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				return;
			}

			if (tradePacket.isSuccess()) {
				// totalCount keeps the 1289 value of the reply; rowCount is the number of holdings
				// rows in it.
				rowCount = tradePacket.getRowCount();
				totalCount = tradePacket.getInt("1289");
				
				// The card list is cleared and refilled from the whole reply; the grid is refilled
				// separately below from the same rows.
				tableAdapter.clearItems();
				tableAdapter.loadResponse(tradePacket, 0);	
				// An empty reply also empties the grid, and both views then show the no-record
				// background instead of white.
				if (rowCount == 0) {
					tableLayout.reset();
				}
			     
						
				if (rowCount == 0
						&& tableLayout.getDataModel().size() == 0) {
					
					tableLayout
							.setBackgroundResource(R.drawable.norecord);
					listView
							.setBackgroundResource(R.drawable.norecord);
					
				} else {
					tableLayout
							.setBackgroundColor(Color.WHITE);
					listView
							.setBackgroundColor(getResources().getColor(R.color.white));
				}
				
					
				if (rowCount > 0) {
					// sortColumn starts at -1 and becomes the index of the 1065 column if one
					// exists among columnKeys.
					sortColumn = -1;
					List<TableLayoutGroup.RowModel> rows = new ArrayList<TableLayoutGroup.RowModel>();
					int[][] dataColors = new int[rowCount][];
					for (int i = 0; i < rowCount; i++) {
						TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
						String[] values = new String[columnTitles.length];
						int[] colors = new int[columnTitles.length];
						
						// Builds one grid row per reply row; a read that throws leaves "--" in
						// that cell, and each cell is then passed through TradeConfig.formatValue
						// with its column key.
						for (int j = 0; j < columnTitles.length; j++) {
							try {
								values[j] = tradePacket.getString(i,
										columnKeys[j]).trim();
								if (values[j] == null) {
									values[j] = "--";
								}
							} catch (Exception e) {
								values[j] = "--";
							}
							
							if (columnKeys[j].equals("1065")) {
								sortColumn = j;
							}
							
							// The whole row takes one color from its 1064 profit value: red above
							// zero, the market-down color below, black at zero; a missing or "--"
							// value counts as zero.
							String text = tradePacket.getString(i, "1064");
							if (text == null || text.equals("--")) {
								text = "0";
							}
							
							double doubleValue = CommonUtils
									.parseDoubleOrZero(text);

							int color = 0;
							if (doubleValue == 0) {
								color = Color.BLACK;
							} else if (doubleValue > 0) {
								color = Color.RED;
							} else {
								color = getResources()
										.getColor(
												R.color.market_down_color);

							}
							values[j] = TradeConfig.formatValue(
									columnKeys[j], values[j]);
							colors[j] = color;		
						}
						// The 1036, 1021, 1037 and 1019 values are kept on the row model for the
						// quick menu; a null becomes an empty string.
						String mcode = tradePacket.getString(i, "1036");
						String mname = tradePacket.getString(i, "1021");
						String mprice = tradePacket.getString(i, "1037");
						String maccount = tradePacket.getString(i, "1019");// 账户
						 
						row.values = values;
						row.colors = colors;
						row.code = mcode == null ? "" : mcode;
						row.name = mprice == null ? "" : mprice;
						row.market = mname == null ? "" : mname;
						row.account = maccount == null ? "" : maccount;
						rows.add(row);
					}
					// The new rows replace the grid's data starting at index 0.
					tableLayout.refreshData(rows, 0);

					// The per-row colors are handed to the card list adapter too, so both views
					// color each holding the same way, matched by row index.
					for (int i = 0; i < rows.size(); i++) {
						dataColors[i] = rows.get(i).colors;
					}
					tableAdapter
							.setColors(dataColors);
					tableAdapter.notifyDataSetChanged();
				}
			}																							      
		}
	}

	/**
	 * A holdings request that times out still needs its pull-to-refresh spinner stopped.
	 */
	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (request == refreshRequest) {
			refreshListView.finishRefresh(true);
		}
	}

	/**
	 * Builds the displayed column set from titles and keys. When both keys 1036 and 1037 are
	 * present, both columns are removed and 1037 is added back first under the title 名称. Example:
	 * keys [1036, 1021, 1037, 1060] give [1037, 1021, 1060]. titles and keys themselves stay
	 * unchanged for the detail popup.
	 */
	public final void initColumns() {
		
		// Without a loaded column config both sets become one column with an empty title and key,
		// so the views still have a column to lay out.
		if (titles == null || keys == null) {
			columnTitles = new String[] { "" };
			columnKeys = new String[] { "" };
			titles = columnTitles;
			keys = columnKeys;
		} else {
			
			columnTitles = titles;
			columnKeys = keys;

			// 移除1036和1037两列，把1037列放到第一列
			int keyOffset = -1;
			int otherKeyOffset = -1;
			int index = 0;
			// Records the last position of each key; -1 means the key is absent and leaves the
			// columns as loaded.
			for (String key : columnKeys) {
				if (key.equals("1036")) {
					otherKeyOffset = index;
				}
				if (key.equals("1037")) {
					keyOffset = index;
				}
				index++;
			}

			if (keyOffset != -1 && otherKeyOffset != -1) {
				List<String> columnTitleList = new ArrayList<String>();
				for (String col : columnTitles) {
					columnTitleList.add(col);
				}

				List<String> columnKeyList = new ArrayList<String>();
				for (String key : columnKeys) {
					columnKeyList.add(key);
				}

				// The higher index is removed first so the lower index still points at the same
				// entry; removing the lower one first would shift the other down by one.
				if (keyOffset > otherKeyOffset) {
					columnTitleList.remove(keyOffset);
					columnKeyList.remove(keyOffset);
					columnTitleList.remove(otherKeyOffset);
					columnKeyList.remove(otherKeyOffset);
				} else {
					columnTitleList.remove(otherKeyOffset);
					columnKeyList.remove(otherKeyOffset);
					columnTitleList.remove(keyOffset);
					columnKeyList.remove(keyOffset);
				}
				columnTitleList.add(0, "名称");
				columnKeyList.add(0, "1037");

				columnTitles = columnTitleList
						.toArray(new String[columnTitleList.size()]);
				columnKeys = columnKeyList
						.toArray(new String[columnKeyList.size()]);
			}
		}
	}

	/**
	 * Order matters here: the columns must exist before the grid header and initTable use them,
	 * the style needs both views found, and pagerAdapter must be set before requestAccounts can
	 * bring a reply that notifies it.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		this.setContentView(R.layout.three_market_chicang);
		
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);
		viewFlow = (ViewFlow) findViewById(R.id.xc_viewpage);
		indicator = (CircleFlowIndicator) findViewById(R.id.xc_indic_viewpage);
		//币种信息	
		moneyPicture = (ImageView) findViewById(R.id.moneyPicture);
		moneyText = (TextView) findViewById(R.id.moneyText);
		moneyPicture.setBackgroundResource(R.drawable.c_china);
		moneyText.setText("人民币账户");
		 
		tableLayout = (TableLayoutGroup) findViewById(R.id.ll_old_table);
		refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
		updateTimeText = (TextView) findViewById(R.id.tv_updateTime);
		
		// The first array of the pair is used as column titles and the second as the matching data
		// keys, index by index.
		String[][] table = ProgressUnlockSets.loadSplitPairs("22033");
		titles = table[0];
		keys = table[1];

		// 调整第一列为股票名称栏目
		initColumns();

		tableLayout.setHeaderColumn(columnTitles);

		tableLayout.setPullDownLoading(false);

		tableLayout.setLoadingDown(false);
		tableLayout.setColumnClickable(null);
		tableLayout.setContinuousLoading(true);
		tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		tableLayout.setDrawHeaderSeparateLine(false);
		tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));

		// 设置表头高度
		int padding = (int) getResources().getDimension(R.dimen.dip30);
		tableLayout.setHeaderHeight(padding);
		tableLayout.setLeftPadding(25);

		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		tableLayout.setListDivideDrawable(getResources().getDrawable(
				R.drawable.list_trade_division));
		tableLayout.setRowHighLightBackgroudDrawable(getResources()
				.getDrawable(R.drawable.highlight_pressed_trade));
		tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		tableLayout.setFirstColumnColorDifferent(true);
		tableLayout
				.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

					@Override
					public void onTableRowClick(
							TableLayoutGroup.RowModel row,
							int rowNo) {
						// Rows outside the grid's current data are ignored; the quick menu gets
						// the row's stored code, price, account and name values.
						if (rowNo >= 0
								&& rowNo < tableLayout
										.getDataModel().size()) {
							String[] rowData = row.values;
							String market = row.code;
							String account = row.account;
							String mprice = row.name;
							String mname = row.market;
							// 弹出快显菜单
							showQuickMenu(market, mprice, account,
									rowNo, mname);
						}
					}

					@Override
					public void onTablePlateClick(
							TableLayoutGroup.RowModel plate2) {
					}

					@Override
					public void onTableColumnClick(
							TableLayoutGroup.RowModel row,
							int columnClicked, int ordinal) {
					}

					@Override
					public void onTableHeaderClick(int columnClicked) {
						
					}

				});
		this.initTable();
		queryStyle = ThemeManager.getInstance().getQueryStyle();
		applyQueryStyle(queryStyle);
		pagerAdapter = new AccountPagerAdapter(this);
		viewFlow.setAdapter(pagerAdapter);
		viewFlow.setFlowIndicator(indicator);
		// Keeps the currency icon and label above the pager in step with the shown page, using the
		// same 0, 1, 2 order as AccountPagerAdapter.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				if(position == 0)
				{
					moneyPicture.setBackgroundResource(R.drawable.c_china);
					moneyText.setText("人民币账户");
				}else if (position == 1) {

					moneyPicture.setBackgroundResource(R.drawable.us);
					moneyText.setText("美元账户");
				} else if (position == 2) {

					moneyPicture.setBackgroundResource(R.drawable.c_hk);
					moneyText.setText("港币账户");
				}
				
			}
		});
		
		// Starts the fund query; its first reply then starts the holdings query.
		requestAccounts(true);
	}
				
	/**
	 * Full reload: resetting firstLoad makes the coming fund reply send the holdings query again,
	 * and the grid is emptied until that holdings reply arrives.
	 */
	public void reload(boolean isManual) {
		firstLoad = true;
		tableLayout.reset();
		requestAccounts(isManual);
	}

	/**
	 * Opens the trade screen on page 0 with the holding's code and account; startSellActivity is
	 * the same with page 1 and the sell title.
	 */
	public final void startBuyActivity(Bundle bundle, String code, String account) {
		bundle.putInt("screenId", 0);
		bundle.putInt("id_Mark", 22032);
		bundle.putInt("mark_type", 9);
		bundle.putString("name_Mark",
				getResources().getString(R.string.ThreeTradeMenu_XJMR));
		bundle.putString("scode", code);
		bundle.putString("saccount", account);
		startActivity(ThreeTradeFragmentActivity.class, bundle);
	}

	public final void startSellActivity(Bundle bundle, String code, String account) {
		bundle.putInt("screenId", 1);
		bundle.putInt("id_Mark", 22032);
		bundle.putInt("mark_type", 9);
		bundle.putString("name_Mark",
				getResources().getString(R.string.ThreeTradeMenu_XJMC));
		bundle.putString("scode", code);
		bundle.putString("saccount", account);
		startActivity(ThreeTradeFragmentActivity.class, bundle);
	}

	/**
	 * Opens the quote screen for a holding. Names that TradeConfig.isNewShare accepts are first
	 * looked up with a StockSearchHandler, and the screen opens with the found code, or with a
	 * code built from mcode and mname when none is found; other names open at once with that built
	 * code.
	 */
	public final void openStockQuote(final String mname, final String mcode,
			final String market) {
		final Bundle bundle = new Bundle();
		boolean isNewShare = TradeConfig.isNewShare(mname);
		if (isNewShare) {
			// One search handler is made on first need and reused, with its callback replaced on
			// each call, so only the latest request's callback can open a screen.
			if (stockOptionHelper == null) {
				stockOptionHelper = new StockSearchHandler();
			}
			stockOptionHelper
					.setCallback(new StockSearchHandler.SearchCallback() {

						@Override
						public void onNotFound() {
							StockVo stock = new StockVo(market, Functions
									.buildStockCode(mcode, mname), 1,
									false);
							bundle.putParcelable("stock_vo", stock);
							StockNavigator.openStock(
									NewThreeMarketCaptialHoldActivity.this, stock,
									bundle);
							
						}

						@Override
						public void onRequestSent() {
							// A loading dialog is shown while the search is in flight and
							// dismissed when it fails.
							getLoadingDialog().show();
						}

						@Override
						public void onError() {
							getLoadingDialog().dismiss();
						}

						@Override
						public void onFound(String code, int type) {
							StockVo stock = new StockVo(market, code,
									1, false);
							bundle.putParcelable("stock_vo", stock);
							StockNavigator.openStock(
									NewThreeMarketCaptialHoldActivity.this, stock,
									bundle);
						}

					});
			stockOptionHelper.sendQuery(mcode, market);

		} else {
			StockVo stock = new StockVo(market, Functions.buildStockCode(mcode,
					mname), 1, false);
			bundle.putParcelable("stock_vo", stock);
			StockNavigator.openStock(this, stock, bundle);
		}
	}

	public SelfPopwindow detailPopup;

	/**
	 * Shows every column of one holding, in the full titles and keys order, in a popup. The popup
	 * and its value views are built on the first call and reused, so later calls only rewrite the
	 * values; detailValue is sized from titles at that first build.
	 */
	public final void showDetail(RequestParams params) {
		Hashtable<String, String> rowData = params.getHeaders();
		// Does nothing when the row has no values.
		if (null == rowData || rowData.size() <= 0)
			return;
		final int length = titles.length;
		if (detailPopup == null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.fund_detail_popwin, null);
			TableLayout tableLayout = (TableLayout) layout
					.findViewById(R.id.auto_table);
			TableRow[] trs = new TableRow[length];
			CustomTextView[] detailTitle = new CustomTextView[length];
			detailValue = new CustomTextView[length];
			for (int i = 0; i < titles.length; i++) {
				trs[i] = new TableRow(this);
				trs[i].setGravity(Gravity.CENTER);

				detailTitle[i] = new CustomTextView(this);

				detailTitle[i].setWidth(0);
				detailTitle[i].setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						1));
				detailTitle[i].setTextColor(-10192715);
				detailTitle[i].setGravity(Gravity.LEFT);
				detailTitle[i].setMaxSize(16);
				detailTitle[i].setPadding(50, 5, 10, 5);
				trs[i].addView(detailTitle[i]);
				detailTitle[i].setText(titles[i]);

				detailValue[i] = new CustomTextView(this);

				detailValue[i].setWidth(0);
				detailValue[i].setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						1));
				detailValue[i]
						.setTextColor(getResources().getColor(R.color.black));
				detailValue[i].setGravity(Gravity.LEFT);
				detailValue[i].setMaxSize(16);
				detailValue[i].setPadding(50, 5, 50, 5);
				trs[i].addView(detailValue[i]);
				detailValue[i].setText("--");

				tableLayout.addView(trs[i]);
			}
			detailPopup = new SelfPopwindow(this);
			detailPopup.addContentView(layout);
			detailPopup.setTitle("详情");
		}

		for (int i = 0; i < length; i++) {
			String stringNum = rowData.get(keys[i]);
			String string = Functions.toNonNull(stringNum).trim();
			// Blank or missing values show "--"; others are passed through TradeConfig.formatValue
			// with their key.
			if (TextUtils.isEmpty(string)) {
				string = "--";
				detailValue[i].setText(string);
			} else {
				detailValue[i].setText(TradeConfig.formatValue(
						keys[i], rowData.get(keys[i])));
			}

		}
		// Toggles the popup over the window, hiding it if it is already shown.
		detailPopup.toggle(getWindow().getDecorView());
	}

	/**
	 * As in handleTimeout, a failed holdings request stops the pull-to-refresh spinner.
	 */
	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (request == refreshRequest) {
			refreshListView.finishRefresh(true);
		}
	}	
		
	

	/**
	 * Sets up the card list: pulling up at its end sends only the holdings query, not the fund
	 * query. Each card expands into buy, sell, quote and detail buttons whose actions read the
	 * row's values by key.
	 */
	public final void initTable() {
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestHoldings(true);
			}
		});
		listView = refreshListView.getRefreshableView();

		tableAdapter = new InfoQueryAdapter(this);
		tableAdapter.setShowRightMargin(true);
		tableAdapter.setShowRowColor(true);
		// 1064 is the profit key that handleResponse also uses for row colors.
		tableAdapter.setExtraField("1064");
		// Uses the reordered column set, so initColumns must have run first.
		tableAdapter.setColumns(columnTitles, columnKeys);
		tableAdapter.setMode(1);
		tableAdapter.setExpandConfig(R.layout.trade_quick_entrust_layout_new,
				new FunctionClickListener() {
					@Override
					public void onFunctionClick(View v, RequestParams params) {

					}

					@Override
					public void onFunctionAction(RequestParams params, int index) {
						Bundle bundle = new Bundle();
						// Buy and sell pass the row's 1036 code and 1019 account; a missing value
						// becomes an empty string.
						if (index == R.id.tv_buy) {
							Hashtable<String, String> rowData = params
									.getHeaders();
							String code = Functions.toNonNull(rowData
									.get("1036"));
							String mname = Functions.toNonNull(rowData
									.get("1021"));
							String account = Functions.toNonNull(rowData
									.get("1019"));

							startBuyActivity(bundle, code, account);

						} else if (index == R.id.tv_sell) {
							Hashtable<String, String> rowData = params
									.getHeaders();
							String code = Functions.toNonNull(rowData
									.get("1036"));
							String mname = Functions.toNonNull(rowData
									.get("1021"));
							String account = Functions.toNonNull(rowData
									.get("1019"));

							startSellActivity(bundle, code, account);
						} else if (index == R.id.tv_hq) {
							Hashtable<String, String> rowData = params
									.getHeaders();
							String code = Functions.toNonNull(rowData
									.get("1036"));
							String price = Functions.toNonNull(rowData
									.get("1037"));
							String mname = Functions.toNonNull(rowData
									.get("1021"));
							// The quote action passes the row's 1037 value as the market argument
							// of openStockQuote.
							openStockQuote(mname, code, price);
						} else if (index == R.id.tv_detail) {
							showDetail(params);
						}
					}
				}, R.id.tv_buy, R.id.tv_sell, R.id.tv_hq, R.id.tv_detail);
		listView.setAdapter(tableAdapter);

	}
		
	@Override
	public void onDestroy() {
		// Clears the search callback so a reply arriving after destroy cannot open a quote screen
		// from this activity.
		if (stockOptionHelper != null) {
			stockOptionHelper.setCallback(null);
		}
		super.onDestroy();
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// Set by the transfer button; the flag is cleared after the reload so it runs once per
		// return.
		if(needRefresh) {
			reload(true);
			needRefresh = false;
		}
	}

	

	/**
	 * Sends the fund query, or nothing when no one is logged in; the request object is kept so
	 * handleResponse can tell its reply apart.
	 */
	public void requestAccounts(boolean isManual) {
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		TradePacket tradePacket = TradeConfig
				.createPacket("11104")
				.put("1028", "")
				.put("1234", "1");
		Packet[] packets = new Packet[] { new Packet(
				tradePacket.build()) };
		holdingsRequest = new TradeRequest(
				packets);
		this.registRequestListener(holdingsRequest);
		sendRequest(holdingsRequest, true);
	}

	/**
	 * The current fund and holdings requests; each send replaces the field, and handleResponse,
	 * handleTimeout and netException compare against it.
	 */
	public TradeRequest holdingsRequest;
	public TradeRequest refreshRequest = null;
	public int recordCount; // 账户数量
	/**
	 * True until the first fund reply of a load has sent the holdings query; set again by reload.
	 */
	public boolean firstLoad = true;
	public boolean needRefresh = false;
	public int rowCount;
	public int totalCount;

	/**
	 * Sends the holdings query, or nothing when no one is logged in; blank fields are sent for
	 * 1019, 1036, 1972, 1206 and 1277.
	 */
	public void requestHoldings(boolean isManual) {
		
		
		if(!TradeConfig.isLoggedIn()) {
			return;
		}
		TradePacket tradePacket = TradeConfig
				.createPacket("22032")
				.put("1026", "1")
				.put("1019", "")
				.put("1036", "")
				.put("1972", "")
				.put("1206", "")
				.put("1277", "");

		Packet[] packets = new Packet[] { new Packet(
				tradePacket.build()) };
		refreshRequest = new TradeRequest(packets);
		this.registRequestListener(refreshRequest);
		sendRequest(refreshRequest, isManual);
	}

	/**
	 * Shows the buy, sell, quote and detail menu under a grid row. The popup is built once and its
	 * width fixed to the grid's width at that time; the click listener is rebuilt on every call so
	 * it acts on the tapped row's values.
	 */
	public void showQuickMenu(final String market, final String mcode,
			final String account, final int position,
			final String mname) {
		
		
		RelativeLayout layout = null;
		if (quickPopup == null) {
			quickPopup = new PopupWindow(this);
			
			layout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.trade_quick_entrust_layout_three, null);
			quickPopup.setContentView(layout);
			quickPopup.setBackgroundDrawable(new BitmapDrawable());
			quickPopup.setWidth(tableLayout.getWidth());
			quickPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			quickPopup.setOutsideTouchable(true);
			quickPopup.setFocusable(true);
			// On dismiss the grid is scrolled back by any offset stored in scrollOffset and
			// redrawn.
			quickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (scrollOffset != 0) {
						tableLayout.scrollContentBy(0,
								-scrollOffset);
						scrollOffset = 0;
					}
					tableLayout.invalidate();
				}
			});
			
		} else {
			layout = (RelativeLayout) quickPopup.getContentView();
		}

		TextView buyButton = (TextView) layout.findViewById(R.id.tv_buy);
		TextView sellButton = (TextView) layout.findViewById(R.id.tv_sell);
		TextView hqButton = (TextView) layout.findViewById(R.id.tv_hq);
		TextView detailButton = (TextView) layout.findViewById(R.id.tv_detail);
		// 事件绑定

		Button.OnClickListener listener = new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = v.getId();
				// The menu closes before any action runs.
				if (null != quickPopup) {
					quickPopup.dismiss();
				}
					Bundle bundle = new Bundle();
				
					Resources resource = getResources();
					// 买入
				if (id == R.id.tv_buy) {

					startBuyActivity(bundle, market, account);
				}
				// 卖出
				else if (id == R.id.tv_sell) {

					startSellActivity(bundle, market, account);
				}
				// 行情
				else if (id == R.id.tv_hq) {

					openStockQuote(mname, market, mcode);

				}
				// 详情
				else if (id == R.id.tv_detail) {
					// Detail takes the card list adapter's item at the grid row index, so both
					// must hold the rows in the same order from the same reply.
					RequestParams row = (RequestParams) tableAdapter.getItem(position);
					showDetail(row);

				}
			
			}
		};
		buyButton.setOnClickListener(listener);
		sellButton.setOnClickListener(listener);
		hqButton.setOnClickListener(listener);
		detailButton.setOnClickListener(listener);

		// 显示
		int rowHeight = tableLayout.getHeight()
				- tableLayout.getHeaderHeight();
		int itemScrollY = tableLayout.getContentHeight()
				* position;
		int curScrollY = tableLayout.getScrllY();
		int p = rowHeight - (itemScrollY + curScrollY);
		

		int showLayoutMargin = DensityUtil.dpToPx(getContext(), 90.0);
		quickPopup.showAsDropDown(tableLayout, 0, -p
				- showLayoutMargin);
		
	}
	public PopupWindow quickPopup;
	public QueryStyle queryStyle;
	public CustomTextView[] detailValue;

	public TextView moneyText;

	public StockSearchHandler stockOptionHelper;
	
	/**
	 * ORIGINAL shows the card list and hides the grid; any other style does the reverse. The null
	 * checks allow a call before init has found the views.
	 */
	public void applyQueryStyle(QueryStyle style) {
		if (style == QueryStyle.ORIGINAL) {
			if (tableLayout != null) {
				tableLayout.setVisibility(View.GONE);
			}
			if (refreshListView != null) {
				refreshListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (tableLayout != null) {
				tableLayout.setVisibility(View.VISIBLE);
			}
			if (refreshListView != null) {
				refreshListView.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Orders string pairs by the number at index 1, largest first. Arrays that are null or shorter
	 * than 2 sort ahead.
	 */
	public static final Comparator<String[]> AMOUNT_COMPARATOR = new Comparator<String[]>() {

		@Override 
		public int compare(String[] row1, String[] row2) {
			if (row1 == null || row1.length < 2) {
				// Two too-short arrays compare equal, keeping the ordering consistent.
				return (row2 == null || row2.length < 2) ? 0 : -1;
			} else if (row2 == null || row2.length < 2) {
				return 1;
			}
			// Double.compare keeps fractional differences, unlike rowComparator; a non-numeric
			// value throws NumberFormatException.
			return Double.compare(Double.valueOf(row2[1]), Double.valueOf(row1[1]));
		}
	};


}
