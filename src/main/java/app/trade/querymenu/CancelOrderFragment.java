/*
 * Lists order records for one numeric category, read from the fragment arguments, and lets the
 * user cancel an order from the list. The HistoryQueryFragment overrides in this class shape each
 * query: mapCategoryIndex, finishRequest and resolveQueryConfig set the request, and
 * onInitListeners, onBindViews, onAdapterCreated and setQueryStyle set how rows are shown. A row
 * tap or adapter listener builds a confirmation dialog, sendCancelRequest sends the cancel packet,
 * and handleResponse shows the outcome and reloads the list. The direction, stockCode, stockPrice,
 * orderNumber and account fields are set between the dialog and the response, so a successful
 * "cancel and buy/sell" can open the matching trade page.
 */
package app.trade.querymenu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexMain;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundCommonActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.screen.stock.PDFActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.QueryNavigator;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.fund.capital.detail.BankInfo;
import app.client.NonTradingTip;
import app.margin.ui.BaseDialog;
import app.util.CommissionPopup;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 撤单查询界面，按类别组装请求并处理撤单。
 */
public class CancelOrderFragment extends HistoryQueryFragment {

    /**
     * Read from the "title" argument, defaulting to empty. Comparing it with the literal 分级基金撤单 or
     * with R.string.HZ_CD picks the request, adapter mode, query type and tap action for
     * categories 12344 and 12912.
     */
    public String title;
    /**
     * Read from "new_bond_type" and sent as field "1738" for categories 4097 and 22192–22198.
     * Values 2 to 5 remove the second "cancel and buy/sell" button from both cancel dialogs.
     */
    public int newBondType;

    /**
     * The last cancel request sent. handleResponse compares requests by identity with this field,
     * so only the newest cancel's reply opens the result dialog. Each new cancel replaces it.
     */
    public TradeRequest confirmRequest;
    /** The "filter" argument: only rows whose value equals it are listed. */
    public String filterKey;

    /**
     * Filled from the row's "1021" value when a second dialog button is pressed. openBuyPage and
     * openSellPage parse it to an int to choose the target trade screen.
     */
    public String orderNumber;
    public String stockPrice;
    public String account;
    public String stockCode;
    /**
     * Set while a cancel dialog is being built, from the row's "1026" value or from
     * params.getUrl(). "0" adds a cancel-and-buy button and "1" a cancel-and-sell button.
     * handleResponse reads it again after a successful cancel.
     */
    public String direction;
    /**
     * Defaults to "2" and is replaced by the integer argument "1026" turned into text. It is sent
     * as field "1026" for categories 11134 and 11140, and for 11136/11142 when the national filter
     * debt switch is on.
     */
    public String entrustType = "2";

    @Override
    public void readArguments() {
        // With no arguments every field keeps its default: entrustType stays "2" and title stays
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("category", 0);
            filterKey = bundle.getString("filter");
            title = bundle.getString("title", "");
            // The argument is stored as an int but the request needs text, so an argument of 4
            // becomes "4". A missing argument gives "2".
            entrustType = String.valueOf(bundle.getInt("1026", 2));
            newBondType = bundle.getInt("new_bond_type");
        }
    }

    @Override
    public void initFilterViews() {
        super.initFilterViews();
        // Runs after the base views are set up, so the fee tip for category 11150 is added next to
        // them.
        showZjlsTip();
    }

    @Override
    public int mapCategoryIndex(int categoryIndex) {
        // Decides on the fragment's own category, not the passed index. For example category 3
        // gives 22064 and category 4 gives 22066. The passed index matters only for categories
        // without a case, which defer to the superclass.
        int category = this.category;
        if (category == 2 || category == 3) {
            return 22064;
        } else if (category == 4) {
            return 22066;
        } else if (category == 1) {
            return 11132;
        } else if (category == 4097) {
            return 22192;
        } else {
            return super.mapCategoryIndex(categoryIndex);
        }
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel rowModel, int position, String[] titles, String[] keys) {
        // The base row fill runs first, then the tap action for this category is chosen.
        super.fillCustomRow(rowModel, position, titles, keys);

        int category = this.category;

        // Categories 1, 2, 4097 and 11132 open the cancel dialog directly. Most other listed
        // categories open a read-only detail popup. Unlisted categories also fall to the detail
        // popup.
        switch (category) {
            case 1:
            case 2:
            case 4097:
            case 11132:
                showCancelDialogForTable(position, titles, keys);
                return;
            case 11134:
            case 11136:
            case 11140:
            case 11150:
            case 11152:
            case 11164:
            case 12346:
            case 12914:
            case 12918:
            case 12920:
            case 22196:
            case 22198:
            case 22240:
            case 22242:
            case 22294:
                showDetailPopup(rowModel, position, titles, keys);
                return;
            case 11142:
                // When isType8660 holds, category 11142 shows a total-commission popup for the
                // whole row instead of the detail popup.
                if (ResponseChecks.isType8660()) {
                    CommissionPopup.getInstance().showTotalCommission(
                            getRowData(position), titleColumns, keyColumns);
                    return;
                }
                showDetailPopup(rowModel, position, titles, keys);
                return;
            case 12344:
                // Category 12344 becomes a cancel list only when the title equals the HZ_CD
                // string. This matches the packet choice in sendCancelRequest.
                if (title.equals(getResources().getString(R.string.HZ_CD))) {
                    showCancelDialogForTable(position, titles, keys);
                    return;
                }
                showDetailPopup(rowModel, position, titles, keys);
                return;
            case 12912:
                // Category 12912 cancels on tap only for the 分级基金撤单 or HZ_CD titles. Every other
                // title shows details.
                if (!title.equals("分级基金撤单")
                        && !title.equals(getResources().getString(R.string.HZ_CD))) {
                    showDetailPopup(rowModel, position, titles, keys);
                    return;
                }
                showCancelDialogForTable(position, titles, keys);
                return;
            case 22268: {
                // Category 22268 opens the row as a PDF. The value under "6219" becomes the title
                // and the value under "1868" becomes the number, with download enabled.
                Hashtable<String, String> table = getRowData(position);
                final Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", table.get("6219"));
                bundle.putString("NUMBER", table.get("1868"));
                bundle.putBoolean("IS_DOWNLOAD", true);
                intent.setClass(getActivity(), PDFActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            default:
                showDetailPopup(rowModel, position, titles, keys);
                return;
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket pkt) {
        // Fields are added to the packet passed in and the same packet is returned.
        // applyCancelExtras also returns its argument, so reassigning pack keeps the same object.
        TradePacket pack = pkt;
        int category = this.category;

        switch (category) {
            case 1:
                pack.putString("1036", "").putString("1026", "4");
                break;
            case 2:
                pack.putString("1036", "").putString("1214", "1").putString("1026", "2");
                // Start and end fields "1022" and "1023" both get offset 0, so the query covers a
                // single date.
                pack.putString("1022", TradeConfig.getDateByOffset(0));
                pack.putString("1023", TradeConfig.getDateByOffset(0));
                pack = applyCancelExtras(pack);
                break;
            case 3:
                pack.putString("1036", "").putString("1026", "2");
                pack = applyCancelExtras(pack);
                break;
            case 4:
                pack.putString("1036", "").putString("1026", "2").putInt("1217", 1);
                pack = applyCancelExtras(pack);
                break;
            case 4097:
                // New-bond categories send the stored newBondType as "1738". 4097 sends "1214" as
                // 1, while 22192 sends it as 0.
                pack.putInt("1738", newBondType).putString("1036", "").putString("1026", "0");
                pack.putInt("1214", 1);
                break;
            case 11124:
                // Dates are added only when BankInfo.defaultKey is not "1". This matches
                // resolveQueryConfig, which widens the window to -6 days in that case.
                if (!BankInfo.defaultKey.equals("1")) {
                    pack.putString("1022", TradeConfig.getCurrentDate());
                    pack.putString("1023", TradeConfig.getCurrentDate());
                }
                if (getActivity() instanceof TransferMenuNew) {
                    TransferMenuNew transferMenuNew = (TransferMenuNew) this.getActivity();
                    // The bank spinner position indexes two parallel arrays in TransferMenuNew.
                    // The position is checked against both lengths, so a position past either
                    // array leaves "1186" and "1028" unset.
                    if (transferMenuNew.currencyIndexes != null
                            && transferMenuNew.bankCodes != null
                            && bankSpinner.getSelectedItemPosition() < transferMenuNew.currencyIndexes.length
                            && bankSpinner.getSelectedItemPosition() < transferMenuNew.bankCodes.length) {
                        int currenctCodeIndex = transferMenuNew.currencyIndexes[bankSpinner.getSelectedItemPosition()];
                        pack.putString("1186", transferMenuNew.bankCodes[bankSpinner.getSelectedItemPosition()]);
                        pack.putInt("1028", currenctCodeIndex);
                    }
                }
                break;
            case 11132:
                pack.putString("1036", "");
                pack.putString("1026", "");
                break;
            case 11134:
                pack.putString("1036", "");
                pack.putString("1026", entrustType);
                break;
            case 11136:
            case 11142:
                if (FeatureSwitches.isSupportNationalFilterDebt()) {
                    pack.putString("1026", entrustType);
                }
                break;
            case 11140:
                pack.putString("1036", "").putString("1026", entrustType).putInt("1217", 1);
                break;
            case 11150:
                // Flag 8647 sends "1028" as empty text. Every other flag value sends "0".
                if (FeatureSwitches.getFlag() == 8647) {
                    pack.putString("1028", "");
                } else {
                    pack.putString("1028", "0");
                }
                break;
            case 11152:
                // "1028" = "9" is added only when the shared TradeFragmentBase.tradeTitle is not
                // "1". The same test picks query type 17 or 16 in resolveQueryConfig.
                if (!TradeFragmentBase.tradeTitle.equals("1")) {
                    pack.putString("1028", "9");
                }
                break;
            case 11164:
                pack.putString("1028", "0");
                break;
            case 12344:
                pack.putString("1206", "").putString("1277", "");
                // "1214" is set to "1" only under the HZ_CD title. Otherwise it is left out of the
                // packet.
                if (title.equals(getResources().getString(R.string.HZ_CD))) {
                    pack.putString("1214", "1");
                }
                break;
            case 12692:
                if (FeatureSwitches.isSpecialBrokerFlag()) {
                    pack.putInt("1206", 0);
                    pack.putInt("1277", 0);
                    pack.putString("2315", "2");
                }
                break;
            case 12886:
                pack.putInt("2315", 0);
                break;
            case 12912:
                pack.putString("1972", "");
                // "1214" is "1" for the two cancel titles and "0" otherwise, so this category is
                // always sent with an explicit value.
                if (title.equals("分级基金撤单")
                        || title.equals(getResources().getString(R.string.HZ_CD))) {
                    pack.putString("1214", "1");
                } else {
                    pack.putString("1214", "0");
                }
                break;
            case 22064:
                pack.putString("1036", "");
                pack.putString("1026", "2");
                pack.putString("1022", TradeConfig.getDateByOffset(0));
                pack.putString("1023", TradeConfig.getDateByOffset(0));
                pack.putString("1206", "");
                pack.putString("1277", "");

                // Same-day cancel query. The special_flag extra can then add "1021".
                pack = applyCancelExtras(pack);
                break;
            case 22066:
                pack.putString("1036", "");
                pack.putString("1026", "2");
                pack.putInt("1217", 1);
                pack.putString("1022", TradeConfig.getDateByOffset(0));
                pack.putString("1023", TradeConfig.getDateByOffset(0));
                pack.putString("1206", "");
                pack.putString("1277", "");

                pack = applyCancelExtras(pack);
                break;
            case 22192:
                // Like 22194, but also sends "1214" as 0.
                pack.putInt("1738", newBondType).putString("1026", "0").putString("1206", "").putString("1277", "");
                pack.putInt("1214", 0);
                break;
            case 22194:
                pack.putInt("1738", newBondType).putString("1026", "0").putString("1206", "").putString("1277", "");
                break;
            case 22196:
            case 22198:
                pack.putInt("1738", newBondType).putString("1026", "0");
                break;
            default:
                break;
        }
        // Categories with no case, and mapped indexes not listed, pass through unchanged.
        return pack;
    }

    @Override
    public void onInitListeners() {
        int category = this.category;
        // These categories use the special layout. The chain is exclusive, so a category gets at
        // most one of the three display flags.
        if (category == 12912 || category == 12914 || category == 12918 || category == 12920
                || category == 11140 || category == 11134 || category == 11142 || category == 11136
                || category == 12344 || category == 12346 || category == 22296 || category == 22298) {
            hasSpecialLayout = true;
        } else if (category == 11150 || category == 22300 || category == 11152) {
            showSpecialColumn = true;
        } else if (category != 11150
                && category != 22266
                && category != 12886) {
            // Every category not caught above uses two-column mode, except 22266 and 12886, which
            // get no flag.
            hasTwoColumnMode = true;
        }
    }

    @Override
    public void onBindViews() {
        int category = this.category;
        // Picks the sort field from the category: "1046" for 22066/22194, "1039" for 22064/22192.
        // Other categories keep the existing sortOrder.
        if (category == 22066 || category == 22194) {
            sortOrder = "1046";
        } else if (category == 22064 || category == 22192) {
            sortOrder = "1039";
        }
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter infoQueryAdapter) {
        super.onAdapterCreated(infoQueryAdapter);

        // Icons are enabled for every category before the mode is chosen.
        infoQueryAdapter.setShowIcon(true);
        int category = this.category;
        // Both the 12912 title check and the general 12912 group below match 12912. Because the
        // title check comes first, 分级基金撤单 gets mode 5 with a detail-click cancel, and any other
        // 12912 title gets mode 4.
        if (category == 11150 || category == 12916) {
            infoQueryAdapter.setMode(2);
        } else if (category == 11132
                || category == 1
                || category == 2
                || category == 4097) {
            // In mode 3 a detail click goes to showConfirmCancelDialog, which reads row values and
            // direction from the click's RequestParams.
            infoQueryAdapter.setMode(3);
            infoQueryAdapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] columnTitles, String[] columnKeys) {
                    showConfirmCancelDialog(params, columnTitles, columnKeys);
                }
            });
        } else if (this.title.equals("分级基金撤单") && category == 12912) {
            infoQueryAdapter.setMode(5);
            infoQueryAdapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] columnTitles, String[] columnKeys) {
                    showConfirmCancelDialog(params, columnTitles, columnKeys);
                }
            });
        } else if (category == 12912 || category == 12914
                || category == 12918 || category == 12920
                || category == 12344 || category == 12346) {
            // Within this group, 12344 and 12346 use mode 0 and the rest use mode 4.
            if (category == 12344 || category == 12346) {
                infoQueryAdapter.setMode(0);
            } else {
                infoQueryAdapter.setMode(4);
            }

            // Only 12344 under the HZ_CD title gets the cancel icon and an action listener. Other
            // members of the group get a right margin and an extra field instead.
            if (title.equals(getResources().getString(R.string.HZ_CD))
                    && category == 12344) {
                infoQueryAdapter.setIconResId(R.drawable.fund_chedan);
                infoQueryAdapter.setActionListener(new InfoQueryAdapter.ItemActionListener() {
                    @Override
                    public void onActionClick(RequestParams params, String[] columnTitles, String[] columnKeys) {
                        showCancelDialogFromHandler(params, columnTitles, columnKeys);
                    }
                });
            } else {
                infoQueryAdapter.setShowRightMargin(true);
                // The extra field is "1039" for 12912, 12914 and 12344, and "1038" for 12918,
                // 12920 and 12346.
                if (category == 12912 || category == 12914 || category == 12344) {
                    infoQueryAdapter.setExtraField("1039");
                } else {
                    infoQueryAdapter.setExtraField("1038");
                }
            }
        } else if (category == 11152) {
            infoQueryAdapter.setMode(2);
        } else if (category == 11124) {
            infoQueryAdapter.setMode(12);
        } else if (category == 11134 || category == 11140
                || category == 22192 || category == 22194) {
            infoQueryAdapter.setMode(0);
            infoQueryAdapter.setShowRightMargin(true);
            // 11134 and 22192 show "1039", while 11140 and 22194 show "1046".
            if (category == 11134 || category == 22192) {
                infoQueryAdapter.setExtraField("1039");
            } else {
                infoQueryAdapter.setExtraField("1046");
            }
        }
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        int category = this.category;
        switch (category) {
            case 1:
            case 2:
            case 4097:
            case 11132:
                // Type 3 is used by the categories that cancel on tap. Type 16 with offsets -6 to
                // 0 is a seven-offset window ending at 0.
                config.type = 3;
                break;
            case 3:
            case 4:
            case 11136:
            case 11142:
            case 11148:
            case 11150:
            case 11164:
            case 12024:
            case 12346:
            case 12916:
            case 12918:
            case 12920:
            case 22196:
            case 22198:
            case 22240:
            case 22242:
            case 22268:
            case 22294:
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 11124:
                config.type = 18;
                // Must stay in step with the 11124 branch of finishRequest, which adds dates only
                // when the window is not widened. defaultKey "1" gives -6..0, anything else gives
                // 0..0.
                if (BankInfo.defaultKey.equals("1"))
                    config.startOffset = -6;
                else
                    config.startOffset = 0;
                config.endOffset = 0;
                break;
            case 11134:
            case 11140:
            case 12344:
            case 12410:
            case 12692:
            case 12886:
            case 12912:
            case 12914:
            case 22064:
            case 22066:
            case 22192:
            case 22194:
                // For this whole group the two cancel titles give type 3 and any other title gives
                // type 2.
                if (title.equals("分级基金撤单")
                        || title.equals(getResources().getString(R.string.HZ_CD))) {
                    config.type = 3;
                } else {
                    config.type = 2;
                }
                break;
            case 11152:
                // Type 17 when tradeTitle is "1", otherwise type 16. The -6..0 window applies to
                // both.
                if (TradeFragmentBase.tradeTitle.equals("1")) {
                    config.type = 17;
                } else {
                    config.type = 16;
                }
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 22296:
            case 22298:
            case 22300: {
                config.type = 9;
                // The window is moved back by the archive day offset (QueryNavigator); with an offset of 2 the
                // range is -8 to -2.
                int offset = -QueryNavigator.getDayOffset();
                config.startOffset = offset - 6;
                config.endOffset = offset;
                break;
            }
            default:
                break;
        }

        // Under flag 8661 the range choices are replaced with three labelled spans, matched by
        // position to offsets -6, -15 and -30. This runs after the category switch, whatever the
        // category.
        if (FeatureSwitches.getFlag() == 8661) {
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    public final void showCancelDialog(final ArrayList<String[]> dataList,
                                       final Hashtable<String, String> table) {
        // The first button always sends a plain cancel. A second cancel-and-trade button is added
        // only when the conditions below pass.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableRows(dataList);
        dialog.setDialogType(2);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // cancelBuy false: handleResponse will only confirm and reload.
                sendCancelRequest(table, false);
            }
        });
        // 新债类型不提供撤单后再买卖
        if (!(getActivity() instanceof BraveBexMain) ||
                (getActivity() instanceof BraveBexMain) && FeatureSwitches.getFlag() != 8627) {
        // Only BraveBexMain under flag 8627 is excluded by the outer test. Because &&
        // short-circuits, direction is reassigned from the row's "1026" only when newBondType is
        // outside 2..5. Otherwise it keeps its previous value.
        if (newBondType != 2 && newBondType != 3 && newBondType != 4
                && newBondType != 5 && !TextUtils.isEmpty(this.direction = table.get("1026"))) {
            if (this.direction.equals("0")) {
                dialog.setConfirm2Button(getString(R.string.cancelandbuy),
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                // The order details are copied into fields before sending, because
                                // handleResponse's confirm listener reads them later to open the
                                // trade page. Missing values become text through
                                // Functions.safeString.
                                stockCode = Functions.safeString(table.get("1036"));
                                stockPrice = Functions.safeString(table.get("1041"));
                                orderNumber = Functions.safeString(table.get("1021"));
                                account = Functions.safeString(table.get("1019"));

                                sendCancelRequest(table, true);
                            }
                        });
            } else if (this.direction.equals("1")) {
                dialog.setConfirm2Button(getString(R.string.cancelandsell),
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                stockCode = Functions.safeString(table.get("1036"));
                                stockPrice = Functions.safeString(table.get("1041"));
                                orderNumber = Functions.safeString(table.get("1021"));
                                account = Functions.safeString(table.get("1019"));
                                sendCancelRequest(table, true);
                            }
                        });
            }
        }
        }
        // The dialog always ends with a cancel button that has no action, and is shown in the host
        // activity.
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    public final void showCancelDialogForTable(int position,
                                               final String[] titles, final String[] keys) {
        // titles and keys are parallel arrays, and titles must be at least as long as keys. Each
        // pair becomes one "title:" row, and a missing key gives an empty value rather than a
        // formatted one.
        final Hashtable<String, String> table = getRowData(position);
        DialogModel model = DialogModel.create();
        String key;
        for (int i = 0; i < keys.length; ++i) {
            key = keys[i];
            String value = table.get(key) == null ? "" : TradeConfig.formatValue(key, table.get(key));
            model.add(titles[i] + ":", value);
        }

        // Under isType8639, for categories 11132 and 1, a row whose "1026" is "2" or "29" first
        // shows an extra warning. The normal cancel dialog opens only after that warning is
        // confirmed, and the method returns so it is not shown twice.
        if (ResponseChecks.isType8639()
                && (this.category == 11132
                || this.category == 1)) {
            String cancelType = table.get("1026");
            if ("2".equals(cancelType) || "29".equals(cancelType)) {
                showConfirmMessage("您是否确认撤销撤指定/转托管业务，如撤销成功，如再次办理您需临柜申请！",
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                CancelOrderFragment.this.showCancelDialog(model.getTableList(), table);
                            }
                        }, null, true);
                return;
            }
        }
        showCancelDialog(model.getTableList(), table);
    }

    public final void showCancelDialogFromHandler(final RequestParams params,
                                                  final String[] titles, final String[] keys) {
        // Same rows as showCancelDialogForTable, but the values come from the adapter's
        // RequestParams headers, not from the table row. No extra warning check is made.
        final Hashtable<String, String> table = params.getHeaders();
        DialogModel model = DialogModel.create();
        String key;
        for (int i = 0; i < keys.length; ++i) {
            key = keys[i];
            String value = table.get(key) == null ? "" : TradeConfig.formatValue(key, table.get(key));
            model.add(titles[i] + ":", value);
        }
        showCancelDialog(model.getTableList(), table);
    }

    public final void showConfirmCancelDialog(final RequestParams params, String[] titles, String[] keys) {
        // Builds the same title/value rows from the click's headers. Unlike showCancelDialog, this
        // dialog also has content text and a blue confirm button.
        final Hashtable<String, String> table = params.getHeaders();
        DialogModel model = DialogModel.create();
        String key;
        for (int i = 0; i < keys.length; ++i) {
            key = keys[i];
            String value = table.get(key) == null ? "" : TradeConfig.formatValue(key, table.get(key));
            model.add(titles[i] + ":", value);
        }

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setTableRows(model.getTableList());
        dialog.setContentText(getString(R.string.ifwantcancel));

        dialog.setDialogType(2);
        dialog.setConfirmButton(getString(R.string.confirm),
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        sendCancelRequest(table, false);
                    }
                });
        // 新债类型不提供撤单后再买卖
        if (getActivity() instanceof BraveBexMain &&
                FeatureSwitches.getFlag() == 8627 || newBondType == 2
                || newBondType == 3 || newBondType == 4
                || newBondType == 5 || TextUtils.isEmpty(direction = params.getUrl())) {
        } else {
        // Reached only when none of the exclusion terms hold. Since && binds tighter than ||, the
        // BraveBexMain test applies only with flag 8627. direction is reassigned from
        // params.getUrl() only when all earlier terms are false.
        if (direction.equals("0")) {
            dialog.setConfirm2Button(getString(R.string.cancelandbuy),
                    new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            Hashtable<String, String> hashtable = params.getHeaders();
                            stockCode = Functions.safeString(hashtable.get("1036"));
                            if (TextUtils.isEmpty(stockCode)) {
                                // Falls back to the "1090" value when "1036" is empty. If both are
                                // empty the buy page gets an empty code.
                                stockCode = Functions.safeString(hashtable.get("1090"));
                            }
                            stockPrice = Functions.safeString(hashtable.get("1041"));
                            orderNumber = Functions.safeString(hashtable.get("1021"));
                            account = Functions.safeString(hashtable.get("1019"));

                            sendCancelRequest(hashtable, true);
                        }
                    });
        } else if (direction.equals("1")) {
            dialog.setConfirm2Button(getString(R.string.cancelandsell),
                    new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            Hashtable<String, String> hashtable = params.getHeaders();
                            stockCode = Functions.safeString(hashtable.get("1036"));
                            if (TextUtils.isEmpty(stockCode)) {
                                stockCode = Functions.safeString(hashtable.get("1090"));
                            }
                            stockPrice = Functions.safeString(hashtable.get("1041"));
                            orderNumber = Functions.safeString(hashtable.get("1021"));
                            account = Functions.safeString(hashtable.get("1019"));
                            sendCancelRequest(hashtable, true);
                        }
                    });
        }
        }
        dialog.setCancelButton(getString(R.string.cancel), null);
        // Colours the confirm button, which showCancelDialog does not do.
        dialog.setConfirmButtonColor(getActivity().getResources().getColor(R.color.dialog_blue));
        dialog.showInActivity(getActivity());
    }

    public void sendCancelRequest(final Hashtable<String, String> table,
                                  boolean cancelBuy) {
        // When TradeConfig refuses a send, no packet is built and confirmRequest keeps its
        // previous value.
        if (!TradeConfig.canSendRequest()) {
            return;
        }

        TradePacket pck = null;
        int category = this.category;
        // Branch order matters: category is checked before the title. So category 2 always uses
        // packet 22068 with only "1800", whatever the title.
        if (2 == category) {
            pck = TradeConfig.createPacket("22068");
            String str1800 = Functions.safeString(table.get("1800"));
            pck.putString("1800", str1800);
        } else if (category == 11132
                || category == 1) {
            String stockCode = Functions.safeString(table.get("1036"));
            String stockName = Functions.safeString(table.get("1037"));
            String entrustBs = Functions.safeString(table.get("1026"));
            String entrustAmount = Functions.safeString(table.get("1042"));
            String stockAccount = Functions.safeString(table.get("1019"));
            String market = Functions.safeString(table.get("1003"));
            String str1800 = Functions.safeString(table.get("1800"));

            // Packet 11114 repeats the row's code, name, "1026", "1042", account, market and
            // "1800" values, with "1212" fixed at "1".
            pck = TradeConfig.createPacket("11114");
            pck.putString("1212", "1");
            pck.putString("1036", stockCode);
            pck.putString("1037", stockName);
            pck.putString("1026", entrustBs);
            pck.putString("1042", entrustAmount);
            pck.putString("1019", stockAccount);
            pck.putString("1003", market);
            pck.putString("1800", str1800);
        } else if ((title.equals("分级基金撤单")
                || title.equals(getResources().getString(R.string.HZ_CD)))
                && category == 12912) {
            // Under the two cancel titles, 12912 sends packet 12910 carrying the row's "1042" and
            // "1800" values, with "2315" = "0".
            String entrustNo = Functions.safeString(table.get("1042"));
            String str1800 = Functions.safeString(table.get("1800"));
            pck = TradeConfig.createPacket("12910");
            pck.putString("1042", entrustNo);
            pck.putString("1800", str1800);
            pck.putString("2315", "0");
        } else if (title.equals(getResources().getString(R.string.HZ_CD))
                && category == 12344) {
            // Each value falls back to empty text when absent, as Functions.safeString does in the
            // other branches.
            String code = (table.get("1036") == null) ? "" : table.get("1036");
            String kksl = (table.get("1042") == null) ? "" : table.get("1042");
            String kkzh = (table.get("1019") == null) ? "" : table.get("1019");
            String bh = (table.get("1021") == null) ? "" : table.get("1021");
            String hth = (table.get("1800") == null) ? "" : table.get("1800");
            pck = TradeConfig.createPacket("12348");
            pck.putString("1036", code);
            pck.putString("1042", kksl);
            pck.putString("1019", kkzh);
            pck.putString("1021", bh);
            pck.putString("1800", hth);
        } else if (category == 4097) {
            String runOner = Functions.safeString(table.get("1800"));
            // New-bond cancels send packet 22182 with the row's "1800" value and "2315" = "0".
            pck = TradeConfig.createPacket("22182");
            pck.putString("1800", runOner);
            pck.putString("2315", "0");
        }
        TradePacket pkt = pck;
        // The packet is turned into bytes and sent as a one-element Packet array.
        Packet[] pkts = new Packet[]{new Packet(pkt.toBytes())};
        confirmRequest = new TradeRequest(pkts);
        // cancelBuy travels on the request itself, so handleResponse can tell a plain cancel from
        // cancel-and-trade without another field.
        confirmRequest.setResult(cancelBuy);
        registRequestListener(confirmRequest);
        // The listener is registered before sending so the reply reaches handleResponse.
        sendRequest(confirmRequest, true);
    }

    public TradePacket applyCancelExtras(TradePacket pack) {

        // Without an activity intent the packet is returned unchanged, even if arguments hold a
        // special_flag.
        if (getActivity().getIntent() == null) {
            return pack;
        }

        // Intent extras take priority. Arguments are used only when the intent has no extras.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            // A missing special_flag counts as 2 and gives "1021" = "3". A value of 3 gives "99".
            // Any other value adds nothing. With no bundle at all, nothing is added either.
            int specialFlag = bundle.getInt("special_flag", 2);
            String specialCode = null;
            if (specialFlag == 2) {
                specialCode = "3";
            } else if (specialFlag == 3) {
                specialCode = "99";
            }
            if (specialCode != null) {
                pack.putString("1021", specialCode);
            }
        }
        return pack;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The superclass handles the response first. The cancel-specific handling follows only for
        // the cancel request.
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet packet = tradeResponse.getPack();
        // Compares by identity, so a reply to an older cancel request that has since been replaced
        // is ignored here.
        if (request == confirmRequest) {
            final TradePacket pack = TradePacket.parse(packet.getBody());
            // Reads back the flag stored by setResult in sendCancelRequest.
            final boolean cancelBuy = (Boolean) confirmRequest.getResult();
            if (pack.isSuccess()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getResources().getString(R.string.warn));
                // Shows the server's row-0 "1208" text. When that text is empty, the fixed "撤单已报！"
                // message is shown instead.
                baseDialog.setContentText(TextUtils.isEmpty(pack.getString(0, "1208")) ? "撤单已报！" : pack.getString(0, "1208"));
                baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // The trade page opens only after the user confirms, and only for a
                        // cancel-and-trade request whose direction is "0" (buy) or "1" (sell).
                        if (cancelBuy && !TextUtils.isEmpty(direction)) {
                            if (direction.equals("0")) {
                                openBuyPage(stockCode, stockPrice, orderNumber, account);
                            } else if (direction.equals("1")) {
                                openSellPage(stockCode, stockPrice, orderNumber, account);
                            }
                        }
                    }
                });
                // The dialog cannot be dismissed without pressing confirm.
                baseDialog.setCancelable(false);
                baseDialog.showInActivity(getActivity());
                // The list reloads as soon as the dialog is shown, without waiting for the user.
                reload();
            } else {
                // On failure only the server message is shown. No reload happens.
                showMessage(pack.getMessage());
            }
        }
    }

    public final void openBuyPage(String stockCode, String stockPrice, String orderNumber, String account) {
        Bundle bundle = new Bundle();
        Resources resoures = getActivity().getResources();

        // The order number chooses the buy screen. Numbers matching no case go to default, which
        // also passes the price.
        int orderType = CommonUtils.parseIntOrZero(orderNumber);
        switch (orderType) {
            case 17: // 沪港通买入
                if (FeatureSwitches.isSupportTradeGgt()) {
                    bundle.putString("codes", stockCode);
                    bundle.putString("saccount", account);
                    bundle.putInt("type", 0);
                    // sh_sz_type 0 goes with case 17 and 1 goes with case 21. Both cases open
                    // GgtEntrust with "type" 0 for buying.
                    bundle.putInt("sh_sz_type", 0);
                    startScreen(GgtEntrust.class, bundle);
                } else {
                    showMessage("现有交易功能暂不支持沪港通交易");
                }
                break;
            case 21: // 深港通买入
                if (FeatureSwitches.isSupportTradeSgt()) {
                    bundle.putString("codes", stockCode);
                    bundle.putString("saccount", account);
                    bundle.putInt("type", 0);
                    bundle.putInt("sh_sz_type", 1);
                    startScreen(GgtEntrust.class, bundle);
                } else {
                    showMessage("现有交易功能暂不支持深港通交易");
                }
                break;
            case 9:
            case 10:
                // With the convenience switch on, the current activity is reused as
                // TradeCommonStock and only the code is passed. Otherwise the new-three-board
                // switch opens ThreeTradeFragmentActivity.
                if (FeatureSwitches.isSupportThreeTradeConvenient()) {
                    ((TradeCommonStock) getActivity()).stockCode = stockCode;
                    ((TradeCommonStock) getActivity()).selectTab(0);
                } else if (FeatureSwitches.isSupportNewThreeBan()) {
                    bundle.putInt("screenId", 0);
                    bundle.putInt("id_Mark", 22032);
                    bundle.putInt("mark_type", 9);
                    bundle.putString("name_Mark", resoures.getString(R.string.ThreeTradeMenu_XJMR));
                    bundle.putString("scode", stockCode);
                    bundle.putString("saccount", account);
                    startScreen(ThreeTradeFragmentActivity.class, bundle);
                } else {
                    showMessage("现有交易功能暂不支持新三板交易");
                    return;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Cases 2 to 5 reuse a structured-fund or common-stock host by setting code and
                // account and selecting tab 0. Any other host starts TradeCommonStock with "type"
                // 0. These cases do not pass a price.
                if (getActivity() instanceof StructuredFundCommonActivity) {
                    ((StructuredFundCommonActivity) getActivity()).stockCode = stockCode;
                    ((StructuredFundCommonActivity) getActivity()).account = account;
                    ((StructuredFundCommonActivity) getActivity()).selectTab(0);
                } else if (getActivity() instanceof TradeCommonStock) {
                    ((TradeCommonStock) getActivity()).stockCode = stockCode;
                    ((TradeCommonStock) getActivity()).account = account;
                    ((TradeCommonStock) getActivity()).selectTab(0);
                } else {
                    bundle.putInt("type", 0);
                    bundle.putString("scode", stockCode);
                    bundle.putString("saccount", account);
                    startScreen(TradeCommonStock.class, bundle);
                }
                break;
            default:
                // Same host choice as cases 2 to 5, but the order's price is also passed, as a
                // field or as "sprice".
                if (getActivity() instanceof StructuredFundCommonActivity) {
                    ((StructuredFundCommonActivity) getActivity()).stockCode = stockCode;
                    ((StructuredFundCommonActivity) getActivity()).account = account;
                    ((StructuredFundCommonActivity) getActivity()).price = stockPrice;
                    ((StructuredFundCommonActivity) getActivity()).selectTab(0);
                } else if (getActivity() instanceof TradeCommonStock) {
                    ((TradeCommonStock) getActivity()).stockCode = stockCode;
                    ((TradeCommonStock) getActivity()).account = account;
                    ((TradeCommonStock) getActivity()).price = stockPrice;
                    ((TradeCommonStock) getActivity()).selectTab(0);
                } else {
                    bundle.putInt("type", 0);
                    bundle.putString("sprice", stockPrice);
                    bundle.putString("scode", stockCode);
                    bundle.putString("saccount", account);
                    startScreen(TradeCommonStock.class, bundle);
                }
                break;
        }
    }

    public final void openSellPage(String stockCode, String stockPrice, String orderNumber, String account) {
        Bundle bundle = new Bundle();
        Resources resoures = getActivity().getResources();

        // Mirrors openBuyPage with tab 1 and "type" 1. No branch passes the price.
        int orderType = CommonUtils.parseIntOrZero(orderNumber);
        switch (orderType) {
            case 17: // 沪港通卖出
                if (FeatureSwitches.isSupportTradeGgt()) {
                    bundle.putString("codes", stockCode);
                    bundle.putString("saccount", account);
                    bundle.putInt("type", 1);
                    bundle.putInt("sh_sz_type", 0);
                    startScreen(GgtEntrust.class, bundle);
                } else {
                    showMessage("现有交易功能暂不支持沪港通交易");
                }
                break;
            case 21: // 深港通卖出
                if (FeatureSwitches.isSupportTradeSgt()) {
                    bundle.putString("codes", stockCode);
                    bundle.putString("saccount", account);
                    bundle.putInt("type", 1);
                    bundle.putInt("sh_sz_type", 1);
                    startScreen(GgtEntrust.class, bundle);
                } else {
                    showMessage("现有交易功能暂不支持深港通交易");
                }
                break;
            case 9:
            case 10:
                if (FeatureSwitches.isSupportThreeTradeConvenient()) {
                    ((TradeCommonStock) getActivity()).stockCode = stockCode;
                    ((TradeCommonStock) getActivity()).selectTab(1);
                } else if (FeatureSwitches.isSupportNewThreeBan()) {
                    // With the rule-change switch on, the sell screen uses id_Mark 22032 and
                    // mark_type 9. Otherwise it uses 11146 and 2.
                    if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                        bundle.putInt("screenId", 1);
                        bundle.putInt("id_Mark", 22032);
                        bundle.putInt("mark_type", 9);
                        bundle.putString("name_Mark", resoures.getString(R.string.ThreeTradeMenu_XJMC));
                        bundle.putString("scode", stockCode);
                        bundle.putString("saccount", account);
                        startScreen(ThreeTradeFragmentActivity.class, bundle);
                    } else {
                        bundle.putInt("screenId", 1);
                        bundle.putInt("id_Mark", 11146);
                        bundle.putInt("mark_type", 2);
                        bundle.putString("scode", stockCode);
                        bundle.putString("saccount", account);
                        bundle.putString("name_Mark", resoures.getString(R.string.ThreeTradeMenu_XJMC));
                        startScreen(ThreeTradeFragmentActivity.class, bundle);
                    }
                } else {
                    showMessage("现有交易功能暂不支持新三板交易");
                    return;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
            // Cases 2 to 5 share default, and every order number not listed above ends here.
            if (getActivity() instanceof StructuredFundCommonActivity) {
                ((StructuredFundCommonActivity) getActivity()).stockCode = stockCode;
                ((StructuredFundCommonActivity) getActivity()).account = account;
                ((StructuredFundCommonActivity) getActivity()).selectTab(1);
            } else if (getActivity() instanceof TradeCommonStock) {
                ((TradeCommonStock) getActivity()).stockCode = stockCode;
                ((TradeCommonStock) getActivity()).account = account;
                ((TradeCommonStock) getActivity()).selectTab(1);
            } else {
                bundle.putInt("type", 1);
                bundle.putString("scode", stockCode);
                bundle.putString("saccount", account);
                startScreen(TradeCommonStock.class, bundle);
            }
            break;
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // For category 12912 a refresh also forces a reload.
        if (this.category == 12912) {
            reload();
        }
    }

    public final void showZjlsTip() {
        // The tip is added only under flag 8661 and only for category 11150. It sits in the
        // parent's bottom area.
        if (FeatureSwitches.getFlag() == 8661
                && this.category == 11150) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.zjls_tip_layout, null);
            setParentBottomView(layout);
            TextView tipTv = (TextView) layout.findViewById(R.id.tip_tv);
            tipTv.setText("“手续费”=“佣金”+“交易所规费”，客户实际支付的手续费以“佣金”+“交易所规费”之和为准");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip visibility is rechecked, then the theme's current query style is applied again
        // on every resume.
        updateTipView();
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        setQueryStyle(queryStyle);
    }

    @Override
    public void setQueryStyle(QueryStyle style) {
        // 11124 always shows the list view and 22268 always shows the table, whatever the style.
        // Other categories follow the superclass.
        if (this.category == 11124) {
            if (tableLayout != null) {
                tableLayout.setVisibility(View.GONE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.VISIBLE);
            }
        } else if (this.category == 22268) {
            if (tableLayout != null) {
                tableLayout.setVisibility(View.VISIBLE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.GONE);
            }
        } else {
            super.setQueryStyle(style);
        }
    }

    @Override
    public void show() {
        super.show();
        // While tableLayout is null, only super.show() runs: no reload, style or tip update.
        if (tableLayout == null) {
            return;
        }

        // Reloading before the style is applied means the data refreshes whenever the fragment is
        // shown again.
        reload();
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        setQueryStyle(queryStyle);
        updateTipView();
    }

    public void updateTipView() {
        try {
            // The tip view is created and attached once. Later calls only toggle its visibility.
            if (rootView3 == null) {
                rootView3 = NonTradingTip.createNonTradingTip(getActivity(), this.category);
                if (rootView3 != null) {
                    setTopView(rootView3);
                }
            } else {
                // 每一次切换都需要更新tip
                if (NonTradingTip.createNonTradingTip(getActivity(), this.category) != null) {
                    // A new tip is built only to test whether one applies to this category now,
                    // and is then discarded. If one applies, the existing view is shown, otherwise
                    // it is hidden.
                    rootView3.setVisibility(View.VISIBLE);
                } else {
                    rootView3.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public List<TableLayoutGroup.RowModel> filterRows(List<TableLayoutGroup.RowModel> rows, TradePacket pack) {
        // Filtering applies only to category 12692 with the special broker switch. Every other
        // case returns the rows unchanged.
        if (FeatureSwitches.isSpecialBrokerFlag() && this.category == 12692) {
            List<TableLayoutGroup.RowModel> newRows = new ArrayList<TableLayoutGroup.RowModel>();
            ArrayList<Integer> filteredArray = new ArrayList<Integer>();
            // Collects the packet row indexes whose "6013" value equals filterKey. Packet row i is
            // assumed to match display row i.
            for (int i = 0; i < pack.getRowCount(); ++i) {
                String value = pack.getString(i, "6013");
                if (filterKey.equals(value)) {
                    filteredArray.add(i);
                }
            }

            // When nothing matches, the table shows the no-record background and an empty list is
            // returned.
            if (filteredArray.isEmpty()) { // 显示无数据
                tableLayout.setBackgroundResource(R.drawable.norecord);
                return newRows;
            }

            // Keeps display rows in their original order. For example, matches at indexes 1 and 3
            // return rows.get(1) and rows.get(3).
            for (int i = 0; i < rows.size(); i++) {
                for (int j = 0; j < filteredArray.size(); j++) {
                    if (filteredArray.get(j) == i) {
                        newRows.add(rows.get(i));
                    }
                }
            }
            return newRows;
        } else {
            return rows;
        }

    }
}
