/*
 * Runs a screen for withdrawing an available amount quickly. On init it binds the views, clears
 * them and sends a query for the available amount. The response shows that amount, enables or
 * disables input through updateEditState, and, while either code is still empty, sends a second
 * query to fill shareholderCode and accountCode. The confirm button checks the amount, asks for
 * confirmation, then submits the amount together with both codes. After a successful submit the
 * inputs are cleared and the amount is queried again. handleResponse tells the three requests
 * apart by object identity.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

import java.math.BigDecimal;

/**
 * 现金宝快速取现。
 */
public class GalviLiaQuickCash extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * Trimmed value of field 1462 from the last successful query, or "" if that field was null.
	 */
	private String availableAmount; // 可快速取款金额
	/**
	 * Both codes start as "" so the first successful query triggers queryShareholder. Until that
	 * response arrives, submitQuickCash sends these empty values.
	 */
	private String accountCode = "";
	private String shareholderCode = "";
	private TextView shareText; // 可用份额
	private EditText quickCashEdit; // 快取金额输入
	private Button confirmButton; // 确认按钮
	private TextView noticeText; // 温馨提示
	/**
	 * Each send replaces its field, so a response is matched only against the latest request of
	 * its kind.
	 */
	private TradeRequest queryRequest, submitRequest, shareholderRequest;

	@Override
	public boolean OnChildClick(View v) {
		// Only the header child tagged 0 closes the screen. Every click returns false.
		if (((Integer) v.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		String title = getResources().getString(R.string.GalviLiaMenu_KSQX);
		config.style = 40;
		config.title = title;
		config.callback = this;
	}

	private DzhHeader header;

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pack = ((TradeResponse) response).getPack();
		// Responses that fail this connection check are ignored, so no field or view changes.
		if (Packet.verifyConnectedWithContext(pack, this)) {
			if (request == submitRequest) {
				// 提交结果
				TradePacket inPac = TradePacket.parse(pack.getBody());
				if (inPac.isSuccess()) {
					String msg = inPac.getString(0, "1208");
					promptTrade(msg);
					clearInputs();
					// Re-queries so the shown amount reflects the withdrawal just made. This runs
					// after clearInputs, which emptied shareText.
					queryAvailable(); // 刷新可用份额
				} else {
					promptTrade(inPac.getMessage());
				}
			} else if (request == queryRequest) {
				// 查询可用份额
				TradePacket inPac = TradePacket.parse(pack.getBody());
				if (inPac.isSuccess()) {
					availableAmount = inPac.getString(0, "1462") != null ? inPac.getString(0, "1462").trim() : "";
					shareText.setText(availableAmount);
					// Input is enabled first, and updateEditState may then turn it off again for
					// an empty, zero or unparsable amount.
					confirmButton.setEnabled(true);
					quickCashEdit.setEnabled(true);
					updateEditState(availableAmount);
					// The shareholder query is sent only while a code is missing, so later
					// refreshes reuse the stored codes.
					if (TextUtils.isEmpty(shareholderCode) || TextUtils.isEmpty(accountCode)) {
						queryShareholder();
					}
				} else {
					promptTrade(inPac.getMessage());
				}
			} else if (request == shareholderRequest) {
				// 补全提交所需的字段
				TradePacket inPac = TradePacket.parse(pack.getBody());
				if (inPac.isSuccess()) {
					// With zero rows the existing codes are kept unchanged.
					if (inPac.getRowCount() != 0) {
						shareholderCode = inPac.getString(0, "1115") == null ? "" : inPac.getString(0, "1115").trim();
						accountCode = inPac.getString(0, "1090") == null ? "" : inPac.getString(0, "1090").trim();
					}
				} else {
					promptTrade(inPac.getMessage());
				}
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_galvilia_quickcash);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		bindViews();
	}

	private void bindViews() {
		shareText = (TextView) findViewById(R.id.tv_share);
		quickCashEdit = (EditText) findViewById(R.id.et_quickcash);
		confirmButton = (Button) findViewById(R.id.Button01);
		noticeText = (TextView) findViewById(R.id.notce_tip);

		// The notice text and the 1000 minimum below apply only when the flag equals 8659.
		if (FeatureSwitches.getFlag() == 8659) {
			noticeText.setText("温馨提示：\n\n快速取现申报时间为：交易日9:15-11:30,13:00-15:15。快取金额必须大于或等于1000元且超过部分级差为1元。单日累计上限为50万元。\n\n快速取现成功后资金将转入主托管银行账户，仍需至银证转账页面进行操作。");
		}
		// The button stays disabled until a query succeeds with a usable amount.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = quickCashEdit.getText().toString();
				// The empty check uses the untrimmed text, while the minimum check parses the
				// trimmed text. For example, 999.5 is rejected under flag 8659 and accepted
				// otherwise.
				if (amount.equals("")) {
					promptTrade("快取金额不能为空");
				} else if (Double.valueOf(quickCashEdit.getText().toString().trim()) < 1000 && FeatureSwitches.getFlag() == 8659) {
					promptTrade("快取金额最少为1000元");
				} else {
					String msg = "您确认吗？快取金额为" + quickCashEdit.getText().toString() + "元，且快速取款请求提交后不可撤销。";
					// Nothing is sent unless the user confirms in this dialog.
					promptTrade("交易确认", msg, "确定", "取消", new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							submitQuickCash();
						}
					}, null, null);
				}
			}
		});

		clearInputs();
		queryAvailable();
	}

	private void clearInputs() {
		shareText.setText("");
		quickCashEdit.setText("");
	}

	private void queryAvailable() {
		// Fields 1021, 1019, 1036 and 1041 are sent empty. Only 1026 carries a value.
		TradePacket tp = TradeConfig.create("12124").put("1026", "76").put("1021", "").put("1019", "").put("1036", "").put("1041", "");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.toBytes());
		queryRequest = new TradeRequest(pack);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	private void queryShareholder() {
		TradePacket tp = TradeConfig.create("12310");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.toBytes());
		shareholderRequest = new TradeRequest(pack);
		registRequestListener(shareholderRequest);
		sendRequest(shareholderRequest, true);
	}

	private void submitQuickCash() {
		// The amount is sent exactly as typed, passed through safeString.
		String amount = Functions.safeString(quickCashEdit.getText().toString());
		// 12888 快速取现
		TradePacket tp = TradeConfig.create("12888").put("1115", shareholderCode).put("1090", accountCode).put("1040", amount).put("1114", "").put("1041", "").put("1026", "");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.toBytes());
		submitRequest = new TradeRequest(pack);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	/**
	 * Disables the input and button when the amount is empty, parses to zero, or fails to parse.
	 * Any other value leaves both as they are. For example, "0.00" gives 0.0, which compares equal
	 * to zero and disables input, while "12.5" leaves input enabled.
	 */
	private void updateEditState(String amount) {
		if (amount == null || amount.equals("")) {
			quickCashEdit.setEnabled(false);
			quickCashEdit.setHint("无可快取金额");
			confirmButton.setEnabled(false);
		} else {
			try {
				double value = Double.parseDouble(amount);
				BigDecimal bd = new BigDecimal(value);
				// compareTo ignores scale, so any zero representation matches.
				if (bd.compareTo(new BigDecimal(0.00D)) == 0) {
					quickCashEdit.setEnabled(false);
					quickCashEdit.setHint("无可快取金额");
					confirmButton.setEnabled(false);
				}
			} catch (Exception e) {
				quickCashEdit.setEnabled(false);
				quickCashEdit.setHint("无可快取金额");
				confirmButton.setEnabled(false);
			}
		}
	}
}
