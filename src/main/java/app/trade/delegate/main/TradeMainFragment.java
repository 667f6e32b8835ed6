/*
 * Hosts the trade section: a header that shows either one title or tabs for common, margin and
 * stock-option trading, and a child menu fragment for each trade mode, added under a tag equal to
 * the mode id. A tab click passes through onBeforeTabChanged, which can start a relogin with the
 * credit account, and then onTabChecked, which calls switchToAccount to reuse a login-history
 * entry, open TradeLoginActivity or just show that mode's child. Login results return through the
 * LoginView callbacks: onLoginSuccess shows the child for TradeConfig.currentTradeMode and
 * realigns the header, and onLoginError reopens the password dialog or the login screen. The
 * suppressTabSwitch flag is set before each programmatic header.selectTab, so onTabChecked
 * consumes it instead of starting another switch. When background blur is enabled, FLAG_SECURE
 * follows the page's visibility.
 */
package app.trade.delegate.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.tipsview.BaseTipsView;
import com.android.dazhihui.ui.widget.tipsview.ShowChangeAccountTipsView;
import com.torvetor.trade.login.TradeLoginActivity;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.core2.AppContext;
import app.settings.AccountTable;
import app.signing.BaseFragment;
import app.signing.BondPageFactory;
import app.main.core.ui.event.EventBus;
import app.margin.contract.MarginMenuFragment;
import app.trade.querymenu.TradeMenuFragment;
import app.trade.column.StockOptionsMenuFragment;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.PasswordDialog;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.util.FeatureSwitches;
import com.blankj.utilcode.util.ColorUtils;
import app.window.bar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeMainFragment extends BaseFragment
        implements DelegateLoginManager.LoginView, DzhHeader.HeaderCheckedChangeListener , DzhHeader.BeforeCheckedChangeListener,
        DzhHeader.TitleProvider, DzhHeader.ChildClickHandler {
    /**
     * Assigned in initViews, so it is null until onCreateView runs; this is why several methods
     * check it for null.
     */
    public DzhHeader header;
    /**
     * This is the child fragment manager, set in initViews. showTabFragment returns without doing
     * anything while it is null.
     */
    public FragmentManager fragmentManager;
    public ShowChangeAccountTipsView changeAccountTips;
    /**
     * Created lazily by showPasswordDialog and reused, together with its listener, on every later
     * show.
     */
    public PasswordDialog loginDialog;
    /**
     * Created lazily by ensureReloginDialog. It is shown before each login attempt and cancelled
     * in onLoginSuccess or onLoginError.
     */
    public Dialog reloginDialog;
    /**
     * Set when the page hands off to TradeLoginActivity. On the next resume, onResumeLoginCheck
     * skips its refresh unless MenuFlags.refreshShowMode is set, and then clears this flag.
     */
    public boolean pendingAddAccount;
    /**
     * The child shown now. needTabRebuild compares its class with TradeConfig.currentTradeMode.
     */
    public BaseFragment currentFragment;
    public View contentView;

    /**
     * tabNameToMode maps these labels to modes 0, 1 and 2. The same numbers serve as
     * createTabFragment ids and as fragment tags.
     */
    public final String commonTabName = "普通交易";
    public final String marginTabName = "融资融券";
    public final String optionTabName = "个股期权";
    /**
     * The list order gives the header positions, and position i maps to a mode through
     * tabNameToMode. A position and its mode can differ: with margin off and options on, the list
     * is [common, option], so position 1 is mode 2.
     */
    public List<String> tabNames = new ArrayList<String>();
    /**
     * Holds the mode, not the header position, of the most recently checked tab. syncTabSelection
     * compares it with the current mode.
     */
    public int tabIndex;
    public boolean hidden = false;
    public View statusBar;
    /**
     * Set just before a programmatic header.selectTab. The next onTabChecked resets it and returns
     * early, so that selection does not call switchToAccount.
     */
    public boolean suppressTabSwitch = false;
    public String logTag = "DelegateMainFragment";

    /**
     * Relogs into tradeMode with the credit account. The newest history entry (index 0) is cloned
     * as a template, so the stored entry stays unchanged while mode, account and account type are
     * overwritten. Nothing happens when the history is empty, and a toast is shown when there is
     * no credit account.
     */
    public void loginWithTradeMode(final int tradeMode) {
        if (TextUtils.isEmpty(TradeConstants.creditAccount)) {
            showShortToast("该账号没有信用交易权限!");
        } else {
            TradeConfig.prepareLogin();
            ArrayList<TradeLoginDataVo> history = DelegateLoginManager.getInstance().getLoginHistory();
            if (history != null && history.size() > 0) {
                TradeLoginDataVo loginData = history.get(0);
                TradeLoginDataVo newLoginData = null;
                try {
                    newLoginData = (TradeLoginDataVo) loginData.clone();
                } catch (CloneNotSupportedException e) {
                }
                newLoginData.setTradeMode(tradeMode);
                newLoginData.setAccount(TradeConstants.creditAccount);
                newLoginData.setAccountType(TradeConstants.creditAccountType);
                // The dialog is shown before doLogin starts; the success and error callbacks both
                // cancel it.
                reloginDialogOf(this).show();
                doLogin(this, newLoginData);
            }
        }

    }

    /**
     * Marks an add-account flow on both this fragment and EventBus, stores login args that carry
     * the current trade mode, and opens the login screen. Because pendingAddAccount is set, the
     * next onResume skips its tab refresh.
     */
    public void startAddAccount() {
        pendingAddAccount = true;
        EventBus.getInstance().setAddingNewAccount(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_new_acount", true);
        bundle.putInt("type", TradeConfig.currentTradeMode);
        EventBus.getInstance().setLoginArgs(bundle);
        ((BaseActivity) getActivity())
                .startActivity(TradeLoginActivity.class);
    }

    /**
     * The header calls this before applying a tab check, and it acts only when the tab is being
     * checked while logged in. It returns 1 when the tab's mode is already current or a switch
     * login has started. It returns 2 after unchecking the button when there is no credit account.
     * It returns 0 when not checking, when logged out, or when the history is empty.
     */
    @Override
    public int onBeforeTabChanged(final CompoundButton button, final int eId, boolean checked) {
        if (checked) {
            if (TradeConfig.isLoggedIn()) {
                if (TradeConfig.currentTradeMode == tabNameToMode(tabNames.get(eId))) {
                    return 1;
                } else if (TextUtils.isEmpty(TradeConstants.creditAccount)) {
                    showShortToast("该账号没有信用交易权限!");
                    button.setChecked(false);
                    return 2;
                } else {
                    TradeConfig.prepareSwitchLogin();
                    ArrayList<TradeLoginDataVo> history = DelegateLoginManager.getInstance().getLoginHistory();
                    if (history != null && history.size() > 0) {
                        TradeLoginDataVo loginData = history.get(0);
                        // Uses the history entry whose account equals the credit account; if none
                        // matches, the newest entry stays as the template.
                        for (TradeLoginDataVo history2 : history) {
                            if (history2.getAccount().equals(TradeConstants.creditAccount)) {
                                loginData = history2;
                                break;
                            }
                        }
                        TradeLoginDataVo newLoginData = null;
                        try {
                            newLoginData = (TradeLoginDataVo) loginData.clone();
                        } catch (CloneNotSupportedException e) {
                        }
                        newLoginData.setTradeMode(tabNameToMode(tabNames.get(eId)));
                        newLoginData.setAccount(TradeConstants.creditAccount);
                        newLoginData.setAccountType(TradeConstants.creditAccountType);
                        reloginDialogOf(this).show();
                        // currentTradeMode is set before the login finishes, so onLoginSuccess
                        // shows the child for the clicked tab.
                        TradeConfig.currentTradeMode = tabNameToMode(tabNames.get(eId));
                        doLogin(this, newLoginData);
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void onLoginSuccess() {
        //登录成功隐藏ReloginDialog
        reloginDialogOf(this).cancel();
        // In joint-login mode, an open password dialog is switched back from progress to input
        // before it is dismissed, so its next show starts in input state.
        if (FeatureSwitches.isSupportJointLogin()) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.showInput();
                loginDialog.dismiss();
            }
        }

        // When login finished while another page is in front of MainScreen, the app is routed back
        // to the trade page. The bundle kept in EventBus is forwarded and then cleared so
        // it is not used twice.
        if (!(((MainScreen) getActivity()).getMainFragment().getCurrentFragment() instanceof TradeMainFragment)) {
            Bundle bundle = (EventBus.getInstance().getLoginArgs() != null) ? EventBus.getInstance().getLoginArgs() : new Bundle();
            EventBus.getInstance().setLoginArgs(null);
            Intent intent = new Intent();
            // TAB_ID is written after the stored args are taken, so it replaces any TAB_ID value
            // those args already held.
            bundle.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_3);
            intent.putExtras(bundle);//保留 当前登录一开始传递的数据
            Intent target = RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), intent, 2));
            if (!(getActivity() instanceof Activity)) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getActivity().startActivity(target);
        }

        // Moves the header to the position whose mode is current and sets suppressTabSwitch first,
        // so the resulting onTabChecked does not start another switch.
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNameToMode(tabNames.get(i)) == TradeConfig.currentTradeMode && header.getCurrentPostion() != i) {
                suppressTabSwitch = true;
                header.selectTab(i, -1);
            }
        }
        // Shows the mode's child, tells it about a logout if one happened, and realigns the header
        // through syncTabSelection when tabIndex still holds a different mode.
        showTabFragment(TradeConfig.currentTradeMode);
        checkLoginOut();
        syncTabSelection();
    }

    /**
     * Opens trade mode type. newLoginData depends only on the alias argument, so a call with an
     * empty alias never opens the login screen. In that case it ends in showTabFragment when
     * neither the current login nor the history matches. Example: switchToAccount(1, "") with an
     * entry {"1", …, "A"} and a current login of account A in mode 1 only shows child 1 and checks
     * for logout.
     */
    public void switchToAccount(int type, String alias) {
        boolean newLoginData = !TextUtils.isEmpty(alias);
        String msgSwitch;

        TradeLoginDataVo currLoginData = DelegateLoginManager.getInstance()
                .getLoginData();
        if (AccountTable.accountEntries != null && AccountTable.accountEntries.length > 0) {
            if (TextUtils.isEmpty(alias)) {
                for (int i = 0; i < AccountTable.accountEntries.length; i++) {
                    // Compares as strings, so type 1 matches an entry whose first column is "1".
                    // The alias is read from the third column.
                    if (AccountTable.accountEntries[i][0].equals(type + "")) {
                        alias = AccountTable.accountEntries[i][2];
                        //当前已经登录成功的用户，就不需要重复登录了
                        if (currLoginData != null
                                && currLoginData.getAccount().equals(
                                alias)
                                && ((currLoginData.getTradeMode() + "").equals(type + ""))) {
                            msgSwitch = "不需要重新登录，切回原页面:    " + alias;
                            showTabFragment(type);
                            checkLoginOut();
                            return;
                        }
                        msgSwitch = "要切换的账号:    " + alias;
                        break;
                    }
                }
            }

            ArrayList<TradeLoginDataVo> history = DelegateLoginManager
                    .getInstance().getLoginHistory();
            // Looks for a history entry with both the same account and the same mode, and logs in
            // with it directly.
            if (history != null && history.size() > 0) {
                for (TradeLoginDataVo history2 : history) {
                    if (history2.getAccount().equals(alias)
                            && ((history2.getTradeMode() + "").equals(type + ""))) {
                        msgSwitch = "找到了登录账号直接登录：  " + alias;
                        TradeConfig.prepareLogin();
                        reloginDialogOf(this).show();
                        doLogin(this, history2);
                        return;
                    }
                }
            }

        }
        // Reached only when the caller passed an alias and no history entry matched. The login
        // screen receives entrust_mode and account through EventBus, and the trade listener is
        // cleared first.
        if (newLoginData) {
            pendingAddAccount = true;
            Bundle bundle = new Bundle();
            bundle.putInt("entrust_mode", type);
            bundle.putString("account", alias);
            EventBus.getInstance().setLoginArgs(bundle);
            DelegateLoginManager.getInstance().setTradeListener(null);
            EventBus.getInstance().setLoginArgs(bundle);
            ((BaseActivity) getContext()).startActivity(TradeLoginActivity.class);
        } else {
            showTabFragment(type);
        }
    }

    /**
     * Runs on each resume. While an add-account flow is pending, the refresh is skipped unless
     * refreshShowMode is set. needTabRebuild reports a child that does not match the current mode,
     * and it is replaced only after a login success or a refresh request.
     */
    public void onResumeLoginCheck() {
        if ((!pendingAddAccount || MenuFlags.refreshShowMode)) {
            if (needTabRebuild()) {
                if ((MenuFlags.refreshShowMode || DelegateLoginManager.loginSucceeded) && TradeConfig.isLoggedIn()) {
                    showTabFragment(TradeConfig.currentTradeMode);
                    syncTabSelection();
                } else {
                    TradeConfig.isLoggedIn();
                }
            }

            // The change-account tip appears only after a fresh login or a refresh request while
            // logged in.
            if ((MenuFlags.refreshShowMode || DelegateLoginManager.loginSucceeded) && TradeConfig.isLoggedIn()) {
                showChangeAccountTips();
            }
            // All three flags are reset in both branches, so their effect lasts for one resume
            // only.
            pendingAddAccount = false;
            MenuFlags.refreshShowMode = false;
            DelegateLoginManager.loginSucceeded = false;
        } else {
            pendingAddAccount = false;
            MenuFlags.refreshShowMode = false;
            DelegateLoginManager.loginSucceeded = false;
        }
    }

    /**
     * Ids 0, 1 and 2 create the common, margin and option menus; any other id returns null.
     */
    public final BaseFragment createTabFragment(int id) {
        BaseFragment fragment = null;
        switch (id) {
            case 0:
                fragment = new TradeMenuFragment();
                break;
            case 1:
                fragment = new MarginMenuFragment();
                break;
            case 2:
                fragment = new StockOptionsMenuFragment();
                break;
        }
        return fragment;
    }

    /**
     * Requires an attached activity. It is not cancelable, so the back key cannot close it and
     * only cancel() in code does.
     */
    public final Dialog ensureReloginDialog() {
        if (reloginDialog == null) {
            reloginDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            reloginDialog.setContentView(R.layout.trade_relogin_dialog);
            reloginDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            reloginDialog.setCancelable(false);
        }
        return reloginDialog;
    }

    /**
     * Handles three cases. In joint-login mode while logged out, the header gets a single title
     * and mode 0 is opened. In joint-login mode while logged in with no child yet, mode 0 is
     * shown. Otherwise the tab count decides between a tab title on position 0 and a single title
     * that also opens mode 0. The styleId checks use the values createTitleObj assigns, so a
     * header already in that style is not rebuilt.
     */
    public void updateHeaderTitle() {
        if (FeatureSwitches.isSupportJointLogin() && !TradeConfig.isLoggedIn()) {
            if (header != null && (header.getTitleObj() == null || header.getTitleObj().styleId != 32)) {
                header.setupNormalTitle(getActivity(), this);
                switchToAccount(0, "");
            }
        } else if (FeatureSwitches.isSupportJointLogin() && TradeConfig.isLoggedIn() && currentFragment == null) {
            showTabFragment(0);
        } else if (tabNames != null) {
            if (tabNames.size() > 1) {
                if (header != null && (header.getTitleObj() == null || header.getTitleObj().styleId != 192)) {
                    header.setupTabTitle(getActivity(), this, tabNames);
                    header.selectTab(0, 0);
                }
            } else {
                if (header != null && (header.getTitleObj() == null || header.getTitleObj().styleId != 32)) {
                    //普通交易
                    header.setupNormalTitle(getActivity(), this);
                    switchToAccount(0, "");
                }
            }
        }
    }

    /**
     * The listener is attached once, when the dialog is created. onConfirm puts the password into
     * the current login data and logs in again. onCancel falls back to the history entry for the
     * mode-0 account from AccountTable. Each call resets the dialog to input, clears the password
     * and makes it non-cancelable before showing it.
     */
    public final void showPasswordDialog() {
        if (loginDialog == null) {
            loginDialog = new PasswordDialog(AppContext.getInstance().getTopActivity());
            loginDialog.setListener(new PasswordDialog.PasswordListener() {
                @Override
                public void onConfirm(String password) {
                    if (DelegateLoginManager.getInstance().getLoginData() != null) {
                        DelegateLoginManager.getInstance().getLoginData().setAccountPassword(password);
                        // The dialog stays in progress state until onLoginSuccess switches it back
                        // to input and dismisses it.
                        loginDialog.showProgress();
                        loginWith(TradeMainFragment.this, TradeMainFragment.this, DelegateLoginManager.getInstance().getLoginData());
                    }
                }

                @Override
                public void onCancel() {
                    loginDialog.showInput();
                    loginDialog.dismiss();
                    String alias = null;
                    if (AccountTable.accountEntries != null && AccountTable.accountEntries.length > 0) {
                        for (int i = 0; i < AccountTable.accountEntries.length; i++) {
                            if (AccountTable.accountEntries[i][0].equals("0")) {
                                alias = AccountTable.accountEntries[i][2];
                                break;
                            }
                        }
                    }
                    ArrayList<TradeLoginDataVo> history = DelegateLoginManager
                            .getInstance().getLoginHistory();
                    // If no alias or no matching mode-0 entry is found, cancelling only dismisses
                    // the dialog and no login starts.
                    if (alias != null && history != null && history.size() != 0) {

                        for (TradeLoginDataVo history2 : history) {
                            if (history2.getAccount().equals(alias)
                                    && history2.getTradeMode() == 0) {
                                String msgSwitch = "找到了登录账号直接登录：  " + alias;
                                TradeConfig.prepareLogin();
                                reloginDialogOf(TradeMainFragment.this).show();
                                loginWith(TradeMainFragment.this, TradeMainFragment.this, history2);
                                return;
                            }
                        }
                    }
                }
            });
        }
        loginDialog.showInput();
        loginDialog.clearPassword();
        loginDialog.setCancelable(false);
        loginDialog.show();
    }

    /**
     * Any name not among the three labels maps to 0, the same as common trading.
     */
    public final int tabNameToMode(String name) {
        if (name.equals(commonTabName)) {
            return 0;
        } else if (name.equals(marginTabName)) {
            return 1;
        } else if (name.equals(optionTabName)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    public void dismissReloginDialog() {
        if (reloginDialog != null && reloginDialog.isShowing()) {
            reloginDialog.cancel();
        }
    }

    /**
     * Records the mode of the checked tab. If suppressTabSwitch is set, it is consumed; otherwise
     * switchToAccount runs with an empty alias, so it can log in from history or show the child
     * but never opens the login screen.
     */
    @Override
    public void onTabChecked(CompoundButton button, int eId, boolean checked) {
        if (checked) {
            tabIndex = tabNameToMode(tabNames.get(eId));
            if (suppressTabSwitch) {
                suppressTabSwitch = false;
                return;
            }
            String msgSwitch = "tab点击:" + tabIndex;
            switchToAccount(tabIndex, "");
        }
    }

    /**
     * Common trading always comes first, and the feature switches decide whether the margin and
     * option tabs follow, in that order.
     */
    public final void initTabNames() {
        tabNames.add(commonTabName);
        if (FeatureSwitches.isSupportMargin()) {
            tabNames.add(marginTabName);
        }
        if (FeatureSwitches.isSupportStockOption()) {
            tabNames.add(optionTabName);
        }
    }

    /**
     * Looks up the child by the tag showTabFragment adds it under (the id as a string), so
     * returning to a tab reuses the existing instance.
     */
    public final BaseFragment findOrCreateFragment(FragmentManager isManager, int isTabId) {
        BaseFragment fragment = (BaseFragment) isManager.findFragmentByTag(isTabId + "");
        if (fragment == null) {
            fragment = createTabFragment(isTabId);
        }
        return fragment;
    }

    /**
     * Chooses the login path. Direct-login mode and the default path both call beginLogin. With sm
     * trade enabled, connectWithCallback runs first: a cancel continues with beginLogin, and a
     * failure is reported as ERROR through onLoginError. Results arrive through the LoginView
     * callbacks.
     */
    public final void doLogin(final DelegateLoginManager.LoginView LoginView, final TradeLoginDataVo request) {
        if (FeatureSwitches.isDirectLoginMode()) {
            DelegateLoginManager.getInstance().beginLogin(LoginView, request);
        } else if (FeatureSwitches.isSmTradeEnabled()) {
            DelegateLoginManager.getInstance().connectWithCallback(new DelegateLoginManager.LoginCallback() {

                @Override
                public void onLoginFailed() {
                    // The callback can arrive after the fragment has been detached, and
                    // onLoginError needs its activity, so the failure is ignored unless the
                    // fragment is still added.
                    if (isAdded()) {
                        reloginDialogOf(TradeMainFragment.this).cancel();
                        onLoginError(DelegateLoginManager.LoginErrorType.ERROR, null);
                    }
                }

                @Override
                public void onLoginCancel() {
                    DelegateLoginManager.getInstance().beginLogin(LoginView, request);
                }
            }, false);
        } else {
            DelegateLoginManager.getInstance().beginLogin(LoginView, request);
        }
    }

    /**
     * Static forwarders that the anonymous listener classes use to reach the instance methods.
     */
    public static Dialog reloginDialogOf(TradeMainFragment fragment) {
        return fragment.ensureReloginDialog();
    }

    public static void loginWith(TradeMainFragment fragment, final DelegateLoginManager.LoginView LoginView, final TradeLoginDataVo request) {
        fragment.doLogin(LoginView, request);
    }

    /**
     * tabIndex holds a mode. When it differs from the current mode, the header moves to the
     * position of that mode. Example: with tabs [common, margin], tabIndex 0 and mode 1, it calls
     * selectTab(1, -1) with suppressTabSwitch set.
     */
    public final void syncTabSelection() {
        if (tabIndex != TradeConfig.currentTradeMode) {
            for (int i = 0; i < tabNames.size(); i++) {
                String name = tabNames.get(i);
                if (tabNameToMode(name) == TradeConfig.currentTradeMode) {
                    String msgSwitch = "设置tab状态=" + tabNameToMode(name);
                    suppressTabSwitch = true;
                    header.selectTab(i, -1);
                }
            }
        }
    }

    /**
     * Needs contentView, so it runs from onCreateView. tabNames is filled before updateHeaderTitle
     * because the title depends on the tab count, and fragmentManager is set before it because
     * updateHeaderTitle can call showTabFragment.
     */
    public final void initViews() {
        initTabNames();
        fragmentManager = getChildFragmentManager();
        //初始化头
        header = (DzhHeader) contentView.findViewById(R.id.dzhHeader);
        statusBar = contentView.findViewById(R.id.statusBar);
        header.setOnCheckedChangeListener(this);

        if (FeatureSwitches.isSupportJointLogin()) {
            TradeConfig.init();
            // While logged in without a credit account, it refuses a background change for an
            // unchecked button with id 0 and for a checked button with an id above 0; every other
            // case is allowed.
            header.setRbBgChangeListener(new DzhHeader.RadioButtonBgListener() {
                @Override
                public boolean allowBgChange(MyRadioButton button) {
                    if (!button.isChecked() && TradeConfig.isLoggedIn()
                            && button.getId() == 0
                            && TextUtils.isEmpty(TradeConstants.creditAccount)) {
                        return false;
                    }
                    else if (button.isChecked() && TradeConfig.isLoggedIn()
                            && button.getId() > 0
                            && TextUtils.isEmpty(TradeConstants.creditAccount)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            header.setBeforeCheckedChangeListener(this);
        }
        updateHeaderTitle();
        StatusBarUtils.setStatusBarView(this, statusBar);
    }

    /**
     * Hides the previous child after calling its beforeHidden, then adds the new child under its
     * tag or shows it if it is already added. It calls the new child's show() and commits
     * everything in one transaction.
     */
    public final void showTabFragment(int isTabId) {
        BaseFragment preFragment = currentFragment;
        if (fragmentManager == null) {
            return;
        }
        currentFragment = findOrCreateFragment(fragmentManager, isTabId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (preFragment != null) {
            preFragment.beforeHidden();
            transaction.hide(preFragment);
        }
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.flContent, currentFragment, "" + isTabId);
        } else {
            transaction.show(currentFragment);
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        transaction.commit();
    }

    /**
     * True only when the shown child's class does not match TradeConfig.currentTradeMode; false
     * when no child has been shown.
     */
    public final boolean needTabRebuild() {
        return ((currentFragment instanceof TradeMenuFragment && TradeConfig.currentTradeMode != 0))
                ||
                ((currentFragment instanceof MarginMenuFragment
                        && TradeConfig.currentTradeMode != 1) || (currentFragment instanceof StockOptionsMenuFragment
                        && TradeConfig.currentTradeMode != 2));
    }


    //显示切换账号引导
    public final void showChangeAccountTips() {
        // The tips view is created once, but its confirm listener is set again on every call;
        // confirming dismisses the view from the current activity.
        if (changeAccountTips == null) {
            changeAccountTips = new ShowChangeAccountTipsView(getActivity());
        }
        changeAccountTips.setOnSureListener(new BaseTipsView.OnTipsClickListener() {

            @Override
            public void onConfirm(BaseTipsView layer) {
                layer.dismiss(getActivity());
            }
        });
        changeAccountTips.showTips(getActivity());
    }

    public void clearTabSelection() {
        // Returns the header to position 0 whenever the checked radio button id is not 0.
        if (header != null && header.getMRadioGroup().getCheckedRadioButtonId() != 0) {
            header.selectTab(0, -1);
        }
    }

    /**
     * Only reads currentFragment when logged out. Does nothing when no child has been shown yet.
     */
    public void checkLoginOut() {
        if (!TradeConfig.isLoggedIn() && currentFragment != null) {
            currentFragment.hasLoginOut();
        }

    }

    @Override
    public void onReloginSuccess() {

    }

    /**
     * Left empty because the header gets its title through createTitleObj.
     */
    @Override
    public void getTitle(DzhHeader header) {

    }

    /**
     * Always cancels the relogin dialog and shows any message as a toast. In joint-login mode, a
     * password error reopens the password dialog and any other error opens the login screen.
     * Math.max clamps the mode there, so -1 becomes 0. Otherwise the current mode's child is shown
     * again and the header is realigned.
     */
    @Override
    public void onLoginError(DelegateLoginManager.LoginErrorType type, String message) {
        reloginDialogOf(this).cancel();
        if (!TextUtils.isEmpty(message)) {
            showShortToast(message);
        }
        if (FeatureSwitches.isSupportJointLogin()) {
            if (type == DelegateLoginManager.LoginErrorType.PASSWORDS_ERROR) {
                showPasswordDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", Math.max(TradeConfig.currentTradeMode, 0));
                EventBus.getInstance().setLoginArgs(bundle);
                AppContext.getInstance().getTopActivity().startActivity(TradeLoginActivity.class);
            }
        } else {
            showTabFragment(TradeConfig.currentTradeMode);
            syncTabSelection();
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // FLAG_SECURE blocks screenshots of the host window. It is cleared in onDestroyView and
        // toggled in onHiddenChanged, so it stays on only while this page is visible.
        if (FeatureSwitches.isSupportBackgroundBlurry()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (FeatureSwitches.isSupportBackgroundBlurry()) {
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent. initViews then wires the header and children, and show() passes
        // state to the child and applies any pending login args.
        contentView = inflater.inflate(R.layout.delegate_main_fragment, null);
        initViews();
        show();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (FeatureSwitches.isSupportBackgroundBlurry()) {
            if (hidden) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 防止截屏
            }
        }

        super.onHiddenChanged(hidden);
        // hidden is also set to true in onPause, so it stays true after a pause even when the
        // fragment was never hidden.
        this.hidden = hidden;
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        // Passes the new look to the header and to the current child, both of which may still be
        // null before onCreateView.
        super.changeLookFace(lookface);
        if (header != null) {
            header.refreshLookFace();
        }
        if (currentFragment != null) {
            currentFragment.changeLookFace(lookface);
        }
    }


    //fragment执行到onPause
    @Override
    public void onPause() {
        // Marks the fragment as hidden while paused; onHiddenChanged also writes this field.
        super.onPause();
        hidden = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child is told about a logout before onResumeLoginCheck decides whether to replace
        // it.
        checkLoginOut();
        onResumeLoginCheck();
        if (hidden) {
        }
    }


    @Override
    public void beforeHidden() {
        // Passes beforeHidden on to the current child so it can prepare before the whole page
        // hides.
        super.beforeHidden();
        if (currentFragment != null) {
            currentFragment.beforeHidden();
        }
    }

    @Override
    public void show() {
        super.show();
        // Returns early when not attached, because the child and EventBus handling need a live
        // fragment.
        if (!isAdded()) {
            return;
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Applies pending login args only while logged out. An entrust_mode of 31 discards the
        // args; any other value, 0 if the key is missing, becomes the entrust mode.
        if (EventBus.getInstance().getLoginArgs() != null && !TradeConfig.isLoggedIn()) {
            int type = EventBus.getInstance().getLoginArgs().getInt("entrust_mode", 0);
            if (type == 31) {
                EventBus.getInstance().setLoginArgs(null);
            } else {
                TradeConfig.setEntrustMode(type);
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        return false;
    }

    @Override
    public void changeStatusBar(LookFace face) {
        // statusBar is assigned in initViews, so this expects the view to exist.
        if (face == LookFace.WHITE) {
            statusBar.setBackgroundColor(ColorUtils.getColor(R.color.theme_white_head_bg_color));
        } else {
            statusBar.setBackgroundColor(ColorUtils.getColor(R.color.theme_black_head_bg_color));
        }
    }

    /**
     * The header calls this for its title configuration. Joint-login mode while logged out gives
     * style 32 with a fixed trade title. Otherwise several tabs give style 192, and a single tab
     * gives style 32 titled with that tab's name, or a fixed title when the feature flag equals
     * 8617. updateHeaderTitle checks these same style ids.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        if (tabNames != null) {
            if (FeatureSwitches.isSupportJointLogin() && !TradeConfig.isLoggedIn()) {
                title.styleId = 32;
                title.title = "交易";
            } else {
                if (tabNames.size() > 1) {
                    title.styleId = 192;
                } else {
                    title.styleId = 32;
                    if (FeatureSwitches.getFlag() == 8617) {
                        title.title = "示例公司";
                    } else {
                        title.title = tabNames.get(0);
                    }

                }
            }
        }
    }
}
