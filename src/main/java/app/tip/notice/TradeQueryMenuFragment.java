/*
 * Shows a menu of trade query entries and turns a tap into an action. getItems picks the labels
 * from one of two resource arrays by TradeConfig.accountText and caches them. The click listener
 * matches the tapped label against string resources and opens an activity with a Bundle describing
 * the screen. One entry instead asks for confirmation and sends a request to release frozen funds.
 * The reply, a timeout or a network error each end in showResultDialog.
 */
package app.tip.notice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.delegate.screen.otc.TradeBrowser;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.function.adapter.ExpandableChild4Adapter;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

public class TradeQueryMenuFragment extends BaseTradeFragment {
    /**
     * Set by getItems to "0" for account type 0 and "1" otherwise, and sent in the fund-release
     * request. It stays "0" if getItems has not run.
     */
    public String marketFlag="0";
    public String [] items;
    public View rootView;
    /**
     * Set in onAttach and used to load the dialog strings, so it is null before the fragment is
     * attached.
     */
    public Context context;

    public ListView listView;
    public ExpandableChild4Adapter adapter;
    public TradeRequest request;

    /**
     * Builds a single-packet request, stores it in request so its reply can be recognized, and
     * sends it.
     */
    public final void RequestZJJDAll() {
        TradePacket tradePacket = TradeConfig.newPacket("22164");
        tradePacket.setInt("1026", 2);
        tradePacket.setString("1552", marketFlag);

        Packet[] requests = new Packet[1];
        requests[0] = new Packet(tradePacket.getData());
        request=new TradeRequest(requests);
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * Cached after the first call, so a later change to TradeConfig.accountText does not change
     * the labels or marketFlag for this instance.
     */
    public final String[] getItems(){
        if (null==items) {
            if (0 == TradeConfig.accountText) {
                items = this.getResources().getStringArray(R.array.TradeNewStockOtherMenu);
                marketFlag="0";
            } else {
                items = this.getResources().getStringArray(R.array.MarginNewStockOtherMenu);
                marketFlag="1";
            }
        }
        return items;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (null == response) {
            return;
        }
        TradePacket tradePacket=TradePacket.parse(((TradeResponse) response).getPack().getContent());
        // The parameter shadows the field, so this.request is the stored fund-release request.
        // Replies to any other request are ignored.
        if (request == this.request) {
            if (tradePacket.isOk()) {
                showResultDialog(context.getString(R.string.zjjd_success_message), true);
            } else {
                showResultDialog(tradePacket.getMessage(), false);
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Shown for a timeout on any request handled here, not only for the fund-release request.
        showResultDialog("请求超时,稍后再试", false);
    }

    public final void showUnlockConfirm() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("确认是否进行全部解冻?");
        dialog.setContentText(context.getString(R.string.zjjd_confirm_tips));
        dialog.setCancelButton("取消", null);
        // The confirm listener closes the dialog itself before sending the request. Cancel passes
        // null and only closes it.
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                // 请求全部解冻
                RequestZJJDAll();
            }
        });
        dialog.setCancelable(true);
        dialog.showInActivity(getActivity());
    }

    public final void showResultDialog(String message, boolean success) {
        final BaseDialog dialog = new BaseDialog();
        // Only the success case turns on warn mode. Both cases show a single acknowledgement
        // button.
        if (success) {
            dialog.setTitle("资金解冻成功");
            dialog.setWarnMode(true);
        } else {
            dialog.setTitle("资金解冻失败");
        }
        dialog.setContentText(message);
        dialog.setCancelButton("好的", null);
        dialog.setCancelable(true);
        dialog.showInActivity(getActivity());
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // Like a timeout, any network error is shown as a failed fund release.
        showResultDialog("网络异常,稍后再试", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.trade_query_menu_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv);
        // The adapter gets the cached labels from getItems, which also sets marketFlag before any
        // fund-release request can be sent.
        adapter = new ExpandableChild4Adapter(this.getActivity(),
                getItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener());
        // Replaces the list's layout parameters so it fills its parent with no margins.
        // FILL_PARENT has the same value as MATCH_PARENT.
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
        linearParams.setMargins(0, 0, 0, 0);
  listView.setLayoutParams(linearParams);
        return rootView;
    }

    /**
     * Chooses the action by the text of R.id.child_tv, not by position, so the order of the
     * resource array does not matter. Text that matches no branch does nothing.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TextView textView = (TextView) view.findViewById(R.id.child_tv);
            String text = textView.getText().toString();
            Bundle data = new Bundle();
            Resources res = getResources();

            // For most entries, id_Mark is the query's function number for the cash-account or
            // margin-account screen by TradeConfig.accountText, where 0 means the cash account.
            if (text.equals(res.getString(R.string.NewStockMenu_RGXX))) {
                if (0 == TradeConfig.accountText) {
                    data.putInt("id_Mark", 12926);
                } else {
                    data.putInt("id_Mark", 12940);
                }
                data.putInt("mark_type", 1);
                data.putString("name_Mark",
                        res.getString(R.string.NewStockMenu_RGXX));// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            } else if (text.equals(res.getString(R.string.NewStockMenu_ZQCX))) {
                // When FeatureSwitches.getFlag() returns 8661, NewStockFragmentActivity2 opens
                // with mark_type 4354 and no id_Mark. Otherwise id_Mark carries a view id resource
                // instead of a function number.
                if (FeatureSwitches.getFlag() == 8661) {
                    data.putString("name_Mark",
                            getString(R.string.TradeQueryMenu_ZQ));
                    data.putInt(
                            "mark_type",
                            4354);
                    openActivity(NewStockFragmentActivity2.class, data);
                } else {
                    if (0 == TradeConfig.accountText) {
                        data.putInt("id_Mark", R.id.nav_deliverybill);
                    } else {
                        data.putInt("id_Mark", R.id.nav_marginfundssales);
                    }
                    data.putInt("mark_type",
                            4663);
                    data.putString("name_Mark", res
                            .getString(R.string.NewStockMenu_ZQCX));// 选项的名称
                    openActivity(NewStockFragmentActivity.class, data);
                }
            } else if (text.equals(res.getString(R.string.NewStockMenu_YXJ))
                    || text.equals(res
                    .getString(R.string.ConvertibleBondMenu_YXJ))) {
                // Two labels share this branch, and name_Mark takes the tapped text, so the title
                // matches the entry chosen. These id_Mark values are the same function numbers
                // PrioritySettingFragment uses to submit priorities.
                if (0 == TradeConfig.accountText) {
                    data.putInt("id_Mark", 18406);
                } else {
                    data.putInt("id_Mark", 18408);
                }
                data.putInt("mark_type", 2);
                data.putString("name_Mark", text);// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            } else if (text.equals(res.getString(R.string.NewStockMenu_PHCX))) {
                // A boolean resource, not the account type, chooses between the second activity
                // and the older numbered query.
                if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
                    data.putString("name_Mark",
                            getString(R.string.TradeQueryMenu_PH));
                    data.putInt("mark_type",
                            4353);
                    openActivity(NewStockFragmentActivity2.class, data);
                } else {
                    // 配号查询
                    if (0 == TradeConfig.accountText) {
                        data.putInt("id_Mark", 11148);
                    } else {
                        data.putInt("id_Mark", 12510);
                    }
                    data.putInt("mark_type", 1);
                    data.putString("name_Mark",
                            res.getString(R.string.NewStockMenu_PHCX));// 选项的名称
                    openActivity(NewStockFragmentActivity.class, data);
                }
            } else if (text.equals(res.getString(R.string.NewStockMenu_ZQFQ))) {
                if (0 == TradeConfig.accountText) {
                    data.putInt("id_Mark", R.id.nav_mistock_wanted);
                } else {
                    data.putInt("id_Mark", R.id.nav_marginmistock_wanted);
                }
                data.putInt("mark_type",
                        4);
                data.putString("name_Mark",
                        res.getString(R.string.NewStockMenu_ZQFQ));// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            } else if (text.equals(res.getString(R.string.NewStockMenu_PSQYCX))) {
                if (0 == TradeConfig.accountText) {
                    data.putInt("id_Mark", 12556);
                } else {
                    data.putInt("id_Mark", 12558);
                }
                data.putInt("mark_type", 1);
                data.putString("name_Mark",
                        res.getString(R.string.NewStockMenu_PSQYCX));// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            } else if (text.equals(res.getString(R.string.NewStockMenu_XGXG))) {
                // A separate Bundle holds only the page address under "B_URL" for TradeBrowser.
                Bundle bundle = new Bundle();
                bundle.putString("B_URL",
                        "http://www.broker.example/ipo_notice.htm");
                openActivity(TradeBrowser.class, bundle);
            } else if (text.equals(res.getString(R.string.shot_search))) {
                // Sends no id_Mark, but adds gotoFlag together with mark_type 5.
                data.putInt("mark_type",
                        5);
                data.putString("name_Mark", text);// 选项的名称
                data.putBoolean("gotoFlag", true);
                openActivity(NewStockFragmentActivity.class, data);
            }
            // 可转换债菜单
            else if (text.equals(res.getString(R.string.ConvertibleBondMenu_ZQCX))) {
                // These convertible bond entries send only a mark_type and a title, with no
                // account-dependent id_Mark.
                data.putInt("mark_type",
                        4662);
                data.putString("name_Mark", text);// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            }
            else if (text.equals(res.getString(R.string.ConvertibleBondMenu_PHCX))) {
                data.putInt("mark_type",
                        4664);
                data.putString("name_Mark", text);// 选项的名称
                openActivity(NewStockFragmentActivity.class, data);
            }
            else if (text.equals(res.getString(R.string.ConvertibleBondMenu_ZG))) {
                // The two ReSaleActivity entries differ only in "type", 0 for this one and 1 for
                // the resale one below.
                data.putInt("type", 0);
                openActivity(ReSaleActivity.class, data);
            }
            // 债券回售
            else if (text.equals(res.getString(R.string.ConvertibleBondMenu_HS))) {
                data.putInt("type", 1);
                openActivity(ReSaleActivity.class, data);
            }
            // 资金解冻
            else if (res.getString(R.string.NewStockMenu_ZJJD).equals(text)) {
                // Sends nothing here: the request goes out only after the user confirms in this
                // dialog.
                showUnlockConfirm();
            }
        }
    }

}
