/*
 * Builds an exercise order for one contract code of exactly 8 characters, entered by hand or by
 * picking a table row. A complete code triggers a contract query that fills the name and price.
 * Price edits fetch the available count either at once or, through PollTimerThread, about two
 * seconds after typing stops. Confirming shows a dialog and then sends the order. Replies are
 * matched in handleResponse by comparing the request against the stored request fields, and the
 * flags and tick fields are shared between the UI thread and the poll thread.
 */
package app.trade.column;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.CanvasUtils;

public class WarrantOrderFragment extends BaseTableFragment {

	/**
	 * Created in startPolling; the price watcher writes its armed and elapsedTicks fields from the
	 * UI thread while the thread's own loop reads them.
	 */
	public PollTimerThread pollThread;
	public Button confirmButton;
	public EditText codeEdit;
	public EditText nameEdit;
	public EditText priceEdit;
	public TextView availableCountView;
	public EditText countEdit;
	public ImageView subtractImage;
	public ImageView addImage;

	/**
	 * Ends the poll loop when true; onDestroyView sets it so the thread stops with the view.
	 */
	public boolean stopPolling = false;
	public TradeRequest availableQueryRequest;
	public TradeRequest orderRequest;
	public TradeRequest contractQueryRequest;
	/**
	 * True while the available count is out of date (row picked, code edited); while set, a price
	 * change queries at once instead of arming the delayed poll, and a successful available-count
	 * reply clears it.
	 */
	public boolean refreshPending;
	/**
	 * Holds the code only while the code field has exactly 8 characters, otherwise null;
	 * submitOrder uses null to reject an incomplete code.
	 */
	public String contractCode;

	/**
	 * 轮询线程
	 */

	public class PollTimerThread extends Thread {

		public int elapsedTicks = 0; // 计时
		public boolean armed = false; // 开关（此处的开关用于连续输入时过滤，不会立马执行计时任务）
		public boolean expired = false; // 过期

		/**
		 * 轮询任务
		 */
		@Override
		public void run() {
			// 开关打开且计数达到4时标记为过期
			while (!stopPolling) {
				// The flag only goes up, and the available count is queried on the main thread, when
				// the tick count is exactly 4, about two seconds after the price watcher last reset
				// it to 0 while armed; if the count has already passed 4 when armed is set, expired
				// stays false until elapsedTicks is reset again.
				if (armed && elapsedTicks == 4) {
					expired = true;
					// Posted to the UI thread because requestAvailableCount reads the EditTexts
					// and sends a request.
					codeEdit.post(() -> requestAvailableCount());
				}
				try {
					Thread.sleep(500); // 每500毫秒执行一次
				} catch (InterruptedException e) {
					e.toString();
				}
				elapsedTicks++;
			}
		}
	}
	@Override
	public TradePacket filterData(TradePacket tp) {
		// Sets key 2285 to empty and key 2286 to "0" on the packet passed in, then returns that
		// same instance.
		tp.put("2285", "").put("2286", "0");
		return tp;
	}

	@Override
	public void initFilterViews() {
		LinearLayout warrantOrder = (LinearLayout) inflater.inflate(
				R.layout.stockoptions_warrantnew, null);
		setContentView(warrantOrder);

		// Views must be bound before setupListeners and startPolling, since both dereference these
		// fields.
		bindViews(warrantOrder);
		setupListeners();
		startPolling();
		queryData(false);
	}

	public final void bindViews(LinearLayout warrantOrder) {
		codeEdit = (EditText) warrantOrder.findViewById(R.id.et_code);
		nameEdit = (EditText) warrantOrder.findViewById(R.id.et_name);
		priceEdit = (EditText) warrantOrder.findViewById(R.id.et_price);
		availableCountView = (TextView) warrantOrder
				.findViewById(R.id.tv_ava_count);
		countEdit = (EditText) warrantOrder.findViewById(R.id.et_count);
		subtractImage = (ImageView) warrantOrder
				.findViewById(R.id.count_subtract_img);
		addImage = (ImageView) warrantOrder.findViewById(R.id.count_add_img);
		confirmButton = (Button) warrantOrder.findViewById(R.id.btn_confirm);
	}

	@Override
	public void onRowSelected(TableLayoutGroup.RowModel row, int pos, String[] titles,
			String[] values) {
		// Ignores out-of-range positions and rows without a code; setText fires the code watcher,
		// which queries the contract when the code has 8 characters.
		if (pos >= 0 && pos < tableLayout.getDataModel().size()
				&& !TextUtils.isEmpty(row.code)) {
			codeEdit.setText(row.code);
			codeEdit.setSelection(row.code.length());
			// Set after setText, so even a complete code leaves the flag on and the next price
			// change, such as the one from the contract reply, queries the available count
			// directly.
			refreshPending = true; // 请求开关
		}
	}

	/**
	 * 限制合约代码长度并启动计时线程
	 */
	public final void startPolling() {
		// Caps the code at 8 characters, so the watcher's length check of 8 means the code is
		// complete, and any deletion drops below it.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		stopPolling = false;
		pollThread = new PollTimerThread();
		// A newly created thread is never armed, so this check always passes and the thread always
		// starts; the loop ends when stopPolling is set, as the view is destroyed.
		if (!pollThread.armed) {
			pollThread.start();
		}
	}

	@Override
	public void onFirstVisible() {
		queryData(false);
	}

	@Override
	public void onDestroyView() {
		stopPolling = true;
		super.onDestroyView();
	}

	@Override
	public void onInitData() {
		showNameCodeColumn = true;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);

		TradeResponse tradeResponse = (TradeResponse) response;
		Packet packet = tradeResponse.getPack();
		if (packet == null) {
			// With no packet, only a failed order gets a message, because the order may still have
			// reached the server; lost queries are dropped silently.
			if (request == orderRequest) {
				showMessage("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		} else if (request == availableQueryRequest) {
			TradePacket responsePacket = TradePacket.parse(packet.getBody());
			if (!responsePacket.isSuccess()) {
				showMessage(responsePacket.getErrorMessage());
				return;
			}

			// No rows shows "0"; otherwise field 1462 of the first row is shown.
			if (responsePacket.getCount() == 0) {
				availableCountView.setText("0");
			} else {
				availableCountView.setText(responsePacket.getField(0, "1462"));
			}
			refreshPending = false;
		} else if (request == contractQueryRequest) {
			TradePacket responsePacket = TradePacket.parse(packet.getBody());
			if (!responsePacket.isSuccess()) {
				showMessage(responsePacket.getErrorMessage());
				return;
			}

			if (responsePacket.getCount() == 0) {
				return;
			}

			// Setting the price fires the price watcher, which with refreshPending still set
			// requests the available count straight away.
			nameEdit.setText(responsePacket.getField(0, "1037"));
			priceEdit.setText(responsePacket.getField(0, "2294"));

		} else if (request == orderRequest) {
			TradePacket responsePacket = TradePacket.parse(packet.getBody());
			// Clears every field whether the order succeeded or not; emptying the code makes the
			// watcher null contractCode and set refreshPending.
			clearAllFields();
			if (responsePacket.isSuccess()) {
				showMessage("  委托请求提交成功，委托号为：" + responsePacket.getField(0, "1042"));
			} else {
				showMessage(responsePacket.getErrorMessage());
			}
		}
	}

	public final void clearAllFields() {
		codeEdit.setText("");
		nameEdit.setText("");
		priceEdit.setText("");
		availableCountView.setText("");
		countEdit.setText("");
	}

	/**
	 * Same as clearAllFields but keeps the code the user typed.
	 */
	public final void clearOrderFields() {
		nameEdit.setText("");
		priceEdit.setText("");
		availableCountView.setText("");
		countEdit.setText("");
	}

	public final void setupListeners() {
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reaching 8 characters stores the code, queries the contract and hides the
				// keyboard; any shorter length drops the code and clears the derived fields.
				if (s.length() == 8) {
					contractCode = s.toString();
					requestContractInfo();
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(getActivity().INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							codeEdit.getWindowToken(), 0);
				} else {
					contractCode = null;
					refreshPending = true;
					clearOrderFields();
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

		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The reset only holds when the code is incomplete: with 8 characters and
				// refreshPending false, the block below arms the thread again.
				if (priceEdit.getText().toString().length() == 0) { // 价格输入框为空时，关闭计数开关并将计数重置为0
					pollThread.elapsedTicks = 0;
					pollThread.armed = false;
				}
				if (codeEdit.getText().toString().length() == 8) {
					if (refreshPending) {
						requestAvailableCount();
					} else {
						// Each keystroke restarts the count, so the query waits for a pause.
						// Example: keys at 0 s and 0.8 s reset ticks both times, and the request
						// fires when ticks reach 4, about 2.8 s. armed stays true, so the thread
						// fires at most once per reset.
						pollThread.elapsedTicks = 0;
						pollThread.armed = true; // 打开轮询线程计数开关，拦截依次输入的情况
					}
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

		subtractImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only once a contract name is shown; the >= 1 check stops the count going
				// below 0.
				if (!nameEdit.getText().toString().equals("")
						&& !countEdit.getText().toString().equals("")) {
					int buyCount = CanvasUtils.parseInt(countEdit.getText()
							.toString());
					if (buyCount >= 1) {
						countEdit.setText((buyCount - 1) + "");
					}
				}
			}
		});

		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!nameEdit.getText().toString().equals("")) {
					if (!countEdit.getText().toString().equals("")) {
						int buyCount = CanvasUtils.parseInt(countEdit.getText()
								.toString());
						// An empty count becomes 1 instead of being parsed.
						countEdit.setText((buyCount + 1) + "");
					} else {
						countEdit.setText("1");
					}

				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	/**
	 * 请求可行权量
	 */
	public void requestAvailableCount() {
		if (codeEdit.getText().toString().length() != 8)
			return;
		// Uses the first row of TradeConfig.accountTable and contractCode as set by the code
		// watcher, with the current price text.
		TradePacket tp = TradeConfig.createPacket("12570");
		tp.put("1026", "7")
				.put("1021", TradeConfig.accountTable[0][0])
				.put("1019", TradeConfig.accountTable[0][1])
				.put("2285", contractCode)
				.put("1041", priceEdit.getText().toString())
				.put("1213", "").put("2287", "");

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(tp.toBytes());
		// Stored so handleResponse can match the reply by reference; a newer request replaces it,
		// and a reply to an older one then matches no branch here.
		availableQueryRequest = new TradeRequest(packets);
		registRequestListener(availableQueryRequest);
		sendRequest(availableQueryRequest, true);
	}

	/**
	 * 请求合约信息
	 */
	public void requestContractInfo() {
		// Sends nothing without a complete code or an account table.
		if (contractCode == null || TradeConfig.accountTable == null) {
			return;
		}

		TradePacket tp = TradeConfig.createPacket("12566");
		tp.put("2285", contractCode).put("1021", TradeConfig.accountTable[0][0]);
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(tp.toBytes());

		contractQueryRequest = new TradeRequest(packets);
		registRequestListener(contractQueryRequest);
		sendRequest(contractQueryRequest, true);
	}

	public final void submitOrder() {
		String dialogContent = "";

		// 判断输入合约代码是否为8位
		if (contractCode == null) {
			showShortToast("  合约代码必须为完整的8位。");
			return;
		}
		// 判断输入的合约代码是否正确
		if (contractCode != null && nameEdit.getText().toString().equals("")) {
			showShortToast("  请输入正确的合约编码。");
			return;
		}
		// 判断合约代码、价格、数量是否填写完整
		else if (codeEdit.getText().toString().equals("")
				|| priceEdit.getText().toString().equals("")
				|| countEdit.getText().toString().equals("")) {
			showShortToast("  合约代码、价格、数量必须填写。");
			return;
		}

		DialogModel model = DialogModel.create();
		model.add("合约编号:", contractCode);
		model.add("合约名称:", nameEdit.getText().toString());
		model.add("行权价格:", priceEdit.getText().toString());
		model.add("委托数量:", countEdit.getText().toString());
		// The over-limit warning is only added when an available count is shown, and it does not
		// block the dialog.
		if (!availableCountView.getText().toString().equals("")) {
			if (Float.parseFloat(countEdit.getText().toString()) > Float
					.parseFloat(availableCountView.getText().toString())) {
				dialogContent = dialogContent + "\t\t委托数量大于可行权量，交易可能不成功。";
			}
		}

		dialogContent += "\t\t是否交易?";

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("交易确认");
		dialog.setTableRows(model.getTableList());
		dialog.setContentText(dialogContent);
		dialog.setConfirmButton(getString(R.string.confirm),
				new BaseDialog.ConfirmListener() {

					@Override
					public void onListener() {
						showShortToast("  委托请求提交中，请稍等……");
						// The order is sent only from the confirm button; cancel just closes the
						// dialog.
						requestSubmit();
					}
				});

		dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
			}
		});
		dialog.showInActivity(getActivity());
	}

	public final void requestSubmit() {
		if (TradeConfig.accountTable == null)
			return;

		// Price and count are read again here when the user confirms, not copied from the dialog
		// model.
		TradePacket tp = TradeConfig.createPacket("12562");
		tp.put("1019", TradeConfig.accountTable[0][1])
				.put("1021", TradeConfig.accountTable[0][0])
				.put("2285", contractCode)
				.put("1041", priceEdit.getText().toString())
				.put("1040", countEdit.getText().toString());

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(tp.toBytes());
		orderRequest = new TradeRequest(packets);
		registRequestListener(orderRequest);
		sendRequest(orderRequest, true);
	}
}
