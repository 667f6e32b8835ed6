/*
 * Runs a new-share subscription screen: a form for code, name, price and quantity above a table of
 * offerings, with each server exchange sent as a one-packet TradeRequest and answered in
 * handleResponse. handleResponse picks its branch by comparing the answered request, by identity,
 * with the field holding the latest request of each kind. onInitListeners reads the signing flag,
 * inflates the form and wires keyboard and listeners. onFirstVisible then checks signing status or
 * loads offerings. A six-character code or a picked row fills the form, and submitApply confirms
 * before sendApply. The signing path runs status query, prompt, agreement query, then the sign
 * activity or a direct sign request.
 */
package app.tip.notice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockBrowerActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.main.ui.data.TradeInfoHolder;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 新股申购
 */
public class NewStockSubscribeFragment extends BaseTableFragment{


	// 新股信息
	public TradeRequest newStockInfoRequest;
	// 获取最大可申购数量
	public TradeRequest maxAmountRequest;
	// 申购
	public TradeRequest applyRequest;
	// 申购相关信息
	public TextView maxHintView;// 已申购数量/剩余可申购数量
	public EditText codeInput;// 证券代码
	public TextView nameView;// 证券名称
	public EditText priceInput;// 委托价格
	public EditText countInput;// 委托数量
	public TextView availableCountView;// 最大可申购
	public String stockCode;// 证券代码
	public String shareholderAccount;// 股东账号
	/**
	 * Holds the smaller of the two row quantities as text, cut at the decimal point, or "-" when
	 * they can't be compared. clearFields sets it to null. submitApply skips its over-limit
	 * warning for null, empty or "-".
	 */
	public String maxAmount;// 最大可申购数量
	/**
	 * Reset to "3" by clearFields and overwritten from field 1021 of a max-amount response or a
	 * selected row. submitApply matches it against column 0 of TradeConfig.accountTable.
	 */
	public String accountType = "3";// 证券类型
	public Button submitButton;// 提交按钮
	public TextView analyseView;// 新股分析
	public TextView tipView;// 风险提示
	/**
	 * onRowSelected sets this before writing the code field, so the text watcher skips exactly one
	 * max-amount query; the row data already fills the form.
	 */
	public boolean stockSelected = false;// 已从列表选中股票

	public SelfPopwindow tipPopwindow;

	//电子签章
	public boolean newShareSubscription = false; // 新股申购前是否需要签章
	public TextView agreementView;
	public TradeRequest confirmRequest = null;
	public TradeRequest agreementRequest = null;
	public TradeRequest statusRequest = null;
	public TradeRequest signRequest;
	//签章查询相关
	public Hashtable<String, String> unsignedInfo;
	public Hashtable<String, String> signedInfo;
	/**
	 * Rebuilt by handleUnsigned from field 1867; only its first item is acted on.
	 */
	public ArrayList<GalviLiaElectronSign.SignItem> signItems;
	
	@Override
	public void onTableCreated(TableLayoutGroup tableView) {
		// Rows are four fifths of the current row height, which getContentHeight returns; for
		// example 44 px gives 32 px rows.
		tableView.setContentRowHeight(tableView.getContentHeight() / 5 * 4);
	}
	
	/**
	 * False until initKeyboard has created mKeyboard.
	 */
	public boolean isKeyboardReady() {
		return mKeyboard != null && mKeyboard.isShowing();
	}

	@Override
	public TradePacket filterData(TradePacket pack) {
		// Gives every table query the same fixed fields that queryMaxAmount sends, but with the
		// code, 1206 and 1277 left blank.
		return pack.putField("1036", "")
				.putField("1022", "")
				.putField("1023", "")
				.putField("1206", "")
				.putField("1277", "")
				.putField("2315", "4")
				.putField("1972", "");
	}

	@Override
	public void handleResponse(Request request, Response response) {
		// The base class sees the response first. A packet that fails the connection check stops
		// all handling below.
		super.handleResponse(request, response);
		TradeResponse tradeResponse = (TradeResponse) response;
		Packet pack = tradeResponse.getPack();
		if (!Packet.verifyConnectedWithContext(pack, getActivity()))
			return;

		// A response to a superseded request matches no branch, because its field now points to a
		// newer request.
		if (request == newStockInfoRequest) {
			// The table refresh is requested before the info result is checked, so it runs even
			// when the info query fails.
			queryData(true);
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), info.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			String createShareholderAccount = "";
			String canApplyCreateBoard = "";// 可申购创业板数量
			String canApplyShOrSz = "";// 可申购沪深数量
			// Every row is scanned, and a later row with the same 1021 value overwrites an earlier
			// one. A "3" row supplies both an account from 6288 and a count from 1060; a "2" row
			// supplies only the other count.
			int count = info.getRowCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {

					String zqLb_1021 = info.getValue(i, "1021") == null ? ""
							: info.getValue(i, "1021").trim();
					String keteam_boardkgsgs_1060 = info.getValue(i, "1060") == null ? ""
							: info.getValue(i, "1060").trim();
					if (zqLb_1021.equals("3")) { // 3创业板
						createShareholderAccount = Functions.nullToEmpty(info
								.getValue(i, "6288")).trim();
						canApplyCreateBoard = keteam_boardkgsgs_1060;
					} else if (zqLb_1021.equals("2")) {// 2 沪深
						canApplyShOrSz = keteam_boardkgsgs_1060;
					}
				}
			}

			// Missing values are shown as "0". The technology variant of the hint takes the
			// account as a third argument.
			if (FeatureSwitches.isSupportTechnology()) {
				maxHintView.setText(getResources().getString(
						R.string.new_stock_apply_max_hint_with_technology, TextUtils
								.isEmpty(canApplyCreateBoard) ? "0"
								: canApplyCreateBoard, TextUtils
								.isEmpty(canApplyShOrSz) ? "0"
								: canApplyShOrSz, TextUtils
								.isEmpty(createShareholderAccount) ? "0"
								: createShareholderAccount));
			} else {
				maxHintView.setText(getResources().getString(
						R.string.new_stock_apply_max_hint, TextUtils
								.isEmpty(canApplyCreateBoard) ? "0"
								: canApplyCreateBoard, TextUtils
								.isEmpty(canApplyShOrSz) ? "0"
								: canApplyShOrSz));
			}

		} else if (request == maxAmountRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), info.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int rows = info.getRowCount();
			// With no rows only the "-" is shown; the name, price and quantity fields keep their
			// contents.
			if (rows == 0) {
				availableCountView.setText(getResources().getString(
						R.string.new_stock_apply_max_amount, "-"));
			}
			if (rows > 0) {
				String occurvol_2323 = info.getValue(0, "2323");
				String limitamount_6138 = info.getValue(0, "6138");
				accountType = info.getValue(0, "1021");

				String stockName = info.getValue(0, "1037");
				nameView.setText(stockName == null ? "" : stockName);

				// 价格带回
				String lastPrice = info.getValue(0, "1116");
				priceInput.setText(lastPrice != null ? lastPrice : "");

				Functions.nullToEmpty(info.getValue(0, "6281"));

				// 取两个数量中的较小者作为最大可申购数量
				String balance = pickMinAmount(occurvol_2323, limitamount_6138);
				this.maxAmount = balance;
				if (balance == null) {
					maxAmount = "-";
					countInput.setText("0");
				} else {
					// Only the text before the first dot is kept; balance itself is not changed.
					if (balance.contains("."))
						maxAmount = maxAmount.split("\\.")[0];
					countInput.setText(maxAmount);
				}
				availableCountView.setText(getResources().getString(
						R.string.new_stock_apply_max_amount, this.maxAmount));
			}

		} else if (request == applyRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				// 6274 is the result code of the refused subscription; the message says why.
				showMessage(info.getMessage());
				return;
			}
			// A success that returns no rows shows nothing.
			if (info.getRowCount() > 0) {
				showMessage("申购成功，委托编号：" + info.getValue(0, "1042"));
			}

		} else if (request == statusRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				showToast(info.getErrorMessage());
				return;
			}

			// Status 0 prompts to sign, using the 1208 text. Status 1 loads the offerings. Any
			// other status leaves the screen without a load.
			final int applyStatus = info.getInt(0, "1863");
			final String applyRaster = info.getValue(0, "1208");

			if (applyStatus == 0) {
				showSignPrompt(applyRaster);
				return;
			}
			if (applyStatus == 1) {
				queryNewStockInfo();
			}

		} else if (request == agreementRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				showToast(info.getErrorMessage());
				return;
			}

			// requestAgreement is called with three tags: "0" from the sign prompt, "1" after a
			// status-1 reply or sign result 2, and "2" from the agreement link.
			String tag = (String) request.getResult();
			int rows = info.getRowCount();
			if (tag.equals("1") || tag.equals("2")) {
				if (rows > 0) {
					Hashtable<String, String>[] tables = info.getTables();
					if (tables != null && tables.length == 1) {
						signedInfo = tables[0];
					}
				}

				final int status = info.getInt(0, "1863");
				final String protocol = info.getValue(0, "1864");
				final String promptText = info.getValue(0, "1865");

				// Tag "1" opens the sign activity only on status 0. Tag "2" goes to handleUnsigned
				// whatever the status.
				if (tag.equals("1")) {
					if (status == 0) {
						openSignActivity(signedInfo);
					}
				} else {
					handleUnsigned(signedInfo);
				}

			} else if (tag.equals("0")) {
				if (rows > 0) {
					Hashtable<String, String>[] tables = info.getTables();
					if (tables != null && tables.length == 1) {
						unsignedInfo = tables[0];
					}
				}

				final int status = info.getInt(0, "1863");
				final String protocol = info.getValue(0, "1864");
				String promptText = info.getValue(0, "1865");

				// On status 0 the server text is replaced by the fixed message before the dialog,
				// which opens with unsignedInfo. Status 1 moves on to the type-8 query tagged "1".
				if (status == 0) {
					if (!promptText.equals("您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！")) {
						promptText = "您尚未签署《电子签名约定书》，因此无法签署《客户参与首次公开发行股票网上发行相关事项约定书》，请先行签署《电子签约定书》！";
					}
					showSignDialog(tag, promptText);
				} else if (status == 1) {
					requestAgreement("1", 8);
				}
			}

		} else if (request == confirmRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				showToast(info.getErrorMessage());
				return;
			}
			final String message = info.getValue(0, "1208");

			// Confirming this dialog starts submitApply.
			showConfirmDialog(message);

		} else if (request == signRequest) {
			TradePacket info = TradePacket.parse(pack.getBody());
			if (!info.isSuccess()) {
				showToast(info.getErrorMessage());
				return;
			}

			showToast(info.getValue(0, "1208"));
		}
	}

	/**
	 * 计算最大可申购量
	 * 
	 * @param amount
	 *            2323字段返回的数量
	 * @param readlyamout //6138字段返回的数量
	 * @return 两者中的较小者，无法比较时返回null
	 */
	public String pickMinAmount(String amount, String readlyamout) {

		// Null for a blank or unparseable side, so callers show "-" and put 0 in the quantity
		// field.
		if (amount == null || amount.equals("") || readlyamout == null
				|| readlyamout.equals("")) {
			return null;
		}

		double double_amount = 0;
		double double_readlyamout = 0;
		try {
			double_amount = Double.parseDouble(amount);
			double_readlyamout = Double.parseDouble(readlyamout);
			// The original string is returned, not the parsed number, so decimals survive. "800.0"
			// against "1000" returns "800.0". On a tie the first argument wins.
			if (double_amount > double_readlyamout) {
				return readlyamout;
			} else {
				return amount;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Called on the first tap of the tip view; later taps reuse the same popup and only toggle it.
	 */
	public final void setTipPopwin() {
		tipPopwindow = new SelfPopwindow(getActivity());
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.newstock_tip_popwin, null);
		tipPopwindow.addContentView(layout);
		tipPopwindow.setTitle("温馨提示");
		tipPopwindow.toggle(rootView);
	}

	// 设置点击事件
	public final void bindListener() {
		analyseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent mIntent = new Intent();

				String new_stock_url = SettingsStore.getInstance(getActivity()).getString("NEW_STOCK_URL");
				
				// A non-empty URL stored in settings overrides the resource default.
				bundle.putString("nexturl", TextUtils
						.isEmpty(new_stock_url)? getResources().getString(
								R.string.TRADE_NEW_STOCK_ANALYSE_URL):new_stock_url);
				bundle.putString("names", getResources().getString(
						R.string.new_stock_analyse));
				mIntent.putExtras(bundle);
				mIntent.setClass(getActivity(), NewStockBrowerActivity.class);
				NewStockSubscribeFragment.this.startActivity(mIntent);
			}
		});
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipPopwindow == null) {
					setTipPopwin();
				} else {
					tipPopwindow.toggle(rootView);
				}
			}
		});
		agreementView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAgreement("2", 8);
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a length of exactly six triggers a query. Any other length, including the
				// empty text that submitApply and resetForm write, runs clearFields, which also
				// clears stockCode and stockSelected.
				if (s.length() == 6) {
					stockCode = s.toString();
					if (stockSelected) {
						stockSelected = false;
					} else {
						queryMaxAmount();
					}
				} else {
					clearFields();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitApply();
			}
		});
	}

	@Override
	public void onFirstVisible() {
		// With signing enabled, offerings load only after the status reply reports 1.
		if (newShareSubscription) {
			queryApplyStatus();
		} else {
			queryNewStockInfo();
		}
	}

	@Override
	public void initFilterViews() {
		hasSpecialLayout = true;
	}

	/**
	 * Each value handed over through TradeInfoHolder is consumed once: it is written to its view
	 * and then cleared, so later parses don't overwrite the user's edits. A six-character code
	 * written here starts a max-amount query through the watcher.
	 */
	@Override
	public void onBeforeParse(TradePacket pack, Request request) {
		// 股票代码自动填充
		String stockCodeStr = TradeInfoHolder.getInstance().getStockCode();
		if (stockCodeStr != null) {
			codeInput.setText(stockCodeStr);
			TradeInfoHolder.getInstance().setStockCode(null);
		}
		// 股票名称自动填充
		String stockNameStr = TradeInfoHolder.getInstance().getStockName();
		if (stockNameStr != null) {
			nameView.setText(stockNameStr);
			TradeInfoHolder.getInstance().setStockName(null);
		}
		// 委托价格自动填充
		String priceStr = TradeInfoHolder.getInstance().getPrice();
		if (priceStr != null) {
			priceInput.setText(priceStr);
			TradeInfoHolder.getInstance().setPrice(null);
		}
	}

	@Override
	public void onRowSelected(TableLayoutGroup.RowModel model, int position, String[] columnKeys, String[] columnValues) {

		String stockCodeStr = model.code;
		// is refreshed auto by stockcode
		stockSelected = true;
		// reset data
		shareholderAccount = null;
		// The watcher sees this text change while stockSelected is true, so no max-amount query is
		// sent. A code of any other length goes through clearFields instead, and the lines below
		// then refill the form.
		codeInput.setText(stockCodeStr == null ? "" : stockCodeStr);
		Hashtable<String, String> decimal = getRowData(position);

		String BigText_2323 = decimal.get("2323");
		String LessText_6138 = decimal.get("6138");

		// 自动填充证券类型
		accountType = decimal.get("1021");

		// 股票名称自动填充
		String stockNameStr = decimal.get("1037");
		nameView.setText(stockNameStr == null ? "" : stockNameStr);

		// 委托价格自动填充
		String priceStr = decimal.get("1116");
		priceInput.setText(priceStr != null ? priceStr : "");

		// 委托数量:比较BigText_2323和LessText_6138，取较小者
		String balance = pickMinAmount(BigText_2323,LessText_6138);
		this.maxAmount = balance;
		if (balance == null) {
			maxAmount = "-";
			countInput.setText("0");
		} else {
			if (balance.contains("."))
				maxAmount = maxAmount.split("\\.")[0];
			countInput.setText(maxAmount);
		}
		availableCountView.setText(getResources().getString(
				R.string.new_stock_apply_max_amount, this.maxAmount));
	}

	/**
	 * 申购界面开启或切换返回申购界面后自动操作，清空以前的页面信息
	 * 
	 */
	@Override
	public void show() {
		super.show();
		// rootView is null before the layout is inflated. After that, every show clears the form
		// and table and reloads the offerings.
		if(rootView != null) {
			resetForm();
			queryNewStockInfo();
		}
	}
	
	/**
	 * 重置申购表单
	 */
	public final void resetForm(){
		// The empty text also runs clearFields through the code watcher.
		codeInput.setText("");
		maxHintView.setText("");
		
		tableLayout.clearRows();
		tableLayout.refreshTable();
	}
	
	/**
	 * 清空界面操作信息
	 */
	public final void clearFields() {
		nameView.setText("");
		priceInput.setText("");
		countInput.setText("");
		availableCountView.setText(getResources().getString(R.string.new_stock_apply_max_amount,"-"));
		
		
		// Restores the default type together with the other per-stock state, so a stale account or
		// limit can't carry over to the next code.
		accountType = "3";
		shareholderAccount = null;
		stockCode = null;
		maxAmount = null;
		stockSelected = false;
	}

	/**
	 * 为界面赋值
	 */
	public final void bindViews(View view) {
		if (view == null) {
			return;
		}
		maxHintView = (TextView) view.findViewById(R.id.tv_sged);
		codeInput = (EditText) view.findViewById(R.id.et_code);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		priceInput = (EditText) view.findViewById(R.id.et_price);
		countInput = (EditText) view.findViewById(R.id.et_count);
		availableCountView = (TextView) view.findViewById(R.id.tv_ava_count);
		submitButton = (Button) view.findViewById(R.id.btn);
		analyseView = (TextView) view.findViewById(R.id.tv_analyse);
		tipView = (TextView) view.findViewById(R.id.tv_tip);
		agreementView = (TextView) view.findViewById(R.id.tv_agreement);
		// Only shown here; otherwise the layout's own visibility stays.
		if(newShareSubscription) {
			agreementView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求申购
	 */
	public final void sendApply() {
		// Each guard returns silently. shareholderAccount is set by submitApply before its dialog
		// calls this method.
		if (!TradeConfig.isLogin())
			return;
		if (stockCode == null || stockCode.length() < 6) {
			return;
		}
		
		if (shareholderAccount == null) {
			return;
		}
		// marketType 1 selects the other function id; queryMaxAmount and queryNewStockInfo make
		// the same choice.
		String functionId = TradeConfig.marketType == 1 ? "12512" : "12508";
		
		TradePacket data = TradeConfig.createPacket(functionId)
				.putField("1021", accountType)// 证券类别
				.putField("1019", shareholderAccount)// 股东代码
				.putField("1036", stockCode)// 证券代码
				.putField("1041", priceInput.getText().toString())// 委托价格
				.putField("1040", countInput.getText().toString());// 委托数量
		
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(data.encode());
		applyRequest = new TradeRequest(packets);
		// The request is registered before sending so its reply reaches handleResponse.
		registRequestListener(applyRequest);
		sendRequest(applyRequest, true);

	}
	
	public final void queryApplyStatus() {
		TradePacket data = TradeConfig.createPacket("12796");
		// Field 1026 is 2 here; requestAgreement puts its type argument in the same field.
		data.putInt("1026", 2);
		
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(data.encode());
		statusRequest = new TradeRequest(packets);
		registRequestListener(statusRequest);
		sendRequest(statusRequest, true);
	}

	/**
	 * 请求当前代码的最大可申购数量
	 */
	public final void queryMaxAmount() {
		if (!TradeConfig.isLogin())
			return;
		// Skipped when not logged in or when no full code has been typed.
		if (stockCode == null || stockCode.length() < 6)
			return;
		
		String functionId = TradeConfig.marketType == 1 ? "12938" : "12924";
		
		TradePacket data = TradeConfig.createPacket(functionId)
				.putField("1036", stockCode)
				.putField("1022", "")
				.putField("1023", "")
				.putField("1206", "0")
				.putField("1277", "1")
				.putField("2315", "4")
				.putField("1972", "");

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(data.encode());
		maxAmountRequest = new TradeRequest(packets);
		registRequestListener(maxAmountRequest);
		sendRequest(maxAmountRequest, true);
	}

	/**
	 * 请求新股信息
	 */
	public final void queryNewStockInfo() {

		// 筛选，请求新股信息
		String functionId = TradeConfig.marketType == 1 ? "12558" : "12556";
		TradePacket data = TradeConfig.createPacket(functionId);

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(data.encode());
		newStockInfoRequest = new TradeRequest(packets);
		registRequestListener(newStockInfoRequest);
		sendRequest(newStockInfoRequest, true);

	}

	/**
	 * The tag is stored on the request with setError and read back in the agreement branch. The
	 * type is 0 from the sign prompt and 8 from every other caller.
	 */
	public final void requestAgreement(String tag, int type) {
		TradePacket data = TradeConfig.createPacket("12376");
		data.putInt("1026", type);
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(data.encode());
		agreementRequest = new TradeRequest(packets);
		registRequestListener(agreementRequest);
		agreementRequest.setError(tag);
		sendRequest(agreementRequest, true);
	}
	
	// 每4段为一条签署项，段之间以0x02分隔
	public final ArrayList<GalviLiaElectronSign.SignItem> parseSignItems(String data) {
		ArrayList<GalviLiaElectronSign.SignItem> items = new ArrayList<GalviLiaElectronSign.SignItem>();
		// The limit of -1 keeps trailing empty segments, so empty last fields still count. With
		// "A", "B", "C", "D", "E" joined by 0x02, 5 parts give one item and "E" is dropped.
		String[] contents = data.split("\\"+String.valueOf((char)0x02), -1);
		int count = contents.length/4;
		for(int i=0; i< count; i++){
			GalviLiaElectronSign.SignItem item = new GalviLiaElectronSign.SignItem();
			item.itemCode = contents[i*4+0];
			item.signType = contents[i*4+1];
			item.signStatus = contents[i*4+2];
			item.showType = contents[i*4+3];
			items.add(item);
		}
		return items;
	}
	
	/**
	 * The dialog can't be dismissed; choosing later finishes the host activity, so the screen
	 * can't be used unsigned.
	 */
	public final void showSignPrompt(String message){
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.warn));
		dialog.setContentText(message);
		dialog.setConfirmButton("马上签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				requestAgreement("0", 0);
			}
		});
		dialog.setCancelButton("稍后签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				NewStockSubscribeFragment.this.getActivity().finish();
			}
		});
		dialog.setCancelable(false);
		dialog.showInActivity(getActivity());
	}
	
	/**
	 * Type "8" opens with signedInfo and "0" with unsignedInfo; any other type does nothing on
	 * confirm. The only caller passes "0".
	 */
	public final void showSignDialog(final String type, String message){
		BaseDialog dialog11 = new BaseDialog();
		dialog11.setTitle(getString(R.string.warn));
		dialog11.setContentText(message);
		dialog11.setConfirmButton("马上签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				if(type.equals("8")) {
					openSignActivity(signedInfo);
				} else if(type.equals("0")){
					openSignActivity(unsignedInfo);
				}
			}
		});
		dialog11.setCancelButton("稍后签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				NewStockSubscribeFragment.this.getActivity().finish();
			}
		});
		dialog11.setCancelable(false);
		dialog11.showInActivity(getActivity());
	}
	
	public final void handleUnsigned(Hashtable<String, String> info) {
		String protocol = Functions.nullToEmpty(info.get("1864"));
		String signInfo = Functions.nullToEmpty(info.get("1867"));
		String callArg = Functions.nullToEmpty(info.get("1800"));
		
		if(signInfo != null) {
			signItems = parseSignItems(signInfo);
		}
		
		// Only the first item is acted on. Status "0" sends a sign request, and any other status
		// does nothing.
		if (signItems.isEmpty()) {
			return;
		}
		final GalviLiaElectronSign.SignItem signItem = signItems.get(0);
		if(signItem.signStatus.equals("0")) {
			signElectronically(signItem, protocol, callArg);
		} else if(signItem.signStatus.equals("1")){
		}
	}
	
	/**
	 * Missing values are sent as empty fields. The reply is shown as a toast by the signRequest
	 * branch.
	 */
	public final void signElectronically(final GalviLiaElectronSign.SignItem signItem, String protocol, String callArg) {
		
		String functionId = String.valueOf(12378);
		String __protocol = Functions.nullToEmpty(protocol);
		String __signType = Functions.nullToEmpty(signItem.signType);
		String __callArg = Functions.nullToEmpty(callArg);
		
		TradePacket packet = TradeConfig.createPacket(functionId);
		packet.putField("1864", __protocol);
		packet.putField("1868", __signType);
		packet.putField("1800", __callArg);
		
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(packet.encode());
		signRequest = new TradeRequest(packets);
		registRequestListener(signRequest);
		sendRequest(signRequest, true);
	}
	
	public void showConfirmDialog(String message) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.warn));
		dialog.setContentText(message);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				submitApply();
			}
		});
		dialog.showInActivity(getActivity());
	}
	
	public final void openSignActivity(Hashtable<String,String> info) {
		
		// Returns early when 1863 is "1" (already signed) or when 1871 is "0". Otherwise the
		// agreement fields are copied into the bundle and the sign activity starts with request
		// code 0, whose result lands in onActivityResult.
		String state = Functions.nullToEmpty(info.get("1863"));
		state = state.equals("1") ? "已签名" : "未签名";
		if(state.equals("已签名")){
			showToast("\t\t已签署");return;
		}
		String signallow = Functions.nullToEmpty(info.get("1871"));
		if(signallow.equals("0")) {
			showToast("不允许签约");return;
		}
		
		String accountType = Functions.nullToEmpty(info.get("1021"));
		String accountNo = Functions.nullToEmpty(info.get("1862"));
		String date = Functions.nullToEmpty(info.get("1043"));
		String signType = Functions.nullToEmpty(info.get("1819"));
		String fundCode = Functions.nullToEmpty(info.get("1090"));
		String companyName = Functions.nullToEmpty(info.get("1115")); 
		String protocol = Functions.nullToEmpty(info.get("1864"));
		String promptText =  Functions.nullToEmpty(info.get("1865"));
		String content =  Functions.nullToEmpty(info.get("1866"));
		String signInfo = Functions.nullToEmpty(info.get("1867"));
		String callArg = Functions.nullToEmpty(info.get("1800"));
		String limits = Functions.nullToEmpty(info.get("6007"));
		String capital = Functions.nullToEmpty(info.get("6008"));
		
		Bundle bundle = new Bundle();
		bundle.putInt("id_Mark", 12376);
		
		bundle.putString("id_fundcode", fundCode);
		bundle.putString("id_fundcompany", companyName);
		bundle.putString("id_document", signInfo);
		bundle.putString("id_callARG", callArg);
		bundle.putString("id_protocol", protocol);
		bundle.putString("id_prompttext", promptText);
		bundle.putString("id_signtype", signType);
		bundle.putString("id_accounttype", accountType);
		bundle.putString("id_limits",limits);
		bundle.putString("id_captial", capital);
		
		Intent intent = new Intent(getActivity(), GalviLiaElectronSign.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Branches on the result code, not the request code: 1 finishes the host activity, and 2
		// re-queries the type-8 agreement when signing is enabled.
		switch (resultCode) {
		case 1:
			getActivity().finish();
			break;
		case 2:
			if(newShareSubscription){
				requestAgreement("1", 8);
			}
			break;
		default:
			break;
		}
	}
	
	public final void submitApply(){
		
		// stockCode is null unless the code field holds exactly six characters.
		if(stockCode == null || priceInput.getText().toString().equals("") || countInput.getText().toString().equals("")){
			showShortToast("  申购代码、申购价格、申购数量都必须填写。");
			return;
		}

		// 获得股东账号
		int length = TradeConfig.accountTable.length;
		// Scans the table from its last row to its first. Each row whose column 0 equals
		// accountType sets the account from column 1, and the scan stops at the first such row
		// with column 2 equal to "1". Example: rows 0 and 2 match and neither is "1", so row 0
		// wins; if row 2 has "1", row 2 wins.
		for (int i = length - 1; i >= 0; i--) {
			if (TradeConfig.accountTable[i][0].equals(accountType)) {
				if("1".equals(TradeConfig.accountTable[i][2])){
					shareholderAccount = TradeConfig.accountTable[i][1];
					break;
				}else{
					shareholderAccount = TradeConfig.accountTable[i][1];
				}
				
			}
		}
		if(shareholderAccount == null){
			showShortToast("  未匹配到对应的股东账号");
			return;
		}
		
		String warn = "";
		// Only a warning: an over-limit quantity can still be submitted.
		if(maxAmount != null && !maxAmount.equals("") && !maxAmount.equals("-") && Functions.compareAmount(countInput.getText().toString(), maxAmount)>0){
			warn = "申购数量大于可申购上限，申购可能不成功。\n";
		}
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("股东账号:", shareholderAccount);
		dialogModel.add("申购代码:", stockCode);
		dialogModel.add("股票名称:", nameView.getText().toString());
		dialogModel.add("委托数量:", countInput.getText().toString());
		dialogModel.add("委托价格:", priceInput.getText().toString());
		BaseDialog d = new BaseDialog();
		d.setTitle("申购");
		d.setTableRows(dialogModel.getTableList());
		d.setContentText(warn + "是否交易？");
		d.setConfirmButton("申购", new BaseDialog.ConfirmListener() {
			
			@Override
			public void onListener() {
				// sendApply reads the code and fields first; clearing the code afterwards clears
				// the form through the watcher.
				sendApply();
				codeInput.setText("");
			}
		});
		d.setCancelButton(getString(R.string.cancel), null);
		d.showInActivity(getActivity());
	}
	
	/**
	 * Created by initKeyboard; null before that.
	 */
	public KeyboardHelper mKeyboard;
	public void hideKeyboard() {
		if (isKeyboardReady()) {
			mKeyboard.hide();
		}
	}

	/**
	 * 键盘初始化，以及与输入框绑定
	 */
	public final void initKeyboard(){
		// The system keyboard is blocked first so the custom keyboard is the only input for the
		// code field.
		disableSoftInput(codeInput);
		// 初始化键盘
		mKeyboard = new KeyboardHelper(getActivity(), getActivity(), codeInput, null);
		mKeyboard.hide();
		// 设置代码输入框可点击显示键盘
		codeInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 初始化键盘并与codeInput绑定
				mKeyboard.show();
				mKeyboard.attachTo(codeInput);
				codeInput.requestFocus();
				mKeyboard.selectAtX(event.getX());
				// Returning true consumes the touch, so the cursor position comes from selectAtX
				// instead of the default handling.
				return true;
			}
		});
		// 代码输入框获得焦点时显示键盘
		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mKeyboard.attachTo(codeInput);
					mKeyboard.show();
					// The listener is set each time focus arrives, so a hide request from the
					// keyboard goes back to mKeyboard.hide.
					mKeyboard.setHideListener(new KeyboardHelper.KeyboardListener() {
						@Override
						public void onHide() {
							mKeyboard.hide();
						}
					});
				} else {
					mKeyboard.hide();
				}
			}
		});
	}
	

	/**
	 * 完全禁用系统键盘
	 */
	public final void disableSoftInput(EditText editText) {
		
		// On API 10 and below the field gets no input type. Later versions hide the soft input for
		// the window and call setSoftInputShownOnFocus(false) through reflection. If that method
		// can't be found or invoked, only the window mode applies.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			try {
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onInitListeners() {
		// The flag is read before bindViews, which uses it. bindViews must run before initKeyboard
		// and bindListener, which both use the bound views.
		newShareSubscription = this.getResources().getBoolean(R.bool.NEWSHARESUBSCRIPTION);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_new_stock_entrust, null);
		setContentView(layout);
		
		bindViews(layout);
		initKeyboard();
		bindListener();
	}
}
