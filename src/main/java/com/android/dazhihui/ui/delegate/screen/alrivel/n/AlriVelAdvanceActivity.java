/*
 * Shows the user's repurchase holdings and lets them either submit an early repurchase or book one
 * for a chosen date. init runs readIntent, which may seed the trade fields from intent extras,
 * then bindViews, then setupListeners, which selects early mode and calls refreshMode to send the
 * first holdings query. handleResponse turns the query reply into row maps for the list, and
 * tapping a row copies that row's values into the activity's string fields and the form.
 * confirmSubmit checks the form and shows a dialog, and its confirm button builds the submit or
 * booking packet from those shared fields. A successful reply clears everything and queries again.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.alrivel.main.AlriVelMainFragment;
import app.client.BirthDatePopup;
import app.margin.ui.BaseDialog;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class AlriVelAdvanceActivity extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener, View.OnClickListener {
    public Button confirmButton;
    public ImageView emptyImage;
    public DzhHeader header;
    /**
     * Every row of the last holdings query as a column-name-to-value map; findHoldByCode searches
     * it, and filteredList is rebuilt from it.
     */
    public ArrayList<Hashtable<String, String>> holdList;
    public ListView holdListView;
    public TextView labelText;
    public RelativeLayout orderSelectLayout;
    public LinearLayout listLayout;
    public LinearLayout clickLayout;
    /**
     * Rows the adapter actually shows. They are the same map objects held in holdList, so it must
     * be cleared and refilled together with holdList and followed by notifyDataSetChanged.
     */
    public ArrayList<Hashtable<String, String>> filteredList;
    public RelativeLayout productLayout;
    public RelativeLayout selectDateLayout;
    public RelativeLayout selectLayout;
    public ImageView orderCheckImage;
    public ImageView checkImage;
    public ImageView showImage;
    public TextView productText;
    public TextView rateText;
    public TextView amountText;
    public TextView orderDateText;
    public EditText amountEdit;

    public String account;//账号
    public String amountCode;//1040=数量 1044=金额
    /**
     * Read from key "1800" of a row or from the "callback" extra, and echoed back in both the
     * early-repurchase and booking packets.
     */
    public String callback;
    public String cjDate;//1046=成交日期
    public String cjId;//1050=成交编号
    public String codeMark;
    public String markStartDate;
    public HoldAdapter adapter;
    public String markEndDate;
    public String nameMark;
    public String num;//1221
    public String owtDate;//1039=还购日期
    public String xiweiId;//席位号
    public String rateLabel;
    public String repurchaseAmount;
    public String markRate;
    public String title;//title
    public String tradeId;
    public String amountLabel;
    public String tradeNum;//1040
    public TradeRequest orderRequest;// 预约购回
    public TradeRequest queryRequest;// 查询
    public TradeRequest submitRequest;// 提前购回
    //日历
    public Calendar calendar;
    /**
     * Set true only when readIntent found extras. refreshMode passes its negation to clearInputs,
     * so the extras-filled form survives mode switches until a row tap sets it back to false.
     */
    public boolean extrasLoaded = false;
    /**
     * Holds 12198 in early mode and 12202 in booking mode; readIntent and refreshMode set it, and
     * queryHolds reads it.
     */
    public int queryId;// 查询功能号
    /**
     * isAdvance and isOrder are kept mutually exclusive by setupListeners and onClick;
     * confirmSubmit rejects the state where both are false.
     */
    public boolean isAdvance;// 提前购回
    public boolean isOrder;// 预约购回
    public boolean isVolume;//是否以数量提交
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Chooses labels and the amount key by the global feature flag. Flags 8661 and 8635 use volume
     * mode with key "1040". Any other flag uses amount mode with key "1044", and flag 8660 only
     * changes the label text.
     */
    public AlriVelAdvanceActivity() {
        if (FeatureSwitches.getFlag() == 8661||FeatureSwitches.getFlag() ==8635){
            rateLabel = "可购数量";
            amountLabel = "数量";
            amountCode = "1040";
            isVolume = true;
        }else {
            rateLabel = "可购回金额(元)";
            if(FeatureSwitches.getFlag() ==8660) {
                rateLabel = "购回金额(元)";
            }
            amountLabel = "金额";
            amountCode = "1044";
            isVolume = false;
        }
    }

    /**
     * Reads filteredList directly on every call, so any change to that list shows only after
     * notifyDataSetChanged.
     */
    public class HoldAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredList.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldItemHolder holder;
            // A recycled row keeps its holder in the view tag, so its child views are looked up
            // only once, when the row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(AlriVelAdvanceActivity.this).inflate(R.layout.hold_item, null);
                holder = new HoldItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                holder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
                holder.rateText = (CustomTextView) convertView.findViewById(R.id.rate_tv);
                holder.rate2Text = (CustomTextView) convertView.findViewById(R.id.rate_tv2);
                holder.dayText = (CustomTextView) convertView.findViewById(R.id.day_tv);
                holder.dayText.setTextSize(16);
                convertView.setTag(holder);
            } else {
                holder = (HoldItemHolder) convertView.getTag();
            }

            final Hashtable<String, String> item = filteredList.get(position);
            // Looks up a second record for the row in AlriVelMainFragment's cache, keyed by the
            // row's "1036" code. The second rate column is written only when such a record exists.
            final Hashtable<String, String> hold = AlriVelMainFragment.getCachedRecord(
                    item.get("1036"));
            if(hold != null) {
                holder.rate2Text.setText(CommonUtils.orDefaultDash(CommonUtils.formatPercent(hold.get("1684"))));
            }
            holder.nameText.setText(CommonUtils.orDefaultDash((item.get("1037"))));
            holder.codeText.setText(CommonUtils.orDefaultDash(item.get("1036")));
            holder.rateText.setText(CommonUtils.orDefaultDash(CommonUtils.formatPercent(item.get("1683"))));
            holder.dayText.setText(CommonUtils.orDefaultDash(item.get("1598")));

            // The listener is replaced on every bind, so it captures this position's row and
            // cached record. Clearing extrasLoaded makes later mode switches wipe the form.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    extrasLoaded = false;
                    fillFromHold(item, hold);
                }
            });
            return convertView;
        }
    }

    public class HoldItemHolder {
        public TextView codeText;
        public TextView nameText;
        public CustomTextView rateText;
        public CustomTextView rate2Text;
        public CustomTextView dayText;
    }

    @Override
    public boolean OnChildClick(View view) {
        // The header passes the clicked child's index as an Integer tag; only index 0 is handled,
        // and it closes the screen.
        int id = (Integer) view.getTag();
        if (id == 0) {// 返回
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace newLookFace) {
        super.changeLookFace(newLookFace);
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = title;
        titleConfig.style = 40;
        titleConfig.listener = this;
    }

    /**
     * 清除数据
     */
    public final void clearInputs(boolean clearFields, boolean clearLists) {
        if (clearFields) {
            productText.setText("");
            amountText.setText("");
            amountEdit.setText("");
            orderDateText.setText("");
            rateText.setText("");
        }
        if (clearLists) {
            holdList.clear();
            filteredList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * 填充数据
     */
    public final void fillFromHold(Hashtable<String, String> hold, Hashtable<String, String> hold2) {
        nameMark = CommonUtils.orDefaultDash(hold.get("1037"));
        codeMark = CommonUtils.orDefaultDash(hold.get("1036"));
        markStartDate = hold.get("1038");
        if (FeatureSwitches.getFlag() == 8661){
            markEndDate = hold.get("1598");
        }else {
            markEndDate = hold.get("1691");
        }
        repurchaseAmount = hold.get(amountCode);

        // These values go straight into the submit and booking packets, so missing keys become
        // empty strings rather than null.
        num = Functions.nullToEmpty(hold.get("1221"));
        account = Functions.nullToEmpty(hold.get("1019"));
        tradeId = Functions.nullToEmpty(hold.get("1042"));
        cjDate = Functions.nullToEmpty(hold.get("1046"));
        cjId = Functions.nullToEmpty(hold.get("1050"));
        tradeNum = Functions.nullToEmpty(hold.get("1040"));
        owtDate = Functions.nullToEmpty(hold.get("1039"));
        xiweiId = Functions.nullToEmpty(hold.get("1059"));
        callback = Functions.nullToEmpty(hold.get("1800"));

        if (hold2 != null) {
            markRate = hold2.get("1684");
            fillFields(nameMark, codeMark, repurchaseAmount, hold2.get("1684"));
        }
        listLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleResponse(final Request request, Response response) {
        super.handleResponse(request, response);

        if (request instanceof TradeRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            // A null packet is reported as a connection failure, and nothing else is done for this
            // reply.
            if (pack == null) {
                Toast toast = Toast.makeText(AlriVelAdvanceActivity.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // When this check returns false, the reply is dropped before any branch is chosen.
            if (!Packet.verifyConnectedWithContext(pack, this))
                return;

            if (request == queryRequest) {
                TradePacket bodyPacket = TradePacket.parse(pack.getBody());
                if (!bodyPacket.isSuccess()) {
                    promptTrade(bodyPacket.getErrorMessage());
                    return;
                }
                int holdCount=bodyPacket.getCount();
                // An empty result only swaps in the empty image and returns, before the lists are
                // cleared or the adapter is notified.
                if (holdCount == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    holdListView.setVisibility(View.GONE);
                    return;
                } else {
                    emptyImage.setVisibility(View.GONE);
                    holdListView.setVisibility(View.VISIBLE);
                }
                holdList.clear();
                filteredList.clear();

                // Each result row becomes a map keyed by the column names of table 0, with values
                // turned from null to empty and trimmed; the same map goes into both lists.
                if (holdCount > 0) {
                    String[] columnNames = bodyPacket.getColumnNames(0);
                    for (int i = 0; i < holdCount; i++) {
                        Hashtable<String, String> item = new Hashtable<String, String>();
                        for (int j = 0; j < columnNames.length; j++) {
                            String key = columnNames[j];
                            String value = bodyPacket.getValue(i, key);
                            item.put(key, Functions.nullToEmpty(value).trim());
                        }
                        holdList.add(item);
                        filteredList.add(item);
                    }

                    adapter.notifyDataSetChanged();
                }

            } else if (request == submitRequest) {
                TradePacket bodyPacket = TradePacket.parse(pack.getBody());
                if (!bodyPacket.isSuccess()) {
                    promptTrade(bodyPacket.getErrorMessage());
                    clearInputs(true,false);
                    return;
                }
                String id = Functions.nullToEmpty(bodyPacket.getValue(0, "1042"));
                promptTrade("赎回成功,委托编号为:" + id);
                clearInputs(true,true);
                queryHolds(false);
            } else if (request == orderRequest) {
                TradePacket bodyPacket = TradePacket.parse(pack.getBody());
                if (!bodyPacket.isSuccess()) {
                    promptTrade(bodyPacket.getErrorMessage());
                    clearInputs(true,false);
                    return;
                }
                // On a successful booking, the text under "1208" of the first row is shown as the
                // message, and then the form and lists are reset and queried again as above.
                String errorNo = Functions.nullToEmpty(bodyPacket.getValue(0, "1208"));
                promptTrade(errorNo);
                clearInputs(true,true);
                queryHolds(false);
            }
        }
    }

    //绑定控件
    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        productLayout = (RelativeLayout) findViewById(R.id.product_rl);
        productText = (TextView) findViewById(R.id.product_tv);
        showImage = (ImageView) findViewById(R.id.show_iv);
        rateText = (TextView) findViewById(R.id.advance_rate_tv);
        labelText = (TextView)findViewById(R.id.all_tv0);
        amountText = (TextView) findViewById(R.id.all_tv);
        amountEdit = (EditText) findViewById(R.id.edit_tv);
        selectLayout = (RelativeLayout) findViewById(R.id.select_rl);
        checkImage = (ImageView) findViewById(R.id.check_iv);
        orderSelectLayout = (RelativeLayout) findViewById(R.id.order_select_rl);
        orderCheckImage = (ImageView) findViewById(R.id.order_check_iv);
        selectDateLayout =  (RelativeLayout) findViewById(R.id.select_date_rl);
        orderDateText = (TextView) findViewById(R.id.order_date_tv);
        if (isVolume){
            TextView TipText=(TextView)findViewById(R.id.advance_tip_tv);
            TipText.setText(getResources().getString(R.string.alrivel_advance_tip3));
        }else {
            TextView TipText=(TextView)findViewById(R.id.advance_tip_tv);
            TipText.setText(getResources().getString(R.string.alrivel_advance_tip));
        }
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        emptyImage = (ImageView) findViewById(R.id.img_nothing);
        holdListView = (ListView) findViewById(R.id.hold_list);
        listLayout = (LinearLayout) findViewById(R.id.list_ll);
        clickLayout = (LinearLayout) findViewById(R.id.click_ll);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_advance_layout);
        readIntent();
        bindViews();
        setupListeners();
    }

    /**
     * A linear scan of holdList that returns the first row whose "1036" equals code, or null if
     * the list is empty or nothing matches.
     */
    public final Hashtable<String, String> findHoldByCode(String code) {
        if (holdList != null && holdList.size() > 0) {
            for (Hashtable<String, String> item : holdList) {
                String cmpCode = item.get("1036");
                if (cmpCode.equals(code)) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * 读取Intent
     */
    public final void readIntent(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title", "");
            nameMark = extras.getString("name_Mark", "");
            codeMark = extras.getString("code_mark", "");
            markRate = extras.getString("mark_rate", "");
            markStartDate = extras.getString("mark_start_date", "");
            markEndDate = extras.getString("mark_end_date", "");
            repurchaseAmount = extras.getString("repurchase_amount", "");
            num = extras.getString("num", "");
            account = extras.getString("account", "");
            tradeId = extras.getString("tradeid", "");
            cjDate = extras.getString("cjdate", "");
            cjId = extras.getString("cjid", "");
            tradeNum = extras.getString("tradenum", "");
            owtDate = extras.getString("owtdate", "");
            xiweiId = extras.getString("xiweiid", "");
            callback = extras.getString("callback", "");
            extrasLoaded = true;
        }
        queryId = 12198;
        holdList = new ArrayList<Hashtable<String, String>>();
        filteredList = new ArrayList<Hashtable<String, String>>();
        adapter = new HoldAdapter();
        calendar = Calendar.getInstance();
    }

    /**
     * 日期选择器
     */
    public final void showDatePicker() {
        if(TextUtils.isEmpty(markEndDate)){
            showShortToast("到期日期为空");
            return;
        }
        final BirthDatePopup popup = new BirthDatePopup(this);
        popup.setTipsText("设置日期");
        popup.setDimmed(true);

        String dateText = orderDateText.getText().toString();
        if (!TextUtils.isEmpty(dateText)) {
            String[] ymd = dateText.split("-");
            if(ymd.length >= 3){
                calendar.set(CommonUtils.parseIntOrZero(ymd[0]), CommonUtils.parseIntOrZero(ymd[1]) - 1, CommonUtils.parseIntOrZero(ymd[2]));
            }
            popup.setBirthDate(calendar);
        }

        //设置popup选择日期范围
        Calendar minCal = CommonUtils.dateOrOffsetToCalendar("", 1);
        Calendar maxCal = null;
        popup.setDateRange(minCal, maxCal);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the window alpha to 1 when the popup closes, since setDimmed(true) was
                // requested when it opened.
                popup.setWindowAlpha(1);
            }
        });
        popup.setListener(new BirthDatePopup.DateCallback() {
            @Override
            public void onDateSelected(String dateStr) {
                orderDateText.setText(dateStr);
            }
        });
        popup.show(orderDateText);
    }

    /**
     * 持仓列表
     */
    public final void showHoldList(){
        listLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 确认提交
     */
    public final void confirmSubmit(){
        if (TextUtils.isEmpty(productText.getText().toString())) {
            showShortToast("请选择产品");
            return;
        }
        if (!(isAdvance||isOrder)){
            showShortToast("请选择操作");
            return;
        }
        if (isOrder&&TextUtils.isEmpty(orderDateText.getText().toString())){
            showShortToast("请选择日期");
            return;
        }
        if (isAdvance&& FeatureSwitches.getFlag() == 8660){
            String amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                showShortToast("请输入提前购回金额");
                return;
            }
            tradeNum = amount;
        }

        BaseDialog dialog = new BaseDialog();
        if(isAdvance){
            dialog.setTitle("温馨提示");
            dialog.setContentText("是否仍需要提前购回?");
        }else if(isOrder){
            dialog.setTitle("确认预约购回");
            dialog.setContentText("是否仍需要预约提前购回?");
            DialogModel model = DialogModel.create();
            model.add("产品：", productText.getText().toString());
            model.add(amountLabel+ "：", amountText.getText().toString());
            model.add("预约时间：", orderDateText.getText().toString());
            model.add("提前购回利率：", CommonUtils.formatPercent(markRate));
            dialog.setTableRows(model.getTableList());
        }
        dialog.setMainContent(getResources().getString(R.string.alrivel_advance_tip2));
        dialog.setContentGravity(Gravity.CENTER);
        dialog.setHighlightMode(true);
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The request is built before the form is cleared. submitOrderRequest reads the
                // date from orderDateText, so clearing first would send an empty date. The form is
                // wiped right away, without waiting for the reply.
                if(isAdvance){
                    submitRepurchaseRequest();
                }else if(isOrder){
                    submitOrderRequest();
                }
                clearInputs(true,false);
            }
        });

        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    /**
     * Starts in early mode, so refreshMode sends the first query with number 12198. The final
     * fillFields call shows any values readIntent took from the extras; without extras, those
     * values are null.
     */
    public final void setupListeners() {
        showImage.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        orderSelectLayout.setOnClickListener(this);
        isAdvance = true;
        isOrder = false;
        refreshMode();
        selectDateLayout.setVisibility(View.GONE);
        selectDateLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
        holdListView.setAdapter(adapter);
        labelText.setText(rateLabel);
        productText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing until a query has filled holdList. Otherwise it rebuilds
                // filteredList with every row of holdList, whichever branch runs, and redraws the
                // list.
                if (holdList == null || holdList.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(productText.getText().toString())) {
                    filteredList.clear();
                    for (Hashtable<String, String> item : holdList) {
                        filteredList.add(item);
                    }
                } else {
                    filteredList.clear();
                    for (Hashtable<String, String> itemx : holdList) {
                        filteredList.add(itemx);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });
        fillFields(nameMark, codeMark, repurchaseAmount, markRate);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.show_iv) {
            if (listLayout.getVisibility() != View.VISIBLE) {
                showHoldList();
            } else listLayout.setVisibility(View.GONE);

        } else if (i == R.id.select_rl) {
            isOrder = false;
            if(!isAdvance){
                isAdvance = !isAdvance;
            }
            refreshMode();
        } else if (i == R.id.order_select_rl) {
            isAdvance = false;
            if(!isOrder){
                isOrder = !isOrder;
            }
            refreshMode();
        } else if (i == R.id.confirm_btn) {
            confirmSubmit();
        } else if (i == R.id.select_date_rl) {
            showDatePicker();
        } else if (i == R.id.click_ll) {
            // Tapping click_ll hides the holdings panel, the same as the show_iv toggle does when
            // the panel is open.
            listLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 提前赎回
     */
    public final void submitRepurchaseRequest() {
        Hashtable<String, String> hold = findHoldByCode(codeMark);
        if (hold == null) {
            return;
        }

        TradePacket bodyPacket = TradeConfig.newPacket(String.valueOf(12200)).put("1038", markStartDate).put("1221", num)
                .put("1036", codeMark).put("1019", account).put("1684", markRate).put("1042", tradeId)
                .put("1046", cjDate).put("1050", cjId).put("1040", tradeNum).put("1800", callback);
        Packet[] pks = {new Packet(bodyPacket.encode())};
        submitRequest = new TradeRequest(pks);
        registRequestListener(submitRequest);
        sendRequest(submitRequest,true);
    }

    /**
     * 查询持仓
     */
    public void queryHolds(boolean dialog) {
        if (!TradeConfig.isAccountValid()) {
            return;
        }
        TradePacket bodyPacket = TradeConfig.newPacket(String.valueOf(queryId));
        Packet[] pks = {new Packet(bodyPacket.encode())};
        queryRequest = new TradeRequest(pks);
        registRequestListener(queryRequest);
        sendRequest(queryRequest,dialog);
    }

    /**
     * 预约赎回
     */
    public final void submitOrderRequest() {
        String date = orderDateText.getText().toString();
        String[] strs = date.split("-");
        TradePacket bodyPacket = TradeConfig.newPacket(String.valueOf(12204)).put("1038", markStartDate).put("1221", num)
                .put("1039", owtDate).put("1059", xiweiId).put("1287", CommonUtils.formatYmdArray(strs, "yyyyMMdd")).put("1800", callback);
        Packet[] pks = {new Packet(bodyPacket.encode())};
        orderRequest = new TradeRequest(pks);
        registRequestListener(orderRequest);
        sendRequest(orderRequest,true);
    }

    /**
     * 刷新模式
     */
    public final void refreshMode(){
        clearInputs(!extrasLoaded,true);
        if (FeatureSwitches.getFlag() == 8660) {
            if (isAdvance){
                amountText.setVisibility(View.GONE);
                amountEdit.setVisibility(View.VISIBLE);
            }else {
                amountText.setVisibility(View.VISIBLE);
                amountEdit.setVisibility(View.GONE);
            }
        }

        if(isAdvance){
            queryId = 12198;
            checkImage.setImageResource(R.drawable.point_sel);
        }else{
            checkImage.setImageResource(R.drawable.point_nor);
        }

        if(isOrder){
            queryId = 12202;
            orderCheckImage.setImageResource(R.drawable.point_sel);
            selectDateLayout.setVisibility(View.VISIBLE);
        }else{
            orderCheckImage.setImageResource(R.drawable.point_nor);
            selectDateLayout.setVisibility(View.GONE);
        }
        queryHolds(true);
    }

    /**
     * 填充回购参数
     * @param product 产品
     * @param rate 回购利率
     */
    public final void fillFields(String product, String code,String qualityMax, String rate) {

        if(!TextUtils.isEmpty(product) && !TextUtils.isEmpty(code)){
            productText.setText(product + " " + code);
        }
        if (FeatureSwitches.getFlag() == 8660&&isAdvance) {
            amountEdit.setText(qualityMax);
            amountEdit.setSelection(qualityMax.length());
        }else {
            amountText.setText(qualityMax);
        }
        rateText.setText(CommonUtils.formatPercent(rate));
    }
}
