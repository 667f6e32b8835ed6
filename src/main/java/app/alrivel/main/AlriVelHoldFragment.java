/*
 * Shows the user's repurchase holdings as a table, adding a summary row, a projected income column
 * for each row and an expandable action panel per row. The constructor reads the feature flag once
 * and fixes two settings: whether income is shown, and which header key supplies the repurchase
 * amount. Both are set before any view is built, so bindViews and onBeforeParse can rely on them.
 * Each time a packet arrives, onBeforeParse totals the quantities and adds one income text per row
 * to the adapter. Taps in the panel go through the static forward methods to open the early
 * repurchase screen, the continuation screen or a detail popup that is built once. Data reloads on
 * every resume.
 */
package app.alrivel.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelAdvanceActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlrivelContinueActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.function.callback.FunctionClickListener;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.net.request.Request;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class AlriVelHoldFragment extends BaseTableFragment {
    /**
     * Built on the first showDetailPopup call and reused afterwards; later calls only rewrite its
     * value cells.
     */
    public SelfPopwindow detailPopup;
    /**
     * Value cells of the detail popup, one per titleColumns entry at build time, indexed like
     * titleColumns and keyColumns.
     */
    public CustomTextView[] detailValueViews;
    /**
     * Parses the eight-digit year-month-day fields read in onBeforeParse; text in any other shape
     * makes parse throw ParseException there.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /** 是否显示收益区域（8661、8635 隐藏） */
    public boolean showProfit;
    public LinearLayout profitLayout;
    /**
     * Header key passed to the early repurchase screen as the repurchase amount; it is fixed in
     * the constructor.
     */
    public String repurchaseKey;
    public TextView curNumLabel;
    public TextView curNumValue;
    public TextView totalNumValue;

    /**
     * Runs before any view exists, so both settings are ready when initFilterViews calls
     * bindViews.
     */
    public AlriVelHoldFragment() {
        int v = FeatureSwitches.getFlag();
        // 8661、8635 隐藏收益区域，并以 1040 作为购回数量字段，其他使用 1044
        if (v == 8661 || v == 8635) {
            this.showProfit = false;
            this.repurchaseKey = "1040";
        } else {
            this.showProfit = true;
            this.repurchaseKey = "1044";
        }
    }

    @Override
    public void initFilterViews() {
        View filterView = inflater.inflate(R.layout.alrivel_hold_layout, null);
        setContentView((LinearLayout) filterView);
        // Binding follows inflation because bindViews looks the views up in this layout and hides
        // the income area when showProfit is false.
        bindViews(filterView);
        setQueryStyle(QueryStyle.ORIGINAL);
    }

    /** 分类 12410 下利率字段显示为百分比格式 */
    @Override
    public String getCustomValue(String columnKey, String rawValue) {
        // Other categories, and other columns in this category, use the base formatting; an empty
        // rate shows as blank instead of being formatted.
        if (category == 12410) {
            if ("1683".equals(columnKey) || "1684".equals(columnKey)
                    || "1696".equals(columnKey)
                    || "1803".equals(columnKey)) {
                if (TextUtils.isEmpty(rawValue)) return "";
                return CommonUtils.formatPercent(rawValue);
            }
        }
        return super.getCustomValue(columnKey, rawValue);
    }

    /** 预处理：汇总当前数量，并按行计算收益 */
    @Override
    public void onBeforeParse(TradePacket pkt, Request req) {
        // Each row's income is already rounded to two places, so adding them keeps the total at
        // two places.
        BigDecimal totalProfit = new BigDecimal(0.0).setScale(2, BigDecimal.ROUND_HALF_UP);
        int count = pkt.getRowCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            // The int cast drops any fraction, so 150.9 counts as 150. Every row is summed,
            // whether or not income is shown.
            int cur = (int) Functions.parseDouble(pkt.getValue(i, "1044"));
            total += cur;
            // Each row adds exactly one extra text, either an amount or "--", so the extra texts
            // stay in step with the packet's rows.
            if (showProfit) {
                String level = pkt.getValue(i, "1598");
                String begin = pkt.getValue(i, "1038");
                String prox = pkt.getValue(i, "1287");
                String bigLevel = pkt.getValue(i, "1683");
                String bigLevelNew = pkt.getValue(i, "1696");
                try {
                    Date beginDate = dateFormat.parse(begin);
                    int day = 0;
                    String rate = "0";
                    // With no usable 1287 date, the term runs from start date 1038 to the 1598
                    // date at rate 1683. With a 1287 date, the term ends there and rate 1696 is
                    // used only for a positive span.
                    if (TextUtils.isEmpty(prox) || prox.equals("0")) {
                        Date levelDate = dateFormat.parse(level);
                        day = CommonUtils.daysBetween(beginDate, levelDate);
                        rate = bigLevel;
                    } else {
                        Date proxDate = dateFormat.parse(prox);
                        day = CommonUtils.daysBetween(beginDate, proxDate);
                        // For example, a 1287 date equal to the start date gives 0 days, so rate
                        // 1683 applies and the row's income is 0.00.
                        if (day > 0) {
                            rate = bigLevelNew;
                        } else {
                            rate = bigLevel;
                        }
                    }
                    // An empty, missing or non-numeric rate makes new BigDecimal throw
                    // NumberFormatException or NullPointerException, which are caught here like
                    // the date ParseException.
                    BigDecimal profit = calcInterest(rate, cur, day);
                    totalProfit = totalProfit.add(profit);
                    adapter.getExtraTexts().add(profit.toString());
                } catch (ParseException | NumberFormatException | NullPointerException e) {
                    // A bad date or rate marks only this row as "--"; the row adds nothing to the
                    // total and the loop goes on.
                    adapter.getExtraTexts().add("--");
                }
            }
        }
        // 设置当前数量合计
        curNumValue.setText(String.valueOf(total));
        // 设置收益合计
        if (showProfit) {
            // A total of zero or below is shown as 0.00 in black. A positive total is shown in red
            // with a plus sign; 12.50 passes through a double and shows as +12.5.
            double totalProfitVal = CommonUtils.parseDoubleOrZero(totalProfit.toString());
            if (totalProfitVal > 0) {
                totalNumValue.setTextColor(getResources().getColor(com.android.dazhihui.R.color.red));
                totalNumValue.setText("+" + totalProfitVal);
            } else {
                totalNumValue.setTextColor(getResources().getColor(com.android.dazhihui.R.color.black));
                totalNumValue.setText("0.00");
            }
        }
    }

    @Override
    public void onFirstVisible() {
        // reload在onResume中处理
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel model, int index, String[] headers, String[] values) {
        // 无行选择跳转
    }

    /** 计算利息：利率 * 数量 * 天数 / 365 */
    public final BigDecimal calcInterest(String rate, int num, int day) {
        // The rate is used as given. For example, rate 2.5, quantity 1000 and 73 days give 2.5 ×
        // 1000 × 73 / 365 = 500.00, with the division rounded half up to two places.
        BigDecimal t_rate = new BigDecimal(rate);
        BigDecimal t_num = new BigDecimal(num);
        BigDecimal t_day = new BigDecimal(day);
        BigDecimal rs = t_rate
                .multiply(t_num)
                .multiply(t_day)
                .divide(new BigDecimal(365), 2, BigDecimal.ROUND_HALF_UP)
                .setScale(2,
                        BigDecimal.ROUND_HALF_UP);
        return rs;
    }

    /** 绑定视图组件 */
    public final void bindViews(View filterView) {
        if (filterView == null) return;
        curNumLabel = (TextView) filterView.findViewById(R.id.cur_num_tv0);
        curNumValue = (TextView) filterView.findViewById(R.id.cur_num_tv);
        profitLayout = (LinearLayout) filterView.findViewById(R.id.yqsy_ll);
        totalNumValue = (TextView) filterView.findViewById(R.id.total_num_tv);
        // 根据showProfit控制收益区域显隐
        if (!showProfit) {
            profitLayout.setVisibility(View.GONE);
        }
    }

    /** 配置展开面板 */
    @Override
    public void onAdapterCreated(InfoQueryAdapter adp) {
        adp.setMode(7);

        int v = FeatureSwitches.getFlag();
        // Every flag except 8661 sets the right margin, extra field 1048, a second text colour and
        // the icon.
        if (v != 8661) {
            adp.setShowRightMargin(true);
            adp.setExtraField("1048");
            adp.setTextColor2(getResources().getColor(R.color.bjhg_right));
            adp.setIconResId(R.drawable.advance_value);
        }
        // onFunctionClick receives the expanded view so it can be adjusted, and onFunctionAction
        // routes a tap by view id to one of the three screens.
        FunctionClickListener listener = new FunctionClickListener() {
            @Override
            public void onFunctionClick(View expandedView, RequestParams params) {

                // 状态不是 1 或 3 时隐藏续作按钮
                String status =
                        Functions.nullToEmpty(params.getHeaders().get("1688"));
                // A missing 1688 header becomes an empty string and also hides the button; only
                // statuses 1 and 3 keep it.
                if (!status.equals("1") && !status.equals("3")) {
                    expandedView.findViewById(R.id.tv_continue)
                            .setVisibility(View.GONE);
                }
            }

            @Override
            public void onFunctionAction(RequestParams params, int viewId) {
                if (viewId == R.id.tv_advance) {
                    forwardAdvance(AlriVelHoldFragment.this, params);
                } else if (viewId == R.id.tv_continue) {
                    forwardContinue(AlriVelHoldFragment.this, params);
                } else if (viewId == R.id.tv_detail) {
                    forwardDetail(AlriVelHoldFragment.this, params);
                }
            }
        };
        adp.setExpandConfig(
                R.layout.alrivel_hold_extra_view, listener,
                R.id.tv_advance, R.id.tv_continue, R.id.tv_detail);
    }

    /** 导航到提前购回操作页 */
    public final void openAdvanceActivity(RequestParams params) {
        // Every value comes from the row's header table; a missing key puts null into the bundle.
        Hashtable<String, String> info = params.getHeaders();

        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.AlriVelMenu_TQGH));
        // 名称
        bundle.putString("name_Mark", info.get("1037"));
        // 代码
        bundle.putString("code_mark", info.get("1036"));
        // 利率：优先 1684，缺失时使用 1696
        bundle.putString("mark_rate", info.get(info.get("1684") == null ? "1696" : "1684"));
        // 起始日期
        bundle.putString("mark_start_date", info.get("1038"));
        // 到期日期
        bundle.putString("mark_end_date", info.get("1598"));
        // 购回数量
        bundle.putString("repurchase_amount", info.get(repurchaseKey));
        bundle.putString("num", info.get("1221"));
        bundle.putString("callback", info.get("1800"));

        bundle.putString("account", info.get("1019"));
        bundle.putString("tradeid", info.get("1042"));
        // 成交日期
        bundle.putString("cjdate", info.get("1046"));
        // 成交编号
        bundle.putString("cjid", info.get("1050"));
        // 交易数量
        bundle.putString("tradenum", info.get("1040"));
        // 委托日期
        bundle.putString("owtdate", info.get("1039"));
        bundle.putString("xiweiid", info.get("1059"));
        openActivity(AlriVelAdvanceActivity.class, bundle);
    }

    /** 导航到续作操作页 */
    public final void openContinueActivity(RequestParams params) {
        // Unlike the early repurchase screen, this always takes the rate from 1684 and the amount
        // from 1044, whatever the flag.
        Hashtable<String, String> evententity = params.getHeaders();

        Bundle bundle = new Bundle();
        bundle.putString("title", "续作");

        bundle.putString("name_Mark", evententity.get("1037"));
        bundle.putString("code_mark", evententity.get("1036"));
        bundle.putString("account", evententity.get("1019"));
        bundle.putString("account_type", evententity.get("1021"));
        bundle.putString("num", evententity.get("1221"));
        bundle.putString("callback", evententity.get("1800"));
        bundle.putString("mark_rate", evententity.get("1684"));
        bundle.putString("mark_start_date", evententity.get("1038"));
        bundle.putString("mark_end_date", evententity.get("1598"));
        bundle.putString("repurchase_amount", evententity.get("1044"));

        openActivity(AlrivelContinueActivity.class, bundle);
    }

    /** 显示详情弹窗，弹窗只创建一次，每次显示时刷新内容 */
    public final void showDetailPopup(RequestParams params) {
        Hashtable<String, String> evententity = params
                .getHeaders();
        // A row without header data opens nothing.
        if (evententity == null || evententity.size() <= 0)
            return;

        // keyColumns is read at the same indexes as titleColumns, so it needs at least as many
        // entries. The cells built on the first call are reused, so titleColumns must not grow
        // later.
        int count = titleColumns.length;
        if (detailPopup == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.fund_detail_popwin,
                            null);

            TableLayout autoTable = (TableLayout) layout
                    .findViewById(R.id.auto_table);
            TableRow[] tableRow = new TableRow[count];
            CustomTextView[] texts = new CustomTextView[count];
            detailValueViews = new CustomTextView[count];

            for (int i = 0; i < titleColumns.length; i++) {
                // 新建一个行对象，添加到表格中
                tableRow[i] = new TableRow(getActivity());
                tableRow[i].setGravity(Gravity.CENTER);
                // -----------------------------left-----------------------------

                // 在行里面新建一个文字控件，并设置格式
                texts[i] = new CustomTextView(getActivity());

                texts[i].setWidth(0);
                // 设置控件布局
                texts[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
                texts[i].setTextColor(0xff6478b5);
                texts[i].setGravity(Gravity.LEFT);
                texts[i].setMaxSize(16);
                texts[i].setPadding(50, 5, 10, 5);
                // 添加到行
                tableRow[i].addView(texts[i]);

                texts[i].setText(titleColumns[i]);

                // -----------------------------Right-----------------------------
                detailValueViews[i] = new CustomTextView(getActivity());
                // 新建一个文字控件，并设置格式
                detailValueViews[i].setWidth(0);

                detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
                detailValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(16);

                detailValueViews[i].setPadding(50, 5, 50, 5);

                // 添加到行
                tableRow[i].addView(detailValueViews[i]);

                detailValueViews[i].setText("--");

                // 添加行到表
                autoTable.addView(tableRow[i]);
            }

            detailPopup = new SelfPopwindow(getActivity());
            detailPopup.setBottomView(layout);
            detailPopup.setTitle("详情");
        }

        // Every value cell is refreshed on each call, so a field missing from this row shows "--"
        // instead of the previous row's value. Blank or whitespace-only values count as missing.
        // Rate fields 1683, 1684, 1696 and 1803 show as percentages, and all other fields go
        // through TradeConfig.formatField.
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(Functions.nullToEmpty(evententity.get(keyColumns[i])).trim())) {
                if ("1683".equals(keyColumns[i]) || "1684".equals(keyColumns[i]) || "1696".equals(keyColumns[i]) || "1803".equals(keyColumns[i])) {
                    detailValueViews[i].setText(CommonUtils.formatPercent(evententity
                            .get(keyColumns[i])));
                } else
                    detailValueViews[i].setText(TradeConfig.formatField(keyColumns[i], evententity
                            .get(keyColumns[i])));
            } else {
                detailValueViews[i].setText("--");
            }
        }
        detailPopup.toggle(getActivity().getWindow().getDecorView());

    }

    @Override
    public void onResume() {
        // Fetches fresh data on every return to this screen, not only on the first showing.
        super.onResume();
        reload();
    }

    // 展开面板回调使用的转发方法

    public static void forwardAdvance(AlriVelHoldFragment holdFragment, RequestParams p) {
        holdFragment.openAdvanceActivity(p);
    }

    public static void forwardContinue(AlriVelHoldFragment holdFragment, RequestParams p) {
        holdFragment.openContinueActivity(p);
    }

    public static void forwardDetail(AlriVelHoldFragment holdFragment, RequestParams p) {
        holdFragment.showDetailPopup(p);
    }
}
