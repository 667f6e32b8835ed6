/*
 * Lets a trading user find a fund and move on to its detail, trading or auto-investment screen.
 * init reads the launch extras and wires the header and HistorySearchView. When fund fuzzy
 * matching is switched on outside fuzzy mode, it also builds a dropdown popup and requests the
 * full fund list into allFunds. Typing then filters allFunds by name into searchResults, which
 * backs the dropdown adapter. A picked row, a submitted code or a history record goes through
 * queryByInput, and handleResponse tells the two trade requests apart by reference and routes the
 * single-fund reply to the next screen.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoAddActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.history.HistorySearchView;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.autoinvest.FundWebUtil;
import app.data.store.TableListener;
import app.data.store.TableStore;
import app.data.store.TextChangeListener;
import app.util.FeatureSwitches;
import app.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class FundHistorySearch extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    /**
     * Fuzzy mode, set from the launch extras, ignores code submission and skips the name dropdown;
     * in this mode a picked record opens FundOpenFormNew instead.
     */
    public boolean isFuzzy = false;
    /**
     * When set, record picks whose third value is anything but "0" are ignored.
     */
    public boolean isFundOpen = false;
    /**
     * Filled from the fund-list reply, one entry per returned row, appended without clearing; it
     * stays empty until that reply arrives, so name filtering finds nothing before then.
     */
    public List<SearchItem> allFunds = new ArrayList<>();
    public ListView resultList;
    public SearchResultAdapter resultAdapter;
    public TradeRequest listRequest;
    public HistorySearchView searchView;
    /**
     * Created only in initPopup, so it exists only when fuzzy matching is switched on outside
     * fuzzy mode, which is the same condition under which the text listener that fills it is
     * registered.
     */
    public List<SearchItem> searchResults;
    public PopupWindow popupWindow;
    public View popupView;
    /**
     * Holds the latest single-fund query; handleResponse compares by reference, so once a newer
     * query replaces it, a reply to an older one no longer matches.
     */
    public TradeRequest searchRequest;
    /**
     * jumpFlag chooses between opening the detail screen and going straight to trading, and
     * autoAddType then chooses auto-investment over subscription.
     */
    public boolean autoAddType = false;
    public boolean jumpFlag;

    @Override
    public void onResume() {
        // Every return to the screen refreshes it: fuzzy mode reruns the search with empty text,
        // otherwise the hint follows the fuzzy-match switch and the history list is reloaded.
        super.onResume();
        if (isFuzzy) {
            searchView.updateSearchResults("");
        } else {
            if (FeatureSwitches.isSupportFundFuzzyMatch()) {
                searchView.setTextHintSearch("请输入关键词搜索");
            } else {
                searchView.setTextHintSearch("请输入基金代码搜索");
            }
            searchView.loadHistory();
        }
    }


    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.company_search_layout);
        // Missing extras leave all four flags false, which gives the plain code search that opens
        // the detail screen.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            isFuzzy = data.getBoolean("isFuzzy", false);
            jumpFlag = data.getBoolean("jumpflag", false);
            autoAddType = data.getBoolean("type", false);
            isFundOpen = data.getBoolean("isFundOpen", false);
        }
        // Views must exist before setFuzzy and focusSearchEdit, which both use searchView.
        initSearchViews();
        searchView.setFuzzy(isFuzzy);
        focusSearchEdit(searchView.getEt_search());
        // The text listener registered in initSearchViews touches searchResults and resultAdapter
        // only when text changes, by which time initPopup here has created them.
        if (FeatureSwitches.isSupportFundFuzzyMatch() && !isFuzzy) {
            initPopup();
            requestFundList();
        }
    }

    public final void initSearchViews() {
        header = findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        searchView = findViewById(R.id.search_view);
        searchView.showSearchButton();
        // Input is capped at 20 characters, so the submit check only has to reject input that is
        // too short.
        searchView.setEditTextMaxLength(20);
        if (FeatureSwitches.isSupportFundFuzzyMatch() && !isFuzzy) {
            searchView.setChangeCallBack(new TextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = s.toString();
                    // Input that HtmlUtils.isAlphanumeric accepts, such as a typed code, and empty
                    // input skip name filtering; other text is matched as a substring of each fund
                    // name, so typing part of a name lists every fund whose name contains it.
                    if (HtmlUtils.isAlphanumeric(input) || input.length() == 0) return;
                    searchResults.clear();
                    for (SearchItem item : allFunds) {
                        if (item.name.contains(input)) {
                            searchResults.add(item);
                        }
                    }
                    resultAdapter.notifyDataSetChanged();
                    // Several matches open the dropdown. Exactly one match closes any dropdown and
                    // is queried right away without asking. Zero matches do nothing, and a dropdown
                    // already on screen is left showing.
                    if (searchResults.size() > 1) {
                        showDropDown();
                    } else if (searchResults.size() == 1) {
                        dismissPopup();
                        queryByInput(searchResults.get(0).code);
                    }
                }
            });
        }
        searchView.setOnClickSearch(new TableListener() {
            @Override
            public void onSelected(String code) {
                if (isFuzzy) return;
                // Empty input and input of 1 to 5 characters are rejected with a message; 6
                // characters or more go to the query.
                if (TextUtils.isEmpty(code) || code.length() != 0 && code.length() < 6) {
                    showShortToast("请输入完整的6位代码！");
                    return;
                }
                queryByInput(code);
            }

            @Override
            public void onRecordChanged(String name, String code, String returnView) {
                // The third value of the record decides: with isFundOpen set, only records marked
                // "0" are acted on.
                if (isFundOpen && !returnView.equals("0")) {
                    return;
                }
                if (isFuzzy) {
                    Bundle b = new Bundle();
                    b.putString("cid", code);
                    b.putString("cname", name);
                    b.putString("ctype", returnView);
                    // The picked record is stored as a primary entry with the marker "1" before
                    // the form opens for a result.
                    TableStore.putPrimary(name, code, returnView, "1");
                    Intent intentpurchase = new Intent(FundHistorySearch.this, FundOpenFormNew.class);
                    intentpurchase.putExtras(b);
                    startActivityForResult(intentpurchase, 0);
                } else {
                    queryByInput(code);
                }
            }
        });
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        if (isFuzzy) {
            config.title = "基金公司搜索";
        } else {
            config.title = "产品搜索";
        }
        config.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        int key = ((Integer) v.getTag()).intValue();
        switch (key) {
            case 0:
                // Tag 0 is the back control: a first press only hides a visible soft keyboard, and
                // only a press with the keyboard hidden closes the screen.
                if (isKeyboardShown()) {
                    View mView = getWindow().peekDecorView();
                    if (mView != null && mView.getWindowToken() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                    }
                } else {
                    finish();
                }
                break;
        }
        // Returns false in every case.
        return false;
    }

    public final boolean isKeyboardShown() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Treats the keyboard as shown when the visible frame ends above two thirds of the window
        // height; e.g. an 1800-pixel window gives a 1200 threshold, so a frame ending at 1000
        // counts as shown and one ending at 1800 does not.
        int heightDifference = screenHeight * 2 / 3;
        return heightDifference > rect.bottom;
    }


    public final void initPopup() {
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a transparent background and no focus, the popup leaves key input with the search
        // field while it is open.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(false);
        // 实例化popwindow中的控件
        popupView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.tradestock_fuzzyqurty_layout,
                null);
        resultList = popupView.findViewById(R.id.listview);
        searchResults = new ArrayList<>();
        resultAdapter = new SearchResultAdapter();
        resultList.setAdapter(resultAdapter);
        popupWindow.setContentView(popupView);
    }

    public final void focusSearchEdit(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks for the soft keyboard to be shown whenever this window gets input focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public final void showDropDown() {
        // The list shows at most four rows and scrolls past that; e.g. seven matches give a height
        // of four times dip50, and two matches give twice dip50.
        int count = searchResults.size();
        if (count > 4) {
            count = 4;
        }
        // Width is copied from the search field so the dropdown lines up under it.
        resultList.getLayoutParams().width = searchView.getEt_search().getWidth();
        resultList.getLayoutParams().height = (int) this.getResources()
                .getDimension(R.dimen.dip50) * count;
        popupWindow.showAsDropDown(searchView.getEt_search());
    }

    public final void queryByInput(String input) {
        // Without a login the query is dropped with no message.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket(
                String.valueOf(11916));
        // The typed or chosen code goes in field 1090; the other fields are fixed for this query.
        tp.putInt("1206", 0);
        tp.putInt("1277", 1);
        tp.putString("1090", input);
        tp.putString("1321", "0");
        tp.putString("1972", "");
        Packet requestPacket = new Packet(tp.toBytes());
        Packet[] requestPackets = new Packet[]{requestPacket};
        searchRequest = new TradeRequest(requestPackets);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(searchRequest);
        sendRequest(searchRequest, true);
    }

    public final void requestFundList() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tp = TradeConfig.createPacket(
                String.valueOf(11916));
        // Same function as queryByInput but with the code and selector fields empty; the list
        // branch of handleResponse reads its reply row by row for name and code.
        tp.putString("1206", "");
        tp.putString("1277", "");
        tp.putString("1090", "");
        tp.putString("1321", "0");
        tp.putString("1972", "");
        Packet requestPacket = new Packet(tp.toBytes());
        Packet[] requestPackets = new Packet[]{requestPacket};
        listRequest = new TradeRequest(requestPackets);
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        if (request == searchRequest) {
            TradeResponse mTradeResponse = (TradeResponse) response;
            Packet resp = mTradeResponse.getPack();
            // Replies that fail the connection check fall through with no message.
            if (Packet.verifyConnectedWithContext(resp, this)) {
                byte[] recvDatas = resp.getBody();
                TradePacket tp = TradePacket.fromBytes(recvDatas);
                if (tp.isOk()) {
                    if (tp.getRowCount() <= 0) {
                        showShortToast("未查到该基金信息");
                        return;
                    }
                    // Only the first row is read; each field is converted null-safely and trimmed.
                    String name = Functions.toSafeString(tp.getString(0, "1091")).trim();
                    String code = Functions.toSafeString(tp.getString(0, "1090")).trim();
                    String  jjgs  = Functions.toSafeString(tp.getString(0, "1094")).trim();
                    String   ggxhbj = Functions.toSafeString(tp.getString(0, "1336")).trim();
                    String   jjlx = Functions.toSafeString(tp.getString(0, "1261")).trim();
                    // The status label comes from FundWebUtil.riskLabel and is the string the
                    // purchase checks below compare against.
                    String jjzt = FundWebUtil.riskLabel(Functions.toSafeString(tp.getString(0, "1338")).trim());
                    String cpid = Functions.toSafeString(tp.getString(0, "1115")).trim();
                    String jjgsm = Functions.toSafeString(tp.getString(0, "1089")).trim();
                    String   eqrqbz = Functions.toSafeString(tp.getString(0, "1256")).trim();
                    String   Z_WTbz_str = Functions.toSafeString(tp.getString(0, "1323")).trim();

                    // The found fund is recorded as a secondary entry with the marker "1" before
                    // navigating.
                    TableStore.putSecondary(name, code, "1");
                    Bundle b = new Bundle();
                    b.putString("productCode", code);
                    b.putString("productName", name);
                    b.putString("productValue", jjgs);
                    b.putString("productStatus", jjzt);
                    b.putString("productLevel", ggxhbj);
                    b.putString("productType", jjlx);
                    b.putString("productCompanyId", cpid);
                    b.putString("productCompanyName", jjgsm);
                    b.putString("productChargeWays", eqrqbz);
                    b.putString("productstr1323", Z_WTbz_str);
                    // With jumpFlag, auto-investment mode accepts any of three status labels;
                    // otherwise one label opens FundEntrustNew with screenId 1 and another with
                    // screenId 0. The screen then finishes even when only a refusal message was
                    // shown.
                    if (jumpFlag) {
                        if (autoAddType) {
                            if (jjzt.equals("可申购") || jjzt.equals("可认购") || jjzt.equals(
                                    "可申认购")) {
                                startActivity(FundAutoAddActivity.class, b);
                            } else {
                                showShortToast("该基金不可定投");
                            }
                        } else {
                            if (jjzt.equals("可申购")) {
                                Bundle b1 = new Bundle();
                                b1.putString("codes", code);
                                b1.putInt("screenId", 1);
                                startActivity(FundEntrustNew.class, b1);
                            } else if (jjzt.equals("可认购")) {
                                Bundle b1 = new Bundle();
                                b1.putString("codes", code);
                                b1.putInt("screenId", 0);
                                startActivity(FundEntrustNew.class, b1);
                            } else {
                                showShortToast("该基金不可申认购");
                            }
                        }
                        finish();
                    } else {
                        // Without jumpFlag the full bundle goes to the detail screen and this
                        // screen stays open.
                        startActivity(FundDetailProductActivity.class, b);
                    }
                } else {
                    // A refused request shows the message carried in the reply packet.
                    showShortToast(tp.getMessage());
                }
            }

        } else if (request == listRequest) {
            TradeResponse mTradeResponse = (TradeResponse) response;
            Packet resp = mTradeResponse.getPack();
            if (Packet.verifyConnectedWithContext(resp, this)) {
                byte[] recvDatas = resp.getBody();
                TradePacket tp = TradePacket.fromBytes(recvDatas);
                if (tp.isOk()) {
                    int count = tp.getRowCount();
                    // An empty list leaves allFunds as it was.
                    if (count == 0) return;
                    for (int i = 0; i < count; i++) {
                        SearchItem item = new SearchItem();
                        item.name = Functions.toSafeString(tp.getString(i, "1091")).trim();
                        item.code = Functions.toSafeString(tp.getString(i, "1090")).trim();
                        allFunds.add(item);
                    }
                }
            }
        }
    }

    /**
     * Reads searchResults directly, so after notifyDataSetChanged the popup shows whatever the
     * text listener last wrote there.
     */
    public class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FundHistorySearch.this)
                        .inflate(R.layout.tradestock_fuzzyquery_item_layout,
                                null);
                holder = new ViewHolder();
                holder.codeView = convertView.findViewById(R.id.tv_code);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener is replaced on each bind so a recycled row queries the code at
            // its current position, then closes the popup.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryByInput(searchResults.get(position).code);
                    dismissPopup();
                }
            });
            String code = searchResults.get(position).code;
            holder.codeView.setText(code);
            holder.nameView.setText(searchResults.get(position).name);
            return convertView;
        }

    }

    /**
     * Caches the two text views on the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView codeView;
        public TextView nameView;
    }

    public class SearchItem {
        public String code;
        public String name;
    }

    /**
     * Does nothing when initPopup never ran, as in fuzzy mode or with fuzzy matching switched off.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
