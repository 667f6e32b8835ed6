/*
 * Opens an account at a registration institution picked from a server list. On init it queries the
 * institution list with queryType "2"; that reply fills the spinner with names and
 * institutionCodes with the codes at the same positions, then queryType switches to "1" and the
 * same query is resent to fill a paged table. The add button sends an open-account request for the
 * selected code, and requestPending blocks repeats until a reply, timeout or network error clears
 * it. A successful reply whose "1580" value is 0 opens a dialog leading to RiskEvaluationNew;
 * other replies show their message. markType, read from the "mark_type" extra, switches the title
 * and the "1026" value sent in both requests.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记机构开户
 */
public class OtcInstitutionGuoSheng extends DelegateBaseActivity implements
		DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {
	public DzhHeader header;
	public EditText codeEdit;
	public EditText accountEdit;
	public Spinner institutionSpinner;
	public TableLayoutGroup institutionTable;
	public Button addButton;
	public Button cancelButton;

	/**
	 * Of the fields below, pageSize and pageIndex are the paging window for table queries, and
	 * totalCount is the server total read from each table reply.
	 */
	public String[][] cachedRows = null;
	public int[][] cachedColors = null;
	public int pageSize = 20;
	public int pageIndex = 0;
	/**
	 * Record count of the most recent institution-list reply, used by both phases of
	 * handleResponse.
	 */
	public int rowCount = 0;
	public int offset = 0;
	public int totalCount = 0;
	public String[] headerTitles;
	public String[] columnKeys;

	public TradeRequest openAccountRequest;
	public TradeRequest institutionListRequest;
	/**
	 * "2" for the one spinner query, then "1" for every table query after it; the value is never
	 * set back to "2".
	 */
	public String queryType = "2";
	/**
	 * Parallel to the spinner entries, so selectedIndex indexes both; null until a spinner reply
	 * with at least one row arrives.
	 */
	public String[] institutionCodes;
	public int selectedIndex = 0;
	public boolean markType = false;
	public boolean requestPending = false;

	public final void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			markType = bundle.getBoolean("mark_type", false);
		}
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context mcontext, DzhHeader.TitleConfig mtitleConfig) {
		mtitleConfig.STYLE_IDS = 16424;
		if (markType) {
			mtitleConfig.title = getResources().getString(
					R.string.Financial_LCKH);
		} else {
			mtitleConfig.title = "登记机构开户";
		}
		mtitleConfig.listener = this;
	}

	public final void initViews() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setOnHeaderButtonClickListener(this);
		header.create(this, this);

		codeEdit = (EditText) findViewById(R.id.et_khdm);
		TradeLoginDataVo login = DelegateLoginManager.getInstance().getLoginData();
		// Both fields are prefilled with the logged-in account, but neither value is sent in the
		// open-account request.
		codeEdit.setText(login.getAccount());
		accountEdit = (EditText) findViewById(R.id.et_zczh);
		accountEdit.setText(login.getAccount());

		institutionSpinner = (Spinner) findViewById(R.id.sp_djjg);
		institutionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// The selection is stored only so requestOpenAccount and the dialog can
						// pick the matching code.
						selectedIndex = position;
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		addButton = (Button) findViewById(R.id.btn_add);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
	}

	public final void setupTable() {
		institutionTable = (TableLayoutGroup) findViewById(R.id.institutionstable_tableLayout);
		// Row 0 holds the column titles and row 1 the reply field keys, paired by position;
		// handleResponse relies on both having the same length.
		String[][] columns = ProgressUnlockSets.loadSplitPairs("12899");
		headerTitles = columns[0];
		columnKeys = columns[1];

		institutionTable.setHeaderColumn(headerTitles);
		institutionTable.setPullDownLoading(false);
		institutionTable.setColumnClickable(null);
		institutionTable.setContinuousLoading(true);

		int backgroundColor = getResources().getColor(R.color.list_backgroud_color);
		institutionTable.setHeaderBackgroundColor(backgroundColor);
		institutionTable.setDrawHeaderSeparateLine(false);

		institutionTable.setHeaderTextColor(getResources().getColor(
				R.color.list_header_text_color));
		institutionTable.setHeaderFontSize(getResources().getDimension(
				R.dimen.font_smaller));
		institutionTable.setHeaderHeight((int) getResources().getDimension(
				R.dimen.dip30));
		institutionTable.setLeftPadding(25);
		Drawable drawableDividerImage = getResources().getDrawable(
				R.drawable.list_trade_division);
		institutionTable.setListDivideDrawable(drawableDividerImage);
		int textColor = getResources().getColor(R.color.list_header_text_color);
		institutionTable.setStockNameColor(textColor);
	}

	public final void bindListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null array means no institution list has arrived or the list was empty, so
				// nothing is sent.
				if (institutionCodes == null
						|| institutionCodes[selectedIndex] == null) {
					promptTrade("登记机构参数为空！");
				} else {
					requestOpenAccount();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		institutionTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			public void loadingDown(int nextPage) {
				// Loading stops once the requested start reaches the server total: with totalCount
				// 25, nextPage 20 asks for 10 more rows from 20, while nextPage 30 ends loading.
				if (nextPage >= totalCount) {
					institutionTable.finishLoading();
				} else {
					pageSize = 10;
			    	pageIndex = nextPage;
			    	requestInstitutionList();
				}
			}

			public void loadingUp() {
				// Pulling up reloads from the start with the larger first-page size.
				pageSize = 20;
				pageIndex = 0;
				requestInstitutionList();
			}
		});

		institutionTable
				.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

					public void onTableColumnClick(TableLayoutGroup.RowModel item, int row,
							int column) {

					}

					public void onTableHeaderClick(int row) {

					}

					public void onTablePlateClick(TableLayoutGroup.RowModel item) {

					}

					public void onTableRowClick(TableLayoutGroup.RowModel item, int row) {

					}
				});
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_otc_reginstitutions);
		readIntentExtras();
		initViews();
		setupTable();
		bindListeners();
		// This first call runs in spinner mode; the table query follows from handleResponse.
		requestInstitutionList();
	}

	@Override
	public void getTitle(DzhHeader mtitle) {
		this.header = mtitle;
	}

	@Override
	public boolean OnChildClick(View v) {
		int key_index = (Integer) v.getTag();
		if (key_index == 0) {
			finish();
		}
		return false;
	}

	public final void requestOpenAccount() {
		// Only one open-account request can be in flight; the flag is cleared in handleResponse,
		// handleTimeout and netException.
		if (requestPending) {
			Toast toast = Toast.makeText(this, "　　委托请求正在发送中，请稍后点击。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		TradePacket tradePacket = null;
		tradePacket = TradeConfig.newPacket("12900");
		tradePacket.putString("6110", this.institutionCodes[selectedIndex]);
		tradePacket.putString("1010", "1");
		tradePacket.putString("2315", "2");
		// "1026" carries markType as "1" or "2", the same as in requestInstitutionList.
		if (markType) {
			tradePacket.putString("1026", "1");
		} else {
			tradePacket.putString("1026", "2");
		}

		Packet packet = new Packet(tradePacket.toBytes());
		openAccountRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(openAccountRequest);
		sendRequestWithProgress(openAccountRequest, true);
		// Set after sending, so it blocks taps until one of the three handlers clears it.
		requestPending = true;
	}

	public final void requestInstitutionList() {
		// No query is sent before the trade session is ready, and in that case the table phase is
		// never started either.
		if (!TradeConfig.isTradeReady()) {
			return;
		}
		TradePacket tradePacket = null;
		tradePacket = TradeConfig.newPacket("12898");
		tradePacket.putString("1011", queryType);
		tradePacket.putString("2315", "2");
		// The table phase asks for pageSize rows from pageIndex, where refreshData puts them.
		if (queryType.equals("1")) {
			tradePacket.putInt("1206", pageIndex);
			tradePacket.putInt("1277", pageSize);
		}
		if (markType) {
			tradePacket.putString("1026", "1");
		} else {
			tradePacket.putString("1026", "2");
		}

		Packet packet = new Packet(tradePacket.toBytes());
		institutionListRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(institutionListRequest);
		// Unlike the open-account request, this is sent without a progress dialog.
		sendRequest(institutionListRequest);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == institutionListRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, this)) {
				TradePacket tradePacket = TradePacket.parse(packet.getBody());
				if (tradePacket.isSuccess()) {
					rowCount = tradePacket.getRecordCount();
					if (queryType.equals("2")) {
						if (rowCount > 0) {
							// Codes and names are rebuilt together so positions keep matching;
							// missing values become empty strings, which means the add button's
							// null check never fires once a list is loaded.
							institutionCodes = null;
							institutionCodes = new String[rowCount];
							String[] institutionNames = new String[rowCount];
                            for (int i_m = 0; i_m < rowCount; i_m++) {
                                institutionCodes[i_m] = tradePacket.getString(i_m, "6110");
                                if (institutionCodes[i_m] == null) {
                                    institutionCodes[i_m] = "";
                                }
                                institutionNames[i_m] = tradePacket.getString(i_m, "3195");
                                if (institutionNames[i_m] == null) {
                                    institutionNames[i_m] = "";
                                }
                            }

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									this,
									android.R.layout.simple_spinner_item,
									institutionNames);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							institutionSpinner.setAdapter(adapter);
						}
						// The switch happens even when the spinner list was empty, so the table is
						// always requested next.
						queryType = "1";
						requestInstitutionList();
					} else {
						/** 获取总条数 */
						totalCount = tradePacket.getHeaderInt("1289");
						// An empty reply shows the no-record background only when the table has no
						// rows yet; an empty later page leaves existing rows untouched.
						if (rowCount == 0) {
							if (institutionTable.getDataModel().size() == 0) {
								institutionTable
										.setBackgroundResource(R.drawable.norecord);
								return;
							}
						}

						if (rowCount > 0) {
							List<TableLayoutGroup.RowModel> listToShow = new ArrayList<TableLayoutGroup.RowModel>();

							for (int i_m = 0; i_m < rowCount; i_m++) {
								TableLayoutGroup.RowModel listDataModel = new TableLayoutGroup.RowModel();
								String[] s_l = new String[headerTitles.length];
								int[] s_t = new int[headerTitles.length];
								for (int i_v = 0; i_v < headerTitles.length; i_v++) {
									try {
										// A field that can't be read, including a null that makes
										// trim throw, becomes "--" through the catch before
										// formatting.
										s_l[i_v] = tradePacket.getString(i_m, columnKeys[i_v]).trim();
										if (s_l[i_v] == null) {
											s_l[i_v] = "--";
										}
									} catch (Exception e) {
										s_l[i_v] = "--";
									}

									s_l[i_v] = TradeConfig.formatValue(columnKeys[i_v], s_l[i_v]);
									s_t[i_v] = getResources().getColor(R.color.list_header_text_color);
								}
								listDataModel.values = s_l;
								listDataModel.colors = s_t;
								listToShow.add(listDataModel);
							}
							// The new rows are placed at pageIndex, the start this page was
							// requested from.
							institutionTable.refreshData(listToShow, pageIndex);
						}
					}
				}
			}
		}
		if (request == openAccountRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			boolean isRight = Packet.verifyConnectedWithContext(packet, this);
			// The pending flag is cleared before the connection check, so taps are allowed again
			// even if that check fails.
			requestPending = false;
			if (isRight) {
				TradePacket tradePacket = TradePacket.parse(packet.getBody());
				if (tradePacket.isSuccess()) {
					String msg = tradePacket.getString(0, "1208");

					// 0 routes the user through the dialog and risk evaluation; any other value
					// just shows the server message.
					int auth = tradePacket.getInt(0, "1580");

					final String otcCode = Functions.formatCode(tradePacket.getString(0, "6110"));
					if (auth == 0) {
						BaseDialog dialog = new BaseDialog();
						dialog.setTitle(getResources().getString(R.string.warn));
						dialog.setContentText(msg);
						dialog.setConfirmButton(getResources().getString(R.string.confirm),
				            new BaseDialog.ConfirmListener() {

				                @Override
				                public void onListener() {
				                	Bundle bundle = new Bundle();
					        		bundle.putInt("type", 7);
					        		// The code passed on comes from the reply under the
					        		// new-appropriateness switch, and from the spinner selection
					        		// otherwise.
					        		if (FeatureSwitches.isNewAppropriateness()) {
										bundle.putString("otcinstitutioncode", otcCode);
									} else {
										bundle.putString("otcinstitutioncode", institutionCodes[selectedIndex]);
									}
				    				startActivity(RiskEvaluationNew.class, bundle);
				    				// The account screen closes once the evaluation screen has
				    				// been started.
				    				finish();
				                }
				            });
						dialog.setCancelButton(getResources().getString(R.string.cancel), null);
						dialog.showInActivity(this);
					} else {
						showMessage(msg, true);
					}
				} else {
					promptTrade(tradePacket.getErrorMessage());
				}
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Timeouts arriving after the user has left this screen are ignored, and in that case
		// requestPending is not cleared.
		if (this != AppContext.getInstance().getCurrentActivity()) {
			return;
		}
		if (request == openAccountRequest) {
			requestPending = false;
			Toast toast = Toast.makeText(this, "　　开户请求委托超时，请检查网络。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// A list timeout only shows an error tip; neither list phase is retried, so a failed
			// spinner query leaves the table empty too.
			showErrorTip(1);
		}
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (this != AppContext.getInstance().getCurrentActivity()) {
			return;
		}
		if (request == openAccountRequest) {
			// As in handleTimeout, an open-account failure unlocks the add button and shows a
			// centred toast, while list failures fall through to the generic error tip.
			requestPending = false;
			Toast toast = Toast.makeText(this, "　　网络异常，请检查网络。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			showErrorTip(9);
		}
	}

}
