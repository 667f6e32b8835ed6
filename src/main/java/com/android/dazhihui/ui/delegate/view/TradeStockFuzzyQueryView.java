/*
 * Turns a stock-code text field into an autocomplete: each edit posts messages to a handler, which
 * sends a fuzzy lookup through the network manager. handleResponse either applies a single match
 * directly or fills a list shown in a PopupWindow below the anchor. Picking a row or getting a
 * unique match goes through applySelection, which records lastCode and notifies the listener.
 * While lastCode is set, replies are ignored until the input is cleared or reset. The fields
 * fromSelection, selectedIndex and searchPending carry state from a row click into the
 * text-watcher call that the click's setText triggers.
 */
package com.android.dazhihui.ui.delegate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.trade.querymenu.OrderInfo;
import app.util.FeatureSwitches;
import app.util.StockClassifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that owns the code field, the name label, the clear button and the result popup,
 * and receives lookup replies as the request callback.
 */
public class TradeStockFuzzyQueryView extends LinearLayout implements RequestCallback {
    public TradeStockFuzzyQueryListener listener;
    public SearchHandler handler;
    public View mainView;
    public EditText etCode;
    public CustomTextView tvName;
    public ImageView imgClear;
    public PopupWindow popupWindow; // 自动补全PopupWindow
    public View popupContentView; // 自动补全界面
    public ListView listView; // 自动补全数据
    public FuzzyResultAdapter adapter; // 自动补全Adapter
    public LayoutInflater inflater;
    public List<OrderInfo> stockList; // 数据集
    public View anchorView;    // 下拉框的锚点
    public boolean skipNextSearch;
    public String holdingStockName; // 持仓股票名称
    /**
     * Code last applied by applySelection; while non-null, handleResponse drops every reply and
     * handler message 2 does not hand the code to the listener.
     */
    public String lastCode;
    /**
     * True only between a row click and the text change it causes, so the watcher does not treat
     * that change as the user clearing the stock.
     */
    public boolean fromSelection = false;
    public boolean specialMode = false;
    /**
     * Row index of the last click, or -1; read by the watcher once the clicked code fills six
     * characters.
     */
    public int selectedIndex = -1;
    /**
     * Set when a clicked code normalizes to five characters; it stops the watcher from scheduling
     * another delayed lookup until the input is cleared.
     */
    public boolean searchPending = false;

    /**
     * Holds the view weakly so queued messages do not keep it alive; message 1 runs a lookup and
     * message 2 hands a six-character code to the listener.
     */
    public static class SearchHandler extends Handler {
        public WeakReference<TradeStockFuzzyQueryView> viewRef;

        public SearchHandler(TradeStockFuzzyQueryView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TradeStockFuzzyQueryView view = viewRef.get();
            if (view == null) return;
            switch (msg.what) {
                case 1: // 准备联想查询
                    view.requestSearch();
                    break;
                case 2: // 查询
                    // Skipped when a stock was applied after the message was posted, so a lookup
                    // that resolved to one match wins over the delayed hand-off.
                    if (TextUtils.isEmpty(view.lastCode)) {
                        view.listener.onSearchRequested(String.valueOf(msg.obj));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads stockList at call time, so setData only has to swap the list and call
     * notifyDataSetChanged.
     */
    public class FuzzyResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return stockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tradestock_fuzzyquery_item_layout, null);
                holder = new ResultViewHolder();
                holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            // Set on every bind, because a recycled row must capture its current position rather
            // than the one it was created with.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are set before setText because setText runs the text watcher at
                    // once; with six characters the watcher applies this row, and otherwise
                    // fromSelection stops it from clearing the stock state.
                    selectedIndex = position;
                    fromSelection = true;
                    String selectedCode = Functions.normalizeStockCode(stockList.get(position).getName());
                    // A five-character code would otherwise get a 500 ms lookup of its own from
                    // the watcher.
                    if (selectedCode.length() == 5) {
                        searchPending = true;
                    }
                    etCode.setText(selectedCode);
                    etCode.setSelection(etCode.getText().toString().length());
                    dismissPopup();
                }
            });
            String threeCode = stockList.get(position).getName();
            // Display only: "SO" in the shown code becomes "BJ" when the BJ switch is on and
            // hasBit28 is true for the row's time, otherwise "NQ"; the stored OrderInfo keeps the
            // original text.
            if(FeatureSwitches.isSupportThreeTradeConvenient() && !TextUtils.isEmpty(threeCode) && threeCode.contains("SO")){
                if(FeatureSwitches.isSupportBjStockExchange()){
                    if(StockClassifier.hasBit28(stockList.get(position).getTime())){
                        threeCode = threeCode.replace("SO", "BJ");
                    } else {
                        threeCode = threeCode.replace("SO", "NQ");
                    }
                } else {
                    threeCode = threeCode.replace("SO", "NQ");
                }
            }
            holder.codeView.setText(threeCode);
            // The code column shows getName and the name column shows getCode, which matches
            // applySelection taking the code from getName.
            holder.nameView.setText(stockList.get(position).getCode());
            return convertView;
        }
    }

    public class ResultViewHolder {
        public TextView codeView;
        public TextView nameView;
    }

    public TradeStockFuzzyQueryView(Context context) {
        super(context);
        init(context);
    }

    public TradeStockFuzzyQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 设置查询文本的大小
     */
    public void setLargeTextSize(){
        // Both sizes are in sp, the unit setTextSize(float) uses.
        etCode.setTextSize(20);
        tvName.setTextSize(20);
    }

    /**
     * 显示popup
     */
    public final void showPopup() {
        // 股票
        int itemSize = stockList.size();
        // At most four rows are measured; for example, 7 results give a height of 4 × dip50 and 2
        // results give 2 × dip50, and any further rows scroll.
        int size = itemSize > 4 ? 4 : itemSize;
        // 内容的高度
        listView.getLayoutParams().width = anchorView == null ? etCode.getWidth() : anchorView.getWidth();
        listView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dip50) * size;
        // The popup is shown only when the context is an Activity that is not finishing, because a
        // window cannot be attached to a finishing Activity.
        if (getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            popupWindow.showAsDropDown(anchorView == null ? mainView : anchorView);
        }
    }

    public EditText getmEtCode() {
        return etCode;
    }

    /**
     * 获取查询股票名称
     */
    public String getStockName() {
        return tvName.getText().toString();
    }

    /**
     * 绑定事件
     */
    public final void bindListeners() {
        // All the logic is in onTextChanged; the other two callbacks are empty.
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int index, int before, int count) {
                // Six characters are treated as a complete code.
                if (s.toString().length() == 6) {
                    // 在联想时间中直接输入了股票代码，做出响应
                    if (listener != null && !TextUtils.equals(lastCode, s.toString())) {
                        // 如果是点击了结果中的股票代码
                        if (selectedIndex != -1) {
                            // applySelection's own setText re-enters this watcher, which then sees
                            // lastCode equal to the text. That nested call only updates the clear
                            // button, resets fromSelection and reports onInputChanged, so
                            // returning here skips nothing the nested call did not already do.
                            applySelection(stockList.get(selectedIndex), hasDuplicateName(stockList.get(selectedIndex).getName()));
                            selectedIndex = -1;
                            return;
                        }
                        // Replaces any earlier pending hand-off, so only the latest six-character
                        // code reaches onSearchRequested, and only after 2000 ms.
                        handler.removeMessages(2);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = s.toString();
                        handler.sendMessageDelayed(msg, 2000);
                    }
                } else {
                    // Any other length cancels the hand-off and forgets the clicked row.
                    handler.removeMessages(2);
                    selectedIndex = -1;

                    // 从下拉框选择填入会引发onChanged事件，但这时已经调用了OnInputChanged，要避免调用onInputCleared
                    if (!fromSelection) {
                        listener.onInputCleared();
                        tvName.setText("");
                        holdingStockName = null;
                        lastCode = null;
                        searchPending = false;
                    }
                }
                // Empty text cancels the lookup and closes the list. A new six-character code
                // looks up at once. Other lengths are debounced by 500 ms, so quickly typing "6",
                // "60", "600" sends one request for "600".
                if (s.toString().length() == 0) {
                    handler.removeMessages(1);
                    dismissPopup();
                } else if (s.toString().length() == 6) {
                    if (lastCode == null || !lastCode.equals(s.toString())) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);
                    }
                } else if (!searchPending) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // The clear button shows only when there is text and no stock name is displayed.
                if (tvName.getText().toString().length() > 0 || s.toString().length() == 0) {
                    imgClear.setVisibility(GONE);
                } else {
                    imgClear.setVisibility(VISIBLE);
                }
                // Reset after every change, so only the single change caused by a row click counts
                // as a selection.
                fromSelection = false;
                skipNextSearch = false;
                if (listener != null) {
                    listener.onInputChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, which takes its empty-text path and calls
                // onInputCleared.
                etCode.setText("");
            }
        });
    }

    /**
     * 请求查询
     */
    public final void requestSearch() {
        // The text is read when the message runs, not when it was posted, so a debounced lookup
        // always uses the latest input.
        if (etCode.getText().toString().length() == 0) {
            return;
        }
        // Action 2943 is used by default and 3346 under the flag-and-mode check or BJ support;
        // handleResponse reads extra fields for each row of a 3346 reply.
        int action = 2943;
        if ((FeatureSwitches.getFlag() == 8639 && specialMode)
                || FeatureSwitches.isSupportBjStockExchange()) {
            action = 3346;
        }
        PacketWriter w = new PacketWriter(action);
        w.writeString(etCode.getText().toString().trim().toUpperCase());
        AbstractRequest nioRequest = new NioRequest(w);
        // The trimmed but not upper-cased text is attached to the request. handleTimeout does
        // nothing, so a lookup that times out after 2 s leaves the list and state as they were.
        nioRequest.setExtra(etCode.getText().toString().trim());
        nioRequest.setCallback(this);
        nioRequest.setTimeout(2000L);
        NetworkManager.getInstance().sendRequest(nioRequest);
    }

    @Override
    public void handleResponse(Request request, Response r) {
        // Runs only while no stock is applied. A 2939 reply carries one code, name and status; a
        // 2943 or 3346 reply carries a count followed by that many rows.
        if (r instanceof PacketResponse) {
            PacketResponse.ResponseData response = ((PacketResponse) r).getData();
            if (response != null) {
                if (lastCode == null) {
                    if (response.code == 2939) {
                        if (response.data != null && response.data.length > 0) {
                            ByteReader r1 = new ByteReader(response.data);
                            String code = r1.readString();
                            String name = r1.readString();
                            int status = r1.readByteSafe();
                            // Rows with any of these status values are not offered; here the list
                            // is simply closed.
                            if (status == 0 || status == 5 || status == 6 || status == 7 || status == 8 || status == 13 || status == 17) {
                                dismissPopup();
                                return;
                            }
                            OrderInfo info = new OrderInfo(name, code, status, 0);
                            applySelection(info, false);
                            dismissPopup();
                        }
                    } else if (response.code == 2943 || response.code == 3346) { // 查询的返回结果，这个功能是查询可选列表
                        if (response.data != null && response.data.length > 0) {
                            ByteReader r1 = new ByteReader(response.data);
                            // The count is a signed short, so a negative value runs the loop zero
                            // times.
                            int size = r1.readSignedShort();
                            List<OrderInfo> result = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                String code = r1.readString();
                                String name = r1.readString();
                                int status = r1.readByteSafe();
                                long time = 0;
                                // The byte and two ints of a 3346 row must still be read so the
                                // next row starts at the right offset; only the long is kept, as
                                // time.
                                if (response.code == 3346) {
                                    int tempState = r1.readByteSafe();
                                    int canTrade = r1.readInt();
                                    int threeTrade = r1.readInt();
                                    time = r1.readLong64();
                                }
                                if (status == 0 || status == 5 || status == 6 || status == 7 || status == 8 || status == 13 || status == 17) {
                                    continue;
                                }
                                // Codes starting with "OF" are never listed.
                                if (code != null && code.startsWith("OF")) {
                                    continue;
                                }
                                OrderInfo info = null;
                                // Under the flag-and-mode check only rows with bit 19 of time set
                                // are kept; for example, time 0x80000 passes and time 0 is
                                // dropped.
                                if (FeatureSwitches.getFlag() == 8639 && specialMode) {
                                    if (((time >> 19) & 0x01) > 0) {
                                        info = new OrderInfo(name, code, status, time);
                                    }
                                } else {
                                    info = new OrderInfo(name, code, status, time);
                                }
                                if (info != null) result.add(info);
                            }
                            r1.close();
                            // No rows closes the list. One row, when the searched text was six
                            // characters, is applied without asking. Otherwise a row matching the
                            // holding name is applied, or the list is shown.
                            if (result.size() == 0) {
                                dismissPopup();
                            } else if (result.size() == 1 && request.getResult() != null && ((String) request.getResult()).length() == 6) {
                                applySelection(result.get(0), false);
                                dismissPopup();
                            } else {
                                if (!TextUtils.isEmpty(holdingStockName)) {
                                    for (OrderInfo info : result) {
                                        // Matches by containment in either direction, so a shorter
                                        // holding name still finds a longer listed name.
                                        if (info.getCode().contains(holdingStockName) || holdingStockName.contains(info.getCode())) {
                                            applySelection(info, false);
                                            dismissPopup();
                                            return;
                                        }
                                    }
                                }
                                // Showing choices cancels the 2 s hand-off, so the user picks from
                                // the list instead.
                                handler.removeMessages(2);
                                setData(result);
                                showPopup();
                            }
                        } else {
                            // An empty reply for an unapplied six-character code, with no row
                            // clicked, hands that code to the listener at once instead of waiting
                            // 2 s.
                            if (selectedIndex == -1 && !TextUtils.equals(lastCode, (String) request.getResult()) && request.getResult() != null && ((String) request.getResult()).length() == 6) {
                                handler.removeMessages(2);
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = (String) request.getResult();
                                handler.sendMessage(msg);
                            }
                            dismissPopup();
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels any queued lookup and sets lastCode before setText, so the watcher call caused by
     * setText sees the code as already applied and schedules no lookup or hand-off.
     */
    public final void applySelection(OrderInfo info, boolean isDuplicate) {
        handler.removeMessages(1);
        // A code shared by several rows clears the shown name, since the name alone would not tell
        // them apart.
        if (isDuplicate) {
            tvName.setText("");
        }
        String stockCode = Functions.normalizeStockCode(info.getName());
        lastCode = stockCode;
        etCode.setText(stockCode);
        etCode.setSelection(etCode.getText().toString().length());
        if (listener != null) {
            listener.onStockSelected(info, isDuplicate);
        }
    }

    /**
     * True when two or more rows have the same normalized getName. For example, rows "600000",
     * "600000" and "000001" checked against "600000" give a count of 2. A null list or an empty
     * name gives false.
     */
    public final boolean hasDuplicateName(String name) {
        if (stockList == null || TextUtils.isEmpty(name)) {
            return false;
        }
        int count = 0;
        String normalizedName = Functions.normalizeStockCode(name);
        for (int i = 0; i < stockList.size(); i++) {
            if (TextUtils.equals(Functions.normalizeStockCode(stockList.get(i).getName()), normalizedName)) {
                count += 1;
            }
        }
        return count > 1;
    }

    @Override
    public void handleTimeout(Request request) {

    }

    /**
     * Network errors are ignored; the popup and state stay as they were.
     */
    @Override
    public void netException(Request request, Exception e) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hand-off and lookup so nothing runs after detach, and closes the popup.
        handler.removeMessages(2);
        handler.removeMessages(1);
        dismissPopup();
    }

    /**
     * Told about the code field: a stock picked, the text changed or cleared, and a search for a
     * typed code. Screens name the search callback onSearchRequested or onStockCodeChanged; the
     * other callbacks are optional.
     */
    public interface TradeStockFuzzyQueryListener {
        /**
         * The only required callback; the second argument is the duplicate flag passed by
         * applySelection.
         */
        void onStockSelected(OrderInfo info, boolean showName);

        default void onInputChanged(CharSequence code) {
        }

        default void onInputCleared() {
        }

        default void onSearchRequested(String code) {
            onStockCodeChanged(code);
        }

        default void onStockCodeChanged(String code) {
        }
    }

    /**
     * Needs the main layout already inflated into this view, which init does first.
     */
    public final void findViews() {
        etCode = (EditText) findViewById(R.id.et_code);
        tvName = (CustomTextView) findViewById(R.id.tv_name);
        imgClear = (ImageView) findViewById(R.id.img_clear);
    }

    /**
     * Order matters: the handler must exist before the listeners can post to it, and initPopup
     * creates stockList and the adapter before any text change can reach them. Inflating with this
     * view as root attaches the layout, so mainView is this view itself.
     */
    public final void init(Context context) {
        handler = new SearchHandler(this);
        inflater = LayoutInflater.from(context);
        mainView = inflater.inflate(R.layout.tradestock_fuzzyquery_main_layout, this);
        findViews();
        initPopup(context);
        bindListeners();
    }

    /**
     * 初始化弹出展示的view
     */
    public final void initPopup(Context context) {
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 槽的这个需要设置为false，要不然背后的EditText不能输入
        popupWindow.setFocusable(false);

        // The list starts empty; the adapter reads stockList through this view, not through its
        // own copy.
        popupContentView = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.tradestock_fuzzyqurty_layout, null);
        listView = (ListView) popupContentView.findViewById(R.id.listview);
        stockList = new ArrayList<OrderInfo>();
        adapter = new FuzzyResultAdapter();
        listView.setAdapter(adapter);
        popupWindow.setContentView(popupContentView);
    }

    /**
     * 设置下拉框的锚点
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSpecialMode(boolean specialMode) {
        this.specialMode = specialMode;
    }

    /**
     * Takes the caller's list as its own instead of copying it; a null or empty list clears the
     * current rows and closes the popup.
     */
    private void setData(List<OrderInfo> data) {
        if(data == null || data.size() == 0){
            stockList.clear();
            dismissPopup();
        }else {
            stockList = data;
            adapter.notifyDataSetChanged();
            showPopup();
        }
    }

    public void setHoldingStockName(String holding) {
        this.holdingStockName = holding;
    }

    /**
     * 设置输入框的框样式
     */
    public void setEtFrame(int resId) {
        etCode.setBackgroundResource(resId);
    }

    /**
     * 给输入框设置事件
     */
    public void setTradeStockFuzzyQueryListener(TradeStockFuzzyQueryListener listener) {
        this.listener = listener;
    }

    /**
     * 把popup弹框掩藏
     */
    public void dismissPopup() {
        if(popupWindow != null) popupWindow.dismiss();
    }

    /* 以下是一些代替外部操作函数 */

    /**
     * 设置输入code的值
     */
    public void setStockCode(String code) {
        // Clears lastCode before setText, so a six-character code set here behaves like a typed
        // one: an immediate lookup plus a 2 s hand-off.
        lastCode = null;
        etCode.setText(code);
        etCode.setSelection(etCode.getText().length());
        tvName.setText("");
        holdingStockName = null;
    }

    /**
     * 设置股票名称
     */
    public void setStockName(String name) {
        // Once a name is shown, the clear button is hidden.
        tvName.setText(name);
        imgClear.setVisibility(GONE);
    }

    /**
     * 清除code的值
     */
    public void clearCode() {
        etCode.setText("");
    }

    /**
     * 设置输入按钮的焦点状态
     */
    public void setEtFocusable(boolean focus){
        etCode.setFocusable(focus);
    }

    /**
     * 设置获取输入按钮的焦点状态
     */
    public void setEtFocusableInTouchMode(boolean focusInTouch){
        etCode.setFocusableInTouchMode(focusInTouch);
    }

    /**
     * 设置输入按钮的光标在字符串中的位置
     */
    public void setEtSelection(int index){
        // Indexes beyond the text length are ignored instead of reaching setSelection.
        if (index <= etCode.getText().toString().length()) etCode.setSelection(index);
    }

    /**
     * The flag lasts only until the next text change, which resets it.
     */
    public void markSkipNextSearch() {
        skipNextSearch = true;
    }

    public void focusCodeInput() {
        etCode.requestFocus();
    }

    /** Clears the typed code and the shown name. */
    public void resetInput() {
        // Setting empty text runs the watcher's clearing path, so the listener gets
        // onInputCleared.
        etCode.setText("");
        tvName.setText("");
    }

    /** Clears the input and the last search state, and closes the result list. */
    public void resetQuery() {
        lastCode = null;
        holdingStockName = null;
        resetInput();
        dismissPopup();
    }
}
