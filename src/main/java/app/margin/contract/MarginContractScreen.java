/*
 * A margin-trading query screen that configures itself from an integer category taken from its
 * fragment arguments. The category decides the layout flags, the query's date-range type, the
 * extra fields added to each outgoing packet, the adapter mode, and what a row tap does. A tap can
 * open a detail or confirmation dialog, return the chosen row to the calling activity and finish
 * it, or send a cancel or settle request. handleResponse tells the two replies apart by comparing
 * against the stored cancelRequest and submitRequest. After a successful cancel chosen with the
 * second dialog button, it opens a buy or sell screen from fields that the dialog listener filled
 * in.
 */
package app.margin.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen2;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.InfoQueryAdapter;
import app.client.NonTradingTip;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.QueryNavigator;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.CommissionPopup;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 两融通用查询页
 */
public class MarginContractScreen extends HistoryQueryFragment {

    /**
     * Read from the CHOICE_TYPE argument. For categories 4 and 12368, true forces query type 7
     * even when the feature flag is not 8613.
     */
    public boolean choiceType = false;

    /**
     * Read from the special_flag argument. When true, finishRequest adds 6207="2" for categories
     * 12368, 4 and 12370.
     */
    public boolean specialFlag = false;

    /**
     * Filled from the tapped row's 6291 value by a dialog's second button. After the cancel reply
     * it picks the target screen: "3" or "11" for buy, "4" or "12" for sell, and any other value
     * for the plain MarginCommonScreen.
     */
    public String businessType;
    public String quantity;
    public String price;
    /**
     * Overwritten each time a cancel dialog is built, from key 1026 or the item title.
     * handleResponse reads it when the cancel reply arrives, so it holds the value of the last
     * dialog built: "0" leads to the buy screen and "1" to the sell screen.
     */
    public String direction;
    public String stockName;

    /**
     * Read from the gotoFlag argument. With category 12154 or 12252, true makes a row tap hand
     * values back to the host MarginCommonScreen2 instead of opening a popup.
     */
    public boolean gotoFlag = false;

    /**
     * Taken from the host activity's intent extras, not from the fragment arguments. It is 0 when
     * the key is absent. For category 12416, a value of 2 keeps the current query style in show
     * and onResume.
     */
    public int hkType = 0;

    /**
     * Set from the row's 1036 value by a dialog's second button, and passed to openBuyScreen or
     * openSellScreen after a successful cancel.
     */
    public String stockCode;

    /**
     * Holds the parsed column keys for type-7 queries. For category 12958, onAdapterCreated
     * overwrites it with the split-pair keys of category + 1.
     */
    public String[] columnKeys2;
    /**
     * Created only when the query type is 7, and filled by onColumnsParsed under the same check.
     * onContractConfirm passes it to the table to find the selected rows.
     */
    public List<String> selectedContracts;
    /**
     * Value of key 6084 in the first row of a type-7 reply. Under feature flag 8626 it caps how
     * many rows onContractConfirm accepts.
     */
    public String maxSelect;
    /**
     * Kept so handleResponse can recognise the settle reply by identity. Each new send replaces
     * it.
     */
    public TradeRequest submitRequest;
    /**
     * Kept so handleResponse can recognise the cancel reply by identity. It also carries the
     * resultFlag that decides whether a trade screen opens after the cancel.
     */
    public TradeRequest cancelRequest;


    @Override
    public void onBindViews() {
    }

    @Override
    public void readArguments() {
        // Missing arguments leave category at its inherited value and every flag false. Every
        // later hook switches on these values.
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", 0);
            gotoFlag = arguments.getBoolean("gotoFlag", false);
            specialFlag = arguments.getBoolean("special_flag", false);
            choiceType = arguments.getBoolean("CHOICE_TYPE", false);
        }
        // This assumes the fragment is attached, because getActivity() is dereferenced directly.
        // getInt without a default yields 0 when hk_type is missing.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            hkType = extras.getInt("hk_type");
        }
    }

    @Override
    public void onInitListeners() {
        // Only sets display flags. Categories not listed leave both flags as they were. The first
        // three case groups all set hasSpecialLayout, and the last group sets only
        // showSpecialColumn.
        switch (category) {
            case 12322:
            case 12324:
                hasSpecialLayout = true;
                break;
            case 12028:
            case 12126:
                hasSpecialLayout = true;
                break;
            case 12152:
            case 12144:
            case 12074:
            case 12180:
            case 12254:
            case 12154:
            case 12252:
            case 1:
            case 2:
            case 3:
            case 4:
            case 12138:
            case 12140:
            case 12142:
            case 12146:
            case 12368:
            case 12370:
            case 12892:
            case 22250:
            case 22050:
            case 22052:
            case 22054:
            case 22244:
            case 22246:
            case 22106:
            case 22296:
            case 22298:
            case 22248:
                hasSpecialLayout = true;
                break;
            case 12412:
            case 12148:
            case 22300:
                showSpecialColumn = true;
                break;
        }
    }

    @Override
    public void initFilterViews() {
        // The parent runs first so that getQueryConfig reflects the resolved config before the
        // type-7 check.
        super.initFilterViews();
        if (getQueryConfig().type == 7) {
            selectedContracts = new ArrayList<>();
        }
        addTipView();
    }

    /**
     * Adds two independent tips. A bottom fee note appears only under feature flag 8661 with
     * category 12148. A top tip with the count of unsettled contracts appears for category 2.
     */
    public final void addTipView() {
        if (FeatureSwitches.getFlag() == 8661 && category == 12148) {
            LinearLayout tipView = (LinearLayout) inflater.inflate(R.layout.zjls_tip_layout, null);
            setParentBottomView(tipView);
            TextView tip_tv = tipView.findViewById(R.id.tip_tv);
            tip_tv.setText("“手续费”=“佣金”+“交易所规费”，客户实际支付的手续费以“佣金”+“交易所规费”之和为准");
        }
        // 未了结合约数提示
        if (category == 2) {
            LinearLayout tipView = (LinearLayout) inflater.inflate(R.layout.hylj_tip_layout, null);
            setTopView(tipView);
            TextView hyTip_tv = tipView.findViewById(R.id.tv_tips);
            String txt = String.format("当前有%s个合约未了结", totalCount == -1 ? 0 : totalCount);
            hyTip_tv.setText(txt);
        }
    }

    /**
     * 刷新顶部提示视图
     */
    public void refreshTopView() {
        // The tip view is created once and cached in rootView3. Later calls only show or hide it,
        // depending on whether a tip would be produced for this category right now.
        try {
            if (rootView3 == null) {
                rootView3 = NonTradingTip.createNonTradingTip(getActivity(), category);
                // When no tip applies on the first call, rootView3 stays null, so creation is
                // attempted again on the next call.
                if (rootView3 != null) setTopView(rootView3);
            } else {
                if (NonTradingTip.createNonTradingTip(getActivity(), category) != null) {
                    rootView3.setVisibility(View.VISIBLE);
                } else {
                    rootView3.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void show() {
        super.show();

        // Without a table there is nothing to reload or restyle, so the reload, the style change
        // and the tip refresh are all skipped.
        if (tableLayout == null) {
            return;
        }

        reload();

        // The listed categories keep whatever style they already have. For 12154, 12252 and 12254
        // this preserves the ORIGINAL style set in resolveQueryConfig. Category 12416 skips the
        // theme style only when hkType is 2, and every other category takes the theme style.
        switch (category) {
            case 12152:
            case 12154:
            case 12252:
            case 12254:
            case 12368:
            case 4:
            case 12892:
            case 12370:
                break;
            case 12416:
                if (hkType != 2) {
                    setQueryStyle(queryStyle = ThemeManager.getInstance().getQueryStyle());
                }
                break;
            default:
                setQueryStyle(queryStyle = ThemeManager.getInstance().getQueryStyle());
                break;
        }

        refreshTopView();
    }

    /**
     * Clones the calendar so the caller's instance is not changed. For example, day 20 of a 30-day
     * month plus 15 rolls over to day 5 of the next month.
     */
    public final Calendar addDays(Calendar now, int offset) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    @Override
    public int mapCategoryIndex(int index) {
        // Indices 1 to 4 map to fixed category codes. Any other value passes through unchanged, so
        // 0 gives 0 and 5 gives 5.
        if (index == 1) {
            return 22052;
        } else if (index == 2) {
            return 22054;
        } else if (index == 3) {
            return 22250;
        } else if (index == 4) {
            return 12368;
        }
        return index;
    }

    @Override
    public HistoryQueryFragment.QueryConfig resolveQueryConfig(HistoryQueryFragment.QueryConfig config) {
        // Each category gets a query type. Types 16 and 9 also get start and end offsets.
        // Categories not listed fall to type 2.
        switch (category) {
            case 2:
            case 12140:
            case 12180:
            case 12370:
            case 12416:
            case 22050:
                config.type = 3;
                break;
            case 1:
            case 3:
            case 12144:
            case 12146:
            case 12148:
            case 12322:
            case 12324:
            case 12412:
            case 12422:
            case 12510:
            case 12522:
            case 12958:
            case 22246:
                // The range runs from offset -6 to offset 0.
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 4:
            case 12368:
                // Type 7 applies when the feature flag is 8613 or choiceType is set; otherwise the
                // query uses type 3.
                if (FeatureSwitches.getFlag() != 8613 && !choiceType) {
                    config.type = 3;
                } else {
                    config.type = 7;
                }
                break;
            case 12028:
            case 12126:
                config.type = 2;
                break;
            case 12152:
                config.type = 4;
                break;
            case 12154:
            case 12252:
            case 12254:
                config.type = 4;
                // The ORIGINAL style set here survives because show and onResume skip restyling
                // these categories.
                setQueryStyle(QueryStyle.ORIGINAL);
                break;
            case 12320:
                // Under flag 8624, category 12320 uses type 2, and finishRequest then pins both
                // 1022 and 1023 to getDateString(0).
                if (FeatureSwitches.getFlag() == 8624) {
                    config.type = 2;
                } else {
                    config.type = 16;
                    config.startOffset = -6;
                    config.endOffset = 0;
                }
                break;
            case 12892:
                config.type = 7;
                break;
            case 22296:
            case 22298:
            case 22300:
            case 22302: {
                config.type = 9;
                // The range is shifted back by the navigator's offset. For example, if
                // getDayOffset returns 3, then dayOffset is -3, the start is -9 and the end is -3.
                int dayOffset = -QueryNavigator.getDayOffset();
                config.startOffset = dayOffset - 6;
                config.endOffset = dayOffset;
                break;
            }
            default:
                config.type = 2;
                break;
        }
        // This runs after the switch, so under flag 8661 every category gets these three range
        // labels with offsets -6, -15 and -30.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    @Override
    public void onColumnsParsed(TradePacket packet, String[] columnKeys, int columnCount) {
        // The tip is rebuilt here so its count uses the totalCount from the reply just parsed.
        if (category == 2) {
            addTipView();
        }
        //  凭证选择
        if (getQueryConfig().type == 7) {
            // For selection queries, this stores the column keys and appends the 1221 value at
            // each index from 0 to columnCount - 1. The list is appended to, not reset.
            this.columnKeys2 = columnKeys;
            for (int i = 0; i < columnCount; i++) {
                selectedContracts.add(packet.getValue(i, "1221"));
            }
            maxSelect = packet.getValue(0, "6084");
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket packet) {
        // Adds category-specific fixed fields to the packet before it is sent. Categories not
        // listed are sent unchanged. The same packet is returned.
        switch (category) {
            case 12140:
                packet.put("1036", "").put("1026", "");
                break;
            case 12180:
                packet.put("1214", "1").put("1036", "").put("1026", "");
                break;
            case 12126:
                packet.putInt("1028", 0);
                break;
            case 12138:
                packet.put("1026", "2");
                break;
            case 12142:
                packet.put("1026", "2").putInt("1217", 1);
                break;
            case 12148:
                // Under flag 8647, field 1028 is sent empty; otherwise it is sent as "0".
                if (FeatureSwitches.getFlag() == 8647) {
                    packet.put("1028", "");
                } else {
                    packet.put("1028", "0");
                }
                break;
            case 12892:
                packet.put("1026", "1").put("2315", "0").putInt("1028", 0);
                break;
            case 12368:
            case 4:
            case 12370:
                if (specialFlag) {
                    packet.put("6207", "2");
                }
                // 结束日期取15天后
                if (ResponseChecks.useExpiryDateFilter() && category == 4) {
                    Calendar calendar = addDays(Calendar.getInstance(), 15);
                    packet.put("1598", new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(calendar.getTime()));
                }
                break;
            case 22016:
            case 22018:
                packet.put("6207", "2").put("2315", "0").put("9006", "");
                break;
            case 12320:
                if (FeatureSwitches.getFlag() == 8624) {
                    // Both 1022 and 1023 hold getDateString(0), so the query covers a single day.
                    packet.put("1022", TradeConfig.getDateString(0))
                            .put("1023", TradeConfig.getDateString(0));
                }
                break;
            case 12028:
                packet.put("1019", "").put("1036", "");
                break;
            case 22250:
            case 22052:
                packet.put("1022", TradeConfig.getDateString(0))
                        .put("1023", TradeConfig.getDateString(0));
                break;
        }
        return packet;
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        // Icons are turned on for every category before the per-category mode is chosen.
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);
        switch (category) {
            case 12148:
            case 12412:
                adapter.setMode(2);
                break;
            case 12140:
            case 12180:
                adapter.setShowIcon(true);
                adapter.setMode(3);
                // For these categories a detail tap opens showRecordDialog. The tapped item
                // supplies the header map and the direction title.
                adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                    @Override
                    public void onDetailClick(RequestParams params, String[] titles, String[] keys) {
                        showRecordDialog(params, titles, keys);
                    }
                });
                break;
            case 12958:
                boolean isShow8470 = false;
                // Loads the split-pair keys stored for category + 1 (12959) and takes the second
                // array. The end-date field and icon are added only if that array contains 1598.
                // Mode 6 is set either way.
                columnKeys2 = ProgressUnlockSets.loadSplitPairs(String.valueOf(category + 1))[1];
                for (int i = 0; i < columnKeys2.length; i++) {
                    if (columnKeys2[i].equals("1598")) {
                        isShow8470 = true;
                        break;
                    }
                }
                if (isShow8470) {
                    adapter.setShowRightMargin(true);
                    adapter.setExtraField("1598");
                    adapter.setIconResId(R.drawable.icon_enddate);
                }
                adapter.setMode(6);
                break;
            case 12422:
                adapter.setShowRightMargin(true);
                adapter.setExtraField("1442");
                adapter.setMode(6);
                break;
            case 12138:
            case 12142:
                adapter.setMode(0);
                adapter.setShowRightMargin(true);
                // Both categories use mode 0 with a right margin. 12138 shows field 1039 and 12142
                // shows field 1046.
                if (category == 12138) {
                    adapter.setExtraField("1039");
                } else {
                    adapter.setExtraField("1046");
                }
                break;
            case 2:
                adapter.setMode(14);
                // Category 2 taps lead to the settle confirmation, which sends the repay request
                // on confirm.
                adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                    @Override
                    public void onDetailClick(RequestParams params, String[] titles, String[] keys) {
                        showCancelConfirm(params.getHeaders(), titles, keys);
                    }
                });
                break;
            case 22050:
                adapter.setMode(3);
                adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                    @Override
                    public void onDetailClick(RequestParams params, String[] titles, String[] keys) {
                        showDetailDialog(params.getHeaders(), titles, keys);
                    }
                });
                break;
            default:
                adapter.setMode(0);
                break;
        }
    }

    @Override
    public void showDetailPopup(TableLayoutGroup.RowModel row, int position, String[] titles, String[] keys) {
        // With gotoFlag set, the host activity is cast to MarginCommonScreen2, so this path
        // assumes that host. Category 12154 copies 1036 and 6187 into the host, category 12252
        // copies only 1036, and then tab 0 is selected.
        if (category == 12154 && gotoFlag == true) {
            Hashtable<String, String> curMap = getRowValues(position);
            ((MarginCommonScreen2) getActivity()).inputPinAgainEdit = curMap.get("1036");
            ((MarginCommonScreen2) getActivity()).useDefaultPin = curMap.get("6187");
            ((MarginCommonScreen2) getActivity()).selectTab(0);
            return;
        } else if (category == 12252 && gotoFlag == true) {
            Hashtable<String, String> map = getRowValues(position);
            ((MarginCommonScreen2) getActivity()).inputPinAgainEdit = map.get("1036");
            ((MarginCommonScreen2) getActivity()).selectTab(0);
            return;
        } else if (category == 12154 && gotoFlag == false) {
            // Without gotoFlag, category 12154 opens MarginCommonScreen2 in mode 1 for the tapped
            // row's 1036 value instead of showing a popup.
            Hashtable<String, String> value = getRowValues(position);
            String scode = value.get("1036");
            Bundle bundle = new Bundle();
            bundle.putString("scode", scode);
            bundle.putInt("mode", 1);
            openPageWithBundle(MarginCommonScreen2.class, bundle);
            return;
        }
        super.showDetailPopup(row, position, titles, keys);
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int index, String[] columnKeys, String[] rowData) {
        // Runs after the parent has filled the row. It then triggers the category's tap action
        // with the row's values.
        super.fillCustomRow(row, index, columnKeys, rowData);
        Hashtable<String, String> map;
        switch (category) {
            case 2:
                map = getRowValues(index);
                showCancelConfirm(map, columnKeys, rowData);
                break;
            case 12146:
                // When isType8660 is true, category 12146 shows the total-commission popup and
                // returns before the generic detail popup.
                if (ResponseChecks.isType8660()) {
                    map = getRowValues(index);
                    CommissionPopup.getInstance().showTotalCommission(map, titleColumns, keyColumns);
                    return;
                }
                showDetailPopup(row, index, columnKeys, rowData);
                break;
            case 22050:
                map = getRowValues(index);
                showDetailDialog(map, columnKeys, rowData);
                break;
            case 12140:
                map = getRowValues(index);
                showDetailDialog(map, columnKeys, rowData);
                break;
            case 12180:
                map = getRowValues(index);
                showDetailDialog(map, columnKeys, rowData);
                break;
            case 4:
            case 12368:
            case 12370:
            case 12416:
                // These categories return the chosen row to the caller and finish the activity.
                returnRepayResult(index);
                break;
            default:
                showDetailPopup(row, index, columnKeys, rowData);
                break;
        }
    }

    public final void returnRepayResult(int itemPosition) {
        // An out-of-range index returns without finishing the activity. Valid indices always
        // finish it, even when no result was set.
        if (itemPosition < 0 || itemPosition >= tableLayout.getDataModel().size()) {
            return;
        }
        int flag = 0;
        Hashtable<String, String> rowValues = getRowValues(itemPosition);
        Bundle reqBundle = getActivity().getIntent().getExtras();
        if (reqBundle != null) {
            // hk_type decides how the row is handed back. 0 sets a result bundle, 1 writes static
            // fields on MarginGeneralEntrust, and 2 sets a result holding only the 1221 value.
            // Missing extras or other values finish without a result.
            flag = reqBundle.getInt("hk_type");
            if (flag == 0) {
                Bundle curBundle = new Bundle();
                curBundle.putInt("also_assi_back_index", 1);
                curBundle.putString("total_repayment", Functions.nonNull(rowValues.get("1463")));
                // Under flag 8662, principal and interest come from 1512 and 1986; otherwise they
                // come from 1830 and 1921.
                if (FeatureSwitches.getFlag() == 8662) {
                    curBundle.putString("principal_repayment", Functions.nonNull(rowValues.get("1512")));
                    curBundle.putString("interest_repayment", Functions.nonNull(rowValues.get("1986")));
                } else {
                    curBundle.putString("principal_repayment", Functions.nonNull(rowValues.get("1830")));
                    curBundle.putString("interest_repayment", Functions.nonNull(rowValues.get("1921")));
                }
                curBundle.putString("alsocontractnum_repayment", Functions.nonNull(rowValues.get("1911")));
                curBundle.putString("alsoserialnum_repayment", Functions.nonNull(rowValues.get("1221")));
                // The amount prefers 1463 and falls back to 1469 only when 1463 is null or empty.
                if (!TextUtils.isEmpty(rowValues.get("1463"))) {
                    curBundle.putString("aslsosssineed_repayment", Functions.nonNull(rowValues.get("1463")));
                } else {
                    curBundle.putString("aslsosssineed_repayment", Functions.nonNull(rowValues.get("1469")));
                }
                curBundle.putString("code_repayment", Functions.nonNull(rowValues.get("1036")));
                Intent curIntent = new Intent();
                curIntent.putExtras(curBundle);
                getActivity().setResult(1, curIntent);
            } else if (flag == 1) {
                // These static fields are read by MarginGeneralEntrust instead of an intent
                // result. The same 1463-then-1469 fallback fills currentInfoText.
                MarginGeneralEntrust.contractNo = rowValues.get("1911");
                MarginGeneralEntrust.alsoSerialNumRepayment = rowValues.get("1221");
                if (TextUtils.isEmpty(rowValues.get("1463"))) {
                    MarginGeneralEntrust.currentInfoText = rowValues.get("1469");
                } else {
                    MarginGeneralEntrust.currentInfoText = rowValues.get("1463");
                }
                MarginGeneralEntrust.presetStockCode = rowValues.get("1036");
            } else if (flag == 2) {
                Bundle curBundle = new Bundle();
                curBundle.putString("alse_serialnum", Functions.nonNull(rowValues.get("1221")));
                Intent curIntent = new Intent();
                curIntent.putExtras(curBundle);
                getActivity().setResult(1, curIntent);
            }
        }
        getActivity().finish();
    }

    public final void showDetailDialog(Hashtable<String, String> map, String[] titles, String[] keys) {
        // Builds one "title:" row per key, formatted by TradeConfig.formatValue. titles must be at
        // least as long as keys, or indexing fails.
        DialogModel model = DialogModel.create();
        for (int i = 0; i < keys.length; i++) {
            String content = TradeConfig.formatValue(keys[i], map.get(keys[i]));
            model.add(titles[i] + ":", content);
        }
        showContractDialog(model.getTableList(), map);
    }

    /**
     * Does nothing when detached. Otherwise it starts the target screen with scode and saccount,
     * then finishes the current activity.
     */
    public final void openSellScreen(String stockCode, String quantity) {
        Activity activity = getActivity();
        Intent intent;
        Bundle bundle;
        if (activity != null) {
            // businessType "4" opens MarginCommonScreen2 with type 0 and mode 1. "12" uses type 1
            // and mode 2. Any other value, null included, falls back to MarginCommonScreen with
            // type 1.
            if (TextUtils.equals(businessType, "4")) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 0);
                bundle.putInt("mode", 1);
                intent.setClass(activity, MarginCommonScreen2.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else if (TextUtils.equals(businessType, "12")) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 1);
                bundle.putInt("mode", 2);
                intent.setClass(activity, MarginCommonScreen2.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 1);
                intent.setClass(activity, MarginCommonScreen.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    public final void openBuyScreen(String stockCode, String quantity) {
        Activity activity = getActivity();
        Intent intent;
        Bundle bundle;
        if (activity != null) {
            // businessType "3" opens MarginCommonScreen2 with type 0 and mode 0. "11" uses type 1
            // and mode 3. Any other value falls back to MarginCommonScreen with type 0, while the
            // sell fallback uses type 1.
            if (TextUtils.equals(businessType, "3")) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 0);
                bundle.putInt("mode", 0);
                intent.setClass(activity, MarginCommonScreen2.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else if (TextUtils.equals(businessType, "11")) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 1);
                bundle.putInt("mode", 3);
                intent.setClass(activity, MarginCommonScreen2.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", quantity);
                bundle.putInt("type", 0);
                intent.setClass(activity, MarginCommonScreen.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * The plain confirm button cancels without a follow-up. The second button appears only when
     * direction is "0" or "1".
     */
    public final void showContractDialog(final ArrayList<String[]> records, final Hashtable<String, String> map) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableRows(records);
        dialog.setDialogType(2);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendCancelRequest(map, false);
            }
        });
        // Sets the shared direction field that handleResponse reads. An empty or other value
        // leaves only the confirm and cancel buttons.
        direction = map.get("1026");
        if (TextUtils.isEmpty(direction) == false) {
            if (direction.equals("0")) {
                dialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // The row values are copied into fields before sending because the reply
                        // handler reads them later to open the trade screen.
                        stockCode = Functions.nonNull(map.get("1036"));
                        stockName = Functions.nonNull(map.get("1041"));
                        price = Functions.nonNull(map.get("1021"));
                        quantity = Functions.nonNull(map.get("1019"));
                        businessType = Functions.nonNull(map.get("6291"));
                        sendCancelRequest(map, true);
                    }
                });
            } else if (direction.equals("1")) {
                dialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        stockCode = Functions.nonNull(map.get("1036"));
                        stockName = Functions.nonNull(map.get("1041"));
                        price = Functions.nonNull(map.get("1021"));
                        quantity = Functions.nonNull(map.get("1019"));
                        businessType = Functions.nonNull(map.get("6291"));
                        sendCancelRequest(map, true);
                    }
                });
            }
        }

        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Same flow as showContractDialog, but for adapter items. Null values show as empty text, and
     * the second button rereads the item's headers when clicked.
     */
    public final void showRecordDialog(final RequestParams params, String[] titles, String[] keys) {
        final Hashtable<String, String> map = params.getHeaders();
        DialogModel model = DialogModel.create();
        for (int i = 0; i < keys.length; i++) {
            String content = map.get(keys[i]) == null ? "" : TradeConfig.formatValue(keys[i], map.get(keys[i]));
            model.add(titles[i] + ":", content);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setTableRows(model.getTableList());
        dialog.setContentText(getString(R.string.ifwantcancel));
        dialog.setDialogType(2);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendCancelRequest(map, false);
            }
        });
        // The direction is the item title, which the adapter fills from field 1026, as in
        // showContractDialog.
        direction = params.getTitle();
        if (TextUtils.isEmpty(direction) == false) {
            if (direction.equals("0")) {
                dialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        Hashtable<String, String> values = params.getHeaders();
                        stockCode = Functions.nonNull(values.get("1036"));
                        stockName = Functions.nonNull(values.get("1041"));
                        price = Functions.nonNull(values.get("1021"));
                        quantity = Functions.nonNull(values.get("1019"));
                        businessType = Functions.nonNull(values.get("6291"));
                        sendCancelRequest(values, true);
                    }
                });
            } else if (direction.equals("1")) {
                dialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        Hashtable<String, String> values = params.getHeaders();
                        stockCode = Functions.nonNull(values.get("1036"));
                        stockName = Functions.nonNull(values.get("1041"));
                        price = Functions.nonNull(values.get("1021"));
                        quantity = Functions.nonNull(values.get("1019"));
                        businessType = Functions.nonNull(values.get("6291"));
                        sendCancelRequest(values, true);
                    }
                });
            }
        }

        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setButtonTextColor(getActivity().getResources().getColor(R.color.dialog_blue));
        dialog.showInActivity(getActivity());
    }

    public final void showCancelConfirm(final Hashtable<String, String> map, String[] titles, String[] keys) {
        // Builds plain "title:value" lines and appends the settle question. Confirming sends the
        // repay request rather than a cancel.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            buffer.append(titles[i]);
            buffer.append(":");
            buffer.append(Functions.nonNull(TradeConfig.formatValue(keys[i], map.get(keys[i]))));
            buffer.append("\n");
        }
        StringBuffer content = buffer.append("\n").append("确认了结合约？");
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("了结确认");
        dialog.setContentText(content.toString());
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendRepayRequest(map);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public final void sendCancelRequest(Hashtable<String, String> map, boolean resultFlag) {
        // Missing fields become empty strings. The request is chosen by category: 12140 sends
        // 12136 with 1212="1", 12180 sends 12182 with the price, and 22050 sends 22048 with only
        // 1042 and 1800.
        String value1003 = "";
        String code = map.get("1036") == null ? "" : map.get("1036");
        String value1037 = map.get("1037") == null ? "" : map.get("1037");
        String tradeDirection = map.get("1026") == null ? "" : map.get("1026");
        String orderNo = map.get("1042") == null ? "" : map.get("1042");
        String amount = map.get("1019") == null ? "" : map.get("1019");
        String entrustPrice = map.get("1021") == null ? "" : map.get("1021");
        if (map.get("1003") != null) {
            value1003 = map.get("1003");
        }
        String value1800 = map.get("1800") == null ? "" : map.get("1800");
        TradePacket packet;
        if (category == 12140) {
            packet = TradeConfig.createPacket("12136").put("1212", "1").put("1036", code).put("1037", value1037)
                    .put("1026", tradeDirection).put("1042", orderNo).put("1019", amount).put("1003", value1003)
                    .put("1800", value1800);
        } else if (category == 12180) {
            packet = TradeConfig.createPacket("12182").put("1036", code).put("1042", orderNo).put("1019", amount)
                    .put("1021", entrustPrice).put("1800", value1800);
        } else if (category == 22050) {
            packet = TradeConfig.createPacket("22048").put("1042", orderNo).put("1800", value1800);
        } else {
            // Other categories return without sending anything, so their dialog buttons have no
            // effect.
            return;
        }
        Packet[] packets = {new Packet(packet.toBytes())};
        cancelRequest = new TradeRequest(packets);
        // 记录撤单后是否需要跳转买卖页
        cancelRequest.setResult(resultFlag);
        // The listener must be registered before sending so that handleResponse receives this
        // reply.
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }

    public final void sendRepayRequest(Hashtable<String, String> map) {
        // Missing values are sent as empty strings. The 1911 value goes out as 2601 and the 2591
        // value as 1040, with the other fields sent empty.
        String contractNum = map.get("1911") == null ? "" : map.get("1911");
        String value2591 = map.get("2591") == null ? "" : map.get("2591");
        TradePacket packet = TradeConfig.createPacket("22056").put("2601", contractNum).put("1040", value2591)
                .put("1038", "").put("2600", "").put("2577", "").put("2580", "");
        Packet[] packets = {new Packet(packet.toBytes())};
        submitRequest = new TradeRequest(packets);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The parent runs first. Every response is cast to TradeResponse, then matched by identity
        // against the two stored requests.
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (request == cancelRequest) {
            TradePacket pkResponse = TradePacket.parse(packet.getBody());
            // Reads back the flag stored by setResult in sendCancelRequest.
            final boolean resultFlag = (Boolean) cancelRequest.getResult();
            if (pkResponse.isSuccess()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getResources().getString(R.string.warn));
                // On success, the server's 1208 text is shown in a dialog that cannot be
                // cancelled. Its confirm button opens the buy or sell screen only when resultFlag
                // is true.
                baseDialog.setContentText(pkResponse.getValue(0, "1208"));
                baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        if (resultFlag) {
                            if (!TextUtils.isEmpty(direction)) {
                                if (direction.equals("0")) {
                                    openBuyScreen(stockCode, quantity);
                                } else if (direction.equals("1")) {
                                    openSellScreen(stockCode, quantity);
                                }
                            }
                        }
                    }
                });
                baseDialog.setCancelable(false);
                baseDialog.showInActivity(getActivity());
                // The list reloads right away, without waiting for the dialog to close.
                reload();
            } else {
                showMessage(pkResponse.getErrorMessage());
            }
        } else if (request == submitRequest) {
            TradePacket pkResponse = TradePacket.parse(packet.getBody());
            if (pkResponse.isSuccess()) {
                // A successful settle reports the new 1042 value and reloads the list.
                showMessage("提交成功，委托编号为" + pkResponse.getValue(0, "1042"));
                reload();
            } else {
                showMessage(pkResponse.getErrorMessage());
            }
        }
    }

    @Override
    public void onContractConfirm() {
        // Collects the table rows matching selectedContracts and the value maps of the checked
        // indices. An empty row list stops with a prompt.
        List<TableLayoutGroup.RowModel> rows = tableLayout.getSelectedRows(selectedContracts);
        List<Integer> indices = tableLayout.getCheckedIndex();
        List<Hashtable<String, String>> records = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) {
            records.add(getRowValues(indices.get(i)));
        }
        if (rows == null || rows.size() == 0) {
            showMessage("请选择合约");
            return;
        }
        // Under flag 8626, more records than maxSelect are rejected. For example, a maxSelect of
        // "5" with 6 checked rows shows the limit message and returns.
        if (FeatureSwitches.getFlag() == 8626 && !TextUtils.isEmpty(maxSelect)) {
            if (records.size() > Functions.toInt(maxSelect)) {
                showMessage("选择合约数超过最大限制" + maxSelect + "条，请重新选择");
                return;
            }
        }
        // The selection is handed over through static fields on MarginEntrustFragment. The result
        // bundle carries also_assi_back_index 0, while returnRepayResult uses 1.
        MarginEntrustFragment.selectedRecords = records;
        MarginEntrustFragment.selectedRows = rows;
        Bundle bundle = new Bundle();
        bundle.putInt("also_assi_back_index", 0);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        // Repeats the style switch from show, so the screen is restyled each time it resumes. The
        // tip visibility is then refreshed.
        super.onResume();
        switch (category) {
            case 12152:
            case 12154:
            case 12252:
            case 12254:
            case 12368:
            case 4:
            case 12892:
            case 12370:
                break;
            case 12416:
                if (hkType != 2) {
                    setQueryStyle(queryStyle = ThemeManager.getInstance().getQueryStyle());
                }
                break;
            default:
                setQueryStyle(queryStyle = ThemeManager.getInstance().getQueryStyle());
                break;
        }
        refreshTopView();
    }
}
