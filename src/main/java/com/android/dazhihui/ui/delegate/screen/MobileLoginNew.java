/*
 * Runs a phone-number login screen with an image captcha, an SMS code request and a
 * dynamic-password check. init lays out the views, restores the last saved phone and password, and
 * wires the listeners. The get-code button checks the phone number and captcha, starts a 30-second
 * button countdown and sends an SMS request. The login button checks the inputs and sends a packet
 * carrying a fresh random salt. handleResponse then checks the server's reply with a key built
 * from the server key, the typed password and that salt, so salt and the two request fields must
 * outlive the round trip.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.RandomCodeView;

import app.core.ThemeManager;
import app.settings.AccountTable;
import app.main.core.ui.config.AppConfig;
import app.main.core.ui.event.EventBus;
import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.Md5;
import app.trade.protocol.Packet;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.net.NetConfig;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.util.FeatureSwitches;

/**
 * <p>Description:手机动态密码登录</p>
 */

public class MobileLoginNew extends BaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/** 验证码请求 */
	public TradeRequest smsRequest = null;
	/** 密钥 */
	public byte[] salt;
	/**验证码倒计时 30S*/
	public int countdownMillis = 30000;
	/**验证码倒计时步长*/
	public int countdownStepMillis = 1000;
	/**标题栏控件*/
	public DzhHeader header;
	/**手机号码输入框*/
	public EditText phoneEdit;
	/**验证码输入框*/
	public EditText randomCodeEdit;
	/**随机验证控件*/
	public RandomCodeView randomCodeView;
	/**动态密码输入框*/
	public EditText passwordEdit;
	/**获取验证码按钮*/
	public Button getCodeButton;
	/**登陆按钮*/
	public Button loginButton;
	/**获取验证码按钮上的原始文字*/
	public String getCodeText;
	/**登录请求*/
	public TradeRequest loginRequest = null;
	/** 启动时传入的 sh_sz_type 参数*/
	public int shSzType;
	/** 开启倒计时*/
	public Handler handler;
	/**倒计时任务*/
	public Runnable countdownTask;
	/**之前保存号码密码*/
	public Object[] cachedLoginInfo;
	/**标题栏名称*/
	public String headerTitle;
	/**tv_tip 提示文字*/
	public TextView tipView;
	/* tv_hint 提示文字*/
	public TextView hintView;

	@Override
	public void init(Bundle savedInstanceState) {
		// Only the layout must be set first, because bindViews looks up ids in it and initData and
		// bindListeners use the views it finds.
		setContentView(R.layout.mobilelogin_layout_new);
		// 绑定资源
		bindViews();
		// 控件初始化
		initData();
		// 监听
		bindListeners();
	}

	public final void bindViews() {
		header = (DzhHeader) findViewById(R.id.addTitle);
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);
		randomCodeEdit = (EditText) findViewById(R.id.et_randomcode);
		randomCodeView = (RandomCodeView) findViewById(R.id.randomcodeview);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		getCodeButton = (Button) findViewById(R.id.btn_getyzm);
		tipView = (TextView) findViewById(R.id.tv_tip);
		loginButton = (Button) findViewById(R.id.btn);
		hintView = (TextView) findViewById(R.id.tv_hint);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen, yet false is returned for every key, so the key is still
		// reported as unhandled.
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config)
	{
		String title = FeatureSwitches.getQsName();
		// The name is kept in headerTitle as well as passed to the header config.
		headerTitle = title;

		config.titleHeight = 40;
		config.title = title;
		config.callback = this;
	}

	public final void initData()
	{
		AccountTable.getInstance().close();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			this.shSzType = bundle.getInt("sh_sz_type", 0);

		header.setCallbacks(this, this);

		// Caps the phone field at 11 characters, the same length every check below requires.
		phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		//上次登陆号码密码的展示
		cachedLoginInfo = new Object[2];
		// A saved phone number is restored only when it is exactly 11 characters, so a value the
		// filter would cut is never shown.
		if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length > 0 &&AccountTable.accountCredentials[0].length() == 11) {
			cachedLoginInfo[0] = AccountTable.accountCredentials[0];
			phoneEdit.setText((String)cachedLoginInfo[0]);
			phoneEdit.setFocusable(true);
		}
		if (AccountTable.accountCredentials != null && AccountTable.accountCredentials.length > 0 && AccountTable.accountCredentials[1].length()>0) {
			cachedLoginInfo[1] = AccountTable.accountCredentials[1];
			passwordEdit.setText((String)cachedLoginInfo[1]);
		}

		getCodeText = getCodeButton.getText().toString();

		handler = new Handler();
		// Each run shows the remaining whole seconds, then reschedules itself one step later. From
		// 30000 it shows 30, 29, …, 1 at one-second intervals, reaching 0 after the run that shows
		// 1. The next run, about 30 seconds after the start, restores the button.
		countdownTask = new Runnable() {
			@Override
			public void run() {
				if(countdownMillis > 0){
                    getCodeButton.setBackgroundResource(R.drawable.frame_dark_style);
                    getCodeButton.setTextColor(-5658199);
					getCodeButton.setText("请稍候"+countdownMillis/1000+"秒");
					getCodeButton.setEnabled(false);
					handler.postDelayed(this, countdownStepMillis);
					// The decrement comes after the text is set, so the first run shows the full
					// 30 seconds.
					countdownMillis -= countdownStepMillis;
				}else{
					resetGetCodeButton();
				}
			}
		};

		if(FeatureSwitches.getFlag() == 8662){
			tipView.setVisibility(View.VISIBLE);
		}

		if(FeatureSwitches.getFlag() == 8624){
			hintView.setVisibility(View.VISIBLE);
		}
	}

	public final boolean hasSession() {
		// A session counts as available only when a primary host is set; both button handlers
		// check this before doing anything.
		return NetConfig.getInstance().getPrimaryHost() != null;
	}

	// 交易请求
	@Override
	public void handleResponse(Request request, Response response) {
		// The dialog is dismissed before dispatch, so it closes even for a reply that matches
		// neither request. Replies are matched by reference to the latest request of each kind, so
		// a reply to a replaced request is ignored.
		getLoadingDialog().dismiss();
		// 验证码请求
		if (request == smsRequest) {
			Packet pack = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket tradeRes = TradePacket.parse(pack.getBody());
				if (tradeRes.isSuccess()) {
					AccountTable tradeDatabase = AccountTable.getInstance();
					String phoneNum = phoneEdit.getText().toString();
					if(AccountTable.accountCredentials == null
							|| AccountTable.accountCredentials.length < 2){
						// Replaces a missing or too-short credential array, so indexes 0 and 1
						// below are always valid.
						AccountTable.accountCredentials = new String[2];
					}
					AccountTable.accountCredentials[0] = phoneNum;
					// The saved password is blanked after a new code is sent, while the phone
					// number is kept for the next launch.
					AccountTable.accountCredentials[1]="";
					tradeDatabase.saveState(43);
					Toast.makeText(this, "短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
				} else {
					// On a failed SMS reply the session is cleared and the server's own message is
					// shown.
					TradeConfig.clearSession(null);
					Toast.makeText(this, tradeRes.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				return;
			}
		}

		// 登录
		else if (request == loginRequest) {
			Packet pack = ((TradeResponse)response).getPack();
			if (Packet.verifyConnectedWithContext(pack, this)) {
				// The login reply is read in this order: a success flag, a 16-byte server key, 16
				// bytes of ciphertext, then a sequence number.
				PacketBuffer buffer = new PacketBuffer(pack.getBody());
				boolean ok = buffer.getBoolean();
				byte[] serverKey = buffer.getBytes(16);
				byte[] serverCrypt = buffer.getBytes(16);
				int sequenceNo = buffer.getInt();
				// 验证
				if (ok) {
					byte[] password = passwordEdit.getText().toString().getBytes();
					// The key material is server key, then password bytes, then the 16-byte salt
					// sent earlier. For password "123456" that is 16 + 6 + 16 = 38 bytes. MD5
					// reduces it to the 16-byte AES key.
					byte[] encryptKey = new byte[serverKey.length + password.length + salt.length];
					System.arraycopy(serverKey, 0, encryptKey, 0, serverKey.length);
					System.arraycopy(password, 0, encryptKey, serverKey.length, password.length);
					System.arraycopy(salt, 0, encryptKey, serverKey.length + password.length, salt.length);
					encryptKey = Md5.digest(encryptKey);
					byte[] result = AES.decrypt(serverCrypt, encryptKey);
					// The ciphertext must decrypt back to the server key. This only happens when
					// the typed password and the salt match what the server used, so any other
					// password is rejected here.
					if (!Packet.bytesEqual(serverKey, result)) {
						Toast toast = Toast.makeText(this, "　　验证码错误。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// 更新会话密钥
					Packet.setAesKey(encryptKey, sequenceNo);
					// 缓存
					String userName = phoneEdit.getText().toString();
					// The phone number and the password that passed the check are saved together,
					// replacing the blank password stored after the SMS step.
					String passWord = passwordEdit.getText().toString();
					AccountTable tradeDatabase = AccountTable.getInstance();
					if(AccountTable.accountCredentials == null
							|| AccountTable.accountCredentials.length < 2){
						AccountTable.accountCredentials = new String[2];
					}
					AccountTable.accountCredentials[0] = userName;
					AccountTable.accountCredentials[1] = passWord;
					tradeDatabase.saveState(43);
					// 校验成功
					MenuFlags.flagP = false;
					Bundle bundle = new Bundle();
					bundle.putInt("sh_sz_type", shSzType);
					// The pending bundle carries sh_sz_type into the trade login opened next.
					// handleTimeout and netException clear it when a login request fails.
					EventBus.getInstance().setPendingBundle(bundle);
					TradeConfig.openTradeLogin(this, 0);
					// 登录完成自动同步自选股
					if(FeatureSwitches.isThemeRefreshMode())
					{
						ThemeManager.getInstance().refresh();
					}
					else
					{
						AppConfig.getInstance().getSyncManager().autoSyncSelectedStks_3003_Union();
					}
					//登录成功后清除标记
					MobileLogin.loginPending = false;
					// The screen closes only on a verified login; every failure path returns and
					// leaves the screen open.
					finish();
				} else {
					Toast toast = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		// Only a failed login request clears the pending bundle; a failed SMS request leaves it
		// untouched.
		if (request == loginRequest)
			EventBus.getInstance().setPendingBundle(null);
		// The error is shown only while the loading dialog is still up, so a callback after it has
		// been dismissed shows nothing.
		if (getLoadingDialog().isShowing()) {
			showNetworkError(1);
			getLoadingDialog().dismiss();
		}
	}

	@Override
	public void netException(Request request, Exception e) {
		if (request == loginRequest)
			EventBus.getInstance().setPendingBundle(null);
		if (getLoadingDialog().isShowing()) {
			showNetworkError(2);
			getLoadingDialog().dismiss();
		}
	}

	/**
	 * ------------------------------------------------------------------------
	 * 子控件点击事件
	 * ------------------------------------------------------------------------
	 */
	@Override
	public boolean OnChildClick(View view) {
		// 返回键
		if ((Integer) view.getTag() == 0) {
			// Tag 0 on a header child finishes the screen; every other tag does nothing, and false
			// is returned either way.
			finish();
		}
		return false;
	}

	@Override
	public void getTitle(DzhHeader titleObj) {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * ------------------------------------------------------------------------
	 * View点击事件
	 * ------------------------------------------------------------------------
	 * Get验证码
	 */
	public void onGetCodeClick(){
		String phoneNum = phoneEdit.getText().toString();
		String codeStr = randomCodeEdit.getText().toString();
		// Each failed check returns without any message, unlike onLoginClick, which shows a toast
		// for each failure.
		if(phoneNum.length() == 0)
		{
			return;
		}
		else if(phoneNum.length() != 11)
		{
			return;
		}
		else if(codeStr.length() == 0)
		{
			return;
		}
		else if(!checkRandomCode())
		{
			return;
		}
		// 开启Get验证码按钮倒计时
		startCountdown();
		sendSmsRequest();
	}

	/**
	 * ------------------------------------------------------------------------
	 * 获取短信请求
	 * ------------------------------------------------------------------------
	 */
	public final void sendSmsRequest()
	{
		String hand = phoneEdit.getText().toString();
		// The phone number is the only user input in this request, sent with the current time from
		// TradeConfig.
		TradePacket req = new TradePacket("13028");
		req.addField("2002", hand);
		req.addField("1205", "13");

		req.addField("1750", TradeConfig.getNowTime());
		Packet[] sends = new Packet[1];
		sends[0] = new Packet(15, req.toBytes());
		// Kept in a field so handleResponse can recognise this request's reply by reference.
		smsRequest = new TradeRequest(sends);
		registRequestListener(smsRequest);
		sendRequest(smsRequest);
		getLoadingDialog().show();
	}

	/**
	 * ------------------------------------------------------------------------
	 * 校验图形验证码
	 * ------------------------------------------------------------------------
	 */
	public final boolean checkRandomCode()
	{
		String writeCode = randomCodeEdit.getText().toString();
		String realCode = randomCodeView.getRandomCode();
		if(writeCode.length() == 0)
			return false;

		// The captcha match ignores case, so "ab3d" passes for "AB3D"; empty input fails before
		// the comparison.
		if(writeCode.toUpperCase().equals(realCode.toUpperCase()))
			return true;
		return false;
	}


	/**
	 * ------------------------------------------------------------------------
	 * View监听事件
	 * ------------------------------------------------------------------------
	 * @function:控件监听
	 */
	public final void bindListeners(){
		// 电话号码监听
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the login button's look changes here; it stays clickable whatever the
				// length, and onLoginClick does the real checks.
				if(s.length() < 11)
				{
					loginButton.setBackgroundResource(R.drawable.btn_gray_1);
					loginButton.setTextColor(-16777216);
				}
				else
				{
					loginButton.setBackgroundResource(R.drawable.btn_blue_blue);
					loginButton.setTextColor(-1);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 验证码输入框
		randomCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The get-code text color signals whether the typed captcha matches, and is
				// recomputed on every edit.
				if(checkRandomCode())
					getCodeButton.setTextColor(-491696);
				else
					getCodeButton.setTextColor(-5658199);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// GetCode点击,也就是获取验证码
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!hasSession()) {
					showShortToast("网络不给力请重试！");
					return;
				}
				onGetCodeClick();
			}
		});
		// 登陆按钮点击
		loginButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the session check, so it closes even when no
				// session is available.
				imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
				if(!hasSession()) {
					showShortToast("网络不给力请重试！");
					return;
				}
				onLoginClick();
			}
		});
		// 图形验证码变化
		randomCodeView.setRandomCodeChanged(new RandomCodeView.RandomCodeChangeListener() {
			@Override
			public void onRandomCodeChanged() {
				// A new captcha image can make matching text stale, so the color is recomputed
				// here as well.
				if(checkRandomCode())
					getCodeButton.setTextColor(-491696);
				else
					getCodeButton.setTextColor(-5658199);
			}
		});
	}

	/**
	 * ------------------------------------------------------------------------
	 * 校验登陆
	 * 非空校验
	 * ------------------------------------------------------------------------
	 */
	public void onLoginClick(){
		String phoneNum = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(phoneNum.length() == 0 || password.length() == 0)
		{
			showShortToast("　　手机号码、通信密码都必须填写。");
			return;
		}
		if(phoneNum.length() != 11)
		{
			showShortToast("　　手机号码须为 11 位。");
			return;
		}
		if(!checkRandomCode())
		{
			showShortToast("　　图形验证码填写不正确。");
			// A wrong captcha draws a new image, so the user must type it again.
			randomCodeView.refresh();
			return;
		}
		showShortToast("　　正在验证，请稍候……");
		sendLoginRequest();
	}

	public final void sendLoginRequest()
	{
		TradeConfig.resetLoginState();
		// A new 16-byte salt is drawn for each attempt and kept in the field until the reply is
		// checked.
		salt = Packet.randomBytes(16);
		PacketBuffer buffer = new PacketBuffer();
		// Request layout: a 20-byte fixed value, an int 0, the phone number padded to 20 bytes,
		// the salt, then a session id.
		buffer.putBytes(Packet.toFixedBytes(FeatureSwitches.getQsFlag(), 20));
		buffer.putInt(0);// 固定0
		buffer.putBytes(Packet.toFixedBytes(phoneEdit.getText().toString(), 20));// 用户名
		buffer.putBytes(salt);// 密钥
		int sessonId = Packet.randomId();
		int v = 0x7F7F7F7F;
		try{
			// A zero byte in the id is replaced by 0x01. For example, 0x12003400 splits into bytes
			// 00 34 00 12, which become 01 34 01 12 and reassemble as 0x12013401. If the
			// conversion throws, 0x7F7F7F7F is sent instead.
			byte[] sessonIdBytes = intToBytes(sessonId);
			// 避免出现 0 字节
			for(int i = 0; i < sessonIdBytes.length; i++)
			{
				if(sessonIdBytes[i] == 0)
					sessonIdBytes[i] = 0x01;
			}
			v = bytesToInt(sessonIdBytes);
		} catch (Exception e) {
		}
		buffer.putInt(v);
		Packet[] sends = new Packet[1];
		sends[0] = new Packet(13, buffer.toByteArray());
		loginRequest = new TradeRequest(sends);
		registRequestListener(loginRequest);
		sendRequest(loginRequest);
		getLoadingDialog().show();
	}

	/**
	 * Splits the value low byte first: bytes[0] holds bits 0–7 and bytes[3] holds bits 24–31.
	 */
	public byte[] intToBytes(int value){
		byte []bytes=new byte[4];
		bytes[0]=(byte)(value&0x000000ff);
		bytes[1]=(byte)((value&0x0000ff00)>>8);
		bytes[2]=(byte)((value&0x00ff0000)>>16);
		bytes[3]=(byte)((value&0xff000000)>>24);
		return bytes;
	}

	/**
	 * The inverse of intToBytes: each byte is masked so sign extension cannot spread into the
	 * higher bytes.
	 */
	public static int bytesToInt(byte[] src) {
		int value;
		value = (src[0] & 0xFF)
				| ((src[1] << 8) & 0xFF00)
				| ((src[2] << 16) & 0xFF0000)
				| ((src[3] << 24) & 0xFF000000);
		return value;
	}

	/**
	 * @function:弹出网络错误提示Toast
	 */
	public void showNetworkError(int code)
	{
		// Code 1 is used for timeouts and 2 for network exceptions; 0 has no caller here, and any
		// other code shows nothing.
		switch(code)
		{
			case 0:
				Toast t = Toast.makeText(this, "未从服务器上取到数据请重试！",Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
			case 1:
				t = Toast.makeText(this, "  网络连接超时请重试......",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
			case 2:
				t = Toast.makeText(this, "  网络连接异常请重试......", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
		}
	}

	/**
	 * 开启倒计时
	 */
	public void startCountdown()
	{
		// A zero delay still goes through the handler, so the first countdown step runs after the
		// click handler returns.
		handler.postDelayed(countdownTask, 0);
	}

	/**
	 * 重置获取验证码按钮
	 */
	public void resetGetCodeButton()
	{
		// Removing pending runs first stops an active countdown from rewriting the button after it
		// has been reset.
		handler.removeCallbacks(countdownTask);
		countdownMillis = 30 * 1000;
		getCodeButton.setBackgroundResource(R.drawable.frame_style);
		if(checkRandomCode())
			getCodeButton.setTextColor(-491696);
		else
			getCodeButton.setTextColor(-5658199);
		getCodeButton.setText(getCodeText);
		getCodeButton.setEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(this.getCurrentFocus()!=null){
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With a focused view the touch only hides the keyboard: its result is returned and
			// super is not called.
			return manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * ------------------------------------------------------------------------
	 * 变换UI
	 * ------------------------------------------------------------------------
	 */
	@Override
	public void changeLookFace(LookFace lookface) {
		// 更新UI
		super.changeLookFace(lookface);
		// The header is themed after the base class has applied the new look.
		header.updateTheme();
	}
}
