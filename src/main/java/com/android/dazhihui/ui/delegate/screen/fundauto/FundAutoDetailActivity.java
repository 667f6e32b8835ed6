/*
 * Shows one automatic fund-investment plan and its order history, and lets the user edit or stop
 * the plan. init binds views, reads the plan from the launching Intent, and sends a history query.
 * Responses arrive in handleResponse, matched by request identity. The first query's response
 * sends a second query, and rows from both are appended to the shared records list; the list is
 * sorted and shown only after the second response. Editing goes through FundAutoAddActivity and
 * comes back in onActivityResult, which patches fundModel and the bound text views.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own header listener, title creator and click listener for the edit and stop buttons,
 * so all three roles share fundModel and the view fields.
 */
public class FundAutoDetailActivity extends DelegateBaseActivity
		implements DzhHeader.OnChildClickListener, DzhHeader.TitleCreator, View.OnClickListener {

	public DzhHeader header;
	
	public TextView fundNameText, fundCodeText, haveEndText;
	public TextView investmentText, investmentValueText;
	public TextView alreadyInvestText, alreadyInvestValueText;
	public TextView investText, investValText;
	public TextView cycleText, cycleValText;
	public TextView endText, endValText;

	public ListView listView;
	public LinearLayout noRecordLayout;
	
	public View bottomDivider;
	public LinearLayout bottomLayout;
	public TextView changeText, stopText;
	
	public int type; // 0 进行中， 1 已结束
	public FundAutoModel fundModel;
	/**
	 * Filled by both history responses and never cleared here, so RecordAdapter and the item-click
	 * handler both index into this same list.
	 */
	public ArrayList<FundAutoRecordModel> records = new ArrayList<FundAutoRecordModel>();
	public RecordAdapter adapter;
	public LayoutInflater inflater;
	
	// 12706 查询请求
	public TradeRequest fundRecordRequest;
	
	// 12702 查询请求
	public TradeRequest recordListRequest;
	
	// 终止定投
	public TradeRequest stopRequest;
	
	/**
	 * Supplies the header title "定投详情" and routes header child clicks to OnChildClick.
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "定投详情";
		titleConfig.listener = this;
	}

	/**
	 * The clicked child's tag holds its index; tag 0 closes the screen and other indexes are
	 * ignored. The call always returns false.
	 */
	@Override
	public boolean OnChildClick(View v) {
		int position = (Integer)v.getTag();
		switch (position) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		header.refreshLookFace();
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		setContentView(R.layout.fund_auto_detail);
		
		// findViews must run before loadIntentData, which writes text into the views it binds;
		// setListeners also needs changeText, stopText and listView to be bound.
		findViews();
		setListeners();
		loadIntentData();
		initAdapter();
		
		// Needs fundModel, which loadIntentData sets only when the Intent carries extras.
		sendRecordQuery(fundModel.getFundCode());
	}
	
	/**
	 * Reads the plan model and type from the extras, fills the summary views, and for type 1 shows
	 * the ended label and hides the edit/stop bar and its divider.
	 */
	public final void loadIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fundModel = bundle.getParcelable("data");
			type = bundle.getInt("type");
			if (type == 1) {
				haveEndText.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				bottomDivider.setVisibility(View.GONE);
			}
			
			// 基金名称
			fundNameText.setText(fundModel.getFundName());
			// 基金代码
			fundCodeText.setText(fundModel.getFundCode());
			// 投资金额
			investmentValueText.setText(fundModel.getInvestment());
			// 已定投入
			alreadyInvestValueText.setText(fundModel.getAlreadyInvest());
			// Unlike the other rows, this value has no label comment; it is copied from
			// getInvestValue and is updated again in onActivityResult after an edit.
			investValText.setText(fundModel.getInvestValue());
			// 定投周期
			cycleValText.setText(buildCycleText(fundModel.getCycle(), fundModel.getCycleDay()));
			// 结束条件
			endValText.setText(buildConditionText(fundModel.getEndCondition()));
		}
	}
	
	public final void findViews() {
		header = (DzhHeader) findViewById(R.id.dzh_header);
		
		fundNameText = (TextView) findViewById(R.id.tv_fundName);
		fundCodeText = (TextView) findViewById(R.id.tv_fundCode);
		haveEndText = (TextView) findViewById(R.id.tv_have_end);
		
		investmentText = (TextView) findViewById(R.id.tv_investment);
		investmentValueText = (TextView) findViewById(R.id.tv_investment_value);
		alreadyInvestText = (TextView) findViewById(R.id.tv_already_invest);
		alreadyInvestValueText = (TextView) findViewById(R.id.tv_already_invest_value);
		
		investText = (TextView) findViewById(R.id.tv_invest);
		investValText = (TextView) findViewById(R.id.tv_invest_val);
		cycleText = (TextView) findViewById(R.id.tv_cycle);
		cycleValText = (TextView) findViewById(R.id.tv_cycle_val);
		endText = (TextView) findViewById(R.id.tv_end);
		endValText = (TextView) findViewById(R.id.tv_end_val);
		
		listView = (ListView) findViewById(R.id.listView);
		noRecordLayout = (LinearLayout) findViewById(R.id.norecord);
		
		bottomDivider = findViewById(R.id.bottom_divider);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		changeText = (TextView) findViewById(R.id.tv_change);
		stopText = (TextView) findViewById(R.id.tv_stop);
	}
	
	/**
	 * Builds the cycle label from a unit and a day value. For example, ("周", "3") gives "每周-周三"
	 * and ("月", "15") gives "每月-15日". A weekly day outside 1 to 5, or any other unit, gives an
	 * empty string.
	 */
	public final String buildCycleText(String cycle, String val) {
		String result = "";
		if ("周".equals(cycle)) {
			int value = Functions.parseInt(val);
			if (value == 1) {
				result = "每周-周一";
			} else if (value == 2) {
				result = "每周-周二";
			} else if (value == 3) {
				result = "每周-周三";
			} else if (value == 4) {
				result = "每周-周四";
			} else if (value == 5) {
				result = "每周-周五";
			}
		} else if ("月".equals(cycle)) {
			result = "每月-" + val + "日";
		}
		return result;
	}
	
	/**
	 * Fills a resource format string with the single limit that matches the end condition: end
	 * date, money cap or success count. An unrecognised condition yields an empty string. Reads
	 * fundModel, so it must be called after fundModel is set.
	 */
	public final String buildConditionText(String val) {
		String result = "";
		if ("设定结束日期".equals(val)) {
			result = String.format(getResources().getString(R.string.condition_time), fundModel.getEndDate());
		} else if ("累计金额上限".equals(val)) {
			result = String.format(getResources().getString(R.string.condition_money), fundModel.getMoneyLimit());
		} else if ("累计成功次数".equals(val)) {
			result = String.format(getResources().getString(R.string.condition_issue), fundModel.getIssueLimit());
		}
		return result;
	}
	
	/**
	 * The click handler indexes records directly by list position. It opens RecordDetailActivity,
	 * passing the plan and the record, only for records in state "已成" or "废单"; these are the same
	 * rows that RecordAdapter marks with an arrow.
	 */
	public final void setListeners() {
		changeText.setOnClickListener(this);
		stopText.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FundAutoRecordModel model = records.get(position);
				if ("已成".equals(model.getState()) || "废单".equals(model.getState())) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("content", fundModel);
					bundle.putParcelable("data", model);
					startActivity(RecordDetailActivity.class, bundle);
				}
			}
		});
	}
	
	/**
	 * Calls header.setup as well as wiring the adapter; the inflater created here is what
	 * RecordAdapter.getView uses to build rows.
	 */
	public final void initAdapter() {
		header.setup(this, this);
		inflater = LayoutInflater.from(this);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sends query 12706 covering the range from the plan's start date to today's date, for the
	 * given fund code. The request is kept in fundRecordRequest so handleResponse can recognise
	 * its reply by reference.
	 */
	public final void sendRecordQuery(String code) {
		TradePacket trade = TradeConfig.newPacket("12706");
		trade.put("1022", fundModel.getStartDate());
		trade.put("1023", TradeConfig.getDate(0));
		trade.put("1026", "4");
		trade.put("6002", code);
		trade.put("1206", "");
		trade.put("1277", "");
		trade.put("2315", "2");
		Packet[] pks = new Packet[] { new Packet(trade.getData()) };
		TradeRequest request = new TradeRequest(pks);
		fundRecordRequest = request;
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	/**
	 * Same shape as sendRecordQuery, but as query 12702 with both date fields set to today. It is
	 * sent only from handleResponse once the 12706 reply arrives.
	 */
	public final void sendRecordListQuery(String code) {
		TradePacket trade = TradeConfig.newPacket("12702");
		trade.put("1022", TradeConfig.getDate(0));
		trade.put("1023", TradeConfig.getDate(0));
		trade.put("1026", "4");
		trade.put("6002", code);
		trade.put("1206", "");
		trade.put("1277", "");
		trade.put("2315", "2");
		Packet[] pks = new Packet[] { new Packet(trade.getData()) };
		TradeRequest request = new TradeRequest(pks);
		recordListRequest = request;
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	// 终止定投请求
	public final void sendStopRequest() {
		// Builds packet 12084 from the plan's fund code and three fields copied from fundModel.
		// The request is stored in stopRequest for matching in handleResponse.
		TradePacket trade = TradeConfig.newPacket("12084");
		trade.put("1115", fundModel.getField1115());
		trade.put("1090", fundModel.getFundCode());
		trade.put("1038", fundModel.getField1038());
		trade.put("1042", fundModel.getField1042());
		Packet[] pks = new Packet[] { new Packet(trade.getData()) };
		TradeRequest request = new TradeRequest(pks);
		stopRequest = request;
		
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	/**
	 * The button labelled "继续投资" has no listener and only closes the dialog. The stop request is
	 * sent only from the button labelled "确认终止", which is set through setCancelButton.
	 */
	public final void showStopDialog() {
		BaseDialog dialog = new BaseDialog();
		
		dialog.setTitle("确认终止计划");
		dialog.setContentText("基金定投贵在坚持，您是否确定终止投资？");
		
		dialog.setConfirmButton("继续投资", null);
		dialog.setCancelButton("确认终止", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				sendStopRequest();
			}
		});
		dialog.showInActivity(this);
	}
	
	/**
	 * Dispatches by comparing the request object with the three stored request fields. Any other
	 * request is passed only to the superclass.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		TradeResponse resp = (TradeResponse) response;
		Packet pack = resp.getPack();
		// Returns before parsing when the packet check fails, so none of the branches below run
		// for that reply.
		if (!Packet.verifyConnectedWithContext(pack, this)) {
			return;
		}
		TradePacket trade = TradePacket.parse(pack.getBody());
		
		if (request == stopRequest) {
			if (trade.isSuccess()) {
				String result = Functions.safeString(trade.getString(0, "1208"));
				// A successful stop with an empty 1208 text shows nothing and leaves the screen
				// open.
				if (!TextUtils.isEmpty(result)) {
					showPrompt(result, new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							// Result code 0 is returned to the caller once the stop prompt is
							// confirmed.
							setResult(0);
							finish();
						}
					});
				}
			} else {
				promptTrade(trade.getMessage());
			}
			
		} else if (request == fundRecordRequest) {
			// Chains the second query before the success check, so the 12702 query goes out even
			// when 12706 fails.
			sendRecordListQuery(fundModel.getFundCode());
			
			if (trade.isSuccess()) {
				int count = trade.getRowCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						FundAutoRecordModel model = new FundAutoRecordModel();
						model.setField1038(Functions.safeString(trade.getString(i, "1038")));
						model.setField1039(Functions.safeString(trade.getString(i, "1039")));
						// The amount text gets "元" appended, so an empty field still displays as
						// "元".
						model.setMoney(Functions.safeString(trade.getString(i, "1044"))+"元");
						model.setField1043(Functions.safeString(trade.getString(i, "1043")));
						model.setField1042(Functions.safeString(trade.getString(i, "1042")));
						model.setField1273(Functions.safeString(trade.getString(i, "1273")));
						records.add(model);
					}
				}
			} else {
				promptTrade(trade.getMessage());
			}
		} else if (request == recordListRequest) {
			// Rows are appended after any rows from the 12706 reply. The list becomes visible,
			// sorted and refreshed only here, even when this query itself fails but earlier rows
			// exist.
			if (trade.isSuccess()) {
				int count = trade.getRowCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						FundAutoRecordModel model = new FundAutoRecordModel();
						model.setField1038(Functions.safeString(trade.getString(i, "1038")));
						model.setField1039(Functions.safeString(trade.getString(i, "1039")));
						model.setMoney(Functions.safeString(trade.getString(i, "1044"))+"元");
						model.setField1043(Functions.safeString(trade.getString(i, "1043")));
						model.setField1042(Functions.safeString(trade.getString(i, "1042")));
						model.setField1273(Functions.safeString(trade.getString(i, "1273")));
						records.add(model);
					}
				}
			} else {
				promptTrade(trade.getMessage());
			}
			
			if (records.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				noRecordLayout.setVisibility(View.GONE);
				// Sorting happens before notifyDataSetChanged, so the adapter and the click
				// handler see the same sorted order.
				Collections.sort(records, recordComparator);
				adapter.notifyDataSetChanged();
			} else {
				listView.setVisibility(View.GONE);
				noRecordLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Handles the edit result from FundAutoAddActivity, started with request code 1. Result code 1
	 * signals that an edited plan is in the "data" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				FundAutoModel tempModel = bundle.getParcelable("data");
				// Each edited value is copied into fundModel as well as displayed, so a later edit
				// or stop request sends the updated plan.
				fundModel.setInvestValue(tempModel.getInvestValue());
				investValText.setText(tempModel.getInvestValue());
				
				fundModel.setCycle(tempModel.getCycle());
				// The weekday/month text is built by buildCycleText from the new cycle and day.
				cycleValText.setText(buildCycleText(tempModel.getCycle(), tempModel.getCycleDay()));
				fundModel.setCycleDay(tempModel.getCycleDay());
				
				String condition = tempModel.getEndCondition();
				fundModel.setEndCondition(condition);
				// Only the limit that matches the new condition is copied; the other limits on
				// fundModel keep their old values.
				if ("设定结束日期".equals(condition)) {
					fundModel.setEndDate(tempModel.getEndDate());
				} else if ("累计金额上限".equals(condition)) {
					fundModel.setMoneyLimit(tempModel.getMoneyLimit());
				} else if ("累计成功次数".equals(condition)) {
					fundModel.setIssueLimit(tempModel.getIssueLimit());
				}
				endValText.setText(buildConditionText(condition));
			}
		}
	}
	
	/**
	 * The edit button opens FundAutoAddActivity with type 1 and the current plan. The stop button
	 * only opens the confirmation dialog; no request is sent until the user confirms there.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_change) {
			Intent intent = new Intent();
			intent.setClass(FundAutoDetailActivity.this, FundAutoAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", fundModel);
			bundle.putInt("type", 1);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		} else if (id == R.id.tv_stop) {
			showStopDialog();
		}
	}
	
	// 按排序键降序，空值排在前面
	public Comparator<FundAutoRecordModel> recordComparator = new Comparator<FundAutoRecordModel>() {
		@Override
		public int compare(FundAutoRecordModel lhs, FundAutoRecordModel rhs) {
			if (lhs == null || TextUtils.isEmpty(lhs.getSortKey())) {
				return rhs == null || TextUtils.isEmpty(rhs.getSortKey()) ? 0 : -1;
			}
			if (rhs == null || TextUtils.isEmpty(rhs.getSortKey())) {
				return 1;
			}

			// Reversing the operands gives descending order. For keys "a" and "b", compare(a, b)
			// returns a positive number, so "b" is placed first.
			return rhs.getSortKey().compareTo(lhs.getSortKey());
		}
	};
	
	/**
	 * Inserts dashes into the first eight characters, so "12345678" becomes "1234-56-78".
	 * Characters after the eighth are dropped, and shorter strings are returned unchanged.
	 */
	public final String formatDate(String date) {
		if (date.length() < 8) {
			return date;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(date.substring(0, 4)).append("-")
			   .append(date.substring(4, 6)).append("-")
			   .append(date.substring(6, 8));
		return builder.toString();
	}

	/**
	 * Adapts the records list directly, so its size and order are whatever handleResponse last
	 * left there.
	 */
	public class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fund_auto_detail_item, null);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
				holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
				holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			FundAutoRecordModel model = records.get(position);
			holder.dateText.setText(formatDate(model.getDate()));
			holder.moneyText.setText(model.getMoney());
			
			// Each state sets the label, color and arrow visibility together, so a recycled row
			// never keeps values from its previous record. States other than the three listed show
			// "确认中".
			if ("已成".equals(model.getState())) {
				holder.stateText.setText("定投成功");
				holder.stateText.setTextColor(getResources().getColor(R.color.fund_auto_add_success_color));
				holder.arrowImage.setVisibility(View.VISIBLE);
			} else if ("废单".equals(model.getState())) {
				holder.stateText.setText("定投失败");
				holder.stateText.setTextColor(getResources().getColor(R.color.fund_auto_add_fail_color));
				holder.arrowImage.setVisibility(View.VISIBLE);
			} else if ("已撤".equals(model.getState())) {
				holder.stateText.setText("已撤单");
				holder.stateText.setTextColor(getResources().getColor(R.color.textcolor_gray));
				holder.arrowImage.setVisibility(View.INVISIBLE);
			} else {
				holder.stateText.setText("确认中");
				holder.stateText.setTextColor(getResources().getColor(R.color.textcolor_gray_dark));
				holder.arrowImage.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views so getView does not look them up again when a row is reused.
	 */
	public class ViewHolder {
		public TextView dateText;
		public TextView moneyText;
		public TextView stateText;
		public ImageView arrowImage;
	}
}
