package app.trade.ipo;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.trade.querymenu.TradeFragmentBase;
import app.client.NonTradingTip;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 新股发行 Fragment
 */
public class NewStockFragment extends HistoryQueryFragment {

    /**
     * The most recent cancel request sent by sendOrder. handleResponse compares each response's
     * request with this field by identity, so only the reply to the latest request shows a message
     * and reloads the list.
     */
    public TradeRequest pendingRequest4;
    /**
     * A cached account-table row. Index 0 is the market code it was found under, and index 1 is
     * copied into field 1019 by finishRequest. The fallback from findCodeEntry has an empty index
     * 0, so it never matches "9" or "23" and is looked up again on the next request.
     */
    public String[] codeInfo;
    /**
     * The tip behind the risk bar. After setupRiskTips runs, this is never null, because an empty
     * RiskTipInfo is stored when none is found; the click listener reads it through getRiskTip.
     */
    public RiskTipInfo riskTip;

    @Override
    public int mapCategoryIndex(int defaultId) {
        // Categories 22079 and 22127 both map to 22078 when marketFlag is 0 and to 22126
        // otherwise, whichever of the two they started as. For example, 22127 with marketFlag 0
        // yields 22078.
        if (category == 22079 ||
                category == 22127) {
            return (TradeConfig.marketFlag == 0) ?
                    22078 :
                    22126;
        }
        if (category == 22097) {
            return 22096;
        }
        return super.mapCategoryIndex(defaultId);
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);

        // Only 12600 gets mode 3 and a detail listener, which routes a row's details into the
        // cancel confirmation. 12598 uses extra field "1039" and 12622 uses "1046"; every other
        // category uses plain mode 0.
        if (category == 12600) {
            adapter.setMode(3);
            adapter.setDetailListener(new InfoQueryAdapter.ItemDetailListener() {
                @Override
                public void onDetailClick(RequestParams params, String[] titles, String[] fields) {
                    showConfirm(params, titles, fields);
                }
            });
        } else if (category == 12622 ||
                category == 12598) {
            adapter.setMode(0);
            adapter.setShowRightMargin(true);
            adapter.setExtraField(category == 12598 ? "1039" : "1046");
        } else {
            adapter.setMode(0);
        }
    }


    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel row, int pos, String[] titles, String[] fields) {
        super.fillCustomRow(row, pos, titles, fields);

        // The parent fills the row first. 12600 rows then open the table dialog, the listed
        // categories open a detail popup, and other categories keep the parent's row as is.
        if (category == 12600) {
            showTableDialog(pos, titles, fields);
            return;
        }
        if (category == 22090 ||
                category == 22092 ||
                category == 22094 ||
                category == 22078 ||
                category == 22079 ||
                category == 22096 ||
                category == 22097 ||
                category == 22126 ||
                category == 22127) {
            showDetailPopup(row, pos, titles, fields);
            return;
        }
    }

    public final void showConfirm(RequestParams params, final String[] titles, final String[] fields) {
        // The confirmation reads values from the request headers, and confirming passes this same
        // table to sendOrder. That means field 1800 must be among the headers for the cancel to
        // carry a value.
        final Hashtable<String, String> values = params.getHeaders();
        DialogModel dialog = DialogModel.create();
        // Titles and fields are read by the same index, so titles must be at least as long as
        // fields. A missing key shows as an empty value instead of being formatted.
        for (int i = 0; i < fields.length; i++) {
            String value = (values.get(fields[i]) == null ? "" : TradeConfig.formatValue(fields[i], values.get(fields[i])));
            dialog.add(titles[i] + ":", value);
        }
        BaseDialog confirm = new BaseDialog();
        confirm.setTitle(getString(R.string.confirmcancel));
        confirm.setTableRows(dialog.getTableList());
        confirm.setContentText(getString(R.string.ifwantcancel));
        confirm.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendOrder(values);
            }
        });
        confirm.setCancelButton(getString(R.string.cancel), null);
        confirm.showInActivity(getActivity());
    }

    @Override
    public TradePacket finishRequest(TradePacket response) {
        // Adds category-specific fields to the outgoing packet. Categories outside the switch, and
        // 22094 when tradeTitle is "1", return the packet unchanged.
        switch (category) {
            case 22078:
            case 22126: {
                // 支持北交所且已同步时使用市场类别 23, 否则为 9
                String market = (FeatureSwitches.isSupportBjStockExchange() && TradeConfig.isSyncEndWork()) ?
                        "23" : "9";
                // codeInfo is cached after the first lookup and looked up again when the market
                // code (23 vs 9) no longer matches the cached entry used for field 1019.
                if (codeInfo == null || !market.equals(codeInfo[0])) {
                    codeInfo = findCodeEntry(market);
                }
                // As an example, with the exchange switch on and sync finished, 1021 gets "23" and
                // 1019 gets index 1 of the row whose index 0 is "23". Fields 1022 and 1023 both
                // take getDefaultValue(0), and 1552 is "1" for any nonzero marketFlag.
                response.put("1021", market)
                        .put("1019", codeInfo[1])
                        .put("1022", TradeConfig.getDefaultValue(0))
                        .put("1023", TradeConfig.getDefaultValue(0))
                        .put("1552", TradeConfig.marketFlag != 0 ? "1" : "0");
                break;
            }
            case 22079:
            case 22127: {
                String cm = FeatureSwitches.isSupportBjStockExchange() && TradeConfig.isSyncEndWork() ?
                        "23" : "9";
                // Shares the codeInfo cache with 22078/22126; the entry is looked up again when its
                // market code differs.
                if (codeInfo == null || !cm.equals(codeInfo[0])) {
                    codeInfo = findCodeEntry(cm);
                }
                // Unlike 22078 and 22126, these categories send no 1022 or 1023 fields.
                response.put("1021", cm)
                        .put("1019", codeInfo[1])
                        .put("1552", TradeConfig.marketFlag != 0 ? "1" : "0");
                break;
            }
            case 22084:
            case 22086:
                if (codeInfo == null || !"9".equals(codeInfo[0])) {
                    // Market "9" is fixed here regardless of the exchange switch, so a codeInfo
                    // cached earlier under "23" is looked up again.
                    codeInfo = findCodeEntry("9");
                }
                response.put("1021", "9").put("1019", codeInfo[1]);
                break;
            case 22094:
                // Field 1028 is set to "9" only when tradeTitle is not "1".
                if (!TradeFragmentBase.tradeTitle.equals("1")) {
                    response.put("1028", "9");
                }
                break;
            case 22096:
                // 22096 gets only the two default-value fields, with no market code or account
                // row.
                response.put("1022", TradeConfig.getDefaultValue(0))
                        .put("1023", TradeConfig.getDefaultValue(0));
                break;
        }
        return response;
    }

    @Override
    public void onInitListeners() {
        // Sets at most one parent display flag per category. No branch clears a flag, so a flag
        // stays true once it has been set.
        if (category == 12600) {
            hasTwoColumnMode = true;
        } else if (category == 12598 ||
                category == 12622 ||
                category == 22090 ||
                category == 22092) {
            hideCodeColumn = true;
        } else if (category == 22086 ||
                category == 22094) {
            showSpecialColumn = true;
        }
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        // Categories not listed keep the incoming config untouched. The date-range categories use
        // type 16 with offsets -6 to 0; 22094 uses type 17 instead when tradeTitle is "1".
        switch (category) {
            case 12598:
            case 12622:
            case 22084:
            case 22086:
            case 22078:
            case 22096:
            case 22126:
                config.type = 2;
                break;
            case 12600:
                config.type = 3;
                break;
            case 22026:
                config.type = 4;
                break;
            case 22094:
                if (TradeFragmentBase.tradeTitle.equals("1")) {
                    config.type = 17;
                } else {
                    config.type = 16;
                }
                config.startOffset = -6;
                config.endOffset = 0;
                break;
            case 22090:
            case 22092:
            case 22079:
            case 22097:
            case 22127:
                config.type = 16;
                config.startOffset = -6;
                config.endOffset = 0;
                break;
        }
        // 按标识使用自定义日期范围选项
        if (FeatureSwitches.getFlag() == 8661) {
            // This runs for every category, after the switch. The three labels are paired in order
            // with offsets -6, -15 and -30.
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The parent handles every response first. The cast assumes every response passed here is
        // a TradeResponse.
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        if (request == pendingRequest4) {
            TradePacket reply = TradePacket.parse(packet.getBody());
            // On success the message comes from field 1208 of the first row and the list reloads.
            // On failure only the error text is shown and the list is kept.
            if (reply.isSuccess()) {
                showMessage(reply.getField(0, "1208"));
                reload();
                return;
            }
            showMessage(reply.getErrorMessage());
        }
    }

    public final void showTableDialog(int pos, String[] titles, String[] fields) {
        // Works like showConfirm, but reads stored row data at pos instead of request headers and
        // adds no colon after titles. The same row table later goes to sendOrder.
        Hashtable<String, String> data = getRowData(pos);
        DialogModel dialog = DialogModel.create();
        for (int i = 0; i < fields.length; i++) {
            String value = (data.get(fields[i]) == null ? "" : TradeConfig.formatValue(fields[i], data.get(fields[i])));
            dialog.add(titles[i], value);
        }
        showResultDialog(dialog.getTableList(), data);
    }

    public final void showResultDialog(ArrayList<String[]> rows,
                  final Hashtable<String, String> values) {
        BaseDialog dialog = new BaseDialog();
        // Here the ifwantcancel string is the title, whereas showConfirm uses it as content text.
        // Cancel only closes the dialog.
        dialog.setTitle(getString(R.string.ifwantcancel));
        dialog.setTableRows(rows);
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                sendOrder(values);
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * 发送请求
     */
    public void sendOrder(Hashtable<String, String> values) {
        // When the account is not ready nothing is sent and pendingRequest4 keeps its old request.
        if (!TradeConfig.isAccountReady()) {
            return;
        }

        // A missing 1800 value is sent as an empty string instead of stopping the request; the
        // packet carries only that one field under function 12602.
        String repo = values.get("1800") == null ?
                "" : values.get("1800");
        TradePacket tp = TradeConfig.createPacket("12602")
                .put("1800", repo);

        Packet[] packets = new Packet[] {
                new Packet(tp.toBytes())
        };
        // Replacing the field before sending means a late reply to an earlier request no longer
        // matches in handleResponse. The listener is registered before sendRequest so the reply
        // reaches handleResponse.
        pendingRequest4 = new TradeRequest(packets);
        registRequestListener(pendingRequest4);
        sendRequest(pendingRequest4, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshBottomView();

        queryStyle = ThemeManager.getInstance().getQueryStyle();
        setQueryStyle(queryStyle);

        // The risk bar appears only when the tip switch is on, the flag is 8638 or 8704, and the
        // category is 22096 or 22097. Each resume inflates and sets a fresh bottom view.
        // setupRiskTips finds its views in rootView, so it must run after setParentBottomView.
        if (FeatureSwitches.isSupportNewStockRiskTips() &&
                (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704)) {
            if (category == 22096 ||
                    category == 22097) {
                View bottom = getLayoutInflater().inflate(R.layout.layout_new_stock_risk_tips, null);
                setParentBottomView(bottom);
                setupRiskTips();
            }
        }
    }

    public final void setupRiskTips() {
        LinearLayout tips = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        MarqueenText content = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        ShapeButton more = (ShapeButton) rootView.findViewById(R.id.btn_risk_more);

        // The tip key depends on isType8638. When no tip is found, the bar's visibility is left as
        // inflated.
        if (ResponseChecks.isType8638()) {
            riskTip = RiskTips.getTip("bjszq");
        } else {
            riskTip = RiskTips.getTip("sgcxjs");
        }

        if (riskTip != null) {
            tips.setVisibility(View.VISIBLE);
            // An allowed tip shows its message in the marquee; otherwise only its title is shown.
            if (riskTip.isAllowed()) {
                content.setText(riskTip.getMessage());
            } else {
                content.setText(riskTip.getTitle());
            }
        } else {
            riskTip = new RiskTipInfo();
        }

        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowed tips open a plain BaseDialog with title and message, while other tips
                // use ConfirmDialog2 built from the message. Both have only a confirm button that
                // does nothing more.
                if (getRiskTip(NewStockFragment.this).isAllowed()) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getRiskTip(NewStockFragment.this).getTitle());
                    dialog.setContentText(getRiskTip(NewStockFragment.this).getMessage());
                    dialog.setConfirmButton(getString(R.string.confirm), null);
                    dialog.showInActivity(getActivity());
                } else {
                    BaseDialog dialog = new ConfirmDialog2(
                            getRiskTip(NewStockFragment.this).getMessage());
                    dialog.setTitle(getRiskTip(NewStockFragment.this).getTitle());
                    dialog.setConfirmButton(getString(R.string.confirm), null);
                    dialog.showInActivity(getActivity());
                }
            }
        });
    }

    public void refreshBottomView() {
        try {
            // The first call creates the non-trading tip and sets it as the top view. Later calls
            // create a tip only to test whether one applies now, and toggle the existing view. If
            // creation returns null, rootView3 stays null and the next call tries again.
            if (rootView3 == null) {
                rootView3 = NonTradingTip.createNonTradingTip(getActivity(), category);
                if (rootView3 != null) {
                    setTopView(rootView3);
                }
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

        // Before the table exists the view is not set up yet, so the style and bottom view
        // refresh is skipped.
        if (tableLayout == null) {
            return;
        }

        // 显示时刷新
        queryStyle = ThemeManager.getInstance().getQueryStyle();
        setQueryStyle(queryStyle);
        refreshBottomView();
    }

    public final String[] findCodeEntry(String marketCode) {
        // A linear scan that returns the first row whose index 0 equals marketCode. A null table,
        // an empty code or no match returns three empty strings, so callers can read index 1
        // without a null check; for example, if no row starts with "9", field 1019 gets "".
        String[][] service = TradeConfig.accountTable;
        if (service != null && !TextUtils.isEmpty(marketCode)) {
            for (String[] entry : TradeConfig.accountTable) {
                if (marketCode.equals(entry[0])) {
                    return entry;
                }
            }
        }
        return new String[] {
                "", "", ""
        };
    }

    public static RiskTipInfo getRiskTip(NewStockFragment fragment) {
        // Static accessor the anonymous click listener uses to read the current tip at click time.
        return fragment.riskTip;
    }
}
