/*
 * Second password check before the option lock screen. init reads the category, shows
 * ColumnConfig.selectedCode in a read-only account field, and wires the confirm button. A
 * non-empty password triggers sendVerifyRequest. handleResponse turns the returned rows into
 * ColumnConfig.rows, clears ColumnConfig.enabled, opens StockOptionsLockActivity with the
 * category, and finishes this screen. Timeouts and network exceptions show an error only while
 * this activity is the current one.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.TradeConstants;
import app.trade.column.ColumnConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;

public class StockOptionsSecondVerify extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public EditText accountEdit;
	public EditText passwordEdit;

	public Button confirmButton;

	public DzhHeader mHead = null;

	public String category;

	public TradeRequest verifyRequest;

	@Override
	public boolean OnChildClick(View v) {
		int index = (Integer) v.getTag();
		switch (index) {
		case 0:
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	/** 重绘时调用 */
	@Override
	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		// mHead is assigned in init, and getTitle here stores nothing.
		mHead.applyLookFace();
	}

	/** 创建Header */
	@Override
	public void createTitleObj(Context ctx, DzhHeader.TitleConfig a) {
		a.style = 40;
		// A missing category from the intent gives an empty title rather than null.
		a.title = category == null ? "" : category;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == verifyRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			// If the connection check fails, a generic network prompt is shown instead of parsing
			// the reply.
			if (Packet.verifyConnectedWithContext(packet, this)) {
				PacketBuffer.decodeString(packet.getData());
				TradePacket result = TradePacket.parse(packet.getData());
				if (!result.isSuccess()) {
					this.promptTrade(result.getMessage());
					return;
				}
				int count = result.getRowCount();
				// With zero rows the screen stays open and ColumnConfig.rows keeps its previous
				// contents.
				if (count == 0) {
					return;
				}
				ArrayList<ColumnConfig.ColumnRow> list = new ArrayList<ColumnConfig.ColumnRow>();
				for (int i = 0; i < count; i++) {
					// Rows whose market type 1021 is "17" or "21" are skipped. If every row is
					// skipped, an empty list is still stored and the lock screen still opens.
					if (result.getString(i, "1021")
							.equals("17")
							|| result.getString(i, "1021")
									.equals(
											"21")) {
						continue;
					}
					// The row keeps: name 1020, fund account 1016 in date, market type 1021 in price,
					// shareholder code 1019 in code, main-account flag 1394 in amount, branch 1005 in
					// volume, 1059 in rate and the password in remark (as StockLockFragment reads them).
					ColumnConfig.ColumnRow row = new ColumnConfig.ColumnRow();
					row.name = result.getString(i, "1020");
					row.date = result.getString(i, "1016");
					row.price = result.getString(i, "1021");
					row.code = result.getString(i, "1019");
					row.amount = result.getString(i, "1394");
					row.volume = result.getString(i, "1005");
					row.rate = result.getString(i, "1059");
					row.remark = passwordEdit.getText().toString();
					list.add(row);
				}
				// The static ColumnConfig state is replaced as a whole and enabled is cleared
				// before the next activity starts, which reads that state.
				ColumnConfig.rows = list;
				ColumnConfig.enabled = false;
				Bundle bundle = new Bundle();
				bundle.putString("category", category);
				startActivity(StockOptionsLockActivity.class, bundle);
				// Finishing here keeps the verify screen out of the back stack once the check
				// succeeds.
				finish();
			} else {
				promptTrade("　　网络连接异常..");
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.margin_col_verify);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			category = bundle.getString("category");
		}
		mHead = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mHead.setOnHeaderButtonClickListener(this);
		mHead.setup(this, this);

		accountEdit = (EditText) this.findViewById(R.id.editText1);
		passwordEdit = (EditText) this.findViewById(R.id.editText2);
		confirmButton = (Button) this.findViewById(R.id.button1);

		// The account cannot be edited here and comes only from ColumnConfig.selectedCode.
		accountEdit.setFocusable(false);
		accountEdit
				.setText(ColumnConfig.selectedCode != null ? ColumnConfig.selectedCode
						: "");
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordEdit.getText().toString();
				// Only a completely empty password is rejected; a password made of spaces is still
				// sent.
				if (password.equals("")) {
					Toast.makeText(StockOptionsSecondVerify.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				sendVerifyRequest();
			}
		});

	}

	/**
	 * The same account text is sent under both 1016 and 1019, and a null ColumnConfig.selectedType
	 * is sent as an empty 1021.
	 */
	public final void sendVerifyRequest() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String selectedType = ColumnConfig.selectedType != null ? ColumnConfig.selectedType
				: "";
		TradePacket pack = TradeConfig
				.createTradePacket("12234")
				.putString("21010",
						TradeConstants.accountType)
				.putString("1207", "0")
				.putString("1016", account)
				.putString("1019", account)
				.putString("1005", "")
				.putString("1030", password)
				.putString("1330", "1")
				.putString("1021", selectedType);
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(pack.encode());
		verifyRequest = new TradeRequest(packets);
		registRequestListener(verifyRequest);
		sendTradeRequest(verifyRequest, true);
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// The error appears only if this instance is the app's current activity, so a screen in
		// the background stays silent; timeouts pass 1 and network exceptions pass 9.
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetworkError(1);
		}
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetworkError(9);
		}
	}

}
