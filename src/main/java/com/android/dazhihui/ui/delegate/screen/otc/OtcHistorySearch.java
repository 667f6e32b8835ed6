/*
 * Searches OTC products by code and opens the matching product, in one of two modes chosen by the
 * "isFuzzy" extra. In exact mode, a typed six-character code or a picked history record is sent as
 * a trade query; the first product in the reply is saved to search history and shown in
 * OtcProductDetail. In fuzzy mode, a picked suggestion is saved as a primary history entry and
 * opened in FundOpenFormNew instead. init must read the extras before initSearchView, because
 * header.create builds the title from fuzzy, and onResume uses the same flag to choose between
 * loading history and clearing results.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundOpenFormNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.history.HistorySearchView;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.otc.product.OtcProductParser;
import app.data.store.TableListener;
import app.data.store.TableStore;

import java.util.List;

/**
 * OTC产品搜索
 *
 */
public class OtcHistorySearch extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener,
		DzhHeader.ChildClickListener {

	/**
	 * The latest product query; handleResponse matches replies to it by identity, so a reply to a
	 * query that a newer doSearch replaced is ignored.
	 */
	public TradeRequest request;
	public HistorySearchView searchView;
	public DzhHeader header;
	/**
	 * Fixed for the activity's life once init has read the extra; false means exact-code search.
	 */
	public boolean fuzzy = false;
	public boolean jumpFlag;

	@Override
	public boolean OnChildClick(View v) {
		// Only tag 0 is handled. While the keyboard is up it just hides it, so it takes a second
		// press to finish; the method always returns false.
		int key_index = (Integer) v.getTag();
		if (key_index == 0) {
			if (isKeyboardShown()) {
				View view = this.getWindow().peekDecorView();
				if (view != null && view.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			} else {
				finish();
			}
		}
		return false;
	}

	public final void initSearchView() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.create(this, this);
		searchView = (HistorySearchView) findViewById(R.id.search_view);
		// Longer input is cut off by the view, so any accepted code is 6 to 20 characters.
		searchView.setEditTextMaxLength(20);
		searchView.setOnClickSearch(new TableListener() {

			@Override
			public void onSelected(String params) {
				// Typed submissions are ignored in fuzzy mode, where only picked suggestions act.
				if (!fuzzy) {
					// 非联想
					if (TextUtils.isEmpty(params)
							|| (params.length() != 0 && params.length() < 6)) {
						// Empty text or fewer than six characters is refused, e.g. "12345" gets
						// this toast while "123456" is queried.
						showShortToast("请输入完整的6位代码！");
						return;
					} else {
						doSearch(params);
					}
				}
			}

			@Override
			public void onRecordChanged(String cname, String code, String ctype) {
				// A picked record either opens the fund form with its cid, cname and ctype (fuzzy)
				// or is queried by its code alone, skipping the length check above.
				if (fuzzy) {
					// 联想
					Bundle bundle = new Bundle();
					bundle.putString("cid", code);
					bundle.putString("cname", cname);
					bundle.putString("ctype", ctype);
					TableStore.putPrimary(cname, code, ctype, "1");
					Intent it = new Intent(OtcHistorySearch.this, FundOpenFormNew.class);
					it.putExtras(bundle);
					startActivityForResult(it, 0);
				} else {
					doSearch(code);
				}
			}
		});
	}

	public final boolean isKeyboardShown() {
		int screenHeight = this.getWindow().getDecorView().getHeight();
		Rect r = new Rect();
		// 获取窗口的可见显示区域
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

		// The keyboard counts as shown when the visible frame ends above two thirds of the decor
		// height: height 1800 gives 1200, so bottom 1000 means shown and bottom 1800 means hidden.
		int offDis = screenHeight * 2 / 3;
		int keyDis = offDis > r.bottom ? 1 : 0;
		return keyDis == 1;
	}

	public final void doSearch(String cid) {
		// When the trade session is not ready the search silently does nothing.
		if (!TradeConfig.isTradeReady()) {
			return;
		}
		TradePacket tradePacket = TradeConfig.newPacket("12692");
        tradePacket.putInt("1206", 0);
        tradePacket.putInt("1277", 1);
        tradePacket.putString("6002", cid);
        tradePacket.putString("2315", "2");
        Packet packet = new Packet(tradePacket.toBytes());
        // The request is stored before sending so handleResponse can recognise its reply.
        request = new TradeRequest(new Packet[]{packet});
        registRequestListener(request);
        sendRequestWithProgress(request, true);
	}
	
	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context mcontext,
			DzhHeader.TitleConfig mtitleConfig) {
		mtitleConfig.STYLE_IDS = 40;
		if (fuzzy) {
			mtitleConfig.title = "基金公司搜索";
		} else {
			mtitleConfig.title = "产品搜索";
		}
		mtitleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mtitle) {
		this.header = mtitle;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.company_search_layout);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			fuzzy = extra.getBoolean("isFuzzy", false);
			jumpFlag = extra.getBoolean("jumpflag", false);
		}
		initSearchView();
		searchView.setFuzzy(fuzzy);// 是否可以联想
		searchView.setType(1);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (request == this.request) {
			Packet pack = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket tradePacket = TradePacket.parse(pack.getBody());
	        	if (tradePacket.isSuccess()) {
	        		// Only the first parsed product is used; it is written to history by code and
	        		// name before the detail screen opens with it under "product_detail".
	        		if (tradePacket.getRecordCount() > 0) {
	        			List<?> productInfoList = OtcProductParser.parseProducts(tradePacket);
	        			OtcProductInfo productInfo = (OtcProductInfo) productInfoList.get(0);
	        			TableStore.putSecondary(productInfo.getProductCode(), productInfo.getProductName(), "1");
	        			Bundle bundle = new Bundle();
	        			bundle.putParcelable("product_detail", productInfo);
	        			startActivity(OtcProductDetail.class, bundle);
	        		} else {
	        			showShortToast("未查到该基金信息");
	        		}
	        	} else {
	        		showShortToast(tradePacket.getErrorMessage());
	        	}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The history list is only loaded in exact mode, and it reloads on every resume so new
		// searches appear when returning from the detail screen.
		if (fuzzy) {
			//如果是联想搜索则不需要历史记录
			searchView.updateSearchResults("");
		} else {
			searchView.setTextHintSearch("请输入基金代码搜索");
			searchView.loadHistory();// 获取搜索的历史信息列表
		}
	}
}
