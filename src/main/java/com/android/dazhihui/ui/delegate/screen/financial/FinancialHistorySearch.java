/*
 * Runs a search screen for financial products in one of two modes chosen by the "isFuzzy" extra.
 * In exact mode, a code of at least six characters is submitted, or a history record is picked.
 * Either way requestProduct sends a trade query, and handleResponse opens FinancialProductDetail
 * for the first row returned. In fuzzy mode, submitting does nothing; picking a record stores it
 * in TableStore and opens FundOpenFormNew. init reads the mode before initSearchView runs, and the
 * mode also decides the header title and what onResume loads.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundOpenFormNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.history.HistorySearchView;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.data.store.TableListener;
import app.data.store.TableStore;
import financial.product.util.FinancialProductUtils;

public class FinancialHistorySearch extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    /**
     * Set from the "jumpflag" extra in init; stays false when the extra is absent.
     */
    public boolean jumpFlag;
    public HistorySearchView searchView;
    /**
     * Holds the most recent query so that handleResponse can match its reply by identity; each
     * requestProduct call replaces it, so replies to earlier queries are skipped.
     */
    public TradeRequest productRequest = null;
    public boolean fuzzy = false;

    /**
     * Static accessors used by the anonymous search listener to reach this activity's state.
     */
    public static void requestProductFor(FinancialHistorySearch activity, String code) {
        activity.requestProduct(code);
    }

    public static boolean isFuzzy(FinancialHistorySearch activity) {
        return activity.fuzzy;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 is the header back button: if the keyboard is hidden the screen closes, otherwise
        // only the keyboard is dismissed. Other tags are ignored, and every path returns false.
        int i = ((Integer) v.getTag()).intValue();
        switch (i) {
            case 0:
                if (!isKeyboardShown()) {
                    finish();
                    return false;
                }
                // peekDecorView returns null if the window has no decor view yet, and a detached
                // view has no token; either way there is nothing to hide from.
                View view = getWindow().peekDecorView();
                if (view == null || view.getWindowToken() == null) {
                    return false;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            default:
                return false;
        }
    }

    public final void initSearchView() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        this.searchView = (HistorySearchView) findViewById(R.id.search_view);
        // A 20-character cap, so keys longer than six characters can still reach requestProduct.
        this.searchView.setEditTextMaxLength(20);
        this.searchView.setOnClickSearch(new TableListener() {
            @Override
            public void onSelected(String key) {
                // In fuzzy mode a submitted key is ignored; only a picked record acts, through
                // onRecordChanged.
                if (FinancialHistorySearch.isFuzzy(FinancialHistorySearch.this)) {
                    return;
                }
                // Empty keys and keys shorter than six characters get the same "enter the full
                // 6-digit code" toast: "12345" is rejected, "123456" is queried.
                if (TextUtils.isEmpty(key)) {
                    FinancialHistorySearch.this.showShortToast("请输入完整的6位代码！");
                } else if (key.length() != 0 && key.length() < 6) {
                    FinancialHistorySearch.this.showShortToast("请输入完整的6位代码！");
                } else {
                    FinancialHistorySearch.requestProductFor(FinancialHistorySearch.this, key);
                }
            }

            @Override
            public void onRecordChanged(String content, String info, String msg) {
                // In exact mode the record's info value is used as the product code for a new
                // query.
                if (!FinancialHistorySearch.isFuzzy(FinancialHistorySearch.this)) {
                    FinancialHistorySearch.requestProductFor(FinancialHistorySearch.this, info);
                    return;
                }
                Bundle b = new Bundle();
                b.putString("cid", info);
                b.putString("cname", content);
                b.putString("ctype", msg);
                // The picked record is saved with its name, id and type before FundOpenFormNew
                // opens with the same values.
                TableStore.putPrimary(content, info, msg, "1");
                Intent i = new Intent(FinancialHistorySearch.this, FundOpenFormNew.class);
                i.putExtras(b);
                FinancialHistorySearch.this.startActivityForResult(i, 0);
            }
        });
    }

    // The soft keyboard counts as shown when the visible frame ends above two thirds of the window height.
    public final boolean isKeyboardShown() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: with a decor height of 1800 the threshold is 1200, so a visible bottom of 1000
        // counts as shown and 1800 as hidden.
        return screenHeight * 2 / 3 > r.bottom;
    }

    public final void requestProduct(String id) {
        // With no trade login the call returns quietly, with no toast, and productRequest is left
        // unchanged.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket(String.valueOf(12604)).setInt("1206", 0).setInt("1277", 1).setString("6002", id).setString("2315", "2");
        Packet[] packets = {new Packet(tp.build())};
        this.productRequest = new TradeRequest(packets);
        // The listener is registered before sending so that the reply is routed to handleResponse.
        registRequestListener(this.productRequest);
        sendRequest(this.productRequest, true);
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyTheme();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig menuObj) {
        menuObj.style = 40;
        if (this.fuzzy) {
            menuObj.title = "基金公司搜索";
        } else {
            menuObj.title = "产品搜索";
        }
        menuObj.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // Compared by reference, so only the reply to the latest product query is handled here.
        if (request == this.productRequest) {
            TradeResponse tradeResponse = (TradeResponse) response;
            Packet packet = tradeResponse.getPack();
            // When the connection check fails, this method shows nothing further.
            if (Packet.verifyConnectedWithContext(packet, this)) {
                TradePacket tradePacket = TradePacket.parse(packet.getData());
                if (!tradePacket.isOk()) {
                    showShortToast(tradePacket.getMessage());
                } else if (tradePacket.getRowCount() <= 0) {
                    showShortToast("未查到该基金信息");
                } else {
                    // Only the first product is used, even if several rows come back.
                    FinancialProductInfo product = FinancialProductUtils.buildProducts(tradePacket).get(0);
                    // The found product's name and code go into TableStore before the detail
                    // screen opens.
                    TableStore.putStock(product.getProductName(), product.getProductCode(), "1");
                    Bundle b = new Bundle();
                    b.putParcelable("product_detail", product);
                    startActivity(FinancialProductDetail.class, b);
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.company_search_layout);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing key defaults to false, and a null bundle leaves both flags false.
            this.fuzzy = b.getBoolean("isFuzzy", false);
            this.jumpFlag = b.getBoolean("jumpflag", false);
        }
        initSearchView();
        this.searchView.setFuzzy(this.fuzzy);
        this.searchView.setType(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume: fuzzy mode refreshes results for an empty query, while exact mode
        // sets the hint and reloads the stored history.
        if (this.fuzzy) {
            this.searchView.updateSearchResults("");
        } else {
            this.searchView.setTextHintSearch("请输入基金代码搜索");
            this.searchView.loadHistory();
        }
    }
}
