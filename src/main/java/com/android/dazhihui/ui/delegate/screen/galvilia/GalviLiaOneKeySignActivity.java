package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import app.util.FileLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalviLiaOneKeySignActivity extends DelegateBaseActivity implements View.OnClickListener,
		DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ViewCallback {
	public String articleUrl = "http://www.broker.example/main/include/articleId.shtml?id=13082&type=1&product=970173";
	public CheckBox		taCheckBox 				= null;
	public LinearLayout taContentLayout;
	public CheckBox		taContentBox;
	public Button			taContentButton;
	public CheckBox		elecContractBox			= null;
	public CheckBox		elecSignBox				= null;
	public CheckBox		galviLiaMoneyBox			= null;
	public Button			taSignButton 			= null;
	public Button			elecContractButton		= null;
	public Button			elecSignButton			= null;
	public EditText		galviLiaMoneyEdit		= null;
	public Button			oneKeySignButton		= null;
	public LinearLayout	elecContractLayout;
	public LinearLayout	elecSignLayout;

	public int				sequence				= 1;
	public SignInfo		signInfo;
	public TradeRequest	querySignRequest;
	public TradeRequest	elecSignRequest;
	public TradeRequest	elecContractRequest;
	public TradeRequest	submitSignRequest;
	public TradeRequest	checkRequest;
	public int				signType				= 0;
	public DzhHeader		header;
	public static int		elecSignStep			= 1;
	public static int		elecContractStep		= 1;
	public String 			pendingUrl;
	public boolean			taRead;
	public boolean			taContentRead			= false;

	@Override
	public boolean OnChildClick(View v) {
		Integer tag = (Integer) v.getTag();
		if (tag.intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onMessage(String msg) {
		if (msg != null) {
			promptTrade(msg);
		}
	}

	@Override
	public void onFailure() {
		promptTrade("网络或接口异常，适当性检查中断");
	}

	private void exitPage() {
		finish();
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshTheme();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.title = getResources().getString(R.string.GalviLiaMenu_YJQY);
		titleConfig.type = 40;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		this.header = dzhHeader;
	}

	//弹出协议的 DIalog
	public final void showAgreementDialog() {
		String htmlContent = loadAgreementUrl();
		if (htmlContent == null)
			return;

		LinearLayout webCon = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
		MyWebVeiw webView = (MyWebVeiw) webCon.findViewById(R.id.webview);
		webView.loadUrl(htmlContent);

		final ConfirmDialog confirmDialog = new ConfirmDialog();
		confirmDialog.setCustomContent(webCon);
		confirmDialog.setConfirmButton("同意签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				if (confirmDialog.isAgreed()) {
					taRead = false;
				}
			}
		});

		confirmDialog.setCancelButton("不同意", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				taRead = true;
			}
		});
		confirmDialog.showInActivity(this);
	}

	public final void showConfirmDialog(String[] tipFlagInfo) {
		BaseDialog dialog = new AlertDialogBuilder();
		
		dialog.setTitle(tipFlagInfo[0]);
		dialog.setContentText(tipFlagInfo[1]);
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				sequence = 1;
				if (FeatureSwitches.isNewAppropriateness()) {
					SuitabilityFlow.getInstance().resetState();
					SuitabilityFlow.getInstance().startFlow(GalviLiaOneKeySignActivity.this, GalviLiaOneKeySignActivity.this,
							TextUtils.isEmpty(signInfo.fundCode) ? "" : signInfo.fundCode, null, null, "8", "3", "2");
				} else {
					submitOneKeySign(null);
				}
			}
		});
		dialog.setCancelButton("取消", null);
		
		dialog.showInActivity(this);
	}

	public final void startSign() {
		sequence = 1;
		if (FeatureSwitches.isNewAppropriateness()) {
			SuitabilityFlow.getInstance().resetState();
			SuitabilityFlow.getInstance().startFlow(this, this, TextUtils.isEmpty(signInfo.fundCode) ? "" : signInfo.fundCode, null, null, "8", "3", "2");
		} else {
			submitOneKeySign(null);
		}
	}

	@Override
	public void onDataReceived(String url) {
		pendingUrl = url;
		submitOneKeySign(url);
	}

	public String loadAgreementUrl() {
		SettingsStore settings = SettingsStore.getInstance(this);
		String json = settings.getString("TIP_JSON");
		if (TextUtils.isEmpty(json)) return null;

		try {
			JSONArray array = new JSONArray(json);
			return array.getJSONObject(0).getJSONObject("data")
					.getJSONArray("xjbyjqy").getJSONObject(0).getString("info");
		} catch (Exception e) {
			return null;
		}
	}

	public final void readSignInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				signInfo = (SignInfo) bundle.getSerializable("SignInfo");
			}
		}
		taRead = true;
	}

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		if (FeatureSwitches.getFlag() == 8675) {
			setContentView(R.layout.trade_galvilia_one_key_sign_layout_hengtai);
		} else {
			setContentView(R.layout.trade_galvilia_one_key_sign_layout);
		}
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setListeners(this, this);

		readSignInfo();
		bindViews();//绑定控件
		bindClickListeners();//绑定监听事件
	}

	public final void bindViews() {
		taCheckBox = (CheckBox) findViewById(R.id.cb_ta);
		taContentBox = (CheckBox) findViewById(R.id.cb_ta_content);
		taContentLayout = (LinearLayout) findViewById(R.id.ll_ta_content);
		taContentButton = (Button) findViewById(R.id.btn_ta_content);
		elecContractBox = (CheckBox) findViewById(R.id.cb_elec_contract);
		elecSignBox = (CheckBox) findViewById(R.id.cb_elec_sign);
		galviLiaMoneyBox = (CheckBox) findViewById(R.id.cb_galvilia_money);
		elecContractButton = (Button) findViewById(R.id.btn_elec_contract);
		elecSignButton = (Button) findViewById(R.id.btn_elec_sign);
		galviLiaMoneyEdit = (EditText) findViewById(R.id.et_galvilia_money);
		oneKeySignButton = (Button) findViewById(R.id.btn_one_key_sign);
		elecContractLayout = (LinearLayout) findViewById(R.id.ll_elec_contract);
		elecSignLayout = (LinearLayout) findViewById(R.id.ll_elec_sign);
		if (FeatureSwitches.getFlag() == 8659) {
			elecContractLayout.setVisibility(View.GONE);
			elecSignLayout.setVisibility(View.GONE);
		}
		refreshView();
		bindCheckListeners();
		if (FeatureSwitches.getFlag() == 8657) {
			taCheckBox.setText(getResources().getString(R.string.galvilia_open_hta));
		} else if (FeatureSwitches.getFlag() == 8626) {
			taCheckBox.setText(getResources().getString(R.string.galvilia_open_yfdta));
		} else if (FeatureSwitches.getFlag() == 8675) {
			taSignButton = (Button) findViewById(R.id.btn_ta_sign);
		}
		
	}

	public final void bindClickListeners() {
		if(FeatureSwitches.getFlag() == 8675) {
			taSignButton.setOnClickListener(this);
		}
		elecContractButton.setOnClickListener(this);
		elecSignButton.setOnClickListener(this);
		oneKeySignButton.setOnClickListener(this);
		taContentButton.setOnClickListener(this);
	}

	public final void bindCheckListeners() {
		taCheckBox.setOnCheckedChangeListener(checkChangeListener);
		elecContractBox.setOnCheckedChangeListener(checkChangeListener);
		elecSignBox.setOnCheckedChangeListener(checkChangeListener);
		taContentBox.setOnCheckedChangeListener(checkChangeListener);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ta_sign) {
			showAgreementDialog();
		} else if (id == R.id.btn_elec_contract) {
			signType = 1;
			requestSignByType(1);
		} else if (id == R.id.btn_elec_sign) {
			signType = 2;
			requestSignByType(2);
		} else if (id == R.id.btn_one_key_sign) {
			trySign();
		} else if (id == R.id.btn_ta_content) {
			taContentRead = true;
			Bundle bundle = new Bundle();
			bundle.putString("nexturl", this.articleUrl);
			startActivity(BrowserActivity.class, bundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getInstance().isSameCallback(this) && SuitabilityFlow.getInstance().isPendingAction()) {
			SuitabilityFlow.getInstance().proceedNextStep();
		}
	}

	public final void trySign() {
		// 检查是否已签约
		if(FeatureSwitches.getFlag() == 8657 && signInfo.isHTA && signInfo.isGalviLiaRegister ){
			promptTrade("您已签约成功！");
			return;
		}
		if(FeatureSwitches.getFlag() == 8659 && signInfo.isHTA && signInfo.isElecContract && signInfo.isElecSign && signInfo.isGalviLiaRegister) {
			promptTrade("您已签约成功！");
			return;
		}

		if (!validateOptions()) {
			return;
		}

		if (FeatureSwitches.getFlag() == 8675) {
			String[] tipFlagInfo = SuitabilityFlow.getInstance().getTipFlagInfo(this);
			if (tipFlagInfo != null && tipFlagInfo.length >= 2) {
				showConfirmDialog(tipFlagInfo);
			}
			return;
		}

		if (FeatureSwitches.getFlag() == 8657 && (!signInfo.isHTA || !signInfo.isGalviLiaRegister)) {
			requestQuerySign();
			return;
		}

		startSign();
	}

	public final boolean validateOptions() {
		if(FeatureSwitches.getFlag() == 8675){
			if(taCheckBox.isChecked() && elecContractBox.isChecked() && galviLiaMoneyBox.isChecked()){
				if(galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() && TextUtils.isEmpty(galviLiaMoneyEdit.getText())){
					showShortToast("请设置保留制度金额");
					return false;
				}
				return true;
			}else {
				showShortToast("请勾选需要一键签约的选项");
			}
		}else if(FeatureSwitches.getFlag() == 8657){
			if(taCheckBox.isChecked() && taContentBox.isChecked() && galviLiaMoneyBox.isChecked()){
				if(galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() && TextUtils.isEmpty(galviLiaMoneyEdit.getText())){
					showShortToast("请"+getResources().getString(R.string.galvilia_set_galvilia_money));
					return false;
				}
				return true;
			}else {
				showShortToast("请勾选需要一键签约的选项");
			}
		}else{
			if ((taCheckBox.isChecked() && taCheckBox.isEnabled()) || (elecContractBox.isChecked() && elecContractBox.isEnabled()) || (elecSignBox.isChecked() && elecSignBox.isEnabled()) || (galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled()) ) {
				if(galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() && TextUtils.isEmpty(galviLiaMoneyEdit.getText())){
					showShortToast("请"+getResources().getString(R.string.galvilia_set_galvilia_money));
					return false;
				}
				return true;
			}else {
				showShortToast("请勾选需要一键签约的选项");
			}

		}
		return false;
	}

	public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cb_ta) {
				if (FeatureSwitches.getFlag() != 8675) {
					return;
				}
				if (taRead && isChecked) {
					taCheckBox.setChecked(false);
					promptTrade("请先阅读相关协议");
				}
			} else if (buttonView.getId() == R.id.cb_elec_contract) {
				if (elecContractStep == 1 && isChecked) {
					elecContractBox.setChecked(false);
					promptTrade("请先阅读相关协议");
				} else if (elecContractStep == 2 && isChecked) {
					elecContractBox.setChecked(false);
					promptTrade("还有协议尚未阅读");
				}
			} else if (buttonView.getId() == R.id.cb_elec_sign) {
				if (FeatureSwitches.getFlag() == 8675){
					return;
				}
				if (elecSignStep == 1 && isChecked) {
					elecSignBox.setChecked(false);
					promptTrade("请先阅读相关协议");
				} else if (elecSignStep == 2 && isChecked) {
					elecSignBox.setChecked(false);
					promptTrade("还有协议尚未阅读");
				}
			} else if (buttonView.getId() == R.id.cb_ta_content) {
				if (!taContentRead && isChecked) {
					taContentBox.setChecked(false);
					promptTrade("请先阅读相关协议");
				}
			}
		}
	};

	public final void requestQuerySign() {
		TradePacket tp = TradeConfig.createPacket("22010")
				.put("1026", "9")
				.put("9006", "")
				.put("2315", "0");
		tp.put("1800", "2l");
		Packet packet = new Packet(tp.toBytes());
		querySignRequest = new TradeRequest(new Packet[] { packet });
		querySignRequest.setCallback(this);
		NetworkManager.getInstance().sendRequest(querySignRequest);
	}

	public final void refreshView() {
		if (FeatureSwitches.getFlag() == 8657 &&
				signInfo.isHTA && signInfo.isGalviLiaRegister) {
			showTipDialog("一键签约成功！", () -> exitPage());
		} else if (signInfo.isHTA && signInfo.isElecContract && signInfo.isElecSign
				&& signInfo.isGalviLiaRegister && FeatureSwitches.getFlag() != 8659) {
			showTipDialog("一键签约成功！", new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					finish();
				}
			});
		}
		if (signInfo.isHTA) {
			taRead = false;
			taCheckBox.setEnabled(false);
			taCheckBox.setChecked(true);
		}
		if (signInfo.isElecContract && FeatureSwitches.getFlag() != 8659) {
			elecContractBox.setEnabled(false);
			elecContractBox.setChecked(true);
		}
		if (signInfo.isElecSign && FeatureSwitches.getFlag() != 8659) {
			elecSignBox.setEnabled(false);
			elecSignBox.setChecked(true);
		}
		if (signInfo.isGalviLiaRegister) {
			galviLiaMoneyBox.setEnabled(false);
			galviLiaMoneyEdit.setEnabled(false);
			galviLiaMoneyEdit.setFocusable(false);
			galviLiaMoneyBox.setChecked(true);
		} else {
			if(FeatureSwitches.getFlag() == 8659) {
				galviLiaMoneyEdit.setText("1000");
			}else {
				galviLiaMoneyEdit.setText("100");
			}
			galviLiaMoneyEdit.requestFocus();
			galviLiaMoneyEdit.setSelection(galviLiaMoneyEdit.getText().length());
		}
		if (FeatureSwitches.getFlag() == 8657) {
			taCheckBox.setEnabled(false);
			taCheckBox.setChecked(true);
			taContentLayout.setVisibility(View.VISIBLE);
			elecContractLayout.setVisibility(View.GONE);
			elecSignLayout.setVisibility(View.GONE);
			SettingsStore settings = SettingsStore.getInstance(this);
			try {
				JSONArray array = new JSONArray(settings.getString("TIP_JSON"));
				JSONObject data = array.getJSONObject(0).getJSONObject("data");
				JSONArray yyhgy = data.optJSONArray("yyhgy");
				if(yyhgy != null && yyhgy.length() > 0) {
					articleUrl = yyhgy.getJSONObject(0).optString("info", "");
				}
			} catch (Exception e) {
				FileLogger.logError("月月红-概要展示 ERROR", e);
			}
		}
	}

	public final void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
		refreshView();
	}

	public final void requestSignByType(int type) {
		switch (type) {
			case 1:
				requestElecContract();
				break;
			case 2:
				requestElecSign();
				break;
		}
	}

	public final void requestElecSign() {
		TradePacket tp = TradeConfig.createPacket("12376")
				.put("1026", "0")
				.put("6002", signInfo.fundCode);
		Packet packet = new Packet(tp.toBytes());
		elecSignRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(elecSignRequest);
		this.sendRequest(elecSignRequest, true);
	}

	public final void requestElecContract() {
		TradePacket tp = TradeConfig.createPacket("12382")
				.put("1026", "1")
				.put("6002", signInfo.fundCode);

		Packet packet = new Packet(tp.toBytes());
		elecContractRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(elecContractRequest);
		this.sendRequest(elecContractRequest, true);
	}

	public final void requestCheck() {
		if(!TradeConfig.isReady()){
			return;
		}
		TradePacket tp = TradeConfig.createPacket("12796");
		Packet packet = new Packet(tp.toBytes());
		checkRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(checkRequest);
		this.sendRequest(checkRequest, true);
	}

	public final ArrayList<SignDomin> parseSignDomins(String data) {
		ArrayList<SignDomin> list = new ArrayList<SignDomin>();
		String[] arr = data.split("\\" + String.valueOf('\u0002'), -1);
		int count = arr.length / 4;
		for (int i = 0; i < count; i++) {
			int begin = i * 4;
			SignDomin signDomin = new SignDomin(arr[begin + 0], arr[begin + 1], arr[begin + 2], arr[begin + 3]);
			list.add(signDomin);
		}
		return list;
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (request == querySignRequest) {
			startSign();
		}
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (request == querySignRequest) {
			startSign();
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);

		TradeResponse tradeResponse = (TradeResponse) response;
		Packet pack = tradeResponse.getPack();

		if (!Packet.verifyConnectedWithContext(pack, this))
			return;

		if (request == elecSignRequest) {
			TradePacket tradePacket = TradePacket.parse(pack.getBody());
			if (!tradePacket.isOk()) {
				promptTrade(tradePacket.getErrorMessage());
				return;
			}
			parseElecSignInfo(tradePacket);
		} else if (request == elecContractRequest) {
			TradePacket tradePacket = TradePacket.parse(pack.getBody());
			if (!tradePacket.isOk()) {
				promptTrade(tradePacket.getErrorMessage());
				return;
			}

			parseElecSignInfo(tradePacket);
		} else if (request == checkRequest) {
			TradePacket tradePacket = TradePacket.parse(pack.getBody());
			if (!tradePacket.isOk()) {
				promptTrade(tradePacket.getErrorMessage());
				return;
			}
			if(tradePacket.getCount() > 0) {
				SignInfo signInfo = new SignInfo(Functions.formatValue(tradePacket.getString(0, "1090")),
						Functions.formatValue(tradePacket.getString(0, "1115")),
						Functions.formatValue(tradePacket.getString(0, "1800")),
						"1".equals(tradePacket.getString(0, "1863")),
						"1".equals(tradePacket.getString(0, "6040")),
						"1".equals(tradePacket.getString(0, "6041")),
						"1".equals(tradePacket.getString(0, "6154")),
						"1".equals(tradePacket.getString(0, "6156")),
						"1".equals(tradePacket.getString(0, "1946")));
				setSignInfo(signInfo);
			}
		} else if (request == submitSignRequest) {
			TradePacket tradePacket = TradePacket.parse(pack.getBody());
			if (!tradePacket.isOk()) {
				promptTrade(tradePacket.getErrorMessage());
				requestCheck();
				return;
			}
			showSignResult(tradePacket);
		} else if (request == querySignRequest) {
			//查询完即可开始签约
			startSign();
		}


	}

	public final void showSignResult(TradePacket tradePacket){
		final String errorInfo = tradePacket.getString(0, "1947");
		final String normalInfo = tradePacket.getString(0, "1208");
		if (!TextUtils.isEmpty(errorInfo)) {
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage(errorInfo)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							submitOneKeySign(pendingUrl);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		} else {
			if (!TextUtils.isEmpty(normalInfo)) {
				if(FeatureSwitches.getFlag() == 8657) {
					requestCheck();
				}else {
					new AlertDialog.Builder(this)
							.setTitle(R.string.warn)
							.setMessage(normalInfo)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									requestCheck();
								}
							}).show();
				}
			}
		}
	}

	public final void parseElecSignInfo(TradePacket tradePacket) {
		if (tradePacket.getCount() > 0) {
			String domins = Functions.formatValue(tradePacket.getString(0, "1867"));
			String custName = Functions.formatValue(tradePacket.getString(0, "1090"));
			String custNo = Functions.formatValue(tradePacket.getString(0, "1115"));
			String custCard = Functions.formatValue(tradePacket.getString(0, "1864"));

			String phoneNo = Functions.formatValue(tradePacket.getString(0, "1865"));
			String custAddress = Functions.formatValue(tradePacket.getString(0, "1800"));
			String productName = Functions.formatValue(tradePacket.getString(0, "1819"));
			String fundCode = Functions.formatValue(tradePacket.getString(0, "1021"));

			ArrayList<SignDomin> signDomins = parseSignDomins(domins);

			ElecSignInfo info = new ElecSignInfo(custName, custNo, custAddress, custCard, productName, fundCode, phoneNo, domins, signDomins);
			startElecSignActivity(info);
		}
	}

	public final void startElecSignActivity(ElecSignInfo info) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("ElecSignInfo", info);
		bundle.putInt("SignType", signType);
		startActivity(GalviLiaElecSignActivity.class, bundle);
	}

	public final void submitOneKeySign(String flag) {
		String dataType = "";
		if(FeatureSwitches.getFlag() == 8659){
			dataType += signInfo.isElecContract ? "0" : "1";
			dataType += taCheckBox.isChecked() && taCheckBox.isEnabled() ? "1" : "0";
			dataType += signInfo.isElecSign ? "0" : "1";
			dataType += galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() ? "1" : "0";
		}else if(FeatureSwitches.getFlag() == 8675){
			dataType += elecContractBox.isChecked() && elecContractBox.isEnabled() ? "1" : "0";
			dataType += taCheckBox.isChecked() && taCheckBox.isEnabled() ? "1" : "0";
			dataType += signInfo.isElecSign ? "0" : "1";
			dataType += galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() ? "1" : "0";
		}else if(FeatureSwitches.getFlag() == 8657){
			dataType += "0";
			dataType += signInfo.isHTA ? "0" : "1";
			dataType += "0";
			dataType += galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() ? "1" : "0";
		}else{
			dataType += elecContractBox.isChecked() && elecContractBox.isEnabled() ? "1" : "0";
			dataType += taCheckBox.isChecked() && taCheckBox.isEnabled() ? "1" : "0";
			dataType += elecSignBox.isChecked() && elecSignBox.isEnabled() ? "1" : "0";
			dataType += galviLiaMoneyBox.isChecked() && galviLiaMoneyBox.isEnabled() ? "1" : "0";
		}

		TradePacket tp = TradeConfig.createPacket("12962")
				.put("1090", signInfo.fundCode)
				.put("1115", signInfo.fundCompany)
				.put("1026", "0")
				.put("1800", signInfo.callBack)
				.put("6155", dataType)
				.putInt("1396", sequence++)
				.put("1737", galviLiaMoneyEdit.getText().toString());
		if(!TextUtils.isEmpty(flag)){
			tp.put("6225", flag);
		}
		Packet packet = new Packet(tp.toBytes());
		submitSignRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(submitSignRequest);
		this.sendRequest(submitSignRequest, true);
	}
}
