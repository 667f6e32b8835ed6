/*
 * A history-query fragment whose behaviour is set by the category, title, tradeType and markType
 * read from its arguments. Together these choose the query range, the extra request fields, the
 * adapter mode and the dialog a row opens. Row dialogs collect the row's fields and, on confirm,
 * call dispatchRequest, which picks one of four trade requests. Each request is kept in its own
 * field and registered before sending. handleResponse then matches the reply against those fields,
 * shows the result message and reloads the list.
 */
package galvilia.appoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaReserve;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.NameValueStack;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.Hashtable;

public class GalviLiaTradeFragment extends HistoryQueryFragment {
	/**
	 * Read in readArguments, defaulting to 0. The value 12316 takes precedence over category in
	 * both fillCustomRow and dispatchRequest.
	 */
	public int tradeType = 0;
	/**
	 * Compared with string resources to choose the query range, adapter setup and request fields;
	 * readArguments defaults it to an empty string when the key is missing.
	 */
	public String title;
	/**
	 * The value 1 makes categories 12300 and 12314 actionable: they get revoke or amount dialogs
	 * instead of the detail popup, and 12314 also gets the bottom add button.
	 */
	public int markType;

	/**
	 * After the base handling, opens the dialog for the row. For example, category 12314 with
	 * markType 1 opens showAmountChoiceDialog, while markType 0 shows only the detail popup. Any
	 * category with tradeType 12316 goes straight to showRevokeDialog.
	 */
	@Override
	public void fillCustomRow(TableLayoutGroup.RowModel row, int position, String[] entries, String[] keys) {
		super.fillCustomRow(row, position, entries, keys);
		if(tradeType == 12316){
			showRevokeDialog(position, entries, keys);
		}else{
			switch (category) {
			case 12300:
				if (markType == 1) {
					showRevokeDialog(position, entries, keys);
				} else {
					showDetailPopup(row, position, entries, keys);
				}
				break;
			case 12314:
				if (markType == 1){
					showAmountChoiceDialog(position, entries, keys);
				}else {
					showDetailPopup(row, position, entries, keys);
				}
				break;
			case 12316:
			case 12376:
				showRevokeDialog(position, entries, keys);
				break;
			case 12520:
				showEntrustDialog(position);
				break;	
			default:
				showDetailPopup(row, position, entries, keys);
				break;
			}
		}
	}

	/**
	 * Returns silently when the row has no data. Each column value is formatted by
	 * TradeConfig.formatValue using its key. One button leads to the revoke confirmation; the
	 * other opens GalviLiaReserve to change the amount, using this row's data.
	 */
	public final void showAmountChoiceDialog(final int position, final String[] entries, final String[] keys) {
		final Hashtable<String, String> t2 = getRowData(position);
		if (t2 == null) {
			return;
		}
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			dialogModel.add(entries[i] + ":", TradeConfig.formatValue(keys[i], t2.get(keys[i])));
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableRows(dialogModel.getTableList());
		dialog.setDialogType(2);
		dialog.setConfirmButton("撤销", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				bridgeShowRevokeDialogAction(position, entries, keys);
			}
		});
		dialog.setConfirm2Button("修改金额", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				openModifyReserve(t2);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(getActivity());
	}

	@Override
	public void initFilterViews() {
		super.initFilterViews();
		addAppointButton();
	}

	/**
	 * Mode 4 is set after the base setup. Category 12520, and the YYQKCD-titled 12314 list with
	 * tradeType 12316, switch to mode 3 and send detail clicks to showConfirmDialog.
	 */
	@Override
	public void onAdapterCreated(InfoQueryAdapter adapter) {
		super.onAdapterCreated(adapter);
		adapter.setShowIcon(true);
		adapter.setMode(4);
		if (category == 12520) {
			adapter.setMode(3);
			adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
				@Override
				public void onDetailClick(RequestParams params, String[] entries, String[] keys) {
					showConfirmDialog(params, entries, keys);
				}
			});
		} else if (title.equals(getResources().getString(R.string.GalviLiaMenu_YYQKCD))
				&& category == 12314 && tradeType == 12316) {
			adapter.setMode(3);
			// Only that titled list gets this custom column configuration, built from key pairs
			// pushed in order.
			NameValueStack asConfig = new NameValueStack();
			asConfig.push("1091", "1090");
			asConfig.push("1017", "");
			adapter.setColumnConfig(asConfig);
			adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
				@Override
				public void onDetailClick(RequestParams params, String[] entries, String[] keys) {
					showConfirmDialog(params, entries, keys);
				}
			});
		} else if (category == 12310 || category == 12456
				|| category == 12454) {
			adapter.setMode(4);
		}
	}

	/**
	 * Does not call the base method. With no arguments Bundle every field keeps its current value;
	 * otherwise each missing key gets the default shown.
	 */
	@Override
	public void readArguments() {
		Bundle b = getArguments();
		if (b != null) {
			category = b.getInt("category", 0);
			pendingQueryKey = b.getString("filter");
			title = b.getString("title","");
			tradeType = b.getInt("trade_trade",0);
			markType = b.getInt("mark_type",0);
		}
	}

	/**
	 * Only category 12454 changes the outgoing packet. It always adds an empty 1214 field, and for
	 * the XJBDRWTCX-titled list it also puts the logged-in account into both 1022 and 1023.
	 */
	@Override
	public TradePacket finishRequest(TradePacket reqPkt) {
		if (category == 12454) {
			if(title.equals(getResources().getString(R.string.GalviLiaMenu_XJBDRWTCX))){
				reqPkt.put("1022", TradeConfig.getAccount());
				reqPkt.put("1023", TradeConfig.getAccount());
			}
			reqPkt.put("1214", "");
		}
		return reqPkt;
	}

	@Override
	public void onInitListeners() {
		// Categories outside this list leave hasSpecialLayout as the base class set it.
		if (category == 12300 || category == 12310
				|| category == 12520 || category == 12314
				|| category == 12454 || category == 12456
				|| category == 12298 || category == 12294) {
			hasSpecialLayout = true;
		}
	}

	/**
	 * Sets type and offsets per category. The span -6 to 0 matches the one setRangeArgs labels
	 * 近一周. For category 12314, a title matching neither resource leaves config.type as it came in.
	 */
	@Override
	public QueryConfig resolveQueryConfig(QueryConfig config) {
		switch (category) {
		case 12294:
		case 12456:
		case 12976:
			config.type = 16;
			config.startOffset = -6;
			config.endOffset = 0;
			break;
		case 12454:
			if (title.equals(getResources().getString(R.string.GalviLiaMenu_XJBLSWTCX))) {
				config.type = 16;
				config.startOffset = -6;
				config.endOffset = 0;
			} else {
				config.type = 2;
			}
			break;
		case 12314:
			if (title.equals(getResources().getString(R.string.GalviLiaMenu_YYQKCD))) {
				config.type = 3;
			} else if (title.equals(getResources().getString(R.string.GalviLiaMenu_YYQKCX))) {
				config.type = 2;
			}
			break;
		case 12520:
			config.type = 3;
			break;
		default:
			config.type = 2;
			break;
		}
		// Under flag 8661 the range choices become three presets, whose labels pair in order with
		// -6, -15 and -30.
		if (FeatureSwitches.getFlag() == 8661) {
			setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
		}
		return config;
	}

	/**
	 * The base handler runs first for every response, and only replies to the four action requests
	 * are handled here. On success the message from field 1208 of row 0 is shown and the list
	 * reloads to reflect the change; on failure the server's error is shown and the list stays as
	 * it is.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet packet = ((TradeResponse) response).getPack();
		// Matching is by identity against the stored fields. A newer request of the same kind
		// replaces the field, so a late reply to the older request is not handled here.
		if (request == cancelRequest || request == amountRequest || request == appointRequest || request == cancelOrderRequest) {
			TradePacket tp = TradePacket.parse(packet.getBody());
			if (!tp.isSuccess()) {
				showMessage(tp.getErrorMessage());
			} else {
				showMessage(tp.getField(0, "1208"));
				reload();
			}
		}
	}

	/**
	 * Returns silently when the row has no data. The product code and name are joined without a
	 * separator into one dialog row, and null values show as empty.
	 */
	public void showEntrustDialog(int position) {
		final Hashtable<String, String> t2 = getRowData(position);
		if (t2 == null) {
			return;
		}
		String wtrq = Functions.nullToEmpty(t2.get("1038"));
		String wtsj = Functions.nullToEmpty(t2.get("1039"));
		String wtcp = Functions.nullToEmpty(t2.get("1090"));
		String cpmc = Functions.nullToEmpty(t2.get("1091"));
		String jebh = Functions.nullToEmpty(t2.get("1111"));
		String jezs = Functions.nullToEmpty(t2.get("1027"));
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("委托日期:", wtrq);
		dialogModel.add("委托时间:", wtsj);
		dialogModel.add("委托产品:", wtcp + cpmc);
		dialogModel.add("巨额赎回:", jebh);
		dialogModel.add("巨额赎回:", jezs);
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableRows(dialogModel.getTableList());
		dialog.setCancelable(false);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				// Opened only for category 12520, so dispatchRequest leads to requestCancelOrder
				// unless tradeType is 12316.
				dispatchRequest(t2);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the current theme style on every resume, keeping it in queryStyle as well.
		setQueryStyle(queryStyle = ThemeManager.getInstance().getStyle());
	}

	/**
	 * Opens GalviLiaReserve with mark 0 and no row data, unlike openModifyReserve, which sends
	 * mark 1 together with the row's fields.
	 */
	public final void openNewReserve(){
		Bundle b=new Bundle();
		b.putInt("id_Mark", 0);
		b.putString("name_Mark", "新增预约取款");
		openActivity(GalviLiaReserve.class,b);
	}

	public final void bridgeShowRevokeDialogAction(final int position, final String[] entries, final String[] keys){
		showRevokeDialog(position, entries, keys);
	}

	public final void openModifyReserve(Hashtable<String, String> t2){

		// Null row values become empty strings before they go into the bundle.
		String date=Functions.nullToEmpty(t2.get("1287"));
		String ARG=Functions.nullToEmpty(t2.get("1800"));
		String fundcode=Functions.nullToEmpty(t2.get("1090"));
		String fundname=Functions.nullToEmpty(t2.get("1186"));
		Bundle b=new Bundle();
		b.putString("id_callARG",ARG);
		b.putString("id_fundcode",fundcode);
		b.putString("id_DATE",date);
		b.putInt("id_Mark",1);
		b.putString("name_Mark","修改金额");
		openActivity(GalviLiaReserve.class, b);
	}
	
	/**
	 * Uses the same choice as fillCustomRow: tradeType 12316 always means requestAmountChange, and
	 * otherwise the category decides. For example, category 12300 sends requestCancelAppoint.
	 * Categories not listed send nothing.
	 */
	public final void dispatchRequest(Hashtable<String, String> t2) {
		if (tradeType == 12316){
			requestAmountChange(t2);
		}else {
			switch (category) {
			case 12300:
				requestCancelAppoint(t2);
				break;
			case 12314:
				requestRecordAppoint(t2);
				break;
			case 12316:
			case 12376:
				requestAmountChange(t2);
				break;
			case 12520:
				requestCancelOrder(t2);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void show(){
		super.show();
		// Until tableLayout exists, show does nothing beyond the base call, so no reload or
		// restyle happens before the view is built.
		if(tableLayout==null){
			return;
		}
		reload();
		setQueryStyle(queryStyle = ThemeManager.getInstance().getStyle());
	}

	/**
	 * Each field holds the last request of its kind, so handleResponse can tell which action a
	 * reply belongs to.
	 */
	public TradeRequest cancelRequest;
	public TradeRequest amountRequest;
	public TradeRequest appointRequest;
	public TradeRequest cancelOrderRequest;
	
	public final void showRevokeDialog(int position, String[] entries, String[] keys) {
		Hashtable<String, String> t2 = getRowData(position);
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			// A missing key leaves the value empty, which orDefaultDash then turns into its
			// default display value.
			String value = "";
			if (t2.get(keys[i]) != null) {
				String tempValue = t2.get(keys[i]);
				value = TradeConfig.formatValue(keys[i], tempValue);
			}
			dialogModel.add(entries[i] + ":", CommonUtils.orDefaultDash(value));
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.ifwantcancel));
		dialog.setTableRows(dialogModel.getTableList());
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				// Uses the map read when the dialog was built, not a fresh read of the row at
				// confirm time.
				dispatchRequest(t2);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(getActivity());
	}


	public final void addAppointButton(){
		// Only the markType 1 list of category 12314 gets the add button. It is inflated, handed
		// to setParentBottomView, and only then given its text and click handler.
		if(category == 12314 && markType==1){
			LayoutInflater inflaterM = LayoutInflater.from(getContext());
			View one=inflaterM.inflate(R.layout.galvilia_add_appoint_layout,null);
			setParentBottomView(one);
			Button button_optional=(Button) one.findViewById(R.id.Button01);
			button_optional.setText("新增预约");
			button_optional.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openNewReserve();
				}
			});
		}
	}

	/**
	 * Each request method follows the same order: build the packet from row values, store the
	 * request in its field, register the listener, then send. Storing before sending lets
	 * handleResponse recognise the reply.
	 */
	public final void requestCancelOrder(Hashtable<String, String> t2) {
		String functionId = String.valueOf(12008);
		String ARG = Functions.nullToEmpty(t2.get("1800"));
		TradePacket reqPacket = TradeConfig.createPacket(functionId).put("1800", ARG);
		Packet[] requestPacket = {new Packet(reqPacket.build())};
		cancelOrderRequest = new TradeRequest(requestPacket);
		registRequestListener(cancelOrderRequest);
		sendRequest(cancelOrderRequest, true);
	}

	public final void requestCancelAppoint(Hashtable<String, String> t2) {
		String functionId = String.valueOf(12306);
		String wtcp = Functions.nullToEmpty(t2.get("1090"));
		String ARG = Functions.nullToEmpty(t2.get("1800"));
		String xh = Functions.nullToEmpty(t2.get("1042"));
		TradePacket reqPkt = TradeConfig.createPacket(functionId);
		reqPkt.put("1042", xh);
		reqPkt.put("1090", wtcp);
		reqPkt.put("1800", ARG);
		Packet[] requestPacket = {new Packet(reqPkt.build())};
		cancelRequest = new TradeRequest(requestPacket);
		registRequestListener(cancelRequest);
		sendRequest(cancelRequest, true);
	}


	public final void requestRecordAppoint(Hashtable<String, String> t2) {

		String functionId = String.valueOf(12312);
		// Sent as the fixed 1026 value together with five fields copied from the row.
		String product_state  = "2";
		String tx_date = Functions.nullToEmpty(t2.get("1192"));
		String fundcode = Functions.nullToEmpty(t2.get("1090"));
		String ARG = Functions.nullToEmpty(t2.get("1800"));
		String date = Functions.nullToEmpty(t2.get("1287"));
		String fundname = Functions.nullToEmpty(t2.get("1186"));
		TradePacket reqPacket = TradeConfig.createPacket(functionId)
				.put("1026", product_state)
				.put("1287", date)
				.put("1192", tx_date)
				.put("1090", fundcode)
				.put("1186", fundname)
				.put("1800", ARG);
		Packet[] requestPacket = {new Packet(reqPacket.build())};
		appointRequest = new TradeRequest(requestPacket);
		registRequestListener(appointRequest);
		sendRequest(appointRequest, true);
	}

	/**
	 * Sends the row's existing 1115 value, together with its 1090 and 1800 values.
	 */
	public final void requestAmountChange(Hashtable<String, String> t2) {
		String functionId = String.valueOf(12316);
		String fundcode = Functions.nullToEmpty(t2.get("1090"));
		String ARG = Functions.nullToEmpty(t2.get("1800"));
		String amount = Functions.nullToEmpty(t2.get("1115"));
		TradePacket reqPacket = TradeConfig.createPacket(functionId)
				.put("1115", amount)
				.put("1090", fundcode)
				.put("1800", ARG);
		Packet[] requestPacket = {new Packet(reqPacket.build())};
		amountRequest = new TradeRequest(requestPacket);
		registRequestListener(amountRequest);
		sendRequest(amountRequest, true);
	}

	public final void showConfirmDialog(RequestParams params, String[] entries, String[] keys) {

		// The clicked item's request headers act as the row data, so dispatchRequest receives the
		// same map the dialog displays.
		Hashtable<String, String> ht = params.getHeaders();

		final Hashtable<String, String> t2 = ht;
		DialogModel dialogModel = DialogModel.create();
		for (int i = 0; i < keys.length; i++) {
			String value = "";
			if (t2.get(keys[i]) != null) {
				String tempValue = t2.get(keys[i]);
				value = TradeConfig.formatValue(keys[i], tempValue);
			}
			dialogModel.add(entries[i] + ":", CommonUtils.orDefaultDash(value));
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.confirmcancel));
		dialog.setTableRows(dialogModel.getTableList());
		dialog.setContentText(getString(R.string.ifwantcancel));
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				dispatchRequest(t2);
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.setConfirmButtonColor(getActivity().getResources().getColor(R.color.dialog_blue));
		dialog.showInActivity(getActivity());
	}
}
