/*
 * Shows a short list of records fetched by a repeating 3205 packet request and opens a stock page
 * when a row is tapped. Construction sends the first request and then builds the adapter over
 * shortThreadList. Replies come through the RequestAdapter wrapper into handleResponse, which
 * refills the list and refreshes the adapter. refresh and stopRequest cancel the current request
 * through the same requester, and refresh then sends a new one.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.Functions;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ComplexShortThreadListView extends NoScrollListView implements RequestListener, AdapterView.OnItemClickListener {

	/**
	 * Interval handed to setAutoRequestPeriod; the repeat itself is only switched on when
	 * sendRequest runs before hour 15.
	 */
	private int requestPeriod = 5 * 1000;
	private NioRequest request;
	// 请求条数
	private int requestCount = 5;

	protected List<ShortThreadVo> shortThreadList = new ArrayList<ShortThreadVo>();

	private ShortThreadListAdapter adapter;

	/**
	 * Forwards its three callbacks to this view's handlers, so replies to requests registered
	 * through it land in handleResponse.
	 */
	private RequestAdapter requester = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request request, Response response) {
			ComplexShortThreadListView.this.handleResponse(request, response);
		}

		@Override
		public void netExceptionEx(Request request, Exception ex) {
			ComplexShortThreadListView.this.netException(request, ex);
		}

		@Override
		public void handleTimeoutEx(Request request) {
			ComplexShortThreadListView.this.handleTimeout(request);
		}

	};
	private Vector<String> codes;
	private List<RalraTor> selfStocks = null;

	public ComplexShortThreadListView(Context context) {
		super(context);
		init();
	}

	public ComplexShortThreadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ComplexShortThreadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The given face is not stored; the adapter is only asked to rebind its rows.
	 */
	public void applyLookFace(LookFace lookFace) {
		adapter.notifyDataSetChanged();
	}

	private void init() {
		this.codes = new Vector<String>();
		this.setOnItemClickListener(this);
		// Collects the codes of self-selected entries whose type equals 1.
		selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
		for (int i = 0; i < selfStocks.size(); i++) {
			if (selfStocks.get(i).type == 1) {
				codes.add(selfStocks.get(i).getStockCode());
			}
		}
		clearList();
		// 获取数据
		sendRequest();
		adapter = new ShortThreadListAdapter(getContext());
		adapter.setListDatas(shortThreadList);
		setAdapter(adapter);
		applyLookFace(ThemeManager.getInstance().getLookFace());
	}

	/** Drops the running request, empties the list and requests it again. */
	public void refresh() {
		stopRequest();
		clearList();
		sendRequest();
		if (adapter != null) {
			adapter.refresh();
		}
	}

	private void clearList() {
		if (shortThreadList != null) {
			shortThreadList.clear();
		}
	}

	/**
	 * 发送3205请求
	 */
	private void sendRequest() {
		// Body layout: one byte 3, an int -1, the row count as a short (5 by default) and the
		// flags from ShortThreadSettings. Each call puts a new NioRequest in the field, and
		// handleResponse compares identity with that field, so replies to older requests are
		// dropped.
		int pinzhong = ShortThreadSettings.getInstance().buildFlags(false);
		PacketWriter pw = new PacketWriter(3205);
		pw.writeByte((byte) 3);
		pw.writeInt(-1);
		pw.writeShort(requestCount);// 本次请求个数
		pw.writeInt(pinzhong);
		request = new NioRequest(pw);
		request.setAccountId("ComplexShortThreadListView 3205 --自动包  mAutoRequest");
		requester.registRequestListener(request);
		requester.setAutoRequestPeriod(requestPeriod);
		requester.sendRequest(request);
		// Before hour 15, as given by Functions.getCurrentHour, the request is also set to repeat
		// automatically; from 15 on it is sent once.
		if (Functions.getCurrentHour() < 15) {
			requester.setAutoRequest(request);
		}
	}

	public void stopRequest() {
		requester.stop();
		removeRequests();
	}

	private void removeRequests() {
		requester.removeRequest(request);
		requester.clearRequest();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		// Only the most recent request built by sendRequest is accepted.
		if (request == this.request) {
			PacketResponse resp = (PacketResponse) response;
			if (resp == null) {
				return;
			}
			PacketResponse.ResponseData data = resp.getData();
			if (data.id == 3205) {
				byte[] buffer = data.bytes;
				// The list is emptied before decoding, so an empty or null buffer leaves an empty
				// list and the refresh below shows no rows.
				shortThreadList.clear();
				if (buffer == null || buffer.length == 0) {

				} else {
					ByteReader reader = new ByteReader(buffer);
					try {
						// Skips a header of one byte and two ints before the count short, and that
						// count decides how many records decode3205 reads.
						reader.readByteSafe();
						reader.readInt();
						reader.readInt();
						int num = reader.readShort(); // 数据个数
						for (int i = 0; i < num; i++) {
							ShortThreadVo vo = new ShortThreadVo();
							vo.decode3205(reader);
							// Inserting at index 0 reverses packet order, so records A, B, C end
							// up as C, B, A. If decoding throws, the rows decoded so far stay in
							// the list.
							shortThreadList.add(0, vo);
						}
					} catch (Exception e) {

					}
					reader.close();
				}
				adapter.refresh();
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {

	}

	@Override
	public void netException(Request request, Exception e) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses id, not position, as the list index and checks it against the list size, so an id
		// outside the list opens nothing.
		if (id >= 0 && id < shortThreadList.size()) {
			StockVo stock = new StockVo("", shortThreadList.get((int) id).code, 1, false);
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stock);
			// Prefers the current activity as the context for opening the stock and falls back to
			// the root view's context.
			if (AppContext.getInstance().getCurrentActivity() != null) {
				StockNavigator.openStock(AppContext.getInstance().getCurrentActivity(), stock, bundle);
			} else {
				StockNavigator.openStock(getRootView().getContext(), stock, bundle);
			}
		}
	}

	/**
	 * The argument is not used; the call only sends a fresh request.
	 */
	public void setHolder(MinChartContainer mController) {
		sendRequest();
	}

}
