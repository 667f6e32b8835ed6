/*
 * Lets the user replace the phone number on file for a trading account. On init, a 12364 query
 * fills in the current number and caches the account fields of its first row. The send button
 * checks the new number and sends a 22014 request of type 1, which starts a 30-second resend lock.
 * The confirm button also checks a 6-digit code and sends a 22014 request of type 2. When that
 * check succeeds, a 12366 request carries the cached fields and the new number. handleResponse
 * tells the three replies apart by comparing each request object with the stored fields.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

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

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

public class ModifyPhoneNum extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
	public DzhHeader header;
    public TextView curPhoneText;
    public EditText newPhoneEdit,verifyCodeEdit;
    public Button sendButton,confirmButton;
    public String titleText;
    public String branchCode,exchangeType,shareholderCode,bankNo,moneyType,fundAccount,deptCode,custFlag;
    /**
     * Seconds left before the send button can be used again. It is set to totalSeconds when a code
     * is sent and counted down once per second by a posted Runnable.
     */
    public int countdown;
    public final int totalSeconds = 30;

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = titleText;
		config.listener = this;
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header tags its child views with Integers. Tag 0 closes the screen; other tags do
		// nothing, and false is returned in every case.
		int id = ((Integer) v.getTag()).intValue();
		switch(id){
		case 0: finish();break;
		}
		return false;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.modify_phone_layout);
		// readTitleExtra runs before bindViews so that titleText is already set when the header is
		// set up with this activity as its callback.
		readTitleExtra();
		bindViews();
		bindListeners();
		queryPhoneInfo();
	}

	public final void readTitleExtra(){
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The default title applies only when extras exist but lack the key. With no extras at
			// all, titleText stays null.
			titleText = extras.getString("name_Mark", "修改手机号");
		}

	}
	public final void bindViews(){
		header = (DzhHeader) findViewById(R.id.title);
		header.setup(this, this);
		curPhoneText = (TextView) findViewById(R.id.cur_phone_tv2);
		newPhoneEdit = (EditText) findViewById(R.id.new_phone_et);
		verifyCodeEdit = (EditText) findViewById(R.id.yzm_et);
		sendButton = (Button) findViewById(R.id.send_btn);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
	}

	public final void bindListeners(){
		sendButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	/**
	 * Replies are matched by object identity. Once a newer request of a kind replaces the stored
	 * one, a late reply to the older request matches no branch and is dropped.
	 */
	public TradeRequest queryRequest = null; //手机号查询
	public TradeRequest sendCodeRequest = null; //验证码请求
	public TradeRequest submitRequest = null; //修改提交

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);

		if(response == null) {
			return;
		}
		if(request==queryRequest){
			TradeResponse tp = (TradeResponse) response;
			Packet inPack = tp.getPack();
			if (Packet.verifyConnectedWithContext(inPack, this)) {
				TradePacket outPack = TradePacket.parse(inPack.getBody());
				// Only row 0 is read. The fields other than the number are cached because
				// submitNewPhone sends them back under the same keys.
				if(outPack.isSuccess() && outPack.getRowCount()>0) {
					curPhoneText.setText(Functions.safeString(outPack.getString(0, "2002"))); //当前手机号
					branchCode = Functions.safeString(outPack.getString(0, "1016"));
					exchangeType = Functions.safeString(outPack.getString(0, "1183"));
					shareholderCode = Functions.safeString(outPack.getString(0, "1024"));
					bankNo = Functions.safeString(outPack.getString(0, "3147"));
					moneyType = Functions.safeString(outPack.getString(0, "1025"));
					fundAccount = Functions.safeString(outPack.getString(0, "1185"));
					deptCode = Functions.safeString(outPack.getString(0, "1182"));
					custFlag = Functions.safeString(outPack.getString(0, "1853"));
				}
			}
		}else if(request==submitRequest){
			TradeResponse tp = (TradeResponse) response;
			Packet inPack = tp.getPack();
			if (Packet.verifyConnectedWithContext(inPack, this)) {
				TradePacket outPack = TradePacket.parse(inPack.getBody());
				if(outPack.isSuccess()) {
					String resultMsg = outPack.getString(0, "1208");
					if (resultMsg == null) {
						resultMsg = "";
					}
                    showMessage(resultMsg, true);
				}else{
					promptTrade(outPack.getMessage());
				}
			}
		}else if (request == sendCodeRequest) {
			TradeResponse tp = (TradeResponse) response;
			Packet inPack = tp.getPack();
			if (Packet.verifyConnectedWithContext(inPack, this)) {
				TradePacket outPack = TradePacket.parse(inPack.getBody());
				if(outPack.isSuccess()) {
					// This reads back the type stored by setResult in requestVerifyCode: 1 means a
					// code was requested, and 2 means the entered code was checked.
					int size =Integer.valueOf((String)request.getResult());
					if(size==1) {
						// A non-empty message in field 1208 is shown; otherwise a fixed "code
						// sent" toast is shown. Both paths start the same countdown.
						if(!TextUtils.isEmpty(Functions.safeString(outPack.getString(0, "1208")))) {
							showShortToast(Functions.safeString(outPack.getString(0, "1208")));
							sendButton.setClickable(false);
							countdown = totalSeconds;
							sendButton.setEnabled(false);
							sendButton.setText("等待重试(" + countdown + ")");
							// Trace: countdown starts at 30, and each tick decrements it and
							// relabels the button. The tick that reaches 0 restores the label and
							// clickability instead of posting again, so the button is locked for
							// about 30 seconds.
							sendButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									countdown--;
									sendButton.setText("等待重试(" + countdown + ")");
									if (countdown != 0) {
										sendButton.postDelayed(this, 1000);
									} else {
										sendButton.setEnabled(true);
										sendButton.setText("获取验证码");
										sendButton.setClickable(true);
									}
								}
							}, 1000);
						}else{
							showShortToast("验证码已发送,请查收!");
							sendButton.setClickable(false);
							countdown = totalSeconds;
							sendButton.setText("等待重试(" + countdown + ")");
							sendButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									countdown--;
									sendButton.setText("等待重试(" + countdown + ")");
									if (countdown != 0) {
										sendButton.postDelayed(this, 1000);
									} else {
										sendButton.setText("获取验证码");
										sendButton.setClickable(true);
									}
								}
							}, 1000);
						}
					}else if(size==2){
						// A successful code check is what triggers the actual number change.
						submitNewPhone();
					}
				}else{
					showShortToast(outPack.getMessage());
				}
			}
		}
	}

	public final void submitNewPhone() {
		// The cached query fields are echoed back under their original keys, plus the new number
		// under 2002. If the query reply never succeeded, these fields are still null.
		TradePacket requestPacket = TradeConfig.createPacket("12366");
		requestPacket.put("1016", branchCode);
		requestPacket.put("1183", exchangeType);
		requestPacket.put("1024", shareholderCode);
		requestPacket.put("3147", bankNo);
		requestPacket.put("1025", moneyType);
		requestPacket.put("1185", fundAccount);
		requestPacket.put("1182", deptCode);
		requestPacket.put("1853", custFlag);
		requestPacket.put("2002", Functions.safeString(newPhoneEdit.getText().toString()));

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(requestPacket.getData());
		submitRequest = new TradeRequest(packets);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	//12364
	public void queryPhoneInfo() {
		TradePacket requestPacket = TradeConfig.createPacket("12364");
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(requestPacket.getData());
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	//type:1-获取验证码，2-提交
	public final void requestVerifyCode(String type) {
		// One method serves both steps. The type goes in 1026, and the new number goes in 1800.
		TradePacket requestPacket = TradeConfig.createPacket("22014");
		requestPacket.put("1026", type);
		requestPacket.put("2315", "0");
		requestPacket.put("9006", "");
		requestPacket.put("1800", Functions.safeString(newPhoneEdit.getText().toString()));
		// Only the confirm step carries the entered code, in field 6225.
		if(type.equals("2")){
			requestPacket.put("6225", Functions.safeString(verifyCodeEdit.getText().toString()));
		}
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(requestPacket.getData());
		sendCodeRequest = new TradeRequest(packets);
		// The type is stored on the request so handleResponse can tell which step a reply belongs
		// to.
		sendCodeRequest.setResult(type);
		registRequestListener(sendCodeRequest);
		sendRequest(sendCodeRequest,true);
	}


	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String phone = newPhoneEdit.getText().toString();
		// The phone number must be exactly 11 characters. Its content is not checked, so letters
		// would pass.
		if(id == R.id.send_btn) {
			if (TextUtils.isEmpty(phone)) {
				showShortToast("手机号码不能为空!");
			} else if (phone.length() != 11) {
				showShortToast("手机号码长度不正确!");
			} else {
				requestVerifyCode("1");
			}
		}else if(id == R.id.confirm_btn) {
			// Confirm repeats the phone checks, then requires a code of exactly 6 characters
			// before sending the type-2 request.
			String verifyCode = verifyCodeEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showShortToast("手机号码不能为空!");
			} else if (phone.length() != 11) {
				showShortToast("手机号码长度不正确!");
			} else if (TextUtils.isEmpty(verifyCode)) {
				showShortToast("验证码不能为空!");
			} else if (verifyCode.length() != 6) {
				showShortToast("验证码不正确!");
			} else {
				requestVerifyCode("2");
			}
		}
	}

}
