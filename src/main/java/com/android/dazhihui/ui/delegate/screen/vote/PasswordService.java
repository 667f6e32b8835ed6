/*
 * Lets the user activate or report loss of a voting password for one shareholder account. On start
 * it sends query 22022, handleResponse turns the reply rows into VoteRecord entries, and
 * populateAccountDropdown keeps only those rows of TradeConfig.accountTable that have a matching
 * record and carry "1" in column 2. Choosing an account fills the vote-way dropdown from its
 * records, and choosing a way sets voteCode and activateFlag. Together with voteWay these let
 * refreshCodeHint decide whether an activation code is required. Submitting sends request 22020
 * and, on success, clears the code and runs the query again.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;

/**
 * 投票系统-密码服务
 */
public class PasswordService extends DelegateBaseActivity implements DzhHeader.ChildClickListener,DzhHeader.DzhHeaderTitleListener, View.OnClickListener{
	public DzhHeader header;
	public LinearLayout rootView;
	public DropDownEditTextView accountSpinner;
	public DropDownEditTextView voteWaySpinner;	// 投票渠道 
	public ImageView activationImage, reportLossImage;	// 激活图片，挂失图标
	public LinearLayout activationLayout, reportLossLayout, questionLayout;	// 激活，挂失，问号
	public EditText codeInput;
	public ImageView clearImage;
	public Button submitButton;
	public PopupWindow questionPopup;	// 弹框
	/**
	 * Each entry holds column 0 of an accountTable row at [0] and column 1 at [1], added in the
	 * same order as the accountSpinner items, so a spinner index maps straight into this list.
	 */
	public ArrayList<String[]> accounts;	// 股东账号
	/**
	 * handleResponse compares responses with this field and submitRequest by reference, so only
	 * replies to the latest request of each kind are handled.
	 */
	public TradeRequest queryRequest;		// 密码服务 账号查询
	/**
	 * Only 1 and 2 are handled by refreshCodeHint and onClick; the value is sent unchanged in the
	 * submit packet.
	 */
	public int voteWay = 1;		// 投票渠道  1激活 2挂失
	/**
	 * Null until the first query reply; each reply clears and refills it.
	 */
	public ArrayList<VoteRecord> voteItems;
	public String voteCode;	// 投票代码
	/**
	 * accountId, voteCode and activateFlag are set by the dropdown listeners from the selected
	 * VoteRecord, not typed by the user.
	 */
	public String accountId;	// 账户id
	public String activateFlag;	// 是否需要激活   1：需要  0：不需要
	public TradeRequest submitRequest;		// 密码服务 提交委托
	
	/**
	 * 投票服务 查询到 账户投票信息对象 
	 *
	 */
	public class VoteRecord{
		public String accountId;	// 账户
		public String code;  		// 投票代码
		public String voteWayName;	// 投票渠道
		/**
		 * Becomes "0" when the reply row lacks the field.
		 */
		public String voteWayFlag;	// 是否需要激活   1：需要	0：不需要
	}

	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.password_service_layout);
		bindViews();
		setupViews();
		setListeners();
		sendAccountQuery();
	}


	/**
	 * 绑定控件
	 */
	public final void bindViews(){
		rootView = (LinearLayout) findViewById(R.id.ll_rootview);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		accountSpinner = (DropDownEditTextView) findViewById(R.id.sp_account);
		voteWaySpinner = (DropDownEditTextView) findViewById(R.id.sp_vote_way);
		activationLayout = (LinearLayout) findViewById(R.id.ll_activation);
		reportLossLayout = (LinearLayout) findViewById(R.id.ll_reportloss);
		activationImage = (ImageView) findViewById(R.id.img_activation);
		reportLossImage = (ImageView) findViewById(R.id.img_reportloss);
		questionLayout = (LinearLayout) findViewById(R.id.ll_question);
		codeInput = (EditText) findViewById(R.id.et_jhm);
		clearImage = (ImageView) findViewById(R.id.img_clear);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}
	
	
	/**
	 * 设置Listener
	 */
	public final void setListeners(){
		accountSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
			@Override
			public void onItemChanged(String text, int index) {
				// The index is valid for accounts because populateAccountDropdown builds the
				// spinner items in the same order as that list.
				accountId = accounts.get(index)[0];
				// Collects every way name recorded for the chosen account; an account with records
				// for ways X and Y gets the items [X, Y].
				ArrayList<String> items = new ArrayList<String>();
				for(VoteRecord r : voteItems){
					// 判断投票记录中，是否存在此此账号的投票记录
					if(accountId.equals(r.accountId)){
						items.add(r.voteWayName);
					}
				}
				voteWaySpinner.setDataAndSelect(items, 0, true);
			}
		});
		voteWaySpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
			@Override
			public void onItemChanged(String text, int index) {
				// 根据文字匹配投票代码和标志
				for(VoteRecord r : voteItems){
					// Both the name and the account must match, since records of different
					// accounts can share a way name; if several records match, the last one wins
					// because the loop does not break.
					if(text.equals(r.voteWayName) && r.accountId.equals(accountId)){
						voteCode = r.code;
						// 是否需要激活   1：需要	0：不需要
						activateFlag = r.voteWayFlag;
						refreshCodeHint();
					}
				}
			}
		});
		// Only the clear icon reacts to typing: it is shown while the text is non-empty and hidden
		// otherwise.
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(text.length()>0){
					clearImage.setVisibility(View.VISIBLE);
				}else{
					clearImage.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submitButton.setOnClickListener(this);
		activationLayout.setOnClickListener(this);
		reportLossLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		clearImage.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化控件
	 */
	public final void setupViews(){
		header.setup(this, this);
		accountSpinner.setEditable(false);
		voteWaySpinner.setEditable(false);
		voteWay = 1;	// 默认是激活
		accounts = new ArrayList<String[]>();
		clearImage.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * 显示提示框
	 */
	public final void showQuestionPopup() {
		// The popup is built on the first call and reused; later calls only show it again.
		if(questionPopup==null){
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.password_service_question_item, null);
			Button btniKnow = (Button) layout.findViewById(R.id.btn_iknow);
			LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll_view);
			// 为按钮绑定点击事件监听器
			btniKnow.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					questionPopup.dismiss();
				}
			});
			questionPopup = new PopupWindow(this);
			questionPopup.setWidth(ThemeManager.getInstance().getScreenWidth());
			questionPopup.setHeight(ThemeManager.getInstance().getScreenHeight());
			// Not focusable and not outside-touchable, so touches outside the popup do not dismiss
			// it; the button's listener is the only dismiss path in this code.
			questionPopup.setFocusable(false);
			questionPopup.setOutsideTouchable(false);
			questionPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_transparent)));
			questionPopup.setContentView(layout);
			// The inner panel is two thirds of the screen width, divided first; a 1080-pixel
			// screen gives 1080/3 = 360, then 360*2 = 720.
			ll.getLayoutParams().width=ThemeManager.getInstance().getScreenWidth()/3*2;
		}
		questionPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
	

	/**
	 * 提交
	 */
	public final void onSubmit(){
		// An empty list means the query failed or no account qualified, and submitEntrust would
		// have no account to read.
		if(accounts==null || accounts.size()==0){
			showShortToast("无法完成密码服务。");
			return;
		}
		// A code is required only while the input is enabled; refreshCodeHint disables it for
		// report-loss when the record's flag is not "1".
		if(codeInput.isEnabled()){
			if(codeInput.getText().toString().trim().length()==0){
				showShortToast("请输入激活码。");
				return;
			}
		}
		submitEntrust();
	}


	/**
	 *  为激活码设置提示
	 */
	public final void refreshCodeHint() {
		// Every branch clears the text, so changing the way or the record drops any code already
		// typed. Example: voteWay 2 with activateFlag " 1 " trims to "1" and keeps the field
		// enabled; with "0" the field is disabled.
		if(voteWay==2){		// 2为挂失
			if(activateFlag!=null && activateFlag.trim().equals("1")){
				codeInput.setText("");
				codeInput.setHint("请输入激活码");
				codeInput.setEnabled(true);
			}else{
				codeInput.setText("");
				codeInput.setHint("无需激活码");
				codeInput.setEnabled(false);
			}
		}else if(voteWay==1){// 1为激活
			codeInput.setText("");
			codeInput.setHint("请输入激活码");
			codeInput.setEnabled(true);
		}
	}

	
	/**
	 *  标题栏点击
	 */
	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen; any other tag does nothing, and false is returned either way.
		int i = (int) (Integer) v.getTag();
		switch (i) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	
	/**
	 *  换肤后的显示
	 */
	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}
	
	
	/**
	 * 请求后的处理
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request==queryRequest) {		// 密码服务 账号查询
			TradeResponse resp = (TradeResponse) response;
			Packet packet = resp.getPack();
			// Stops here when verifyConnectedWithContext reports no connection.
			if (!Packet.verifyConnectedWithContext(packet, this)) {		// 如果未连接
				return;
			}
			TradePacket result = TradePacket.parse(packet.getBody());
			if (!result.isSuccess()) {		// 如果响应有错误信息
				Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int count = result.getRowCount();
			// Old records are dropped before refilling, so the listeners only ever see the latest
			// reply.
			if (voteItems == null) {
				voteItems = new ArrayList<VoteRecord>();
			} else {
				voteItems.clear();
			}

			for (int i = 0; i < count; i++) {
				VoteRecord item = new VoteRecord();
				item.accountId = result.getStringOrDefault(i, "1021", "");
				item.code = result.getStringOrDefault(i, "1036", "");
				item.voteWayName = result.getStringOrDefault(i, "6250", "");
				// A missing flag defaults to "0", so a report-loss on that record needs no code.
				item.voteWayFlag = result.getStringOrDefault(i, "1460", "0");	// 默认不需要
				voteItems.add(item);
			}
			populateAccountDropdown();
		}else if (request==submitRequest) {	// 密码服务 提交委托
			TradeResponse resp = (TradeResponse) response;
			Packet packet = resp.getPack();
			if (!Packet.verifyConnectedWithContext(packet, this)) {
				return;
			}
			TradePacket result = TradePacket.parse(packet.getBody());
			if (!result.isSuccess()) {
				Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int count = result.getRowCount();
			// A row count of zero or less carries no contract number, so only a plain success prompt
			// is shown.
			if(count<=0){
				// Here the input is cleared and the query re-sent at once, while the dialog branch
				// below waits for the user to confirm first.
				promptTrade("　　委托请求提交成功。");
				codeInput.setText("");
				// Re-querying after success refreshes the records; populateAccountDropdown clears
				// accounts before refilling it.
				sendAccountQuery();
			}else{
				// Only field 1042 of the first row is shown as the contract number, even when more
				// rows are returned.
				String htbh = result.getString(0, "1042");
				BaseDialog dialog = new BaseDialog();
				dialog.setContent("委托请求提交成功。合同号为：" + htbh);
				dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						codeInput.setText("");
						sendAccountQuery();
					}
				});
				dialog.showInActivity(this);
			}
		}
	}

	
	/**
	 *  更新主副号码
	 */
	public final void populateAccountDropdown(){
		// Keeps the accountTable rows whose column 0 matches some record's account id and whose
		// column 2 is "1". The break adds each row at most once even when it has several records.
		// Example: rows A (flag "1") and B (flag "0"), with records A, A and B, give accounts [A].
		if(TradeConfig.accountTable==null || TradeConfig.accountTable.length==0){
			showShortToast("没有股东账号，无法进行密码服务功能。");
			return;
		}
		if(voteItems==null || voteItems.size()==0){
			showShortToast("没有符合条件的股东账号。");
			return;
		}
		// Cleared only after both checks pass, so an early return leaves the previous list in
		// place.
		accounts.clear();
		ArrayList<String> items = new ArrayList<String>();
		for(int i=0; i<TradeConfig.accountTable.length; i++){
			for(VoteRecord r : voteItems){
				// 判断投票记录中，是否存在此此账号
				if(!TradeConfig.accountTable[i][0].equals(r.accountId))
					continue;
				// 判断账号标志是否为1
				if(TradeConfig.accountTable[i][2].equals("1")){
					String[] newAccount = new String[2];
					newAccount[0] = TradeConfig.accountTable[i][0];
					newAccount[1] = TradeConfig.accountTable[i][1];
					accounts.add(newAccount);
					items.add(TradeConfig.getAccountTypeName(newAccount[0])+" "+newAccount[1]);
					break;
				}
			}
		}
		if(items.size()==0){
			showShortToast("没有符合条件的股东账号。");
		}else{
			accountSpinner.setDataAndSelect(items, 0, true);
		}
	}

	
	/**
	 *  点击
	 */
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.btn_submit) {
			onSubmit();
		} else if (resId == R.id.ll_activation) {
			// Tapping the way already chosen does nothing, so the typed code is kept.
			if (voteWay != 1) {
				voteWay = 1;
				activationImage.setImageResource(R.drawable.img_selected_2);
				reportLossImage.setImageResource(R.drawable.img_unselected_2);
				refreshCodeHint();
			}
		} else if (resId == R.id.ll_reportloss) {
			if (voteWay != 2) {
				voteWay = 2;
				activationImage.setImageResource(R.drawable.img_unselected_2);
				reportLossImage.setImageResource(R.drawable.img_selected_2);
				refreshCodeHint();
			}
		} else if (resId == R.id.ll_question) {
			showQuestionPopup();
		} else if (resId == R.id.img_clear) {
			codeInput.setText("");
		}
	}

	
	/**
	 * 密码服务 提交委托
	 */
	public final void submitEntrust(){
		// Builds packet 22020 from the selected account, the record's account id, the normalized
		// vote code, the typed code (empty when the input is disabled) and the chosen way.
		TradePacket trade = TradeConfig.createPacket("22020");
		// Relies on the spinner position matching the order of accounts; onSubmit has already
		// checked that the list is non-empty.
		trade.putString("1019", accounts.get(accountSpinner.getSelectedItemPosition())[1]);
		trade.putString("1021", accountId);	// 账户
		trade.putString("1036", Functions.normalize(voteCode));		// 投票代码
		trade.putString("6199", codeInput.getText().toString());				// 激活码
		trade.putInt("1026", voteWay);			// 投票渠道 1，激活；2，挂失
		trade.putString("9006", "");
		trade.putString("2315", "1");
		Packet[] request = new Packet[1];
		request[0] = new Packet(trade.getData());
		submitRequest = new TradeRequest(request);
		registRequestListener(submitRequest);
		sendTradeRequest(submitRequest, true);
	}
	
	
	/**
	 * 密码服务 账号查询
	 */
	public final void sendAccountQuery() {
		// Query 22022 takes no account arguments; the reply lists the vote records that populate
		// both dropdowns.
		TradePacket trade = TradeConfig.createPacket("22022");
		trade.putString("2315", "1");
		Packet[] request = new Packet[1];
		request[0] = new Packet(trade.getData());
		queryRequest = new TradeRequest(request);
		registRequestListener(queryRequest);
		sendTradeRequest(queryRequest, true);
	}
	
	
	/**
	 * 默认提供头部
	 */
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "密码服务";
		titleConfig.listener = this;
	}
	
	
	/**
	 * 获取标题栏
	 */
	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

}
