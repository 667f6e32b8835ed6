/*
 * Lists cancellable entrusts on the inherited history query screen and sends a cancel request for
 * a row the user confirms. Behaviour branches on the inherited category: for 12616 a row tap or
 * detail click builds a confirmation dialog through showEntrustDetail, whose confirm button calls
 * sendCancelRequest, while other categories use the inherited detail popup. The cancel request is
 * kept in cancelRequest so handleResponse can tell its reply apart from list replies. A successful
 * cancel shows the returned message and reloads the list.
 */
package app.ui.financial.entrust;

import com.android.dazhihui.R;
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
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 撤销委托内页
 */

public class CancelEntrustFragment extends HistoryQueryFragment {

	// ==================== 请求对象 ====================
	public TradeRequest cancelRequest;

	// ==================== 列表点击 ====================

	@Override
	public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] titles, String[] values) {
		// Only category 12616 takes the cancel-confirmation path; every other category gets the
		// inherited popup.
		if (category == 12616) {
			Hashtable<String, String> data = getRowData(position);
			showEntrustDetail(data, titles, values);
		} else {
			showDetailPopup(row, position, titles, values);
		}
	}

	@Override
	public void onAdapterCreated(InfoQueryAdapter adapter) {
		super.onAdapterCreated(adapter);
		adapter.setShowIcon(true);
		// In mode 13 the adapter's detail listener opens the same dialog from the item's headers,
		// so a row tap and a detail click both reach showEntrustDetail.
		if(category==12616){
			adapter.setMode(13);
			adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
				@Override
				public void onDetailClick(RequestParams item, String[] titles, String[] values) {
					showEntrustDetail(item.getHeaders(),titles, values);
				}
			});
		}
		else {
			adapter.setMode(8);
		}


	}

	// ==================== 申购撤销查询 ====================

	@Override
	public TradePacket finishRequest(TradePacket packet){
		// Every query gets 2315=2. Category 12616 also gets 1214=0, 1277=10000 and 1026=2 and
		// returns early. 12614, 12618, 12620, 12624 and 12626 get 1026=2, and any other category,
		// for example 12610, keeps only 2315.
		packet.putString("2315", "2");
		int category = this.category;
		if (category != 12614) {
			if (category == 12616) {
				packet.putString("1214", "0")
						.putString("1277", "10000")
						.putString("1026", "2");
				return packet;
			}
			if (category != 12618
					&& category != 12620
					&& category != 12624
					&& category != 12626) {
				return packet;
			}
		}
		packet.putString("1026", "2");
		return packet;
	}


	@Override
	public void onBindViews() {
		// 申购撤销查询默认反序排列
		if (category == 12616) {
			sortOrder =  "reverse_sort";
		}
	}

	@Override
	public void onInitListeners() {
		showNameLabel = true;
	}

	// ==================== 查询配置重写 ====================

	@Override
	public QueryConfig resolveQueryConfig(QueryConfig config) {
		// 根据分类重写查询配置
		switch (category) {
			// 12618, 12620 and 12626 get type 16 with startOffset -30 and endOffset 0. 12610,
			// 12614 and 12624 get type 2, and 12616 gets type 3. Any other category leaves the
			// passed config unchanged.
			case 12610:
			case 12614:
				config.type = 2;
				break;
			case 12616:
				config.type = 3;
				break;
			case 12626:
				config.type = 16;
				config.startOffset = -30;
				config.endOffset = 0;
				break;
			case 12618:
			case 12620:
				config.type = 16;
				config.startOffset = -30;
				config.endOffset = 0;
				break;
			case 12624:
				config.type = 2;
				break;
		}

		// When the flag equals 8661, the range choices become three presets with offsets -6, -15
		// and -30.
		if (FeatureSwitches.getFlag() == 8661) {
			setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
		}

		return config;
	}

	// ==================== 响应处理 ====================



	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// The cast runs for every reply, including list replies that the superclass has already
		// handled.
		Packet pack = ((TradeResponse) response).getPack();
		// Matching is by object identity, so only the reply to the latest cancelRequest is parsed
		// here.
		if (request == cancelRequest) {
			TradePacket packet = TradePacket.parse(pack.getBody());
			if (packet.isSuccess()) {
				// On success the value at row 0, key 1208 is shown, and the list is reloaded so it
				// reflects the cancel.
				showToast(packet.getString(0, "1208"));
				// 刷新数据
				reload();
			} else {
				showToast(packet.getErrorMessage());
			}
		}
	}

	// ==================== 对话框 ====================

	/**
	 * 显示委托详情（申购撤销查询）
	 */
	public final void showEntrustDetail(Hashtable<String, String> item, String[] titles, String[] values) {
		String time = Functions.a1(item.get("1039"));
		String code = Functions.a1(item.get("6002"));
		String name = Functions.a1(item.get("2363"));
		String amount = Functions.a1(item.get("1040"));
		String entrustPrice = Functions.a1(item.get("1041"));
		String entrustNo = Functions.a1(item.get("1042"));
		String entrustDir = Functions.a1(item.get("1027"));

		DialogModel model = DialogModel.create();
		model.add("合同号:", entrustNo);
		model.add("委托时间:", time);
		model.add("证券代码:", code);
		model.add("证券名称:", name);
		model.add("买卖说明:", entrustDir);
		model.add("委托价格:", entrustPrice);
		model.add("委托数量:", amount);

		// The raw map, not the formatted rows, is passed on so the cancel request can read its
		// 1800 value.
		showConfirmDialog(model.getTableList(), item);
	}

	/**
	 * 显示确认撤销对话框
	 */
	public final void showConfirmDialog(ArrayList<String[]> tableRows, final Hashtable<String, String> hashtable) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.ifwantcancel));
		dialog.setTableRows(tableRows);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				sendCancelRequest(hashtable);
			}
		});
		// The cancel button has no listener, so only confirm sends a request.
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(getActivity());
	}

	// ==================== 请求发送 ====================

	/**
	 * 发送撤销请求（申购撤销查询）
	 */
	public final void sendCancelRequest(Hashtable<String, String> hashtable) {
		// Each send replaces cancelRequest, so a reply to an earlier cancel no longer matches in
		// handleResponse.
		TradePacket req = TradeConfig.newPacket("12608");
		req.putString("1800", Functions.a1(hashtable.get("1800")))
				.putString("2315", "2");

		Packet[] packets = {new Packet(req.toBytes())};
		cancelRequest = new TradeRequest(packets);
		registRequestListener(cancelRequest);
		sendRequest(cancelRequest, true);
	}

	// ==================== 主题切换 ====================

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the theme's query style each time the fragment resumes.
		queryStyle = ThemeManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}

	@Override
	public void show() {
		super.show();
		// Before the table exists, show skips both the reload and the style update.
		if (tableLayout == null) {
			return;
		}
		// 重新初始化查询
		reload();
		// 更新查询样式
		queryStyle = ThemeManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}
}
