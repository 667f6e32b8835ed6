/*
 * Shows the customer's contact details, loads them from the server when the screen opens and sends
 * edited values back. init binds the form and right away sends the function 12364 query, whose
 * answer handleResponse copies into the fields. The submit button checks the form in a fixed order
 * and, when every check passes, sends function 12366 with the same field ids the query answer is
 * read from. Both requests are kept in fields so handleResponse can tell their answers apart by
 * identity.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.client.TradeConstants;

public class CustomerInformation extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	
	public DzhHeader header;
	
	public EditText nameEdit;
	public EditText accountEdit;
	public EditText idCardEdit;
	public EditText phoneEdit;
	public EditText faxEdit;
	public EditText mobileEdit;
	public EditText emailEdit;
	public EditText postcodeEdit;
	public EditText contactAddressEdit;
	public EditText idAddressEdit;
	public Button cancelButton;
	public Button submitButton;
	
	/**
	 * Stored so handleResponse can match each answer to the request that caused it; sending again
	 * replaces the stored object, and a late answer to the earlier one is no longer matched.
	 */
	public TradeRequest queryRequest = null;
	public TradeRequest submitRequest = null;
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_customer_information);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setListeners(this, this);
		nameEdit = (EditText) findViewById(R.id.khxm_et);
		// Name, account and ID number are painted gray, and sendUpdateRequest never sends them, so
		// the submit carries only the other seven fields.
		nameEdit.setBackgroundColor(Color.GRAY);
		accountEdit = (EditText) findViewById(R.id.khh_et);
		accountEdit.setBackgroundColor(Color.GRAY);
		idCardEdit = (EditText) findViewById(R.id.zjhm_et);
		idCardEdit.setBackgroundColor(Color.GRAY);
		phoneEdit = (EditText) findViewById(R.id.lxdh_et);
		faxEdit = (EditText) findViewById(R.id.czhm_et);
		mobileEdit = (EditText) findViewById(R.id.sjhm_et);
		emailEdit = (EditText) findViewById(R.id.dzxx_et);
		postcodeEdit = (EditText) findViewById(R.id.yzbm_et);
		contactAddressEdit = (EditText) findViewById(R.id.lxdz_et);
		idAddressEdit = (EditText) findViewById(R.id.sfdz_et);
		submitButton = (Button) findViewById(R.id.xg_bt);
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Checks run top to bottom and stop at the first failure with one toast; the
				// mobile number must be present and exactly eleven characters, so a ten-digit
				// entry fails, and only a fully filled form reaches sendUpdateRequest.
				if(phoneEdit.getText().toString().length() == 0){
					showShortToast("　　请输入联系电话！");
				}else if(faxEdit.getText().toString().length() == 0){
					showShortToast("　　请输入传真号码！");
				}else if(mobileEdit.getText().toString().length() == 0){
					showShortToast("　　请输入手机号码！");
				}else if(mobileEdit.getText().toString().length() != 11){
					showShortToast("　　请输入正确的手机号码！");
				}else if(emailEdit.getText().toString().length() == 0){
					showShortToast("　　请输入电子信箱！");
				}else if(postcodeEdit.getText().toString().length() == 0){
					showShortToast("　　请输入邮政编码！");
				}else if(contactAddressEdit.getText().toString().length() == 0){
					showShortToast("　　请输入联系地址！");
				}else if(idAddressEdit.getText().toString().length() == 0){
					showShortToast("　　请输入身份证地址！");
				}else{
					showShortToast("　　数据提交中，请稍候……");
					sendUpdateRequest();
				}
			}
		});
		cancelButton = (Button) findViewById(R.id.qx_bt);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The query is sent last, after every view is bound, because handleResponse writes
		// straight into these EditTexts.
		showShortToast("　　正在读取中，请稍候……");
		sendQueryRequest();
	}
	
	public void sendQueryRequest() {
		TradePacket tp = TradeConfig.createPacket("12364");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.getData());
		queryRequest = new TradeRequest(pack);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	public final void sendUpdateRequest() {
		TradePacket tp = TradeConfig.createPacket("12366");
		// Packs the seven editable values under the ids the query answer uses, e.g. postcode under
		// 1185 in both, so each field round-trips between reading and saving.
		tp.put("1185", postcodeEdit.getText().toString())
		.put("1182", contactAddressEdit.getText().toString())
		.put("1853", idAddressEdit.getText().toString())
		.put("1024", phoneEdit.getText().toString())
		.put("3147", faxEdit.getText().toString())
		.put("2002", mobileEdit.getText().toString())
		.put("1025", emailEdit.getText().toString());
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.getData());
		submitRequest = new TradeRequest(pack);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	@Override
	public boolean OnChildClick(View clickView) {
		int Tag = (Integer) clickView.getTag();
		switch (Tag) {
		case 0:// 返回
			finish();
			break;
		}
		return false;
	}
	
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}

		if (request == this.queryRequest) {
			Packet pack = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket tp = TradePacket.parse(pack.getBody());
				if(tp.isSuccess()){
					// Only row 0 is read; with zero rows the form keeps whatever it shows.
					if(tp.getRowCount() > 0){
						String name = tp.getString(0, "1018");
						// Each missing value is replaced by empty text before it is put into its
						// field.
						if(name == null)
							name = "";
						nameEdit.setText(name);
						String account = tp.getString(0, "1016");
						// A null or empty account falls back to TradeConstants.getPasswordText.
						if(account == null || account.length() == 0){
							account = TradeConstants.getPasswordText;
						}//账号显示
						accountEdit.setText(account);
						String idCard = tp.getString(0, "1183");
						if(idCard == null)
							idCard = "";
						idCardEdit.setText(idCard);
						String phone = tp.getString(0, "1024");
						if(phone == null)
							phone = "";
						phoneEdit.setText(phone);
						String fax = tp.getString(0, "3147");
						if(fax == null)
							fax = "";
						faxEdit.setText(fax);
						String mobile = tp.getString(0, "2002");
						if(mobile == null)
							mobile = "";
						mobileEdit.setText(mobile);
						String email = tp.getString(0, "1025");
						if(email == null)
							email = "";
						emailEdit.setText(email);
						String postcode = tp.getString(0, "1185");
						if(postcode == null)
							postcode = "";
						postcodeEdit.setText(postcode);
						String contactAddress = tp.getString(0, "1182");
						if(contactAddress == null)
							contactAddress = "";
						contactAddressEdit.setText(contactAddress);
						String idAddress = tp.getString(0, "1853");
						if(idAddress == null)
							idAddress = "";
						idAddressEdit.setText(idAddress);
					}
				}else{
					promptTrade(tp.getMessage());
				}
			}
		}
		
		// The submit answer is handled in its own branch; its confirmation text comes from field
		// 1208 of row 0, empty when absent, and is shown through promptResult with true.
		if(request == this.submitRequest){
			Packet pack = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket tp = TradePacket.parse(pack.getBody());
				if(tp.isSuccess()){
					String msg = tp.getString(0, "1208");
					if(msg == null)
						msg = "";
					promptResult(msg, true);
				}else{
					promptTrade(tp.getMessage());
				}
			}
		}
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.type = 40;
		// Fixed title, unlike the menu screen, which reads its title from resources.
		titleConfig.title = "客户信息查询修改";
		titleConfig.callback = this;
		
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
		
	}
	
}
