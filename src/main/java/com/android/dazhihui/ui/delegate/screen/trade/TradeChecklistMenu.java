/*
 * Shows a numbered list of trading sub-functions chosen by an integer "type" extra, and opens the
 * matching screen when an entry is tapped. On init the type is read and the header is set up.
 * getMenuItems then builds and caches the labels from string-array resources plus extras gated by
 * feature switches, and each label gets an "n." prefix before it reaches the list adapter.
 * MenuItemClickListener strips that prefix and compares the rest with string resources to pick an
 * activity, a dialog or a server query. The one query, a risk-ability lookup, is tracked through
 * pendingRequest so that handleResponse reacts only to its own reply, copies the results into
 * static fields of AppropriatenessMenu and shows a summary.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ProtectorForm;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.electronSign.ElectronSginMenu;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractMenu;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractQuiry;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleActivity;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.tenderoffer.TenderOfferMenu;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.vote.VoteListMenu;
import com.android.dazhihui.ui.delegate.screen.vote.VoteShareholderMeetingChioceScreen;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMenu;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;
import com.torvetor.trade.pswchange.PswChangeActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.trade.smstage.SmStageManager;

import torvetor.util.constant.TradeBussinessTypeEnum.PSW_CHANGE_TYPE;

import java.util.Arrays;

/**
 * Acts as its own DzhHeader child-click listener and title callback, so the header's back button
 * and title both come back into this class.
 */
public class TradeChecklistMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Static, so it is shared by every instance; when it is non-null, confirming exit in
     * showExitConfirm finishes it along with this menu.
     */
    public static BaseActivity currentActivity;
    public DzhHeader header;
    public ExpandableChildAdapter adapter;

    /**
     * Stays null until the first getMenuItems call and is reused after that; initMenu writes the
     * "n." prefixes into this same array.
     */
    public String[] menuItems;
    /**
     * Stays -1 when the intent carries no "type". Any value outside 0 to 2 gives an empty list, an
     * empty title and clicks that do nothing.
     */
    public int menuType = -1;
    /**
     * Holds the last risk-ability request by reference. A new query replaces it, so replies to an
     * earlier query no longer match in handleResponse.
     */
    public TradeRequest pendingRequest = null;

    /**
     * Static accessor that the inner click listener uses to read the outer instance's menu type.
     */
    public static int getMenuType(TradeChecklistMenu context) {
        return context.menuType;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Header child-click callback. The view's tag must be an Integer; tag 0 closes the screen, and
     * every tag returns false.
     */
    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {// 返回
            finish();
        }
        return false;
    }

    /**
     * 退出确认
     */
    public void showExitConfirm() {
        // Only the dialog wording depends on the feature flag; the confirm and cancel behaviour is
        // the same for every flag.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        if (FeatureSwitches.getFlag() == 8686) {
            dialog.setContentText("您确定要退出账户吗？");
        } else {
            dialog.setContentText("你确定退出？");
        }
        // On confirm, trade data and login data are cleared before any activity finishes, so a
        // screen reopened afterwards finds no stale session.
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                TradeConfig.clearTradeData();
                DelegateLoginManager.getInstance().clearLoginData();
                TradeChecklistMenu.this.finish();
                if (getCurrentActivity() != null) {
                    getCurrentActivity().finish();
                }
            }
        });
        // A null listener means cancel adds no action beyond what BaseDialog itself does when
        // dismissed.
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(this);
    }

    /**
     * Builds the list only while menuItems is null. Later calls return the cached array whatever
     * menuType is passed. For type 0, a base array of 8 labels becomes 9 when the trade-setting
     * condition holds and 10 when the cert-manager condition also holds.
     */
    @SuppressWarnings("static-access")
    public final String[] getMenuItems(int menuType) {
        Resources res = getResources();
        if (menuItems == null) {
            switch (menuType) {
                case 0: // 交易更多
                case 1: // 其他功能
                case 2: // 融资融券设置
                    switch (menuType) {
                        case 0:
                            menuItems = res.getStringArray(R.array.TradeStockMoreMenu);
                            // Trade setting is appended only when all three hold: the resource
                            // flag is true, the BJ exchange switch is on, and the setting is not
                            // hidden.
                            if (getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST) && FeatureSwitches.isSupportBjStockExchange() && !TradeConfig.isTradeSettingHidden()) {
                                // Arrays.copyOf grows the array by one slot, and the new last slot
                                // stays null until the next line fills it.
                                menuItems = Arrays.copyOf(menuItems, menuItems.length + 1);
                                menuItems[menuItems.length - 1] = res.getString(R.string.TradeMenu_Trade_Setting);
                            }
                            // Cert manager is appended when either SM switch is on and the PIN
                            // check returns false; type 2 uses the same rule below.
                            if ((FeatureSwitches.isSmTradeEnabled() || FeatureSwitches.isSmTradeAltEnabled()) && !SmStageManager.getInstance().isSeniorDefaultPin()) {
                                menuItems = Arrays.copyOf(menuItems, menuItems.length + 1);
                                menuItems[menuItems.length - 1] = res.getString(R.string.TradeMenu_CertManager);
                            }
                            break;
                        case 1:
                            menuItems = res.getStringArray(R.array.TradeOtherMenu);
                            break;
                        case 2:
                            menuItems = res.getStringArray(R.array.MarginSettingsMenu);
                            if ((FeatureSwitches.isSmTradeEnabled() || FeatureSwitches.isSmTradeAltEnabled()) && !SmStageManager.getInstance().isSeniorDefaultPin()) {
                                menuItems = Arrays.copyOf(menuItems, menuItems.length + 1);
                                menuItems[menuItems.length - 1] = res.getString(R.string.TradeMenu_CertManager);
                            }
                            break;
                    }
                    break;
                // Unknown types get a non-null empty array, so the numbering loop in initMenu runs
                // zero times and the list is blank.
                default:
                    menuItems = new String[0];
                    break;
            }
        }
        return menuItems;
    }

    /**
     * Maps the same three types to header titles; any other type yields an empty string.
     */
    public final String getMenuTitle(int menuType) {
        Resources res = getResources();
        switch (menuType) {
            case 0:
                return res.getString(R.string.TradeMenu_More);
            case 1:
                return res.getString(R.string.TradeMenu_Other);
            case 2:
                return res.getString(R.string.MarginMenuMain_SETTINGS);
        }
        return "";
    }

    /**
     * 设置界面布局
     */
    public void initMenu() {
        /**
         * 这里获取从前一个Activity传递过来的指示，指示具有什么样的功能
         */
        Bundle bundle = this.getIntent().getExtras();
        // A missing extras bundle leaves menuType at -1.
        if (bundle != null) {
            menuType = bundle.getInt("type", -1);
        }
        // The layout must be set before findViewById can find the list and header.
        setContentView(R.layout.trademenu_layout);
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        header = (DzhHeader) findViewById(R.id.addTitle);
        // menuType is already read at this point, so title callbacks made during setup see the
        // right type.
        header.setup(this, this);
        // Numbering is done in place. For example, "Transfer" at index 2 becomes "3.Transfer", and
        // since items is the cached menuItems array, the field now holds numbered labels.
        String[] items = getMenuItems(menuType);
        for (int i = 0; i < items.length; i++) {
            items[i] = (i + 1) + "." + items[i];
        }
        adapter = new ExpandableChildAdapter(this, items);
        listView.setAdapter(adapter);
        // Click handling depends on the visible label text, not the position, so inserting an item
        // anywhere does not shift what other items open.
        listView.setOnItemClickListener(new MenuItemClickListener());
    }

    /**
     * 请求风险测评专业机构查询信息
     */
    public void requestRiskAbilityQuery() {
        // Builds a single-packet trade request from the given function and field codes.
        TradePacket pack = TradeConfig.createPacket("12282");
        pack.put("1671", "2");
        Packet[] packs = new Packet[1];
        packs[0] = new Packet(pack.getData());
        // Stored before sending so that handleResponse can tell this reply apart by reference.
        pendingRequest = new TradeRequest(packs);
        // The listener is registered before sending so the reply is routed to handleResponse.
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, true);
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // The header is refreshed after the base class applies the new look so it picks up the
        // same theme.
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context ct, DzhHeader.TitleConfig titleObj) {
        String title = getMenuTitle(menuType);
        // The style number is passed through unchanged; setting listener to this routes header
        // clicks to OnChildClick.
        titleObj.style = 40;
        titleObj.title = title;
        titleObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the field with the header instance the header passes back.
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // The base class handles the response first; a null response then ends processing here.
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // Compared by reference, so only the most recent risk-ability request is handled.
        if (request == pendingRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            // When the connection check fails, nothing further happens here.
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket tdPack = TradePacket.parse(pack.getBody());
                // On success, fields from row 0 are written into static AppropriatenessMenu
                // fields, which that screen reads as shared state.
                if (tdPack.isSuccess()) {
                    //风险承受能力测试问卷分类
                    AppropriatenessMenu.riskCategory = tdPack.getString(0, "1393");
                    //风险承受能力类型
                    AppropriatenessMenu.riskType = tdPack.getString(0, "1336");
                    //风险承受能力等级
                    AppropriatenessMenu.riskLevel = tdPack.getString(0, "1322");
                    //风险测评日期
                    AppropriatenessMenu.assessmentDate = tdPack.getString(0, "1351");
                    //风险测评到期日期
                    AppropriatenessMenu.expiryDate = tdPack.getString(0, "1337");
                    // Both type and level must be non-empty; if either is null or empty, only the
                    // not-found prompt is shown.
                    if (TextUtils.isEmpty(AppropriatenessMenu.riskType) || TextUtils.isEmpty(AppropriatenessMenu.riskLevel)) {
                        promptTrade("未查询到您的风险等级");
                    } else {
                        // The summary always starts with level and type, then adds expiry text
                        // only when an expiry date is present.
                        StringBuilder result = new StringBuilder();
                        result.append("当前用户风险等级：" + AppropriatenessMenu.riskLevel + "," + AppropriatenessMenu.riskType + "。");
                        // With a null expiry date both date sentences are skipped and the message
                        // ends after the level and type.
                        if (AppropriatenessMenu.expiryDate != null) {
                            result.append("\n风险测评到期日为：" + AppropriatenessMenu.expiryDate + ",");
                        }
                        // Dates are compared as numbers from toDateNumber with strict less-than,
                        // so an expiry equal to today counts as not yet expired and gets the
                        // renew-before sentence.
                        if (AppropriatenessMenu.expiryDate != null && Functions.toDateNumber(AppropriatenessMenu.expiryDate) < Functions.toDateNumber(TradeConfig.getCurrentDate())) {
                            result.append("您的风险测评已过期，请再次参加测评。");
                        } else if (AppropriatenessMenu.expiryDate != null) {
                            result.append("请于此日期前再次参加测评。");
                        }
                        promptTrade(result.toString());
                    }
                } else {
                    // On failure the server's message is shown as a short toast centred on screen.
                    Toast toast = Toast.makeText(this, tdPack.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The base init runs before the menu is built.
        initMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns result code 1 closes this menu, for example the authentication
        // password screen started for result below.
        if (resultCode == 1) {
            finish();
        }
    }

    /**
     * Every key returns false, even after handling search or back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens stock search but does not close this menu.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockActivity.class);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 是否拦截菜单的点击事件
     *
     * @param menuItem 菜单内容
     * @param menuType 菜单类型
     * @return 是否拦截
     */
    public boolean interceptMenuClick(String menuItem, int menuType) {
        // Extension hook that receives the label without its number prefix. It returns false here;
        // an override that returns true skips all built-in dispatch for that click.
        return false;
    }


    /**
     * Dispatches by comparing the tapped label with string resources, so the labels in the arrays
     * must match those resources exactly.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Reads the label from the row view rather than the adapter, so it still carries the
            // "n." prefix.
            TextView tv = view.findViewById(R.id.child_tv);
            String menuName = tv.getText().toString();
            // Strips up to the first dot. "3.Transfer" becomes "Transfer", later dots in a label
            // survive, and a label with no dot gives index -1 + 1 = 0, which keeps the whole text.
            String title = menuName.substring(menuName.indexOf(".") + 1);
            // Interception is checked before any bundle or resource work happens.
            if (interceptMenuClick(title, getMenuType(TradeChecklistMenu.this))) {
                return;
            }
            Resources res = getResources();
            Bundle bundle = new Bundle();
            // Types 0 and 2 share one long chain, and type 1 has its own shorter chain; any other
            // type does nothing.
            switch (getMenuType(TradeChecklistMenu.this)) {
                case 0: // 交易更多
                case 2: // 融资融券设置
                    // Branches are tested in order and the first match wins; a label matching no
                    // branch does nothing.
                    if (title.equals(res.getString(R.string.TradeStockMoreMenu_ChangeTradePassword))) {
                        bundle.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE);
                        startActivity(PswChangeActivity.class, bundle);// 交易密码修改
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ChangeFundPassword))) {
                        bundle.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL);
                        startActivity(PswChangeActivity.class, bundle);// 资金密码修改
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ChangeAuthenticationPassword))) {
                        bundle.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_AUTH);
                        // 认证密码修改
                        Intent intent = new Intent();
                        intent.setClass(TradeChecklistMenu.this, PswChangeActivity.class);
                        intent.putExtras(bundle);
                        // Started for result with request code 0, so a result code of 1 from this
                        // screen closes the menu in onActivityResult.
                        startActivityForResult(intent, 0);
                        // The slide animation is applied explicitly to this intent launch.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ChangeCommunicationPassword))) {
                        bundle.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_COMMUNICATION);
                        startActivity(PswChangeActivity.class, bundle);// 通信密码修改
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_Transfer))) {
                        // Trade types 1 and 0 both open TransferMenuNew; any other trade type
                        // opens nothing.
                        if (TradeConfig.tradeType == 1) {
                            // 银证转账
                            startActivity(TransferMenuNew.class);
                        } else if (TradeConfig.tradeType == 0) {
                            startActivity(TransferMenuNew.class);// 银证转账菜单
                        }

                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ExitTrade))) {
                        // Exit and change account both lead to the same confirmation, which clears
                        // the session.
                        showExitConfirm();// 退出
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ProtectorForm))) {
                        // 银证转账保护页面(收集银行卡卡号)调转
                        startActivity(ProtectorForm.class);
                    } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ChangeAccount))) {
                        // 切换账号
                        showExitConfirm();
                    } else if (title.equals(res.getString(R.string.TradeMenu_Warrant))) {
                        // 权证行权
                        startActivity(Warrant.class);
                    } else if (title.equals(res.getString(R.string.TradeMenu_Independent))) {
                        // 独立委托
                        bundle.putInt("TYPE", 2);
                        // Same Warrant screen as the plain warrant item, told apart only by TYPE
                        // set to 2.
                        startActivity(Warrant.class, bundle);
                    } else if (title.equals(res.getString(R.string.TradeMenu_VoteShareholderMeeting))) {
                        // When the new vote screen switch is on, it takes priority over the flag
                        // list below.
                        if (FeatureSwitches.isSupportVoteNewScreen()) {
                            //投票
                            startActivity(VoteMenu.class);
                        } else {
                            // The listed flags open the vote list; every other flag opens the
                            // shareholder-meeting chooser.
                            switch (FeatureSwitches.getFlag()) {
                                case 8661:
                                case 8606:
                                case 8659:
                                case 8660:
                                case 8624:
                                    startActivity(VoteListMenu.class);// 投票列表
                                    break;
                                default:
                                    startActivity(VoteShareholderMeetingChioceScreen.class);// 股东大会请求
                                    break;
                            }
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_RiskAlertBoardOpen))) {
                        // 证券公司风险警示板开通
                        if (FeatureSwitches.getFlag() == 8627) {
                            // 风险测评
                            TradeConfig.startRiskEvaluation(TradeChecklistMenu.this, 2);
                        } else if (FeatureSwitches.getFlag() == 8646) {
                            // 新版交易-风险警示板开通
                            bundle.putString("type", "riskopen");
                            // Three routes: one flag runs risk evaluation, one opens
                            // DelistOrRiskOpen with a type string, and all others sign a protocol.
                            startActivity(DelistOrRiskOpen.class, bundle);
                        } else {// 风险警示板开通
                            // Protocol 1 marks the risk-alert board, while the delisting branch
                            // below passes 0 to the same SignProtocol screen.
                            bundle.putInt("Protocol", 1);
                            startActivity(SignProtocol.class, bundle);
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_DelistingBoardOpen))) {
                        // 退市板开通
                        if (FeatureSwitches.getFlag() == 8627) {
                            // 风险测评
                            TradeConfig.startRiskEvaluation(TradeChecklistMenu.this, 2);
                        } else if (FeatureSwitches.getFlag() == 8646) {
                            // 新版交易-退市板开通
                            bundle.putString("type", "delistopen");
                            startActivity(DelistOrRiskOpen.class, bundle);
                        } else {// 退市板开通
                            bundle.putInt("Protocol", 0);
                            startActivity(SignProtocol.class, bundle);
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_RiskAlertBoardClose))) {
                        // 风险警示板关闭
                        if (FeatureSwitches.getFlag() == 8646) {
                            // 新版交易-风险警示板关闭
                            bundle.putString("type", "riskclose");
                            // Both close items act only for this one flag; for any other flag a
                            // tap does nothing.
                            startActivity(DelistOrRiskClose.class, bundle);
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_DelistingBoardClose))) {
                        // 退市板关闭
                        if (FeatureSwitches.getFlag() == 8646) {
                            // 新版交易-退市板关闭
                            bundle.putString("type", "delistclose");
                            startActivity(DelistOrRiskClose.class, bundle);
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_TechnologyOpen))) {
                        // 科创板开通
                        startActivity(TechnologyAuthorityActivity.class, bundle);
                    } else if (title.equals(getString(R.string.ElectronContractMenu_DZHTZTCX))) {
                        // 电子合同查询
                        bundle.putInt("id_Mark", 12436);
                        // The query screen's title is the menu label itself, passed as name_Mark
                        // together with the numeric id.
                        bundle.putString("name_Mark", title);
                        startActivity(ElectronContractQuiry.class, bundle);
                    } else if (title.equals(getString(R.string.TradeMenu_ElectronContract))) {
                        // 电子合同
                        startActivity(ElectronContractMenu.class);
                    } else if (title.equals(getString(R.string.TradeStockMoreMenu_SecuritySetting))) {
                        // 安全设置 /预留信息
                        if (FeatureSwitches.getFlag() == 8654 || FeatureSwitches.getFlag() == 8628 || FeatureSwitches.getFlag() == 8617 || FeatureSwitches.isSupportFundSaleSystemRebuild()) {
                            // Security opens when any of the three flags matches or the rebuild
                            // switch is on; otherwise the reserved-info editor opens.
                            startActivity(Security.class);
                        } else {
                            startActivity(EarmarkedEitor.class);
                        }
                    } else if (title.equals(getString(R.string.TradeStockMoreMenu_LastLogin))) {
                        // 上次登录 /预留信息
                        startActivity(Security.class);
                    } else if (title.equals(getString(R.string.TradeRightSet))) {
                        // The bundle is still empty here, so the protocol screen gets no extras.
                        startActivity(TradeSignProtocolScreen.class,bundle);
                    } else if (title.equals(getString(R.string.TradeAuthenticationPass))) {
                        //认证通行证
                        startActivity(AuthenticationPass.class);
                    } else if (title.equals(getString(R.string.TradeMenu_Appropriateness))) {
                        //适当性
                        startActivity(AppropriatenessMenu.class);
                    }else if (title.equals(getString(R.string.TradeAppropriatenessMenu_FXXXCX))){
                        //基金风险能力查询
                        if(FeatureSwitches.isNewAppropriateness()){  //如果是新版本的
                           // With the new appropriateness switch on, a separate screen opens;
                           // otherwise the query runs here and its reply is shown by
                           // handleResponse.
                           startActivity(RiskAbilityQuery.class); //跳转到风险能力测评页面界面
                        }else{
                            requestRiskAbilityQuery();
                        }

                    } else {
                        // Remaining labels are checked in a nested chain; several of them lead to
                        // the same screens as items in the type 1 list.
                        if (title.equals(getString(R.string.GalviLiaMenu_DZQMHDS))) {
                            bundle.putInt("id_Mark", 12376);
                            bundle.putString("name_Mark", getString(R.string.GalviLiaMenu_DZQMHDS));
                            startActivity(GalviLiaQuirys.class, bundle);
                        } else if (title.equals(res.getString(R.string.TradeMenu_ElectronSign))) {
                            bundle.putInt("mark_id", 12376);
                            bundle.putString("mark_name", title);
                            startActivity(ElectronSginMenu.class, bundle);
                        } else if (title.equals(res.getString(R.string.TradeMenu_FinancialAgreement))) {
                            // 金融协议
                            bundle.putInt("id_Mark", 12382);
                            bundle.putString("str1026", "0");
                            bundle.putString("name_Mark", title);
                            startActivity(GalviLiaQuirys.class, bundle);
                        } else if (title.equals(res.getString(R.string.TradeMenu_MoneyFund))) {
                            // 自有资金理财
                            startActivity(TianfuFundMenu.class);
                        } else if (title.equals(getString(R.string.HZ_JJFXCF))) {
                            //适当性测试
                            TradeConfig.startRiskEvaluation(TradeChecklistMenu.this, 2);
                        } else if (title.equals(getString(R.string.HZ_JJJBCX))) {
                            //基金风险能力查询
                            if(FeatureSwitches.isNewAppropriateness()){  //如果是新版本的
                                startActivity(RiskAbilityQuery.class); //跳转到风险能力测评页面界面
                            }else{
                                requestRiskAbilityQuery();
                            }
                        } else if (title.equals(getString(R.string.TradeStockMoreMenu_BookOfFunds))) {
                            bundle.putString("str1026", "6");
                            bundle.putString("title", getString(R.string.TradeStockMoreMenu_BookOfFunds));
                            startActivity(FundsCommitment.class, bundle);
                        } else if (title.equals(res.getString(R.string.TradeStockMoreMenu_ModifyPhoneNum))) {
                            // 修改绑定手机
                            bundle.putString("name_Mark", title);
                            startActivity(ModifyPhoneNum.class, bundle);
                        } else if (title.equals(res.getString(R.string.TradeMenu_REITsBoardOpen))) {
                            // One flag routes through RedirectRouter, with a FragmentHolder
                            // resolved to an intent; every other flag opens CDRFragmentActivity
                            // with a type and mark_type that set its mode.
                            if (8628 == FeatureSwitches.getFlag()) {
                                Intent intent = RedirectRouter.resolveIntent(new FragmentHolder(TradeChecklistMenu.this, 5003));
                                startActivity(intent);
                            } else {  //增加不同的功能标识  mark_type
                                bundle.putString("name_Mark", getString(R.string.REITSPermission));
                                bundle.putInt("type", 4100);
                                bundle.putInt("mark_type", 2);
                                startActivity(CDRFragmentActivity.class, bundle);
                            }
                        } else if (title.equals(getString(R.string.TradeMenu_TenderOffer))) {
                            // 要约收购
                            startActivity(TenderOfferMenu.class);
                        } else if (title.equals(getString(R.string.TradeMenu_Trade_Setting))) {
                            // 交易设置
                            startActivity(TradeSettingActivity.class);
                        } else if (title.equals(getString(R.string.Resale_Convertible_Shares))) {
                            // 新股转债及转售
                            bundle.putInt("type", 0);
                            startActivity(ReSaleActivity.class, bundle);
                        } else if (title.equals(getString(R.string.TradeMenu_CertManager))) {
                            // 证书管理
                            TradeConfig.openCertManager();
                        } else if (title.equals(getString(R.string.TradeStockMoreMenu_RestrictedShareholderReductionLimit))) {
                            //限售股东减持额度
                            bundle.putInt("id_Mark", 22266);
                            // mark_type 1 together with the numeric id selects which query
                            // TradeQueryActivity runs; the next branch reuses it with a different
                            // id.
                            bundle.putInt("mark_type", 1);
                            bundle.putString("name_Mark", title);
                            startActivity(TradeQueryActivity.class, bundle);
                        } else if (TextUtils.equals(title, getString(R.string.TradeMenu_ElectronicAgreement))) {
                            // 电子协议确认
                            bundle.putInt("id_Mark", 22268);
                            // TextUtils.equals also tolerates a null label.
                            bundle.putInt("mark_type", 1);
                            bundle.putString("name_Mark", title);
                            startActivity(TradeQueryActivity.class, bundle);
                        }
                    }
                    break;
                // In this list the risk and delisting board items always sign a protocol, and the
                // vote item always opens the chooser, whatever the flags are.
                case 1: // 其他
                    if (title.equals(res.getString(R.string.TradeMenu_ThreeTrade))) {
                        // 三板交易
                        startActivity(ThreeTradeMenu.class);
                    } else if (title.equals(res.getString(R.string.TradeMenu_ElectronSign))) {
                        // 签名抄单
                        bundle.putInt("mark_id", 12376);
                        bundle.putString("mark_name", title);
                        startActivity(ElectronSginMenu.class, bundle);
                    } else if (title.equals(res.getString(R.string.TradeMenu_MoneyFund))) {
                        // 自有资金理财
                        startActivity(TianfuFundMenu.class);
                    } else if (title.equals(res.getString(R.string.TradeMenu_Appropriateness))) {
                        // 适当性测试
                        startActivity(AppropriatenessMenu.class);
                    } else if (title.equals(getString(R.string.TradeAppropriatenessMenu_FXXXCX))) {
                        //基金风险能力查询
                        if (FeatureSwitches.isNewAppropriateness()) {  //如果是新版本的
                            startActivity(RiskAbilityQuery.class); //跳转到风险能力测评页面界面
                        } else {
                            requestRiskAbilityQuery();
                        }
                    } else if (title.equals(res.getString(R.string.TradeMenu_VoteShareholderMeeting))) {
                        // 股东大会请求
                        startActivity(VoteShareholderMeetingChioceScreen.class);
                    } else if (title.equals(res.getString(R.string.TradeMenu_Warrant))) {
                        // 权证行权
                        startActivity(Warrant.class);
                    } else if (title.equals(res.getString(R.string.TradeMenu_RiskAlertBoardOpen))) {
                        // 风险警示板开通
                        bundle.putInt("Protocol", 1);
                        startActivity(SignProtocol.class, bundle);
                    } else if (title.equals(res.getString(R.string.TradeMenu_DelistingBoardOpen))) {
                        // 退市板开通
                        bundle.putInt("Protocol", 0);
                        startActivity(SignProtocol.class, bundle);
                    } else if (title.equals(res.getString(R.string.TradeMenu_ElectronContract))) {
                        //电子合同
                        bundle.putInt("id_Mark", 12436);
                        bundle.putString("name_Mark", title);
                        startActivity(ElectronContractQuiry.class, bundle);
                    }
                    // Labels that match no branch fall through without any feedback.
                    break;
            }
        }
    }
}
