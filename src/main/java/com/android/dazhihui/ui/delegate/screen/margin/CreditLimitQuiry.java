/*
 * Shows margin-trading credit limit figures as a list of label and value rows. On start it loads
 * paired labels and field codes from stored configuration, or uses a built-in set, then sends one
 * trade request. When that request's reply succeeds with at least one row, each field code is read
 * from row 0 into values at the same index, and a new adapter is set on the list. labels,
 * fieldCodes and values are matched by index.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * 融资融券授信额度查询
 */
public class CreditLimitQuiry extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;

	public TradeRequest request;

	public String[] labels = null;

	public String[] fieldCodes = null;

	public ListView listView = null;

	public String[] values = null;

	public CreditLimitAdapter adapter = null;

	public LayoutInflater inflater = null;

	@Override
	public void changeLookFace(LookFace style) {
		super.changeLookFace(style);
		header.refreshLookFace();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.trade_credit_limit_inquiry);
		findViews();
		loadLabels();
		requestData();
	}

	public final void findViews() {
		// 添加头部
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);

		listView = (ListView) findViewById(R.id.lv_credit_limit);
	}

	public final void loadLabels() {
		// Element 0 holds the display labels and element 1 the matching field codes, paired by
		// index.
		String[][] labelsAndCodes = ProgressUnlockSets.loadSplitPairs("12353");

		labels = labelsAndCodes[0];
		fieldCodes = labelsAndCodes[1];

		// 配置缺失时使用默认标签和字段
		if (labels == null || fieldCodes == null) {
			labels = new String[] { "融资金额", " 融券金额", "融资额度", "融券额度", "融资授信额度",
					"融券授信额度", " 融资已用信用额度", "融券已用信用额度", "可用信用额度", "授信额度",
					"已用信用额度", "币种" };
			fieldCodes = new String[] { "1730", "1652", "1776", "1781", "1475",
					"1485", "1836", "1835", "1532", "1705", "1533", "1028" };
		}

		// There is one slot per field code, and each slot stays null until a reply fills it; the
		// adapter lists every slot.
		values = new String[fieldCodes.length];

		inflater = LayoutInflater.from(this);
	}

	public final void requestData() {
		TradePacket in = TradeConfig.createPacket("12352");
		Packet reqPacket = new Packet(in.getData());
		request = new TradeRequest(new Packet[] { reqPacket });
		// Registering before sending routes the reply to handleResponse, where the stored request
		// is compared by identity to recognise it.
		registRequestListener(request);
		sendRequest(request, true);
	}

	@Override
	public boolean OnChildClick(View child) {
		// A child tagged 0 closes the screen; any other tag does nothing and returns false.
		switch ((Integer) child.getTag()) {
		case 0:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.title = getResources().getString(
				R.string.MarginCommonQueryMenu_XYSXCX);
		titleConfig.style = 40;
		titleConfig.listener = this;

	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);

		Packet packet = ((TradeResponse) response).getPack();
		if (packet == null) {
			return;
		}

		// Only the reply to the request kept by requestData is parsed here; other replies get only
		// the superclass handling above.
		if (request == this.request) {
			TradePacket out = TradePacket.parse(packet.getBody());
			if (!out.isSuccess()) {
				promptTrade(out.getMessage());
			} else {
				int count = out.getRowCount();
				if (count == 0) {
					showShortToast("无记录");
				} else if (count > 0) {
					// Only row 0 is read, even if more rows come back.
					for (int k = 0; k < fieldCodes.length; k++) {
						values[k] = out.getString(0, fieldCodes[k]);
					}
					refreshList();
				}
			}
			return;
		}
	}

	public final void refreshList() {
		if (values != null && labels != null) {
			// A new adapter is built on each refresh instead of notifying the old one.
			adapter = new CreditLimitAdapter();
			listView.setAdapter(adapter);
		}
	}

	public class CreditLimitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows values, so labels must have at least as many entries as
			// values, or getView will index past its end.
			return values.length;
		}

		@Override
		public Object getItem(int position) {
			return values[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ListView recycles rows, so a view is inflated and its holder attached only when no
			// recycled view is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.credit_adapter_layout,
						null);
				convertView.setTag(new ViewHolder(convertView));
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.setName(labels[position]);
			holder.setData(values[position]);

			return convertView;
		}

	}

	public class ViewHolder {
		public TextView nameView = null;

		public TextView dataView = null;

		public ViewHolder(View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.tv_name);
			dataView = (TextView) convertView.findViewById(R.id.tv_data);
		}

		public void setData(String data) {
			dataView.setText(data);
		}

		public void setName(String name) {
			nameView.setText(name);

			// The sizes are a minimum of 1, a maximum of 16 and a step of 1, in unit 2
			// (TypedValue.COMPLEX_UNIT_SP). Any exception is swallowed, so the name set above
			// still shows at its normal size.
			try {
				// 名称过长时自动缩小字号
				androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameView, 1, 16, 1, 2);
			} catch (Exception e) {

			}
		}
	}
}
