/*
 * Lists registration institutions for the account, filtered by an unopened/opened radio choice,
 * and sends an open-account request for the institution picked in the drop-down. Each list query
 * is tagged "Unopen" or "Open". onBeforeParse uses that tag so that only unopened results fill the
 * parallel code and name lists; the drop-down shows the names, and its position indexes the codes.
 * Tapping add opens a confirmation dialog and then sends the request. requestInFlight blocks
 * repeat sends until that request answers, times out or fails. Switching the radio empties both
 * lists and queries again.
 */
package app.trade.cancel;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.TradeConstants;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 场外开户：查询登记机构并发起开户委托
 */
public class OtcOpenAccountFragment extends BaseTableFragment {

	public EditText accountInput;// 资金账号
	public RadioGroup institutionGroup;
	public RadioButton unopenRadio, openRadio;
	public Button addButton;
	/**
	 * Parallel to institutionNames, one entry per result row, so index i in both lists comes from
	 * the same row. The drop-down position is used as the index into this list.
	 */
	public ArrayList<String> institutionCodes = new ArrayList<String>();
	public ArrayList<String> institutionNames = new ArrayList<String>();
	public DropDownEditTextView institutionDropDown;
	/**
	 * Set right after the open-account request is sent. It is cleared by that request's response,
	 * its timeout or its network error, and while it is set, sendOpenAccountRequest refuses to
	 * send.
	 */
	public boolean requestInFlight = false;
	public TradeRequest openRequest = null;

	@Override
	public TradePacket filterData(TradePacket tradePacket) {
		// Field 1011 is "2" for unopened and "1" for opened; if neither radio is checked, 1011 is
		// left out and only 2315 is set.
		if (unopenRadio.isChecked()) {
			tradePacket.put("1011", "2");
		} else if (openRadio.isChecked()) {
			tradePacket.put("1011", "1");
		}
		tradePacket.put("2315", "2");
		return tradePacket;

	}

	@Override
	public void initFilterViews() {
		View rootView = inflater.inflate(R.layout.trade_otc_institution, null);
		setContentView(rootView);
		accountInput = (EditText) rootView.findViewById(R.id.et_zczh);
		accountInput.setFocusable(false);
		// 设置资金账号默认值
		accountInput.setText(TradeConstants.getPasswordText);

		institutionGroup = (RadioGroup) this.rootView.findViewById(R.id.radioGroup);
		unopenRadio = (RadioButton) rootView.findViewById(R.id.rb_unopen);
		openRadio = (RadioButton) rootView.findViewById(R.id.rb_open);
		addButton = (Button) rootView.findViewById(R.id.btn_add);

		institutionDropDown = (DropDownEditTextView) rootView.findViewById(R.id.dd_djjg);
		institutionDropDown.setEditable(false);

		setListeners();
	}

	@Override
	public void onRowSelected(TableLayoutGroup.RowModel rowModel, int row, String[] values, String[] backColors) {
		// Only in unopened mode. The row's field 1089 is trimmed and matched exactly against the
		// drop-down entries, and the first match is selected. No match, or a missing 1089, leaves
		// the selection as it was.
		if (unopenRadio.isChecked()) {
			Hashtable<String, String> titleFlag = getRowValues(row);
			String selectInstitution = titleFlag.get("1089") == null ? "" : titleFlag.get("1089");
			int selectedPosition = -1;
			for (int i = 0; i < institutionDropDown.getDataList().size(); i++) {
				if (selectInstitution.trim().equals(institutionDropDown.getDataList().get(i))) {
					selectedPosition = i;
					break;
				}
			}
			if (selectedPosition != -1) {
				institutionDropDown.setDataAndSelect(institutionDropDown.getDataList(), selectedPosition, true);
			}
		}
	}

	@Override
	public void onFirstVisible() {
		queryData(true);
	}

	/**
	 * onBeforeParse compares request.getResult() against this "Unopen" string to decide whether to
	 * fill the institution lists.
	 */
	@Override
	public Object getRequestExtra() {
		if (unopenRadio.isChecked()) {
			return "Unopen";
		} else {
			return "Open";
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet back = ((TradeResponse) response).getPack();
		boolean connected = Packet.verifyConnectedWithContext(back, getActivity());
		// Cleared on any open-account response, even a disconnected one, so a failed round trip never
		// locks the add button out.
		if (request == openRequest) {
			requestInFlight = false;
		}
		// Only the open-account response is parsed here; list queries are left to the superclass.
		// A failed answer shows its error and skips the reload.
		if (connected && request == openRequest) {
			TradePacket responsePacket = TradePacket.parse(back.getBody());
			if (!responsePacket.isSuccess()) {
				showMessage(responsePacket.getErrorMessage());
				return;
			}
			// Row 0's field 1208 is shown as the result, and the list is then queried again.
			String tiscResult = Functions.safeString(responsePacket.getString(0, "1208"));
			handleAccountResult(tiscResult, true);
		}
	}

	/** Shows the counter's answer to the open-account request (field 1208) and, when asked, reloads the list. */
	public void handleAccountResult(String result, boolean reload) {
		showMessage(result);
		if (reload) {
			queryData(true);
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Timeouts that arrive while this fragment's activity is not the current one are ignored
		// entirely.
		if (getActivity() != AppContext.getInstance().getCurrentActivity()) {
			return;
		}
		if (request == openRequest) {
			requestInFlight = false;
			Toast toast = Toast.makeText(getActivity(), "　　开户请求委托超时，请检查网络。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Any other request falls to the generic prompt with code 1; network exceptions use code 9
		// instead.
		promptRequestError(1);
	}

	public final void showOpenAccountConfirm() {
		String institutionCode = "";
		// Both an empty code list and a null code at the selected position stop here with a
		// message, so no dialog opens without a code to send.
		if (institutionCodes.size() > 0) {
			// 机构代码
			institutionCode = institutionCodes.get(institutionDropDown.getSelectedItemPosition());
			if (institutionCode == null) {
				showMessage("登记机构参数为空！");
				return;
			}
		} else {
			showMessage("登记机构参数为空！");
			return;
		}

		DialogModel gridModel = DialogModel.create();
		gridModel.add("客户代码:", accountInput.getText().toString());
		gridModel.add("登记机构:", institutionDropDown.getCurrentItem());

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("开户确认");
		dialog.setTableRows(gridModel.getTableList());
		dialog.setContentText("是否开户？");
		// The request is sent only from the confirm button; cancel just closes the dialog.
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				sendOpenAccountRequest();
			}
		});
		dialog.setCancelButton("取消", null);
		dialog.showInActivity(getActivity());

	}


	/**
	 * 添加监听事件
	 */
	public final void setListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOpenAccountConfirm();
			}
		});
		
		institutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The new query is issued first and the lists are emptied right after.
				// onBeforeParse refills them only when the new mode is unopened.
				resetQuery();
				queryData(true);
				
				institutionCodes.clear();
				institutionNames.clear();
				institutionDropDown.resetData();
			}
		});
		
	}

	/**
	 * 发送开户请求
	 */
	public final void sendOpenAccountRequest() {
		// A tap while a request is outstanding shows a toast and sends nothing.
		if (requestInFlight) {
			Toast toast = Toast.makeText(getActivity(), "　　委托请求正在发送中，请稍后点击。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Reads the code at the drop-down position, which relies on showOpenAccountConfirm having
		// checked that the list is not empty.
		TradePacket request = TradeConfig.createPacket("12900")
				.put("6110", institutionCodes.get(institutionDropDown.getSelectedItemPosition()))
				.put("1010", "1").put("2315", "2");
		Packet[] params = new Packet[1];
		params[0] = new Packet(request.toBytes());
		openRequest = new TradeRequest(params);
		registRequestListener(openRequest);
		sendRequest(openRequest, true);
		// Set after sendRequest returns, marking the open-account request as outstanding.
		requestInFlight = true;
	}

	@Override
	public void netException(Request request, Exception ex) {
		super.netException(request, ex);
		if (getActivity() != AppContext.getInstance().getCurrentActivity()) {
			return;
		}
		if (request == openRequest) {
			requestInFlight = false;
			Toast toast = Toast.makeText(getActivity(), "　　网络异常，请检查网络。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		promptRequestError(9);
	}

	@Override
	public void onBeforeParse(TradePacket result, Request request) {
		int count = result.getCount();
		// Rows are appended rather than replacing what is there; clearing happens on radio change.
		// Flag 8662 reads codes and names from 6110 and 3195, otherwise from 1115 and 1089. For
		// example, three rows add three codes and three names, and the drop-down selects index 0.
		if (request.getResult() != null && "Unopen".equals(request.getResult())) {
			if (result.isSuccess() && count > 0) {
				for (int j = 0; j < count; j++) {
					if (FeatureSwitches.getFlag() == 8662) {
						institutionCodes.add(Functions.safeString(result.getString(j, "6110")));
						institutionNames.add(Functions.safeString(result.getString(j, "3195")));
					} else {
						institutionCodes.add(Functions.safeString(result.getString(j, "1115")));
						institutionNames.add(Functions.safeString(result.getString(j, "1089")));
					}
				}
				institutionDropDown.setDataAndSelect(institutionNames, 0, false);
			}
		}
	}
}
