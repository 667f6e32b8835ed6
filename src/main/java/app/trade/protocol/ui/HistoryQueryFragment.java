/*
 * Drives the filter area and row handling of a trade query table, choosing one of several layouts
 * from queryConfig.type. initFilterViews resolves the config and inflates the matching layout, and
 * onFirstVisible runs the first query. Widgets in that layout (date tabs, date pickers, a
 * date-selection activity, a code box, currency and bank spinners) write the shared startDate,
 * endDate and code fields. filterData copies those fields into each outgoing TradePacket and then
 * passes it to finishRequest. Row taps either open a reusable detail popup or go to fillCustomRow,
 * depending on type and category, so initFilterViews must run before any of these, since all of
 * them read queryConfig.
 */
package app.trade.protocol.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.trade.protocol.QueryNavigator;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.capital.detail.BankInfo;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Nearly every behavior branches on queryConfig.type: which layout is inflated, which request
 * fields are added, how a tapped row is handled and whether the first query runs immediately.
 */
public class HistoryQueryFragment extends BaseTableFragment {
    /**
     * Stays null until initFilterViews assigns it, so filterData, onRowSelected, onFirstVisible
     * and the click handlers all depend on initFilterViews having run first.
     */
    public QueryConfig queryConfig =  null;
    public RelativeLayout searchLayout;
    public EditText codeEdit;
    public Button codeSearchButton;// 查询
    public ImageView deleteIcon;// 删除
    public LinearLayout startDateLayout;
    public LinearLayout endDateLayout;
    /**
     * Both dates are kept as 8-character year-month-day strings; substring(0,4), (4,6) and (6,8)
     * rely on that shape, and the query button compares them with compareTo, which orders
     * fixed-width digit strings correctly.
     */
    public String startDate = "";
    public String endDate = "";
    public TextView startDateText;
    public TextView endDateText;
    public Button queryButton;
    public ImageView calendarIcon;
    public DropDownEditTextView currencySpinner;
    /**
     * Cached parts of startDate with a 1-based month; they seed the DatePickerDialog, which
     * expects a 0-based month, so the pickers pass startMonth - 1.
     */
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;
    /**
     * Empty means no code filter; filterData still sends it for types 4 and 6, so an empty code
     * goes out as an empty field.
     */
    public String code = "";//查询代码
    /**
     * 代码类型：股票0、基金1（默认值为-1）
     */
    public int codeType = -1;
    /**
     * Built together with detailPopup on first use, one view per title column, and then reused;
     * later popups only rewrite their text.
     */
    public CustomTextView[] detailValueViews;// 具体内容的详情
    public SelfPopwindow detailPopup;// 详情窗口
    public LinearLayout currencyLayout;

    public TextView weekButton;// 近一周
    public TextView oneMonthButton;// 近一月
    public TextView threeMonthButton;// 近三月
    public TextView dateIcon;
    public TextView dateRangeText;
    public LinearLayout dateRangeLayout;// 日期显示
    /**
     * Custom day offsets for the three range tabs; the tab handlers treat 0 as unset and fall back
     * to -6, -30 and -90.
     */
    public int weekOffset = 0;
    public int oneMonthOffset = 0;
    public int threeMonthOffset = 0;
    /**
     * Optional tab captions stored by setRangeArgs and applied by setLabelIfPresent while the fund
     * search layout is inflated.
     */
    public String weekLabel;
    public String oneMonthLabel;
    public String threeMonthLabel;
    public View customView;

    // 日期按钮被选中的状态 0-近一周，1-近一月，2-近三月 -1默认为外部设的的日期范围被选中
    public int selectedRange = -1;
    public LinearLayout pageTwoLayout;
    public DropDownEditTextView bankSpinner;
    /**
     * type selects the layout, the request fields and the row behavior; startOffset and endOffset
     * are day offsets given to TradeConfig.getDateByOffset, and both default to 0, so the default
     * range starts and ends on the same date.
     */
    public static class QueryConfig{
        public int type;
        public int startOffset = 0;
        public int endOffset = 0;
    }
    @Override
    public TradePacket filterData(TradePacket pack) {
        int type = queryConfig.type;
        if(type == 1
                || type == 5
                || type == 8
                || type == 9
                || type == 16
                || type == 17
                || type == 18)
        {
            pack.putString("1022", startDate).putString("1023", endDate);
        }
        if(type == 4
                || type == 6) {
            // Request id 11916 carries the code under a different key from every other request for
            // types 4 and 6.
            if (pack.getRequestId().equals(String.valueOf(11916))) {
                pack.putString("1090", code);
            } else {
                pack.putString("1036", code);
            }
        }
        if(type == 5
                || type == 17) {
            // Only types 5 and 17 create currencySpinner. Its position (0 RMB, 1 USD, 2 HKD,
            // matching the list order built at inflation) is mapped through
            // TradeConfig.getCurrencyCode.
            pack.putInt("1028", TradeConfig.getCurrencyCode(currencySpinner.getCurrentItem()));
        }
        if(queryConfig.type == 7){
            pack.putString("1206", "").putString("1277","");
        }
        // finishRequest runs last, so an override sees the packet with every field added above
        // already in place.
        return finishRequest(pack);
    }

    @Override
    public void initFilterViews() {
        // A fresh QueryConfig goes through the resolveQueryConfig hook. Left unchanged its type is
        // 0, which matches no case, so no filter layout is inflated.
        queryConfig = resolveQueryConfig(new QueryConfig());
        // Types 2 and 3 show only the table; 1, 5 and 8 use start/end date pickers; 4 and 6 use a
        // code search box; 16–18 use range tabs; 9 uses the calendar view; 7 adds contract check
        // controls.
        switch (queryConfig.type){
            case 2:
            case 3:
                inflateBaseQueryView();
                break;
            case 1:
            case 5:
            case 8:
                inflateHistoryQueryView();
                break;
            case 4:
            case 6:
                inflateSubjectQueryView();
                break;
            case 16:
            case 17:
            case 18:
                inflateFundSearchView();
                break;
            case 9:
                inflateAutoInvestView();
                break;
            case 7:
                inflateContractChoiceView();
                break;
            default:
                break;
        }
    }

    public QueryConfig getQueryConfig() {
        return queryConfig;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int index, String[] titles, String[] keys) {
        switch (queryConfig.type) {
            case 3:
            case 8:
                fillCustomRow(row,index,titles, keys);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 17:
                if (category == 6) {
                    fillCustomRow(row, index, titles, keys);
                } else {
                    showDetailPopup(row, index, titles, keys);
                }
                break;
            case 16:
            case 9:
                fillCustomRow(row, index, titles, keys);
                break;
            case 7:
                break;
            case 6:
                if(FeatureSwitches.isSupportGgtVersionNew()) {
                    fillCustomRow(row, index, titles, keys);
                } else {
                    showDetailPopup(row, index, titles, keys);
                }
                break;
            default:
                showDetailPopup(row, index, titles, keys);
        }

    }

    /**
     * Does nothing here; it is the hook onRowSelected routes to for the types listed there, so
     * custom row handling belongs in an override.
     */
    public void fillCustomRow(TableLayoutGroup.RowModel row, int index,String[] titles, String[] keys){

    }

    /**
     * Clears both the box and the stored code for the code-search types, so a query started from
     * another control does not keep an old code filter.
     */
    public void onPreQuery(){
        if (queryConfig.type == 4 ||
                queryConfig.type  == 6) {
            codeEdit.setText("");
            code = "";
        }
    }

    /**
     * Hook that fills in the config before any layout is chosen; returning it unchanged leaves
     * type 0 and both offsets at 0.
     */
    public QueryConfig resolveQueryConfig(QueryConfig queryConfig){
        return queryConfig;
    }

    /**
     * 合约选择
     */
    public void onContractConfirm(){

    }

    /**
     * Reuses the base table layout and adds a bottom bar; the row check boxes these buttons act on
     * are enabled in onTableCreated for type 7.
     */
    public final void inflateContractChoiceView(){
        inflateBaseQueryView();
        LinearLayout createView = (LinearLayout)inflater.inflate(R.layout.margin_contract_choice, null);
        setParentBottomView(createView);
        // 全选
        View chooseAll = createView.findViewById(R.id.chooseAll);
        chooseAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableLayout.setAllChecked(true);
            }
        });
        // 全部取消
        View reverseAll = createView.findViewById(R.id.reverseAll);
        reverseAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableLayout.setAllChecked(false);
            }
        });
        // 确定
        View confirmButton = createView.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only calls the onContractConfirm hook, which does nothing
                // unless overridden.
                onContractConfirm();
            }
        });
    }

    public final void inflateBaseQueryView() {
        // Only the table container is inflated, so none of the filter fields used by clickListener
        // exist in this layout.
        RelativeLayout createView = (RelativeLayout) inflater.inflate(R.layout.trade_base_direct_query_layout, null);
        setContentView(createView);
    }

    /**
     * Type 17 adds a currency spinner that re-queries on change. Type 18 adds a bank spinner and
     * shows its date selector only when BankInfo.defaultKey is "1". After that the range tabs are
     * wired, and the week range is preset and highlighted.
     */
    public final void inflateFundSearchView() {
        RelativeLayout createView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_trade_search_layout, null);
        setContentView(createView);
        currencyLayout = (LinearLayout) createView.findViewById(R.id.ll_bz);
        if (queryConfig. type == 17) {
            currencySpinner = (DropDownEditTextView) createView.findViewById(R.id.sp_bz);
            currencyLayout.setVisibility(View.VISIBLE);
            currencySpinner.setEditable(false);
            ArrayList<String> list = new ArrayList<String>();
            list.add("人民币");
            list.add("美元");
            list.add("港币");
            // Selects the first entry, RMB, so a currency is in place before the first request.
            currencySpinner.setDataAndSelect(list, 0, false);
            currencySpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
                @Override
                public void onItemChanged(String item, int pos
                ) {
                    // Clears any code, resets the query, then fetches again so the results match
                    // the new currency.
                    onPreQuery();
                    resetQuery();
                    queryData(true);
                }
            });
        } else if (queryConfig.type == 18) {
            pageTwoLayout = (LinearLayout) createView.findViewById(R.id.page_two_ll);
            pageTwoLayout.setVisibility(View.VISIBLE);
            RelativeLayout view = (RelativeLayout) createView.findViewById(R.id.rl_selectDate);
            String key = BankInfo.defaultKey;
            if(key.equals("1")){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            bankSpinner = (DropDownEditTextView) createView.findViewById(R.id.page_three_bankname);
            bankSpinner.setEditable(false);
            bankSpinner.setDropBackground();
            bankSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
                @Override
                public void onItemChanged(String item, int pos) {
                    // The chosen position is stored before reloading so the new request uses the
                    // selected bank.
                    bankSpinner.setCurrentPositon(pos);
                    resetQuery();
                    queryData(true);
                }
            });
        }else {
            currencyLayout.setVisibility(View.GONE);
        }
        weekButton = (TextView) createView.findViewById(R.id.week);
        oneMonthButton = (TextView) createView.findViewById(R.id.one_month);
        threeMonthButton = (TextView) createView.findViewById(R.id.three_month);
        DateTabClickListener dateTabClickListener =new DateTabClickListener();
        weekButton.setOnClickListener(dateTabClickListener);
        oneMonthButton.setOnClickListener(dateTabClickListener);
        threeMonthButton.setOnClickListener(dateTabClickListener);
        dateIcon = (TextView) createView.findViewById(R.id.img_date);
        dateIcon.setOnClickListener(clickListener);
        dateRangeLayout = (LinearLayout) createView.findViewById(R.id.ll_date);
        dateRangeText = (TextView) createView.findViewById(R.id.date_show_tv);
        // Presets the week range (offset -6 to 0) and its highlight, but leaves selectedRange at
        // -1, so onFirstVisible can still click the week tab and trigger a query.
        startDate = TradeConfig.getDateByOffset(-6);
        endDate = TradeConfig.getDateByOffset(0);
        weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekButton.setTextColor(Color.WHITE);
        // Matches onFirstVisible: for type 18 without the "1" key, no range is shown, because that
        // path queries only the trade date.
        if (queryConfig.type == 18 && (!BankInfo.defaultKey.equals("1"))) {
            dateRangeLayout.setVisibility(View.GONE);
        } else {
            showDateRange();
        }
        // Captions from setRangeArgs replace the layout text only when they are non-empty, so
        // setRangeArgs must be called before this layout is inflated.
        setLabelIfPresent(weekLabel, weekButton);
        setLabelIfPresent(oneMonthLabel, oneMonthButton);
        setLabelIfPresent(threeMonthLabel, threeMonthButton);
    }

    @Override
    public void onFirstVisible() {
        int type = queryConfig.type;
        switch(type){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                queryData(true);
                break;
            case 16:
            case 17:
            case 18:
                if (type == 18 && !BankInfo.defaultKey.equals("1")) {
                    startDate = TradeConfig.getTradeDate();
                    endDate = TradeConfig.getTradeDate();
                    dateRangeLayout.setVisibility(View.GONE);
                    reload();
                    return;
                }
                // Reset before callOnClick, since a tab whose index is already stored returns
                // without reloading.
                selectedRange = -1;
                int position = fundTabPosition;

                if (position == 0) {
                    weekButton.callOnClick();
                } else if (position == 1) {
                    oneMonthButton.callOnClick();
                } else if (position == 2) {
                    threeMonthButton.callOnClick();
                } else if(position == -1) {
                    startDate = queryStartDate;
                    endDate = queryEndDate;
                    // Restores the custom range text and clears the tab highlights before
                    // reloading.
                    updateDateRangeViews();
                    reload();
                }
                break;
            default:
                queryData(true);
                break;
        }
    }

    /**
     * Builds the two-picker filter; the currency spinner appears only for type 5. Dates start from
     * the configured offsets, and nothing is requested until the query button passes its checks.
     */
    public final void inflateHistoryQueryView() {
        RelativeLayout createView = (RelativeLayout) inflater.inflate(R.layout.trade_base_history_query_layout, null);
        setContentView(createView);
        currencyLayout = (LinearLayout) createView.findViewById(R.id.ll_bz);
        if (queryConfig.type == 5) {
            currencySpinner = (DropDownEditTextView) createView.findViewById(R.id.sp_bz);
            currencyLayout.setVisibility(View.VISIBLE);
            currencySpinner.setEditable(false);
            ArrayList<String> list = new ArrayList<String>();
            list.add("人民币");
            list.add("美元");
            list.add("港币");
            currencySpinner.setDataAndSelect(list, 0, false);
        } else {
            currencyLayout.setVisibility(View.GONE);
        }
        startDateLayout = (LinearLayout) createView.findViewById(R.id.ll_start_date);
        endDateLayout = (LinearLayout) createView.findViewById(R.id.ll_end_date);
        queryButton = (Button) createView.findViewById(R.id.btn_query);
        startDateText = (TextView) createView.findViewById(R.id.tv_start_date);
        endDateText = (TextView) createView.findViewById(R.id.tv_end_date);
        // 按配置的偏移天数设置起止日期
        startDate = TradeConfig.getDateByOffset(queryConfig.startOffset);
        // Splits the 8-character date into int parts, so a month of "03" becomes 3 and the text
        // shows no zero padding.
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateText.setText(startYear + "-" + startMonth + "-" + startDay);
        endDate = TradeConfig.getDateByOffset(queryConfig.endOffset);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateText.setText(endYear + "-" + endMonth + "-" + endDay);

        queryButton.setOnClickListener(clickListener);
        startDateLayout.setOnClickListener(clickListener);
        endDateLayout.setOnClickListener(clickListener);
    }

    /**
     * Same offset-based setup as the history view, but the text uses the 年/月/日 form, and the
     * calendar icon opens the date-selection activity instead of picker dialogs.
     */
    public final void inflateAutoInvestView() {
        LinearLayout createView2 = (LinearLayout) inflater.inflate(R.layout.fund_auto_historic_investment, null);
        setContentView(createView2);
        startDateText = (TextView) createView2.findViewById(R.id.tv_startDate);
        endDateText = (TextView) createView2.findViewById(R.id.tv_endDate);

        startDate = TradeConfig.getDateByOffset(queryConfig.startOffset);
        // 按配置的偏移天数设置起止日期
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateText.setText(startYear + "年" + startMonth + "月" + startDay + "日");
        endDate = TradeConfig.getDateByOffset(queryConfig.endOffset);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));

        endDateText.setText(endYear + "年" + endMonth + "月" + endDay + "日");
        calendarIcon = (ImageView) createView2.findViewById(R.id.img_calendar);
        calendarIcon.setOnClickListener(clickListener);
    }

    /**
     * Type 6 limits input to 5 digits with a number keyboard; type 4 accepts text with no length
     * filter. The hint depends on codeType, with a generic hint when it is still -1.
     */
    public final void inflateSubjectQueryView() {
        RelativeLayout createView = (RelativeLayout) inflater.inflate(R.layout.trade_base_subject_query_layout, null);
        setContentView(createView);
        searchLayout = (RelativeLayout) createView.findViewById(R.id.search_rl);
        codeEdit = (EditText) createView.findViewById(R.id.et_code);
        deleteIcon = (ImageView) createView.findViewById(R.id.del_iv);
        codeSearchButton = (Button) createView.findViewById(R.id.btn_codesearch);
        deleteIcon.setOnClickListener(clickListener);
        codeSearchButton.setOnClickListener(clickListener);
        bindCodeEditListeners();
        if (queryConfig.type == 6) {
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            codeEdit.setFilters(filters);
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(queryConfig.type == 4){
            codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (codeType == 0) {
            codeEdit.setHint("请输入证券代码");
        } else if (codeType == 1) {
            codeEdit.setHint("请输入基金代码");
        } else {
            codeEdit.setHint("请输入代码");
        }
    }

    // 查询区域各控件的点击处理
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.del_iv) {// 删除内容
                // Clearing the text fires afterTextChanged with an empty string, which resets the
                // query and fetches again without a code.
                codeEdit.setText("");
                codeEdit.clearFocus();
                // Lets the surrounding layout take focus, so focus leaves the edit box before the
                // keyboard is hidden.
                searchLayout.setFocusable(true);
                searchLayout.setFocusableInTouchMode(true);
                deleteIcon.setVisibility(View.GONE);
                // 关闭键盘
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

            } else if (view.getId() == R.id.btn_query) {// 查询按钮
                // A start later than the end only shows a tip; nothing is requested.
                if (startDate.compareTo(endDate) > 0) {
                    showTip("　　起始日期不能比结束日期晚。");
                } else {
                    // 按券商标识对查询日期范围做额外限制
                    if(FeatureSwitches.getFlag() == 8678){
                        if ((category == 11148)
                                || (category == 12510)
                                || (category == 12024)
                                || (category == 12522)
                                || (category == 1)) {
                            if (Functions.daysBetween(startDate, endDate) > 32) {
                                showMessage("查询的日期间隔不能超过32天");
                                return;
                            }
                        }
                    }

                    // With flag 8625, a start before the fixed cutoff or a span over 100 days
                    // shows a confirm dialog, and only its confirm button reloads. The returns
                    // stop the normal reload, and only the first failing check prompts.
                    if(FeatureSwitches.getFlag() == 8625){
                        if(startDate.compareTo("20070101") < 0){
                            promptTrade("提示", "查询起始时间过早，记录不存在可能导致查询不成功！", getString(R.string.confirm), getString(R.string.cancel),
                                    new BaseDialog.ConfirmListener() {
                                        @Override
                                        public void onListener() {
                                            reload();
                                        }
                                    }, null,null);
                            return;
                        }

                        if(Functions.daysBetween(startDate, endDate) > 100){
                            promptTrade("提示", "查询的日期间隔超过100天，结果可能显示不全！", getString(R.string.confirm), getString(R.string.cancel),
                                    new BaseDialog.ConfirmListener() {
                                        @Override
                                        public void onListener() {
                                            reload();
                                        }
                                    }, null,null);
                            return;
                        }
                    }

                    reload();
                }
            } else if (view.getId() == R.id.ll_start_date) {
                // DatePickerDialog takes a 0-based month, hence startMonth - 1; the chosen date
                // comes back through startDateSetListener.
                new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, startDateSetListener, startYear,
                        startMonth - 1, startDay).show();

            } else if (view.getId() == R.id.ll_end_date) {
                new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, endDateSetListener, endYear,
                        endMonth - 1, endDay).show();

            } else if (view.getId() == R.id.btn_codesearch) {// 查询按钮
                // Type 6 needs 5 characters and every other type needs 6; a shorter code shows a
                // toast and sends nothing.
                if (queryConfig.type == 6) {
                    int codeLength = codeEdit.getText().toString().length();
                    if (codeLength < 5) {
                        // 提示代码未输入完整，并返回
                        showCodeLengthToast(1);
                        return;
                    }
                } else {
                    int codeLength = codeEdit.getText().toString().length();
                    if (codeLength < 6) {
                        // 提示代码未输入完整，并返回
                        showCodeLengthToast(0);
                        return;
                    }
                }
                resetQuery();
                code = codeEdit.getText().toString();
                pageSize = 1;
                queryData(true);

            } else if (view.getId() == R.id.img_calendar) {
                // Both calendar controls open HistoryDateSelecteActivity with request code 1 and
                // the current dates converted by CommonUtils.compactDateToShort; onActivityResult
                // checks only the result code.
                Intent intent = new Intent();
                intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
                intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
                intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
                startActivityForResult(intent, 1);
            } else if (view.getId() == R.id.img_date) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(startDate));
                intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };
    // 选择起始日期对话框
    public DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month + 1;
            startDay = day;
            startDateText.setText(startYear + "-" + startMonth + "-" + startDay);
            startDate = "" + (startYear * 10000 + startMonth * 100 + startDay);
        }
    };

    /**
     * Each tab returns if it is already selected; otherwise it sets the start from the custom or
     * default offset and the end to offset 0, updates the range text, highlights only itself,
     * stores its index and reloads.
     */
    public class DateTabClickListener implements OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.week) {
                if (selectedRange == 0) {
                    return;
                }
                // A weekOffset of 0 counts as unset, so the range falls back to the default of -6
                // days.
                if (weekOffset != 0) { // 用户设定了T-N日期
                    startDate = TradeConfig.getDateByOffset(weekOffset);
                } else {
                    startDate = TradeConfig.getDateByOffset(-6);

                }
                endDate = TradeConfig.getDateByOffset(0);

                showDateRange();
                weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekButton.setTextColor(Color.WHITE);
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 0;

                reload();

            } else if (v.getId() == R.id.one_month) {
                if (selectedRange == 1) {
                    return;
                }
                if (oneMonthOffset != 0) { // 用户设定了T-N日期
                    startDate = TradeConfig.getDateByOffset(oneMonthOffset);

                } else {
                    startDate = TradeConfig.getDateByOffset(-30);
                }
                endDate = TradeConfig.getDateByOffset(0);

                showDateRange();

                oneMonthButton.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 1;

                reload();

            } else if (v.getId() == R.id.three_month) {
                if (selectedRange == 2) {
                    return;
                }
                if (threeMonthOffset != 0) { // 用户设定了T-N日期
                    startDate = TradeConfig.getDateByOffset(threeMonthOffset);

                } else {
                    startDate = TradeConfig.getDateByOffset(-90);
                }
                endDate = TradeConfig.getDateByOffset(0);

                showDateRange();

                threeMonthButton.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 2;

                reload();

            }
            // Copies the selection into the hosting activity so onFirstVisible can restore the
            // same tab later; a custom range stores -1 through updateDateRangeViews.
            if (getActivity() instanceof FundNewFragmentActivity)
                ((FundNewFragmentActivity) getActivity()).fundTabPosition = selectedRange;
        }
    }

    // 选择结束日期对话框
    public DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endYear = year;
            endMonth = month + 1;
            endDay = day;
            endDateText.setText(endYear + "-" + endMonth + "-" + endDay);
            endDate = "" + (endYear * 10000 + endMonth * 100 + endDay);
        }
    };

    /**
     * Used by the archive warning dialog in onActivityResult to open the archive menu for the
     * current category.
     */
    private void openArchiveQuery() {
        QueryNavigator.openArchiveMenu(getContext(), category);
    }

    /**
     * The dialog's continue choice runs the same path as a result that needs no warning.
     */
    private void continueQuery() {
        queryAndUpdate();
    }

    /**
     * Reloads with the current dates; for types 16–18 it also rewrites the range text and clears
     * the tab highlight, since the dates came from the selection activity rather than a tab.
     */
    public final void queryAndUpdate() {
        reload();
        int type = queryConfig.type;
        if ((type == 16)
                || (type == 17)
                || (type == 18)) {
            // 更新日期文字显示
            updateDateRangeViews();
        }

    }

    /**
     * Expects "Y-M-D" with at least three parts; for year Y, month "3" and day "7" it returns
     * Y*10000 + 307, the same 8-character key the rest of the class compares.
     */
    public final String toDateKey(String input) {
        String[] parsed = input.split("-");
        return String.valueOf(Functions.toInt(parsed[0]) * 10000 + Functions.toInt(parsed[1]) * 100 + Functions.toInt(parsed[2]));
    }

    @Override
    public void onTableCreated(TableLayoutGroup tableLayout) {
        //自选合约
        if(queryConfig.type == 7){
            // Enables the check boxes that the choose-all and clear-all buttons of the contract
            // layout act on.
            tableLayout.setCanCheck(true);
        }
    }

    /**
     * Resets both dates to the configured offsets and rewrites the text in the Y-M-D form. It
     * returns early for layouts that have no start date text view.
     */
    public void refreshDateText() {
        // 按配置的偏移天数重置起止日期
        if (startDateText == null) {
            return;
        }
        startDate = TradeConfig.getDateByOffset(queryConfig.startOffset);
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));

        startDateText.setText(startYear + "-" + startMonth + "-" + startDay);

        endDate = TradeConfig.getDateByOffset(queryConfig.endOffset);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateText.setText(endYear + "-" + endMonth + "-" + endDay);

    }

    /**
     * Writes the range as 年/月/日 text joined by "——" and makes it visible; both dates must already
     * be 8-character strings.
     */
    public final void showDateRange() {
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));
        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));
        dateRangeText.setText(sYear + "年" + sMonth + "月" + sDay + "日——" + eYear + "年" + eMonth + "月" + eDay + "日");
        dateRangeLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    public final void updateDateRangeViews() {
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));
        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));
        dateRangeText.setText(sYear + "年" + sMonth + "月" + sDay + "日——" + eYear + "年" + eMonth + "月" + eDay + "日");
        dateRangeLayout.setVisibility(View.VISIBLE);

        // 取消时间按钮的选中背景
        weekButton.setBackgroundResource(0);
        weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonthButton.setBackgroundResource(0);
        oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthButton.setBackgroundResource(0);
        threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        if (getActivity() instanceof FundNewFragmentActivity) {
            ((FundNewFragmentActivity) getActivity()).fundTabPosition = -1;
            ((FundNewFragmentActivity) getActivity()).querySdate = startDate;
            ((FundNewFragmentActivity) getActivity()).queryEdate = endDate;
        }

    }

    /**
     * Must be called before the fund search layout is inflated, because the captions are applied
     * there and the offsets are read on each tab click.
     */
    public void setRangeArgs(String week, String oneMonth, String threeMonth,
                             int weekOffset, int oneMonthOffset, int threeMonthOffset) {
        weekLabel = week;
        oneMonthLabel = oneMonth;
        threeMonthLabel = threeMonth;
        this.weekOffset = weekOffset;
        this.oneMonthOffset = oneMonthOffset;
        this.threeMonthOffset = threeMonthOffset;
    }
    
    /**
     * Reads the row through getRowData and does nothing if it is null or empty. The popup is built
     * once from titleColumns, with one title and value pair per column, and later taps only
     * refresh the values. The titles and keys parameters are not used.
     */
    public void showDetailPopup(TableLayoutGroup.RowModel row, int index, String[] titles, String[] keys) {
        String[] title = titleColumns;
        String[] keycolumn = keyColumns;
        Hashtable<String, String> contentListTemp = getRowData(index);
        if (contentListTemp != null && contentListTemp.size() > 0) {
            TableRow[] rowsUi;
            CustomTextView[] titleViewUi;
            int titleSize = title.length;
            if (detailPopup == null) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.fund_detail_popwin, null);
                TableLayout tableView = (TableLayout) view.findViewById(R.id.auto_table);
                rowsUi = new TableRow[titleSize];
                titleViewUi = new CustomTextView[titleSize];
                detailValueViews = new CustomTextView[titleSize];
                for (int i = 0; i < title.length; i++) {
                    rowsUi[i] = new TableRow(getActivity());
                    rowsUi[i].setGravity(Gravity.CENTER);
                    titleViewUi[i] = new CustomTextView(getActivity());
                    titleViewUi[i].setWidth(0);
                    titleViewUi[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                    titleViewUi[i].setTextColor(0xff6478b5);
                    titleViewUi[i].setGravity(Gravity.LEFT);
                    titleViewUi[i].setMaxSize(16);
                    titleViewUi[i].setPadding(50, 5, 10, 5);
                    rowsUi[i].addView(titleViewUi[i]);
                    titleViewUi[i].setText(title[i]);
                    detailValueViews[i] = new CustomTextView(getActivity());
                    detailValueViews[i].setWidth(0);
                    detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                    detailValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                    detailValueViews[i].setGravity(Gravity.LEFT);
                    detailValueViews[i].setMaxSize(16);
                    detailValueViews[i].setMinSize(12);
                    detailValueViews[i].setPadding(50, 5, 50, 5);
                    rowsUi[i].addView(detailValueViews[i]);
                    detailValueViews[i].setText("--");

                    tableView.addView(rowsUi[i]);
                }

                detailPopup = new SelfPopwindow(getActivity());
                detailPopup.setBottomView(view);
                detailPopup.setTitle("详情");
            }
            for (int i = 0; i < titleSize; i++) {
                // A null value becomes empty before trimming, so missing and whitespace-only
                // values both show "--"; other values go through TradeConfig.formatField for their
                // key.
                if (!TextUtils.isEmpty(Functions.nullToEmpty(contentListTemp.get(keycolumn[i])).trim())) {

                    detailValueViews[i].setText(TradeConfig.formatField(keycolumn[i],contentListTemp.get(keycolumn[i])));
                } else {
                    detailValueViews[i].setText("--");
                }
            }

            // Toggles the shared popup against the window's decor view, so one tap can open it and
            // the next can close it.
            detailPopup.toggle(getActivity().getWindow().getDecorView());
        }

    }

    // 提示长度不正确
    public void showCodeLengthToast(int type) {
        Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        switch (type) {
            case 0:
                toast.setText("请输入完整的6位代码！");
                break;

            case 1:
                toast.setText("请输入完整的5位代码！");
                break;

            default:
                return;
        }
        toast.show();
    }

    /**
     * 对代码或名称进行逻辑处理
     */
    public final void bindCodeEditListeners() {
        codeEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    int length = codeEdit.getText().toString().length();
                    // An empty box resets the query and fetches without a code, passing false
                    // rather than the true used when a code is searched.
                    if (length == 0) {// 说明已经删光
                        resetQuery();
                        code = "";
                        queryData(false);
                        return false;
                    }
                    if (queryConfig.type == 6) {
                        int codeLength = codeEdit.getText().toString().length();
                        if (codeLength < 5) {
                            // 提示代码未输入完整，并返回
                            showCodeLengthToast(1);
                            return false;
                        }
                    } else {
                        int codeLength = codeEdit.getText().toString().length();
                        if (codeLength < 6) {
                            // 提示代码未输入完整，并返回
                            showCodeLengthToast(0);
                            return false;
                        }
                    }
                    // Same order as the search button: reset, store the code, set pageSize to 1,
                    // then query.
                    resetQuery();
                    code = codeEdit.getText().toString();
                    pageSize = 1;
                    queryData(true);
                }
                return false;
            }
        });
        // 输入框监听
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only toggles the delete icon; the query logic is in afterTextChanged.
                if (TextUtils.isEmpty(s)) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int length = content.length();
                // Searches automatically when the length reaches exactly 5 for type 6 or 6 for
                // other types, so a type 4 code of another length needs the search action or
                // button.
                if (length > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    resetQuery();
                    code = "";
                    queryData(false);
                }
                if (queryConfig.type == 6) {
                    if (length == 5) {
                        // 查询
                        resetQuery();
                        code = content;
                        pageSize = 1;
                        queryData(true);
                    }
                } else {
                    if (length == 6) {
                        // 查询
                        resetQuery();
                        code = content;
                        pageSize = 1;
                        queryData(true);
                    }
                }
            }
        });

    }

    /**
     * Final request hook; returning the packet unchanged sends it as filterData built it.
     */
    public TradePacket finishRequest(TradePacket pack){
        return pack;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // Clears the tab selection so any tab can be clicked again after a custom range.
            selectedRange = -1;
            Bundle dateBundle = data.getExtras();
            if (dateBundle != null) {
                String sTempDate = dateBundle.getString("startdate");
                String eTempDate = dateBundle.getString("enddate");

                String[] startDateFiled = sTempDate.split("-");
                String[] endDateFiled = eTempDate.split("-");
                if (queryConfig.type != 16
                        && queryConfig.type != 17
                        && queryConfig.type != 18) {
                    startDateText.setText(startDateFiled[0] + "年" + startDateFiled[1] + "月"
                            + startDateFiled[2] + "日");
                    endDateText.setText(endDateFiled[0] + "年" + endDateFiled[1] + "月"
                            + endDateFiled[2] + "日");
                }


                startDate = toDateKey(sTempDate);
                endDate = toDateKey(eTempDate);

                // Registers the hosting activity with AppContext before a dialog may be shown.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    AppContext.getInstance().setCurrentActivity((BaseActivity)getActivity());
                }

                // For query menus with archive support, a start date before the range shown in the
                // text as T-2 years opens a non-cancelable dialog offering the archive menu or a
                // normal query, and returns until one is chosen.
                if(QueryNavigator.isQueryMenu(category)
                        && FeatureSwitches.isSupportHistoryArchiveQuery() && QueryNavigator.isDateBeforeRange(startDate)) {
                    BaseDialog base = new BaseDialog();
                    base.setTitle("温馨提示");
                    base.setContentText("你的查询条件已经超过T-2年，部分数据需要到归档查询菜单查询，是否继续查询？");
                    base.setCancelable(false);
                    base.setCancelButton("归档菜单查询", () -> openArchiveQuery());
                    base.setConfirmButton("继续查询", () -> continueQuery());
                    base.showInActivity(getActivity());
                    return;
                }
                queryAndUpdate();

            }
        }
    }

    @Override
    public void onFragmentChanged(boolean shown) {
        super.onFragmentChanged(shown);
        if (!shown) {
            if (bankSpinner != null) {
                refreshHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    /**
     * Built when the fragment is constructed, so it is bound to that thread's looper. It handles
     * every message the same way, re-setting the bank list with its current selected position.
     */
    public final Handler refreshHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(null!=bankSpinner){
                bankSpinner.setDataAndSelect(bankSpinner.getDataList(), bankSpinner.getSelectedItemPosition(), false);
            }
        }
    };

    /**
     * Null or empty labels leave the text from the layout in place.
     */
    public final void setLabelIfPresent(String label, TextView target) {
        if (!TextUtils.isEmpty(label)) {
            target.setText(label);
        }
    }

}
