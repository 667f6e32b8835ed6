/*
 * Lists secondary convertible-bond menu labels and turns a tapped label into an activity launch or
 * a fund-unfreeze request. getMenuItems loads the label array by accountType once and also sets
 * marketType, which sendUnfreezeRequest later puts into the packet, so the list must be built
 * before an unfreeze is sent. Tapping the ZJJD label opens a confirm dialog whose positive button
 * dismisses it and sends the request. handleResponse, handleTimeout and netException each report
 * the result through showResultDialog.
 */
package app.bond.convert.info;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChild4Adapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;

public class ConvertibleBondOtherMenuFragment extends BaseTradeFragment {

    private View rootView;
    private Context context;
    private ListView listView;
    private String[] menuItems;
    private ExpandableChild4Adapter menuAdapter;
    // 账户类别 0现金账户 1融资融券账户
    private String marketType = "0";
    // 解冻请求
    private TradeRequest unfreezeRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the string lookups in the click handler and dialogs after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv);
        menuAdapter = new ExpandableChild4Adapter(getActivity(), getMenuItems());
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new ItemClickListener());
        return rootView;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Matches the row by the text in R.id.child_tv, not by position, so the order in the
            // array does not matter as long as the labels equal these resource strings.
            String msg = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            Bundle bundle = new Bundle();
            Resources resources = getResources();
            // Every branch gets "type" 8192; the ZG and HS branches overwrite it with 0 or 1 for
            // ReSaleActivity.
            bundle.putInt("type", 8192);
            if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_RGXX))) {
                // accountType 0 gets the first id_Mark and any other value gets the second; the
                // same pattern repeats in the YXJ, PHCX and PSQYCX branches.
                if(TradeConfig.accountType == 0) {
                    bundle.putInt("id_Mark", 12926);
                }else{
                    bundle.putInt("id_Mark", 12940);
                }
                bundle.putInt("mark_type",1);
                bundle.putString("name_Mark",msg);
                openActivity(NewStockFragmentActivity.class,bundle);

            }else if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_ZQCX))) {
                // This branch passes no id_Mark, only mark_type 4662 and the label.
                bundle.putInt("mark_type", 4662);
                bundle.putString("name_Mark",msg);
                openActivity(NewStockFragmentActivity.class,bundle);
            }else if(msg.equals(resources.getString(R.string.ConvertibleBondMenu_YXJ))){
                if(TradeConfig.accountType == 0) {
                    bundle.putInt("id_Mark", 18406);
                }else{
                    bundle.putInt("id_Mark", 18408);
                }
                bundle.putInt("mark_type", 2);
                bundle.putString("name_Mark",msg);
                openActivity(NewStockFragmentActivity.class,bundle);
            }else if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_PHCX))) {
                if(TradeConfig.accountType == 0) {
                    bundle.putInt("id_Mark", 11148);
                }else{
                    bundle.putInt("id_Mark", 12510);
                }
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark",msg);
                openActivity(NewStockFragmentActivity.class,bundle);
            }else if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_PSQYCX))) {
                if(TradeConfig.accountType == 0) {
                    bundle.putInt("id_Mark", 12556);
                }else{
                    bundle.putInt("id_Mark", 12558);
                }
                bundle.putInt("mark_type",1);
                bundle.putString("name_Mark",msg);
                openActivity(NewStockFragmentActivity.class,bundle);
            }else if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_ZG))) {
                bundle.putInt("type", 0);
                openActivity(ReSaleActivity.class,bundle);
            }else if (msg.equals(resources.getString(R.string.ConvertibleBondMenu_HS))) {
                bundle.putInt("type", 1);
                openActivity(ReSaleActivity.class,bundle);
            } else if (context.getString(R.string.ConvertibleBondMenu_ZJJD).equals(msg)) {
                // 全部解冻
                showUnfreezeConfirm();
            }
        }

    }

    /**
     * 显示解冻提示
     */
    private void showUnfreezeConfirm() {
        // The dialog is final so the positive-button lambda can pass it to dismissAndRefresh.
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitleText("确认是否进行全部解冻?");
        dialog.setContentText(context.getString(R.string.zjjd_confirm_tips));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定",
                ()->dismissAndRefresh(dialog));
        dialog.setCancelable(true);
        dialog.showDialog(getActivity());
    }

    /**
     * 关闭对话框并发送解冻请求
     */
    private void dismissAndRefresh(BaseDialog dialog) {
        // The dialog is dismissed before the request is sent, so the result dialog does not open
        // on top of it.
        dialog.dismiss();
        sendUnfreezeRequest();
    }

    /**
     * 发送资金解冻请求
     */
    private void sendUnfreezeRequest() {

        // Builds command "22164" with field "1026" set to 2 and field "1552" set to marketType,
        // which is "0" or "1" as last set by getMenuItems.
        TradePacket packet = TradeConfig.createPacket("22164").putInt("1026", 2).putString("1552", marketType);

        Packet[] packs = new Packet[]{
                new Packet(packet.getData())
        };
        // The field keeps this request so handleResponse can recognise its reply by identity.
        unfreezeRequest = new TradeRequest(packs);
        // The listener is registered before sending so the reply reaches handleResponse.
        registRequestListener(unfreezeRequest);
        sendRequest(unfreezeRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // A null response is ignored; any other response is treated as a TradeResponse and its
        // body is parsed.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        Packet pack = ((TradeResponse) response).getPack();
        TradePacket tradePack = TradePacket.parse(pack.getBody());
        // Only the reply to the unfreeze request opens a dialog. On success it shows the
        // zjjd_success_message string; on failure it shows the server message.
        if (request == unfreezeRequest) {
            if (tradePack.isSuccess()) {
                // 全部解冻成功
                showResultDialog(context.getString(R.string.zjjd_success_message), true);
            } else {
                // 全部解冻失败
                showResultDialog(tradePack.getMessage(), false);
            }
        }
    }

    /**
     * 显示结果
     */
    private void showResultDialog(String msg, boolean qbjd) {
        BaseDialog mDialog = new BaseDialog();
        // qbjd true gives the success title and success styling; false gives the failure title.
        if (qbjd) {
            mDialog.setTitleText("资金解冻成功");
            mDialog.setSuccess(true);
        } else {
            mDialog.setTitleText("资金解冻失败");
        }
        mDialog.setContentText(msg);
        mDialog.setNegativeButton("好的", null);
        mDialog.setCancelable(true);
        mDialog.showDialog(getActivity());
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Shows the timeout failure dialog for any request that times out, not only the unfreeze
        // request.
        showResultDialog("请求超时,稍后再试", false);
    }

    private String[] getMenuItems() {
        // The array is cached on the first call, so a later change to accountType changes neither
        // menuItems nor marketType.
        if (menuItems == null) {
            // 现金普通账户 0  融资融券账户1
            if (TradeConfig.accountType == 0) {
                // 现金账户
                menuItems = getResources().getStringArray(R.array.ConvertibleBondOtherMenu);
                marketType = "0";
            } else{// 融资融券
                menuItems = getResources().getStringArray(R.array.MarginConvertibleBondOtherMenu);
                marketType = "1";
            }
        }
        return menuItems;
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
        // Any network exception shows the same failure dialog with a generic message.
        showResultDialog("网络异常,稍后再试", false);
    }
}
