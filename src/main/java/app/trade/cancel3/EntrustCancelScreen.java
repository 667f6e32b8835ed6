/*
 * Shows a query list of orders or holdings whose request fields, date range, layout and row-tap
 * behaviour all depend on the integer category read from the fragment arguments. readArguments
 * sets category, title and shSzType. resolveQueryConfig and onInitListeners then choose the query
 * type and columns, and finishRequest plus putShSzTypeParams fill each outgoing query packet. A
 * row tap reaches a detail popup, a detail-and-trade dialog or a cancel dialog; the cancel path
 * ends in sendCancelRequest, which stores its request in cancelRequest for handleResponse to
 * match. The static lastActionTime debounce is shared by all instances.
 */
package app.trade.cancel3;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.client.NonTradingTip;
import app.core.ThemeManager;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.function.callback.FunctionClickListener;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

public class EntrustCancelScreen extends HistoryQueryFragment {

    /**
     * Smallest gap between two accepted taps. It is compared with SystemClock.elapsedRealtime, so
     * changes to the wall clock do not affect it.
     */
    private static final long DEBOUNCE_MS = 1000L;
    /**
     * Static, so the debounce timestamp is shared by every instance of this screen. A value of 0
     * means no tap has been accepted yet, and each check treats that as allowed.
     */
    public static long lastActionTime = 0;

    /**
     * loadMenuDefaults always resets this to "" before finishRequest copies it into field "1036".
     */
    public String stockCode;
    /**
     * Taken from the first menu row by loadMenuDefaults, falling back to "17" or "21". It is
     * reused by sendCancelRequest as field "1021".
     */
    public String marketCode;
    public String marketName;
    /**
     * Read from the "sh_sz_type" argument. 0 selects type17Rows and 1 selects type21Rows in
     * getMenuItems, and the value is also sent as field "6738".
     */
    public int shSzType;
    /**
     * Set only by a second-button handler just before sendCancelRequest, then read in
     * handleResponse as the "type" argument of the screen it opens.
     */
    public int orderType;
    public String selectedCode;
    /**
     * The latest request sent by sendCancelRequest. handleResponse ignores every other request,
     * and the request's result slot carries the needNavigate flag.
     */
    public TradeRequest cancelRequest;
    public String title = "";

    /**
     * Creates the non-trading tip once and installs it as the top view. Later calls only show or
     * hide the existing view. Any NullPointerException thrown here is caught and ignored, leaving
     * the tip as it was.
     */
    public void refreshTabView() {
        Activity activity = getActivity();
        try
        {
            if (rootView3 == null)
            {
                rootView3 = NonTradingTip.createNonTradingTip(activity, category);
                if (rootView3 != null)
                    this.setTopView(rootView3);
            }
            else if (NonTradingTip.createNonTradingTip(activity, category) != null)
                rootView3.setVisibility(View.VISIBLE);
            else
                rootView3.setVisibility(View.GONE);
        }
        catch (NullPointerException e)
        {
        }
    }

    /**
     * Redirects some categories to another index: 3 or 4 give 12774, 5 gives 12986, and 6 or 7
     * give 12776. For example, category 7 returns 12776 whatever clickedIndex is. Any other
     * category defers to the parent.
     */
    @Override
    public int mapCategoryIndex(int clickedIndex) {
        if (category == 3 || category == 4) {
            return 12774;
        } else if (category == 5) {
            return 12986;
        } else if (category == 6 || category == 7) {
            return 12776;
        }
        return super.mapCategoryIndex(clickedIndex);
    }

    /**
     * Sets the adapter mode per category. Only 12656 and 6 get a detail listener that opens
     * showCancelDialog, and 12778 gets an expandable item whose action opens showHoldDetailDialog.
     * Categories not listed keep the parent's setup plus the icon.
     */
    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);
        if (category == 12656) {
            adapter.setMode(3);
            adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] titleCols, String[] keyCols) {
                    showCancelDialog(params, titleCols, keyCols);
                }
            });
        } else if (category == 12676) {
            adapter.setMode(2);
        } else if (category == 12774 || category == 5 || category == 4 || category == 3) {
            adapter.setMode(9);
        } else if (category == 12776 || category == 7) {
            adapter.setMode(10);
        } else if (category == 6) {
            adapter.setMode(11);
            adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] titleCols, String[] keyCols) {
                    showCancelDialog(params, titleCols, keyCols);
                }
            });
        } else if (category == 12778) {
            adapter.setMode(0);
            adapter.setExpandConfig(R.layout.item_detail,
                    new FunctionClickListener() {
                        // Plain clicks on the expanded item do nothing; only onFunctionAction
                        // reacts.
                        @Override
                        public void onFunctionClick(View view, RequestParams params) {
                        }

                        @Override
                        public void onFunctionAction(RequestParams params, int functionId) {
                            showHoldDetailDialog(params);
                        }
                    }, R.id.tv_detail);
        } else if (category == 12660 || category == 12658) {
            adapter.setMode(0);
            adapter.setShowRightMargin(true);
            // Both categories get a right margin; 12658 shows extra field "1039" and 12660 shows
            // "1046".
            if (category == 12658) {
                adapter.setExtraField("1039");
            } else {
                adapter.setExtraField("1046");
            }
        }
    }

    @Override
    public void showDetailPopup(TableLayoutGroup.RowModel row, int position, String[] titleCols, String[] keyCols) {
        super.showDetailPopup(row, position, titleCols, keyCols);
    }

    /**
     * If there are no arguments, category, title and shSzType keep their current values. Missing
     * int keys give 0, and Bundle.getString gives null for a missing "title".
     */
    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.category = args.getInt("category", 0);
            this.title = args.getString("title");
            this.shSzType = args.getInt("sh_sz_type", 0);
        }
    }

    /**
     * Adds category-specific fields to the outgoing query packet, and every listed case sets
     * "2315" to "3". Cases that send market fields call loadMenuDefaults first, so marketCode and
     * marketName match the current shSzType and stockCode is "". The same packet is returned after
     * putShSzTypeParams.
     */
    @Override
    public TradePacket finishRequest(TradePacket pk) {
        switch (category) {
            case 12656:
                pk.put("1026", "").put("2315", "3");
                break;
            case 12658:
                pk.put("1026", "").putInt("1214", 0).put("2315", "3");
                break;
            case 12660:
                pk.put("1026", "").put("2315", "3");
                break;
            case 12662:
                pk.put("1026", "").put("2315", "3");
                break;
            case 12664:
                pk.put("1026", "").put("2315", "3");
                break;
            case 12676:
                pk.put("2315", "3");
                break;
            case 12778:
                // Only marketCode is sent here, not marketName or the empty stockCode.
                loadMenuDefaults();
                pk.put("1021", marketCode).put("2315", "3");
                break;
            case 12774:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3");
                // queryConfig.type was set in resolveQueryConfig. When it is 2, both date fields
                // receive the same TradeConfig.getDate(0) value.
                if (queryConfig.type == 2) pk.put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0));
                break;
            case 12776:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3");
                if (queryConfig.type == 2) pk.put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0));
                break;
            case 7:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3");
                break;
            case 6:
                loadMenuDefaults();
                // Category 6 also sends "1214" as the string "1", whereas 12658 puts it as int 0.
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3").put("1214", "1");
                if (queryConfig.type == 2) pk.put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0));
                break;
            case 5:
                loadMenuDefaults();
                // Categories 5 and 12986 both send empty date fields; they differ only in "1026",
                // which is "1" here and "0" for 12986.
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("1022", "").put("1023", "").put("1026", "1").put("2315", "3");
                break;
            case 3:
                loadMenuDefaults();
                // Category 3 always sends both dates, which matches resolveQueryConfig forcing
                // type 2 for it.
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3").put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0));
                break;
            case 4:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("2315", "3");
                break;
            case 12986:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("1022", "").put("1023", "").put("1026", "0").put("2315", "3");
                break;
            // 22220 is not in putShSzTypeParams' list, so it sets "6738" to "0" itself instead of
            // to shSzType.
            case 22220:
                loadMenuDefaults();
                pk.put("1021", marketCode).put("1019", marketName).put("1036", stockCode).put("1022", TradeConfig.getDate(0)).put("1023", TradeConfig.getDate(0)).put("6738", "0").put("2315", "3");
                break;
        }
        // Runs after the switch for every category, including ones the switch left untouched.
        putShSzTypeParams(pk, category);
        return pk;
    }

    /**
     * Routes a row after the parent fills it. Categories 6 and 12656 open the cancel options
     * behind the shared debounce, and 12778 opens detail-and-trade. The listed query categories
     * show the detail popup, and any other category gets only the parent's behaviour.
     */
    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int position, String[] titleCols, String[] keyCols) {
        super.fillCustomRow(row, position, titleCols, keyCols);
        if (category == 4 || category == 5) {
            showDetailPopup(row, position, titleCols, keyCols);
        } else if (category == 6) {
            // ignore repeated taps within DEBOUNCE_MS
            long now = SystemClock.elapsedRealtime();
            // A rejected tap does not move the timestamp. For example, taps at 5000, 5400 and 6100
            // ms: the first is accepted, the second is 400 ms later and ignored, and the third is
            // 1100 ms after the first and accepted.
            if (lastActionTime == 0 || now - lastActionTime >= DEBOUNCE_MS) {
                lastActionTime = now;
                showCancelOptionsFromTable(position, titleCols, keyCols);
            }
        } else if (category == 12776 || category == 7) {
            showDetailPopup(row, position, titleCols, keyCols);
        } else if (category == 12774 || category == 12662 || category == 12664 || category == 12676) {
            showDetailPopup(row, position, titleCols, keyCols);
        } else if (category == 12656) {
            long now = SystemClock.elapsedRealtime();
            if (lastActionTime == 0 || now - lastActionTime >= DEBOUNCE_MS) {
                lastActionTime = now;
                showCancelOptionsFromTable(position, titleCols, keyCols);
            }
        } else if (category == 12778) {
            showDetailAndTrade(position, titleCols, keyCols);
        }
    }

    /**
     * Sets layout flags per category, and the final else gives two-column mode to any category not
     * named. Flags are only ever set to true here, never cleared.
     */
    @Override
    public void onInitListeners() {
        if (category == 12656) {
            hasSpecialLayout = true;
        } else if (category == 12676) {
            // A single FeatureSwitches.getFlag value moves 12676 from the special column to the
            // special layout.
            if (FeatureSwitches.getFlag() == 8628) {
                hasSpecialLayout = true;
            } else {
                showSpecialColumn = true;
            }
        } else if (category == 12774 || category == 12776 || category == 6) {
            if (FeatureSwitches.isSupportGgtVersionNew()) {
                hasTwoColumnMode = true;
            } else {
                showCodeColumn = true;
                // Without the newer feature, these categories sort by "1738", while 7 and 4 below
                // sort by "2533".
                defaultSortKey = "1738";
            }
        } else if (category == 7 || category == 4) {
            showCodeColumn = true;
            defaultSortKey = "2533";
        } else {
            hasTwoColumnMode = true;
        }
    }

    /**
     * Chooses the query type per category. Type 16 is always paired with startOffset -6 and
     * endOffset 0; other types leave the offsets as they were. Unlisted categories fall to type 2.
     */
    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        switch (category) {
            case 3:
                config.type = 2;
                break;
            case 4:
            case 5:
            case 7:
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 6:
                // getGtFlag 30 switches categories 6 and 12774 from the ranged type 16 to type 2.
                if (FeatureSwitches.getGtFlag() == 30) {
                    config.type = 2;
                } else {
                    config.type = 16;
                    config.startOffset = -6;
                    config.endOffset = 0;
                }
                break;
            case 12656:
                config.type = 3;
                break;
            case 12662:
            case 12664:
            case 12676:
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 12774:
                if (FeatureSwitches.getGtFlag() == 30) {
                    config.type = 2;
                } else {
                    config.type = 16;
                    config.startOffset = -6;
                    config.endOffset = 0;
                }
                break;
            case 12776:
                // 12776 uses the ranged type 16 only for the listed flag values, or for 8664 when
                // shSzType is 0. For example, flag 8664 with shSzType 1 gives type 2.
                if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8680 || FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8653 || FeatureSwitches.getFlag() == 8677 || FeatureSwitches.getFlag() == 8606 || (FeatureSwitches.getFlag() == 8664 && shSzType == 0)) {
                    config.type = 16;
                    config.startOffset = -6;
                    config.endOffset = 0;
                } else {
                    config.type = 2;
                }
                break;
            case 12778:
                config.type = 6;
                break;
            case 12986:
                config.type = 2;
                break;
            default:
                config.type = 2;
                break;
        }
        // For this one flag value, the range choices become three labels with offsets -6, -15 and
        // -30, whatever the category.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    /**
     * Lets the parent see every response, then continues only for cancelRequest. On success, the
     * message comes from field "1208", or else is built from order number "1042", or else is
     * empty. Confirming the dialog reloads the list and, if the request was sent with needNavigate
     * true, opens an order screen.
     */
    @Override
    public void handleResponse(Request request, app.net.request.Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeRes = (TradeResponse) response;
        Packet pk = tradeRes.getPack();
        if (request != cancelRequest) {
            return;
        }
        TradePacket result = TradePacket.from(pk.getBody());
        // Unboxes the flag that sendCancelRequest stored with setResult.
        boolean needNavigate = (Boolean) cancelRequest.getResult();
        if (result.isSuccess()) {
            String msg = result.getValue(0, "1208");
            String entrustNo = result.getValue(0, "1042");
            // For example, an empty "1208" with "1042" equal to "123" produces "委托成功，委托编号：123。".
            if (TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(entrustNo)) {
                    msg = "委托成功，委托编号：" + entrustNo + "。";
                } else {
                    msg = "";
                }
            }
            BaseDialog dlg = new BaseDialog();
            dlg.setTitle(getResources().getString(R.string.warn));
            dlg.setContentText(msg);
            dlg.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    EntrustCancelScreen.this.reload();
                    if (needNavigate) {
                        // The two target screens take the code under different keys: "scode" for
                        // TradeCommonStock2 and "codes" for GgtEntrust.
                        if (FeatureSwitches.isSupportGgtVersionNew()) {
                            Bundle args = new Bundle();
                            args.putInt("type", orderType);
                            args.putInt("sh_sz_type", shSzType);
                            args.putString("scode", selectedCode);
                            openScreen(TradeCommonStock2.class, args);
                        } else {
                            Bundle args = new Bundle();
                            args.putInt("type", orderType);
                            args.putInt("sh_sz_type", shSzType);
                            args.putString("codes", selectedCode);
                            openScreen(GgtEntrust.class, args);
                        }
                    }
                }
            });
            // The dialog cannot be dismissed without pressing confirm, which is where reload
            // happens.
            dlg.setCancelable(false);
            dlg.showInActivity(getActivity());
        } else {
            // A failed result only shows the error; the list is not reloaded.
            showError(result.getErrorMessage());
        }
    }

    /**
     * Re-checks the tip and reapplies the current theme style on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTabView();
        queryStyle = ThemeManager.getInstance().getCurrentStyle();
        setQueryStyle(queryStyle);
    }

    /**
     * Type 0 returns type17Rows and type 1 returns type21Rows; any other value also falls back to
     * type17Rows.
     */
    public final String[][] getMenuItems(int type) {
        if (type == 0) {
            return GgtTradeMenu.type17Rows;
        } else if (type == 1) {
            return GgtTradeMenu.type21Rows;
        }
        return GgtTradeMenu.type17Rows;
    }

    /**
     * If the rows are null, GgtTradeMenu.splitRowsByType runs once and the lookup is retried. The
     * first row supplies code and name. With no usable rows, the code comes from shSzType; for
     * example, shSzType 1 gives "21" and an empty name. A non-null empty array skips the split and
     * goes straight to this fallback.
     */
    public final void loadMenuDefaults() {
        String[][] menuItems = getMenuItems(shSzType);
        if (menuItems == null) {
            GgtTradeMenu.splitRowsByType();
            menuItems = getMenuItems(shSzType);
        }
        if (menuItems != null && menuItems.length > 0) {
            marketCode = menuItems[0][0];
            marketName = menuItems[0][1];
        } else {
            marketCode = shSzType == 0 ? "17" : "21";
            marketName = "";
        }
        stockCode = "";
    }

    /**
     * Reads labels from the inherited titleColumns and keyColumns, not from the caller's arrays.
     * The "去交易" button exists only with the newer feature and opens TradeCommonStock2 with row
     * field "1036" and type 0.
     */
    public final void showHoldDetailDialog(RequestParams params) {
        final Hashtable headers = params.getHeaders();
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详情");
        DialogModel model = DialogModel.create();
        for (int j = 0; j < titleColumns.length; ++j) {
            String key = titleColumns[j] + ":";
            String value;
            // A value that is blank after trimming is shown as "--" instead of being formatted.
            if (!TextUtils.isEmpty(Functions.nonNull((String) headers.get(keyColumns[j])).trim())) {
                value = TradeConfig.formatValue(keyColumns[j], (String) headers.get(keyColumns[j]));
            } else {
                value = "--";
            }
            model.add(key, value);
        }
        dialog.setTableRows(model.getTableList());
        if (FeatureSwitches.isSupportGgtVersionNew()) {
            dialog.setConfirmButton("去交易", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putString("scode", (String) headers.get("1036"));
                    bundle.putInt("type", 0);
                    bundle.putInt("sh_sz_type", shSzType);
                    openScreen(TradeCommonStock2.class, bundle);
                }
            });
        }
        dialog.setCancelButton("确定", null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Builds the row from getRowValues(position). A missing value is shown as an empty string, not
     * "--". The loop runs to keyCols.length, so titleCols must be at least that long. Unlike
     * showHoldDetailDialog, the trade button is always present.
     */
    public final void showDetailAndTrade(int position, String[] titleCols, String[] keyCols) {
        final Hashtable row = getRowValues(position);
        DialogModel model = DialogModel.create();
        for (int j = 0; j < keyCols.length; ++j) {
            String label = titleCols[j] + ":";
            String value = row.get(keyCols[j]) == null ? "" : TradeConfig.formatValue(keyCols[j], (String) row.get(keyCols[j]));
            model.add(label, value);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详情");
        dialog.setTableRows(model.getTableList());
        dialog.setConfirmButton("去交易", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                Bundle bundle = new Bundle();
                bundle.putString("scode", (String) row.get("1036"));
                bundle.putInt("type", 0);
                bundle.putInt("sh_sz_type", shSzType);
                openScreen(TradeCommonStock2.class, bundle);
            }
        });
        dialog.setCancelButton("确定", null);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void show() {
        super.show();
        // Without a table layout, the reload, style update and tip refresh are all skipped.
        if (tableLayout == null) {
            return;
        }
        // Only these categories reload each time the screen is shown; 12778 and any others rely on
        // the parent.
        if (category == 12656 || category == 12660 || category == 12658 || category == 12664 || category == 12662 || category == 12676 || category == 12776 || category == 12774 || category == 12986 || category == 3 || category == 4 || category == 5 || category == 6 || category == 7) {
            reload();
        }
        queryStyle = ThemeManager.getInstance().getCurrentStyle();
        setQueryStyle(queryStyle);
        refreshTabView();
    }

    /**
     * Converts the tapped row into label/value pairs and passes both the pairs and the raw row to
     * the options dialog.
     */
    public final void showCancelOptionsFromTable(int position, String[] titleCols, String[] keyCols) {
        final Hashtable row = getRowValues(position);
        DialogModel model = DialogModel.create();
        for (int j = 0; j < keyCols.length; ++j) {
            String label = titleCols[j] + ":";
            String value = row.get(keyCols[j]) == null ? "" : TradeConfig.formatValue(keyCols[j], (String) row.get(keyCols[j]));
            model.add(label, value);
        }
        ArrayList<String[]> rows = model.getTableList();
        showCancelOptionsDialog(rows, row);
    }

    /**
     * A non-empty "1026" switches the dialog to type 2. "0" adds a cancel-and-buy button and "1"
     * adds cancel-and-sell; each sets orderType and selectedCode, then sends with needNavigate
     * true. Any other non-empty value gives type 2 without a second button. The plain confirm
     * button sends with needNavigate false.
     */
    public final void showCancelOptionsDialog(ArrayList<String[]> rows, final Hashtable<String, String> table) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableRows(rows);
        String orderTypeParam;
        if (!TextUtils.isEmpty(table.get("1026"))) {
            dialog.setDialogType(2);
            orderTypeParam = table.get("1026");
            if (orderTypeParam.equals("0")) {
                dialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        orderType = 0;
                        selectedCode = table.get("1036");
                        sendCancelRequest(table, true);
                    }
                });
            } else if (orderTypeParam.equals("1")) {
                dialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        orderType = 1;
                        selectedCode = table.get("1036");
                        sendCancelRequest(table, true);
                    }
                });
            }
        } else {
            dialog.setDialogType(1);
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendCancelRequest(table, false);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * Returns silently when TradeConfig.canSendRequest is false. Category 6 builds a "12772"
     * packet from the row fields plus the current market fields; any other category builds "12652"
     * carrying only "1800" and "2315". The listener is registered before sending so handleResponse
     * receives the reply.
     */
    public final void sendCancelRequest(Hashtable<String, String> table, boolean needNavigate) {
        // The market values come from the last loadMenuDefaults call made in finishRequest, not
        // from the tapped row.
        String market = marketCode;
        String stockName = marketName;
        String stockCode = Functions.nonNull(table.get("1800"));
        String entrustNo = Functions.nonNull(table.get("1036"));
        String code = Functions.nonNull(table.get("6034"));
        String qty = Functions.nonNull(table.get("1738"));
        String entrustStatus = Functions.nonNull(table.get("6036"));
        if (!TradeConfig.canSendRequest()) {
            return;
        }
        TradePacket pk;
        if (category == 6) {
            pk = TradeConfig.createPacket("12772");
            pk.put("1021", market).put("1019", stockName).put("1036", entrustNo).put("6034", code).put("1738", qty).put("6035", "1").put("6036", entrustStatus).put("2315", "3").put("1800", stockCode).putInt("6738", shSzType);
        } else {
            pk = TradeConfig.createPacket("12652");
            pk.put("1800", stockCode);
            pk.put("2315", "3");
        }
        Packet[] req = {new Packet(pk.toBytes())};
        this.cancelRequest = new TradeRequest(req);
        // needNavigate travels with the request and is read back in handleResponse. A later send
        // replaces cancelRequest, so only the newest reply produces a dialog.
        this.cancelRequest.setResult(needNavigate);
        registRequestListener(this.cancelRequest);
        sendRequest(this.cancelRequest, true);
    }

    /**
     * Adds "6738" = shSzType for the listed categories. Categories 12774, 3 and 4 with shSzType 1
     * also add "6035" = 0. For example, category 3 with shSzType 1 gets both fields, while 22220
     * gets neither from here.
     */
    public final void putShSzTypeParams(TradePacket pk, int category) {
        if (category == 3 || category == 4 || category == 5 || category == 6 || category == 7 || category == 12656 || category == 12658 || category == 12660 || category == 12662 || category == 12664 || category == 12676 || category == 12774 || category == 12776 || category == 12778 || category == 12986) {
            pk.putInt("6738", shSzType);
        }
        if (category == 12774 || category == 3 || category == 4) {
            if (shSzType == 1) {
                pk.putInt("6035", 0);
            }
        }
    }

    /**
     * Uses the same static debounce as fillCustomRow, so a tap accepted there also blocks this
     * dialog for a second. params.getHeaders() serves as the row, and params.getUrl() plays the
     * role that row field "1026" plays in showCancelOptionsDialog.
     */
    public final void showCancelDialog(RequestParams params, String[] titleCols, String[] keyCols) {
        long now = SystemClock.elapsedRealtime();
        // Rejects the tap when a previous accepted tap is less than DEBOUNCE_MS old; a rejected
        // tap leaves lastActionTime unchanged.
        if (lastActionTime != 0 && now - lastActionTime < DEBOUNCE_MS) {
            return;
        }
        lastActionTime = now;
        final Hashtable headers = params.getHeaders();
        DialogModel model = DialogModel.create();
        for (int i = 0; i < keyCols.length; ++i) {
            String label = titleCols[i] + ":";
            String value = headers.get(keyCols[i]) == null ? "" : TradeConfig.formatValue(keyCols[i], (String) headers.get(keyCols[i]));
            model.add(label, value);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setTableRows(model.getTableList());
        dialog.setContentText(getString(R.string.ifwantcancel));
        String orderTypeParam;
        // An empty URL keeps the single-button type 1 dialog; "0" or "1" adds the cancel-and-buy
        // or cancel-and-sell button.
        if (!TextUtils.isEmpty(params.getUrl())) {
            dialog.setDialogType(2);
            orderTypeParam = params.getUrl();
            if (orderTypeParam.equals("0")) {
                dialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        orderType = 0;
                        selectedCode = (String) headers.get("1036");
                        sendCancelRequest(headers, true);
                    }
                });
            } else if (orderTypeParam.equals("1")) {
                dialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        orderType = 1;
                        selectedCode = (String) headers.get("1036");
                        sendCancelRequest(headers, true);
                    }
                });
            }
        } else {
            dialog.setDialogType(1);
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendCancelRequest(headers, false);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public void setupExtraViews() {
    }
}
