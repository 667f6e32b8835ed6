/*
 * Shows the account page of the trading area: it inflates the page, binds its views and fills two
 * menu grids from paired image and title resource arrays. Each time the page resumes or is shown,
 * it redraws the header for the current login state and, during a trade session, asks the
 * presenter for assets. The chosen capital row comes back through showSubmitResult and is
 * formatted and cached in string fields, which the eye toggles redraw from without a new query.
 * Menu taps and button clicks route by label or view id to routers, browsers, activities or login
 * pages, and many branches depend on the FeatureSwitches flag. setupGrids must run before onResume
 * or show, because it creates the presenter and sets isSpecialMode.
 */
package app.trade.delegate.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.trade.contract.TradeMenuContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.TradeMenuPresenter;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.LineGridView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.core.DispatchManager;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.signing.BondPageFactory;
import app.margin.ui.BaseDialog;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.main.core.ui.event.EventBus;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.trade.querymenu.view.TradeCommissionView;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.util.ResponseChecks;
import app.util.StockNavigator;
import app.view.MourningModeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountMenuFragment extends BaseTradeFragment<TradeMenuContract.Presenter>
        implements TradeCommissionView, View.OnClickListener {
    /**
     * Read once, when the class is initialised, and then reused by the scan menu item and by both
     * share actions.
     */
    private static final String shareUrl = FeatureSwitches.getShareFriendUrl();

    private View rootView;
    private ImageView messageImage;
    private RelativeLayout notLoginLayout;
    private TextView secondEyeIcon;
    private TextView hideMobileEyeImage;
    private TextView clickLoginText;
    private RelativeLayout loginLayout;
    private CircleImageView loginHeadImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView accountText;
    private LinearLayout capitalInfoLayout;
    private TextView allCapitalText;
    private LinearLayout eyeLayout;
    private TextView eyeImage;
    private LinearLayout detailLayout;
    private TextView stockText;
    private TextView fundText;
    private LinearLayout transferLayout;
    private LinearLayout linearTransferLayout;
    private LinearLayout accountManageLayout;
    private View divideLine;
    private TextView manageMoneyText;
    private View divideLine1;
    private Button exitButton;
    private LineGridView gridGroup1;
    private LineGridView gridGroup2;
    private PopupMenu popupMenu;
    private TextView level2EndText;
    private View cancelView;
    private View shareWeixinView;
    private View shareWeiboView;
    private View sharePengyouView;
    private View shareFriendView;
    /**
     * Packet from the last capital query; showSubmitResult replaces it each time a non-empty
     * capital list arrives.
     */
    private TradePacket dataHolder;
    private RelativeLayout notLoginLayout2;
    private ImageView afterTradeLoginImage;
    private ImageView beforeTradeLoginImage;
    private ImageView loginImage;
    /**
     * True only when the flag is 8646. It is set in setupGrids and read by onResume, show,
     * performLogout, the feedback branch and updateMobileDisplay, which then use the three-state
     * header of updateAccountView.
     */
    private boolean isSpecialMode;
    private TextView phoneNumText;

    /**
     * These are the three eye toggles. Each click flips one flag and redraws its text.
     * mobileMasked is also reset to true in setupGrids, so every newly created view starts from
     * that state.
     */
    private boolean mobileMasked = true;
    private boolean capitalMasked = false;
    private boolean nameMasked = true;

    /**
     * Formatted amounts kept from the last query, so refreshCapitalDisplay can switch between
     * stars and digits without asking again. They stay null until the first result, and the star
     * branch then prints four stars.
     */
    private String totalCapital;
    private String stockValue;
    private String fundValue;
    private String manageMoneyValue;
    /**
     * Built in setupGrids from the app name and sent as the title of both share actions.
     */
    private String shareText;

    /**
     * Routes a grid tap by the label text of the tapped cell, not by its position, so group1 and
     * group2 share one instance and reordering the title arrays needs no code change. A label that
     * matches no branch, or whose branch has an extra check that fails, does nothing.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The casts assume that the root of gridview_item_layout is a LinearLayout holding a
            // TextView with id text, the same view the SimpleAdapter fills from the "text" key.
            LinearLayout ll = (LinearLayout) view;
            TextView text = (TextView) ll.findViewById(R.id.text);
            String name = text.getText().toString();
            if (name.equals(getString(R.string.item_gupiaokaihu))) {
                RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5000));
            } else if (name.equals(getString(R.string.item_zhangting))) {
                // Flags 8610 and 8660 open trade the same way, 804 uses route 5000 like the
                // account-opening item, and any other flag falls through to route 5003.
                if (FeatureSwitches.getFlag() == 8610) {
                    TradeConfig.openTrade(getActivity(), 1, null, null, 33);
                } else if (FeatureSwitches.getFlag() == 8661) {
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, new Bundle(), 0, 5025));
                } else if (FeatureSwitches.getFlag() == 8660) {
                    TradeConfig.openTrade(getActivity(), 1, null, null, 33);
                } else if (FeatureSwitches.getFlag() == 8642) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://m.broker-two.example/m/ygt/index.html");
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, bundle, 0, 5003));
                } else if (FeatureSwitches.getFlag() == 804) {
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5000));
                } else {
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5003));
                }
            } else if (name.equals(getString(R.string.item_recommend))) {
                // Shows the share popup. Because setClickOutClose(false) stops outside taps from
                // closing it, it is closed through onClick by cancelView and the two handled share
                // buttons.
                popupMenu.showMenu();
            } else if (name.equals(getString(R.string.item_saoyisao))) {
                StockNavigator.openUrlWithFlag(getActivity(), shareUrl, "", 1);
            } else if (name.equals(getString(R.string.item_sales))) {
                // Flags 8661 and 8635 open the outlets URL resource in a browser titled with the
                // label; all other flags use route 5002.
                if (FeatureSwitches.getFlag() == 8661 || FeatureSwitches.getFlag() == 8635) {
                    StockNavigator.openUrl(getActivity(), getResources().getString(R.string.BusinessOutletsUrl), name);
                } else {
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5002));
                }
            } else if (name.equals(getString(R.string.item_myfeedback))) {
                String feedbackUrl = DispatchManager.getInstance().getFeedbackUrl();
                // In special mode the configured URL is replaced by a fixed one. Without an app
                // login the user goes through route 5009 carrying that URL, and the method stops
                // there.
                if (isSpecialMode) {
                    feedbackUrl = "http://203.0.113.10/wechat/wap/broker/MSGCenter/UserAddResInfoPage?BROKERSPECIAL=272&BROKERNEWWEBWINDOW=1";
                    if (!UserManager.getInstance().isLogin()) {
                        RedirectRouter.resolveIntent(new FragmentHolder(5009, null, (Activity) getContext(), feedbackUrl));
                        return;
                    }
                }

                // An empty or null feedback URL shows a toast saying the feature is not
                // configured, instead of opening a page.
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    StockNavigator.openUrlWithFlag(getActivity(), feedbackUrl, "", 1);
                } else {
                    showShortToast("功能暂未配置");
                }
            } else if (name.equals(getString(R.string.item_systemset))) {
                Functions.recordUserAction("", 1172);
                Intent intent = new Intent(getActivity(), SystemSetingScreen.class);
                startActivity(intent);
            } else if (name.equals(getString(R.string.item_customerservice))) {
                // Only flag 8646 needs the microphone first. Route 5051 opens at once if
                // RECORD_AUDIO is already held, otherwise only after the request is granted. Other
                // flags open the online service URL resource.
                if (FeatureSwitches.getFlag() == 8646) {
                    String[] requestPermission = {Manifest.permission.RECORD_AUDIO};
                    boolean flag = PermissionRequester.hasAllPermissions(DzhApplication.getInstance().getApplicationContext(), requestPermission);
                    if (!flag) {
                        // The requester is stored in permissionUtil so that onDenied can build its
                        // cancelable dialog from the same instance.
                        permissionUtil = new PermissionRequester(AccountMenuFragment.this, requestPermission, new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted(boolean isAnyGuarantee, int startActivityOptionType) {
                                Bundle bundle = new Bundle();
                                RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, bundle, 0, 5051));
                            }

                            @Override
                            public void onDenied(List<String> uncompletedPermissions) {
                                permissionUtil.buildPermissionDialogWithCancel(uncompletedPermissions, true);
                            }
                        });
                        permissionUtil.requestPermissions();
                    } else {
                        Bundle bundle = new Bundle();
                        RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, bundle, 0, 5051));
                    }
                } else {
                    StockNavigator.openUrl(getActivity(), getString(R.string.OnlineServiceUrl), name);
                }
            } else if (name.equals(getString(R.string.item_calculator))) {
                StockNavigator.openUrl(getActivity(), getString(R.string.OnlineCalculatorUrl), name);
            } else if (name.equals(getString(R.string.item_commonproblem))) {
                StockNavigator.openUrl(getActivity(), getString(R.string.CommonProblemUrl), name);
            } else if (name.equals(getString(R.string.item_financial_mall))) {
                // Only flags 8642 and 8646 act here. For 8642, TradeConfig.getAccountId() is
                // appended to the mall address; any other flag leaves the tap without effect.
                if (FeatureSwitches.getFlag() == 8642) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://msc.broker-two.example/thinkive/mall/m/index.html?channel=app&value=" + TradeConfig.getAccountId());
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, bundle, 0, 5001));
                } else if (FeatureSwitches.getFlag() == 8646) {
                    StockNavigator.openUrl(getActivity(), "https://sjsc.broker-one.example/#/?tradeAllow=true", "金融商城");
                }
            } else if (name.equals(getString(R.string.item_customer_bill))) {
                Bundle bundle = new Bundle();
                // Without a trade login, the target is stored in the EventBus login bundle with
                // gotoFlag customer_check and in TradeConfig.customerBillUrl, and the trade login
                // page opens instead.
                if (TradeConfig.isTradeLoggedIn()) {
                    bundle.putString("url", "https://msc.broker-two.example/lcsm/bill/index");
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), null, bundle, 0, 5016));
                } else {
                    bundle.putString("gotoFlag", "customer_check");
                    TradeConfig.customerBillUrl = "https://msc.broker-two.example/lcsm/bill/index";
                    EventBus.getInstance().setLoginBundle(bundle);
                    TradeConfig.openTradeLogin(getActivity(), 0);
                }
            } else if (name.equals(getString(R.string.item_message_center))) {
                Intent intent = new Intent(getActivity(), MessageCenterList.class);
                startActivity(intent);
            } else if (name.equals(getString(R.string.item_information_public))) {//信息披露
                String url;
                // The disclosure address depends on ResponseChecks.isType8657. Either way it opens
                // in BrowserActivity, with the url under nexturl and the label as the title under
                // names.
                if (ResponseChecks.isType8657()) {
                    url = "https://app.broker-three.example:22443/activity/?id=8000003";
                } else {
                    url = "https://www.broker-four.example/?q=panel_fwzx/875";
                }
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", url);
                bundle.putString("names", getString(R.string.item_information_public));
                openActivity(BrowserActivity.class, bundle);
            } else if (name.equals(getString(R.string.item_we_com))) {
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", "https://wecom.broker-two.example:8443/h5/#/pages/contact/pages/index");
                bundle.putString("names", getString(R.string.item_we_com));
                openActivity(BrowserActivity.class, bundle);
            } else if (name.equals(getString(R.string.item_more_complaints_suggestions)) && ResponseChecks.isType8657()) {//多元化投诉
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", "https://app.broker-three.example:22443/activity/?id=8000008");
                bundle.putString("names", getString(R.string.item_more_complaints_suggestions));
                openActivity(BrowserActivity.class, bundle);
            } else if (name.equals(getString(R.string.item_public_disclosure_transaction_fees)) && ResponseChecks.isType8657()) {//交易费用披露
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", "https://app.broker-three.example:22443/activity/?id=8000007");
                bundle.putString("names", getString(R.string.item_public_disclosure_transaction_fees));
                openActivity(BrowserActivity.class, bundle);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_view_fragment, container, false);
        MourningModeHelper.applyGrayscale(rootView);
        // The order matters: setListeners, setupGrids and changeLookFace all use fields that
        // bindViews assigns, and setupGrids creates the presenter that onResume and show call.
        bindViews();
        setListeners();
        setupGrids();
        changeLookFace(mLookFace);

        return rootView;
    }

    /**
     * The account header's and the capital card's texts have no colour of their own: they take
     * the look's (dark on the light page, light on the black one); the eye buttons keep theirs.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Returns early when the look is changed before onCreateView has inflated the page, while
        // the layouts are still null.
        if (rootView == null) return;
        // The BLACK look gets 0xFFD0D3DA; any other look gets 0xFF333333.
        int color = lookFace == LookFace.BLACK ? 0xFFD0D3DA : 0xFF333333;
        paintTexts(loginLayout, color);
        paintTexts(capitalInfoLayout, color);
        paintTexts(accountManageLayout, color);
    }

    /**
     * Walks the view tree depth first and colours every TextView. secondEyeIcon and eyeImage are
     * checked by identity before the type test, so they keep their own colour.
     */
    private void paintTexts(View view, int color) {
        if (view == secondEyeIcon || view == eyeImage) return;
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) paintTexts(((ViewGroup) view).getChildAt(i), color);
        }
    }

    /**
     * This page shows no commission data, so the callback does nothing.
     */
    @Override
    public void showCommissionInfo(Bean12764 commissionInfo) {
    }

    @Override
    public void showSubmitResult(Bean11104_12132 result, boolean showPromptWhenSuccess) {
        // A null result, or one with an empty capital list, leaves the cached amounts and the
        // display unchanged.
        if (result == null) return;
        int size = result.getCapitalList().size();
        // Picks the first capital row whose str1415 is "1" and falls back to row 0. For example,
        // with rows flagged "0", "1", "1" the index is 1, and with no "1" at all it stays 0.
        int index = 0;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String updateFlag = result.getCapitalList().get(i).getStr1415();
                if (updateFlag != null && updateFlag.equals("1")) {
                    index = i;
                    break;
                }
            }
            dataHolder = result.getDataHolder();
            // Each amount is read from the packet by its field key at the chosen row, normalized
            // and then formatted before it is cached.
            totalCapital = dataHolder.getFieldValue(index, "1087");
            totalCapital = Functions.normalizeAmount(totalCapital);
            totalCapital = Functions.formatAmount(totalCapital);

            stockValue = dataHolder.getFieldValue(index, "1065");
            stockValue = Functions.normalizeAmount(stockValue);
            stockValue = Functions.formatAmount(stockValue);

            fundValue = dataHolder.getFieldValue(index, "1266");
            fundValue = Functions.normalizeAmount(fundValue);
            fundValue = Functions.formatAmount(fundValue);

            manageMoneyValue = dataHolder.getFieldValue(index, "3199");
            manageMoneyValue = Functions.normalizeAmount(manageMoneyValue);
            manageMoneyValue = Functions.formatAmount(manageMoneyValue);

            // Redraws using the current capitalMasked state, so a value that arrives while stars
            // are showing stays starred.
            refreshCapitalDisplay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String loginState = "当前登录状态：" + TradeConfig.isTradeLoggedIn();
        // This header branch must match the ones in show and performLogout. Special mode also
        // takes the app-level login from UserManager into account.
        if (isSpecialMode) {
            updateAccountView(UserManager.getInstance().isLogin(), TradeConfig.isTradeLoggedIn());
        } else {
            updateLoginView(TradeConfig.isTradeLoggedIn());
        }
        updateMobileDisplay();
        // Assets are queried only when the view exists and a trade session is active. The
        // presenter used here is created in setupGrids.
        if (rootView != null) {
            if (TradeConfig.isTradeLoggedIn()) {
                presenter.queryAssets(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mynews_iv) {

        } else if (v.getId() == R.id.not_login_ll) {
            if (isSpecialMode) {
                RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5005));
            } else {
                TradeConfig.openLoginPage(0, 1);
            }
        } else if (v.getId() == R.id.my_eye_iv2) {
            // Each eye toggle only flips its flag and redraws from cached data; nothing is
            // queried.
            mobileMasked = !mobileMasked;
            updateMobileDisplay();
        } else if (v.getId() == R.id.myeye_ll) {
            capitalMasked = !capitalMasked;
            refreshCapitalDisplay();
        } else if (v.getId() == R.id.my_eye_iv1) {
            nameMasked = !nameMasked;
            updateUserInfo(nameMasked);
        } else if (v.getId() == R.id.detail_ll) {
            // isAdded keeps getActivity from being used after the fragment is detached. During a
            // trade session, the tap opens the intent that the router resolves for code 2, with
            // TAB_ID set to BondPageFactory.PAGE_TYPE_3.
            if (isAdded()) {
                if (!TradeConfig.isTradeLoggedIn()) {

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_3);
                    intent.putExtras(bundle);
                    FragmentHolder fragmentHolder = new FragmentHolder(getActivity(), intent, 2);
                    Intent target = RedirectRouter.resolveIntent(fragmentHolder);
                    ((BaseActivity) getActivity()).startActivity(target);
                }
            }
        } else if (v.getId() == R.id.transfer_ll || v.getId() == R.id.linear_transfer_ll) {
            ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
        } else if (v.getId() == R.id.exitBtn) {
            // The exit button reacts only during a trade session; both header methods also hide it
            // when the user is logged out.
            if (TradeConfig.isTradeLoggedIn()) {
                showLogoutConfirm();
            }
        } else if (v.getId() == R.id.cancelView) {
            popupMenu.hideMenu();
        } else if (v.getId() == R.id.shareWeixing) {
            // 分享到微信
            Intent intent = new Intent();
            // The two share branches build the same bundle and use route 5037. They differ only in
            // the friend flag, which is false here and true for sharePengyou, and each hides the
            // popup afterwards.
            Bundle bundle = new Bundle();
            bundle.putString("title", shareText);
            bundle.putString("url", shareUrl);
            bundle.putBoolean("friend", false);
            bundle.putBoolean("current", false);
            intent.putExtras(bundle);
            FragmentHolder fragmentHolder = new FragmentHolder(getActivity(), intent, 5037);
            RedirectRouter.resolveIntent(fragmentHolder);
            popupMenu.hideMenu();
        } else if (v.getId() == R.id.sharePengyou) {
            // 分享到朋友圈
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", shareText);
            bundle.putString("url", shareUrl);
            bundle.putBoolean("friend", true);
            bundle.putBoolean("current", false);
            intent.putExtras(bundle);
            FragmentHolder fragmentHolder = new FragmentHolder(getActivity(), intent, 5037);
            RedirectRouter.resolveIntent(fragmentHolder);
            popupMenu.hideMenu();
        } else if (v.getId() == R.id.am_after_trade_login || v.getId() == R.id.am_before_trade_login) {
            // Both trade-login images use route 5005, the same target notLoginLayout uses in
            // special mode.
            FragmentHolder fragmentHolder = new FragmentHolder(getActivity(), 5005);
            RedirectRouter.resolveIntent(fragmentHolder);
        } else if (v.getId() == R.id.img_login) {
            // Opens the login page with the same arguments that notLoginLayout uses outside
            // special mode.
            TradeConfig.openLoginPage(0, 1);
        }
    }

    public void showLogoutConfirm() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        // Only flag 8686 gets the longer confirmation wording.
        if (FeatureSwitches.getFlag() == 8686) {
            dialog.setContentText("您确定要退出账户吗？");
        } else {
            dialog.setContentText("你确定退出？");
        }
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // The presenter-driven logout runs only when a presenter exists and the switch for
                // clearing the account in sync at exit is on; otherwise performLogout clears local
                // state at once.
                if (presenter != null && FeatureSwitches.isSupportSyncClearAccountWhenExit()) {
                    logoutAccount();
                } else {
                    performLogout();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    private void bindViews() {
        messageImage = rootView.findViewById(R.id.mynews_iv);
        notLoginLayout = rootView.findViewById(R.id.not_login_ll);
        hideMobileEyeImage = rootView.findViewById(R.id.my_eye_iv2);
        clickLoginText = rootView.findViewById(R.id.click_login_tv);
        loginLayout = rootView.findViewById(R.id.login_rl);
        loginHeadImage = rootView.findViewById(R.id.login_head_iv);
        nameText = rootView.findViewById(R.id.name_tv);
        phoneText = rootView.findViewById(R.id.phone_tv);
        accountText = rootView.findViewById(R.id.account_tv);
        capitalInfoLayout = rootView.findViewById(R.id.capital_info_ll);
        allCapitalText = rootView.findViewById(R.id.all_capital_tv);
        eyeLayout = rootView.findViewById(R.id.myeye_ll);
        eyeImage = rootView.findViewById(R.id.my_eye_iv);
        secondEyeIcon = rootView.findViewById(R.id.my_eye_iv1);
        detailLayout = rootView.findViewById(R.id.detail_ll);
        stockText = rootView.findViewById(R.id.stock_tv);
        fundText = rootView.findViewById(R.id.fund_tv);
        transferLayout = rootView.findViewById(R.id.transfer_ll);
        linearTransferLayout = rootView.findViewById(R.id.linear_transfer_ll);
        divideLine1 = rootView.findViewById(R.id.divide_line_v1);
        exitButton = rootView.findViewById(R.id.exitBtn);
        // PopupMenu初始化
        popupMenu = rootView.findViewById(R.id.popupMenu);
        // Outside taps do not close the popup, so it is closed only through the buttons handled in
        // onClick.
        popupMenu.setClickOutClose(false);
        cancelView = rootView.findViewById(R.id.cancelView);
        shareWeixinView = rootView.findViewById(R.id.shareWeixing);
        shareWeiboView = rootView.findViewById(R.id.shareWeiBo);
        sharePengyouView = rootView.findViewById(R.id.sharePengyou);
        shareFriendView = rootView.findViewById(R.id.share_friend);
        // gridview初始化
        gridGroup1 = rootView.findViewById(R.id.group1);
        gridGroup2 = rootView.findViewById(R.id.group2);
        notLoginLayout2 = rootView.findViewById(R.id.not_login_ll2);
        afterTradeLoginImage = rootView.findViewById(R.id.am_after_trade_login);
        beforeTradeLoginImage = rootView.findViewById(R.id.am_before_trade_login);
        loginImage = rootView.findViewById(R.id.img_login);
        phoneNumText = rootView.findViewById(R.id.tv_phonenum);
        accountManageLayout = rootView.findViewById(R.id.linear_account_manage);
        divideLine = rootView.findViewById(R.id.divide_line);
        manageMoneyText = rootView.findViewById(R.id.tv_manage_money);
        level2EndText = rootView.findViewById(R.id.tv_level2_end);
    }

    /**
     * Builds SimpleAdapter rows from parallel arrays: row i maps "image" to the i-th resource id
     * and "text" to texts[i]. The row count follows texts, and an image entry that holds no
     * resource falls back to R.drawable.gupiaokaihu.
     */
    private List<Map<String, Object>> buildGridItems(TypedArray images, String[] texts) {
        List<Map<String, Object>> items = new ArrayList<>();
        List<Integer> imageIds = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            int imageId = images.getResourceId(i, R.drawable.gupiaokaihu);
            imageIds.add(imageId);
        }
        for (int i = 0; i < texts.length; i++) {
            Map<String, Object> item = new HashMap<>();
            // SimpleAdapter binds the boxed Integer stored under image to the ImageView.
            item.put("image", imageIds.toArray()[i]);
            item.put("text", texts[i]);
            items.add(item);
        }
        return items;
    }

    private void setupGrids() {
        // Set here, so every later check of isSpecialMode depends on onCreateView having run.
        isSpecialMode = FeatureSwitches.getFlag() == 8646;
        // Flag 8642 replaces the transfer row with the account-management row and its divider.
        if (FeatureSwitches.getFlag() == 8642) {
            divideLine.setVisibility(View.VISIBLE);
            accountManageLayout.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.GONE);
        }

        mobileMasked = true;
        // A new presenter is created and attached each time the view is created.
        presenter = new TradeMenuPresenter();
        presenter.attachView(this);
        shareText = "我正在使用" + DzhApplication.getInstance().getResources().getString(R.string.app_name) + "，功能福利多多，赶紧来加入吧！";

        // These keys must match the map keys from buildGridItems; SimpleAdapter pairs them by
        // position with the view ids in viewIds.
        String[] viewTags = {"image", "text"};
        int[] viewIds = {R.id.image, R.id.text};

        // group1
        TypedArray menuImageTypedArray1 = getResources().obtainTypedArray(R.array.group1_image);
        String[] menuText1 = getResources().getStringArray(R.array.group1_title);
        SimpleAdapter menuSimpleAdapter1 = new SimpleAdapter(getActivity(), buildGridItems(menuImageTypedArray1, menuText1), R.layout.gridview_item_layout, viewTags, viewIds);
        // group2
        TypedArray menuImageTypedArray2 = getResources().obtainTypedArray(R.array.group2_image);
        String[] menuText2 = getResources().getStringArray(R.array.group2_title);
        SimpleAdapter menuSimpleAdapter2 = new SimpleAdapter(getActivity(), buildGridItems(menuImageTypedArray2, menuText2), R.layout.gridview_item_layout, viewTags, viewIds);

        // Both arrays are recycled only after both adapters are built, since buildGridItems has
        // already copied the resource ids out.
        menuImageTypedArray1.recycle();
        menuImageTypedArray2.recycle();

        MenuItemClickListener listener1 = new MenuItemClickListener();
        // 1
        gridGroup1.setAdapter(menuSimpleAdapter1);
        gridGroup1.setOnItemClickListener(listener1);
        // group1 is hidden for flags 8662 and 8646, and for 8642 while no trade session exists.
        // For 8642, updateLoginView shows it again after a trade login.
        if (FeatureSwitches.getFlag() == 8662 ||
                (FeatureSwitches.getFlag() == 8642 && !TradeConfig.isTradeLoggedIn()) ||
                FeatureSwitches.getFlag() == 8646) {
            gridGroup1.setVisibility(View.GONE);
        }

        // 2
        gridGroup2.setAdapter(menuSimpleAdapter2);
        gridGroup2.setOnItemClickListener(listener1);
    }

    @Override
    public void show() {
        // Repeats the onResume refresh each time show is called, using the same header branch and
        // the same asset query condition.
        super.show();
        if (isSpecialMode) {
            updateAccountView(UserManager.getInstance().isLogin(), TradeConfig.isTradeLoggedIn());
        } else {
            updateLoginView(TradeConfig.isTradeLoggedIn());
        }
        updateMobileDisplay();
        if (rootView != null) {
            if (TradeConfig.isTradeLoggedIn()) {
                presenter.queryAssets(false);
            }
        }
    }

    /**
     * Three-state header used in special mode. An app login without a trade login shows
     * notLoginLayout2 with a masked phone; any trade login shows the full account header; no login
     * at all shows notLoginLayout. The Level2 line further down depends only on the app login.
     */
    private void updateAccountView(boolean isLoggedIn, boolean isTradeLogin) {
        if (isLoggedIn || isTradeLogin) {
            String phoneNum = "";
            if (isLoggedIn && !isTradeLogin) {
                notLoginLayout2.setVisibility(View.VISIBLE);
                notLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                capitalInfoLayout.setVisibility(View.GONE);
                divideLine1.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.GONE);
                phoneNum = LocalDataStore.getInstance().getString("PHONE_NUMBER");
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = "";
                }
                // A phone shorter than 11 characters leaves phoneNumText unchanged. For example,
                // "12345678901" becomes "123****8901".
                if (phoneNum.length() >= 11) {
                    String substring1 = phoneNum.substring(0, 3);
                    String substring2 = phoneNum.substring(7, 11);
                    phoneNum = substring1 + "****" + substring2;
                    phoneNumText.setText(phoneNum);
                }
            } else {
                notLoginLayout.setVisibility(View.GONE);
                notLoginLayout2.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                afterTradeLoginImage.setVisibility(View.VISIBLE);
                capitalInfoLayout.setVisibility(View.VISIBLE);
                divideLine1.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                updateUserInfo(nameMasked);
            }
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            notLoginLayout2.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            capitalInfoLayout.setVisibility(View.GONE);
            divideLine1.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            phoneNumText.setText("");
        }

        //Level2服务有效期
        if (isLoggedIn) {
            // Each of the 26 low bits of getLimitRight marks a right, and each set bit takes the
            // next limit time in order. With bits 0 and 7 set, mRightTime[0] gets the first time
            // and mRightTime[7] the second. If the time array is null or too short, the method
            // returns and level2EndText keeps its previous state.
            int[] mRightTime = new int[26];
            int rightCount = 0;
            for (int i = 0; i < 26; i++) {
                int mRight = (int) ((UserManager.getInstance().getLimitRight() >>> i) & 0x01);
                if (mRight == 1) {
                    if (UserManager.getInstance().getmLimitTime() == null || UserManager.getInstance().getmLimitTime().length <= rightCount) {
                        return;
                    }
                    mRightTime[i] = UserManager.getInstance().getmLimitTime()[rightCount];
                    rightCount++;
                } else {
                    mRightTime[i] = 0;
                }
            }
            int mRight7 = (int) ((UserManager.getInstance().getLimitRight() >>> 7) & 0x01);
            int mRight8 = (int) ((UserManager.getInstance().getLimitRight() >>> 8) & 0x01);
            // Either bit 7 or bit 8 counts as holding the right, and the end date always comes
            // from slot 7.
            if (mRight7 == 1 || mRight8 == 1) {
                int L2sdate = mRightTime[7];
                String L2e = UserManager.getInstance().IntToDateTimeStr(L2sdate);
                // Only an 8-character string is rewritten, so "12345678" becomes "1234-56-78
                // 23:59:59". Any other length leaves the text and its visibility untouched.
                if (L2e.length() == 8) {
                    L2e = L2e.substring(0, 4) + "-" + L2e.substring(4, 6) + "-" + L2e.substring(6, 8) + " " + "23:59:59";
                    level2EndText.setText("有效期至  " + L2e);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_level2);
                    level2EndText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    level2EndText.setCompoundDrawablePadding(5);
                    level2EndText.setVisibility(View.VISIBLE);
                }
            } else {
                // Without either bit, the line offers a purchase and becomes clickable to open a
                // page; the listener is set again on every call.
                level2EndText.setText("您的手机号没有L2权限，快去购买吧！>");
                level2EndText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                level2EndText.setVisibility(View.VISIBLE);
                level2EndText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String extenUrl = "https://mstock.broker-one.example:18412/mpay-trader/jsp/pay/product/index.jsp";
                        StockNavigator.openUrlWithFlag(getActivity(), extenUrl, "", 1);
                    }
                });
            }
        } else {
            // The line is hidden whenever there is no app login, whatever the trade state.
            level2EndText.setVisibility(View.GONE);
        }
    }

    /**
     * When capitalMasked is true, the cached values are written and the eye reads 隐藏. Otherwise
     * each value becomes one star per character, so "1,234.50" shows eight stars, and an empty or
     * null value shows four.
     */
    private void refreshCapitalDisplay() {
        if (capitalMasked) {
            eyeImage.setText("隐藏");
            allCapitalText.setText(totalCapital);
            stockText.setText(stockValue);
            fundText.setText(fundValue);
            manageMoneyText.setText(manageMoneyValue);
        } else {
            eyeImage.setText("显示");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(totalCapital)) {
                for (int i = 0; i < totalCapital.length(); i++) {
                    sb.append("*");
                }
                allCapitalText.setText(sb.toString());
            } else {
                allCapitalText.setText("****");
            }
            sb = new StringBuilder();
            if (!TextUtils.isEmpty(stockValue)) {
                for (int i = 0; i < stockValue.length(); i++) {
                    sb.append("*");
                }
                stockText.setText(sb.toString());
            } else {
                stockText.setText("****");
            }
            sb = new StringBuilder();
            if (!TextUtils.isEmpty(fundValue)) {
                for (int i = 0; i < fundValue.length(); i++) {
                    sb.append("*");
                }
                fundText.setText(sb.toString());
            } else {
                fundText.setText("****");
            }
            sb = new StringBuilder();
            if (!TextUtils.isEmpty(manageMoneyValue)) {
                for (int i = 0; i < manageMoneyValue.length(); i++) {
                    sb.append("*");
                }
                manageMoneyText.setText(sb.toString());
            } else {
                manageMoneyText.setText("****");
            }
        }
    }

    private void updateMobileDisplay() {
        // In special mode with neither login, the eye is hidden and only the login prompt is
        // shown.
        if (isSpecialMode && !UserManager.getInstance().isLogin() && !TradeConfig.isTradeLoggedIn()) {
            hideMobileEyeImage.setVisibility(View.GONE);
            clickLoginText.setText("点击登录");
            return;
        }

        String[] phones = AccountTable.accountCredentials;
        // Requires a first credential of at least 11 characters, which keeps the substring calls
        // below within range.
        if (phones == null || phones.length <= 0 || phones[0].length() < 11) {
            hideMobileEyeImage.setVisibility(View.GONE);
            clickLoginText.setText("点击登录");
            return;
        }

        String masked = phones[0];
        // Only flag 8661 gets a working eye: when mobileMasked is true the number is shown whole
        // and the eye reads 隐藏; when it is false the number is masked.
        if (FeatureSwitches.getFlag() == 8661) {
            hideMobileEyeImage.setVisibility(View.VISIBLE);
            if (mobileMasked) {
                hideMobileEyeImage.setText("隐藏");
                clickLoginText.setText("手机 " + masked + "\n点击登录");
            } else {
                String substring1 = masked.substring(0, 3);
                String substring2 = masked.substring(7, 11);
                masked = substring1 + "****" + substring2;
                hideMobileEyeImage.setText("显示");
                clickLoginText.setText("手机 " + masked + "\n点击登录");
            }
            return;
        }
        // Other flags always mask the number and keep everything from index 7 on, so "12345678901"
        // shows as "123****8901" and a longer value keeps its longer tail.
        hideMobileEyeImage.setVisibility(View.GONE);
        clickLoginText.setText(String.format("%s****%s\n%s",
                masked.substring(0, 3),
                masked.substring(7),
                "点击登录"));
    }

    private void setListeners() {
        // Every click registered here goes to onClick, which branches on the view id.
        messageImage.setOnClickListener(this);
        notLoginLayout.setOnClickListener(this);
        hideMobileEyeImage.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        secondEyeIcon.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        linearTransferLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        shareWeixinView.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        sharePengyouView.setOnClickListener(this);
        shareFriendView.setOnClickListener(this);
        afterTradeLoginImage.setOnClickListener(this);
        beforeTradeLoginImage.setOnClickListener(this);
        loginImage.setOnClickListener(this);
    }

    /**
     * 判断是否自动登录
     */
    private boolean ensureLoggedIn() {
        // isLoggedIn becomes true when no session exists: when isSmTrade holds, that means no
        // connection; otherwise it means a null session key. In that case a reconnect starts with
        // false as its second argument and the method returns true. A cancelled reconnect logs out
        // through the presenter, and a failed one does nothing.
        boolean isLoggedIn = false;
        if (FeatureSwitches.isSmTrade()) {
            isLoggedIn = !DelegateLoginManager.getInstance().isXlSmConnected();
        } else {
            isLoggedIn = SessionKeys.getSessionKey() == null;
        }
        if (isLoggedIn) {
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    presenter.logout();
                }

                @Override
                public void onLoginFailed() {
                }
            }, false);
            return true;
        }
        return false;
    }

    public void performLogout() {
        // Clears the trade session and the delegate login data before hasLoginOut and before the
        // redraw, so the header reads the cleared state.
        TradeConfig.clearTradeSession();
        DelegateLoginManager.getInstance().clearLoginData();
        hasLoginOut();
        // Special mode keeps the app login as read from UserManager and forces the trade side to
        // false.
        if (isSpecialMode) {
            boolean isLoggedIn = UserManager.getInstance().isLogin();
            updateAccountView(isLoggedIn, false);
        } else {
            updateLoginView(false);
        }
    }

    private void logoutAccount() {
        // When logout requires a live session and none exists, ensureLoggedIn starts a reconnect,
        // and presenter.logout is then called only from that reconnect's cancel callback.
        // Otherwise logout is requested at once.
        if (FeatureSwitches.isLoginRequiredForLogout()) {
            if (!ensureLoggedIn()) {
                presenter.logout();
            }
        } else {
            presenter.logout();
        }
    }

    private void updateLoginView(boolean isLoggedIn) {
        // Two-state header used outside special mode. Flag 8642 ties group1's visibility to the
        // trade login, matching what setupGrids does when it hides the grid.
        if (isLoggedIn) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            capitalInfoLayout.setVisibility(View.VISIBLE);
            divideLine1.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            updateUserInfo(nameMasked);
            if (FeatureSwitches.getFlag() == 8642) {
                gridGroup1.setVisibility(View.VISIBLE);
            }
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            capitalInfoLayout.setVisibility(View.GONE);
            divideLine1.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            if (FeatureSwitches.getFlag() == 8642) {
                gridGroup1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Masks the name, phone and account while isHidden (the page opens so), and shows them whole
     * otherwise; the eye beside the name reads what a tap does.
     */
    private void updateUserInfo(boolean isHidden) {
        TradeLoginDataVo loginData = DelegateLoginManager.getInstance().getLoginData();
        String name = TradeConstants.accountName;
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(name)) {
            // While hidden, keeps the first character and stars the rest, so "ABC" becomes "A**".
            // A one-character name is shown unmasked, and an empty name leaves the text as it was.
            if (isHidden && name.length() >= 2) {
                stringBuffer.append(name.substring(0, 1));
                for (int i = 1; i < name.length(); i++) {
                    stringBuffer.append("*");
                }
            } else {
                stringBuffer.append(name);
            }
            nameText.setText(stringBuffer.toString());
        }
        String phone = "";
        String[] phones = AccountTable.accountCredentials;
        // The phone is used only when there are at least two credentials, the first has 11 or more
        // characters and the second is not empty. Otherwise phoneText keeps its earlier text.
        if (phones != null && phones.length >= 2 && phones[0].length() >= 11 && !phones[1].equals("")) {
            phone = phones[0];
        }
        secondEyeIcon.setText(isHidden ? "显示" : "隐藏");
        // When hidden, "12345678901" becomes "手机 123****8901"; when shown, the whole number
        // follows the same prefix.
        if (isHidden && phone.length() >= 11) {
            String substring1 = phone.substring(0, 3);
            String substring2 = phone.substring(7, 11);
            phone = "手机 " + substring1 + "****" + substring2;
            phoneText.setText(phone);
        } else if (phone.length() >= 11) {
            phoneText.setText("手机 " + phone);
        }
        // loginData from DelegateLoginManager is used without a null check, so this method expects
        // a stored trade login.
        String account = loginData.getAccount();
        // Masked, only the last 3 characters of the account stay readable.
        if (isHidden) account = CommonUtils.maskAllButLast3(account);
        accountText.setText("账号 " + account);
    }
}
