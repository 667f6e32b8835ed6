/*
 * Builds and drives a side-drawer menu. onCreateView binds the layout, setupMenu assembles the
 * title list for the build variant, and MenuAdapter renders each title with a themed icon. For a
 * few titles it also adds a checkbox that flips a stored setting. A tap is dispatched by matching
 * the row's text against string resources, then opens a web page, screen or route and closes the
 * drawer. Look changes go through a checkbox or the change-look row into ThemeManager, SkinState
 * and LocalDataStore, and changeLookFace recolors the static views before asking the adapter to
 * rebind. The hotline number is fetched over HTTP and kept in hotlinePhone, and page-state reports
 * fire only after setPendingState arms fragmentOffset.
 */
package app.bond.history;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.SettingThirdScreen;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.util.Functions;

import app.event.TypeFaceEvent;
import app.config.TypeFaceManager;
import app.common.skin.SkinState;
import app.trade.smstage.SecurityResultCallback;
import app.trade.smstage.SmStageManager;
import app.core.DispatchManager;
import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.margin.ui.BaseDialog;
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.util.StockNavigator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener, request listener and login listener for its own views and calls.
 * handleTimeout and netException do nothing, so a failed hotline fetch leaves hotlinePhone null.
 */
public class DrawerMenuFragment extends BaseFragment implements View.OnClickListener, RequestListener, AppContext.MessageListener, ILoginListener {

    /**
     * Kept in a field so the confirm and cancel handlers built in showElderDialog can dismiss the
     * same dialog. Each showElderDialog call replaces it.
     */
    public BaseDialog elderDialog;
    public View rootView;
    public ThemeManager appConfig = ThemeManager.getInstance();
    public ImageView menuIcon;
    public TextView versionText;
    public TextView versionText1;

    public ListView menuListView;
    public TextView phoneText;
    public TextView phoneText1;
    public TextView icpText;
    /**
     * Stays null until a hotline response parses. While it is null, each hotline tap sends a new
     * request instead of dialing.
     */
    public String hotlinePhone = null;
    public View deliverLine1;
    public View deliverLine2;
    /**
     * Saved from onCreateView so MenuAdapter can inflate rows. Rows can only be built after
     * onCreateView has run.
     */
    public LayoutInflater inflater;
    /**
     * Replaced, not mutated, by loadMenuItems. MenuAdapter reads this field on every call, so it
     * sees the new list after notifyDataSetChanged.
     */
    public ArrayList<String> menuItems = new ArrayList<String>();
    public MenuAdapter menuAdapter;
    public LinearLayout topLayout;
    public LinearLayout titleLayout;
    public LinearLayout bottomLayout;
    /**
     * Keyed by the localized menu title, not by position. A row gets an icon only when its title
     * is in both this map and blackIcons.
     */
    public HashMap<String, Integer> whiteIcons = new HashMap<>();
    public HashMap<String, Integer> blackIcons = new HashMap<>();
    /**
     * Optional. Notified after each look change so the host can re-theme itself.
     */
    public SystemSetingScreen.Callback screenSettingListener;
    /**
     * Optional. Notified from the short-wizard checkbox after every checked change, whether
     * pressed or not.
     */
    public ShortWizardListener shortWizardListener;
    /**
     * Created only by setupBottomNotice in one variant, which is why changeLookFace null-checks
     * both footer views.
     */
    public TextView bottomHeadView;
    public TextView bottomFootView;

    /**
     * -1 means no page-state report is pending. setPendingState arms it with a value of 0 or more,
     * and reportPageState disarms it after sending one report.
     */
    public int fragmentOffset = -1;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.home_menu, null);
        menuIcon = (ImageView) rootView.findViewById(R.id.imgText);
        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        versionText1 = (TextView) rootView.findViewById(R.id.tv_version1);
        menuListView = (ListView) rootView.findViewById(R.id.listview_func);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneText1 = (TextView) rootView.findViewById(R.id.tv_phone1);
        icpText = (TextView) rootView.findViewById(R.id.tv_drawer_ICP_NO);

        deliverLine1 = rootView.findViewById(R.id.deliver1);
        deliverLine2 = rootView.findViewById(R.id.deliver2);
        topLayout = (LinearLayout) rootView.findViewById(R.id.layTitle);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layTitle1);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_fragment_bottom);
        // setupMenu must come before refresh, since refresh checks menuAdapter, which setupMenu
        // creates.
        setupMenu();
        refresh();
        return rootView;
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView nameText;
        public ImageView iconView;
        public ImageView arrowView;
        public CheckBox checkBox;
        public View divider;
    }

    /**
     * Reads the fragment's menuItems directly, so the count and titles always follow the current
     * list. The row id is simply the position.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return menuItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View converView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A null converView means a new row, so it is inflated and given a holder. Otherwise
            // the holder stored in its tag is reused.
            if (converView == null) {
                converView = inflater.inflate(R.layout.homemenu_func_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) converView.findViewById(R.id.tv);
                viewHolder.iconView = (ImageView) converView.findViewById(R.id.img);
                viewHolder.arrowView = (ImageView) converView.findViewById(R.id.img_arrow);
                viewHolder.checkBox = (CheckBox) converView.findViewById(R.id.checkbox);
                viewHolder.divider = converView.findViewById(R.id.deliver3);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            viewHolder.nameText.setText(menuItems.get(pos));

            // Icons are resolved by title text. A title missing from either map leaves
            // setImageResource uncalled for that row.
            if (pos < menuItems.size() && whiteIcons.containsKey(menuItems.get(pos)) &&
                    blackIcons.containsKey(menuItems.get(pos))) {
                // SkinState.isWhiteStyle picks the icon set, while mLookFace below picks the row
                // colors.
                HashMap<String, Integer> icons = SkinState.isWhiteStyle() ? whiteIcons : blackIcons;
                viewHolder.iconView.setImageResource(icons.get(menuItems.get(pos)));
            }
            // No row shows the arrow.
            viewHolder.arrowView.setVisibility(View.GONE);

            // Row colors follow mLookFace. The checkbox, the change-look row and enableWhiteLook
            // each update it before changeLookFace triggers a rebind. A LookFace value other than
            // these two leaves the colors as they were.
            switch (mLookFace) {
                case BLACK:
                    viewHolder.divider.setBackgroundColor(0xFF243348);
                    viewHolder.nameText.setTextColor(0xFF989798);
                    converView.setBackgroundResource(R.drawable.left_selector_black);
                    break;
                case WHITE:
                    viewHolder.divider.setBackgroundColor(0xFF345580);
                    viewHolder.nameText.setTextColor(0xFF333333);
                    converView.setBackgroundResource(R.drawable.bg_white);
                    break;
            }
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // Every checkbox row sets a new listener on each bind. The previous row's listener is
            // cleared before the checked state is set, so a recycled view never fires a stale one.
            if (menuItems.get(pos).equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
                // The box shows checked while the current look is BLACK.
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                // Only a user press writes the theme. Checked while WHITE switches to BLACK,
                // storing 0 and applying SkinState 1. Unchecked while BLACK switches to WHITE,
                // storing 1 and applying SkinState 2. A press that already matches mLookFace
                // stores nothing.
                CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        LocalDataStore storage = LocalDataStore.getInstance();
                        if (buttonView.isPressed()) {
                            if (isChecked && mLookFace == LookFace.WHITE) {
                                ThemeManager.getInstance().setLookFace(LookFace.BLACK);
                                SkinState.applyLookFace(1);
                                storage.putInt("dzh_look_face", 0);
                                storage.releaseResources();
                                mLookFace = LookFace.BLACK;
                            } else if (!isChecked && mLookFace == LookFace.BLACK) {
                                ThemeManager.getInstance().setLookFace(LookFace.WHITE);
                                SkinState.applyLookFace(2);
                                storage.putInt("dzh_look_face", 1);
                                storage.releaseResources();
                                mLookFace = LookFace.WHITE;
                            }
                        }

                        // These three calls run on every checked change, pressed or programmatic,
                        // so the drawer is re-themed from mLookFace even when nothing was stored.
                        setLookFace();
                        if (screenSettingListener != null) {
                            screenSettingListener.onCallback();
                        }
                        changeLookFace(mLookFace);
                    }
                };
                viewHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            } else if (menuItems.get(pos).equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The box is checked when TypeFaceManager.instance.onLeftButton2() is false, the
                // reverse of the other switches.
                if (TypeFaceManager.instance.onLeftButton2()) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A press with onLeftButton2() true calls setLarge. Otherwise
                        // onKeyboardHidden runs only when isLarge() is true, so nothing is undone
                        // twice.
                        if (buttonView.isPressed()) {
                            if (TypeFaceManager.instance.onLeftButton2()) {
                                TypeFaceManager.instance.setLarge();
                            } else {
                                if (TypeFaceManager.instance.isLarge()) {
                                    TypeFaceManager.instance.onKeyboardHidden();
                                }
                            }
                        }
                    }
                });
            } else if (menuItems.get(pos).equals(getResources().getString(R.string.DrawerSettingMenu_ElderVersion))) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The box is checked when TypeFaceManager.instance.onLogout() is true.
                if (TypeFaceManager.instance.onLogout()) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed()) {
                        // Outside elder mode, turning it on asks for confirmation first. Already
                        // in elder mode, enableWhiteLook runs directly; an unchecked box calls
                        // onKeyboardHidden and rebuilds the main pages.
                        if (!TypeFaceManager.instance.onLogout()) {
                            showElderDialog(buttonView, isChecked);
                        } else {
                            enableWhiteLook(buttonView, isChecked);
                        }
                    }
                });
            } else if (menuItems.get(pos).equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (ShortThreadSettings.getInstance().isShortThreadEnabled()) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            // The box is compared with the stored flag, so setEnabled runs only on
                            // a real change. dataStoragePush still runs after every press.
                            boolean lastStatus = ShortThreadSettings.getInstance().isShortThreadEnabled();
                            if (isChecked && !lastStatus) {
                                ShortThreadSettings.getInstance().setEnabled(true);
                            } else if (!isChecked && lastStatus) {
                                ShortThreadSettings.getInstance().setEnabled(false);
                            }
                            UserDataStorageManager.getInstance().dataStoragePush();
                        }
                        // The listener hears every checked change once this listener is attached,
                        // including programmatic ones.
                        if (shortWizardListener != null) {
                            shortWizardListener.onSwitchChanged();
                        }
                    }
                });
            } else if (menuItems.get(pos).equals(getResources().getString(R.string.DrawerSettingMenu_SM))) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The box is bound straight to the stored switch state.
                viewHolder.checkBox.setChecked(SmStageManager.getInstance().isSmSwitchOn());
                viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    // The new state is derived from the stored switch, not from isChecked. It is
                    // saved before confirmation; a confirmed change keeps it, and onFailure stores
                    // the prior state again. Either way the box is re-synced to storage.
                    boolean on = !SmStageManager.getInstance().isSmSwitchOn();
                    SmStageManager.getInstance().saveSmSwitchState(on);
                    // Turning the switch off records a close time, which onFailure clears again.
                    if (!on) {
                        SmStageManager.getInstance().saveCloseSwitchTime();
                    }
                    SecurityResultCallback callback = new SecurityResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Re-reads storage, which still holds the value saved before
                            // confirmation.
                            viewHolder.checkBox.setChecked(SmStageManager.getInstance().isSmSwitchOn());
                        }

                        @Override
                        public void onFailure() {
                            // Undoes both writes made before confirmation: the close time if one
                            // was saved, and the switch state.
                            if (!on) {
                                SmStageManager.getInstance().clearCloseSwitchTime();
                            }
                            SmStageManager.getInstance().saveSmSwitchState(!on);
                            viewHolder.checkBox.setChecked(SmStageManager.getInstance().isSmSwitchOn());
                        }
                    };
                    // The callback decides which of the two stored states survives.
                    SmStageManager.getInstance().confirmAndSwitch(on, callback);
                });
            } else {
                // Rows without a switch hide the box. Its listener was already cleared above.
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            return converView;
        }

        /**
         * Builds the confirmation dialog for the elder-version switch. Confirm passes the original
         * isChecked on to enableWhiteLook, and cancel unchecks the box.
         */
        public final void showElderDialog(CompoundButton buttonView, boolean isChecked) {
            elderDialog = new BaseDialog();
            View dialogView = LayoutInflater.from(getContext()).
                    inflate(R.layout.torvetor_dialog_home_set_elder_switch, null);
            elderDialog.setCustomContent(dialogView);
            // Both handlers capture buttonView, the checkbox that was pressed.
            elderDialog.getCustomContentView().findViewById(R.id.tvSwitch).setOnClickListener(v -> onElderConfirm(buttonView, isChecked, v));
            elderDialog.getCustomContentView().findViewById(R.id.tvNotSwitch).setOnClickListener(v -> onElderCancel(buttonView, v));
            elderDialog.showInActivity(getActivity());
        }

        private void onElderConfirm(CompoundButton buttonView, boolean isChecked, View v) {
            // Dismisses first, so the dialog is gone before enableWhiteLook rebuilds the main
            // pages and sets drawer state 0.
            elderDialog.dismiss();
            enableWhiteLook(buttonView, isChecked);
        }

        private void onElderCancel(CompoundButton buttonView, View v) {
            elderDialog.dismiss();
            // Puts the box back to unchecked, since TypeFaceManager state was left as it was.
            buttonView.setChecked(false);
        }

        /**
         * Checked: forces the WHITE look (stores 1, applies SkinState 2), re-themes like the
         * change-look path, calls onConfirm, rebuilds the main pages and sets drawer state 0.
         * Unchecked: calls onKeyboardHidden and rebuilds the main pages. Both branches cast the
         * host activity to MainScreen, so it must be one.
         */
        public final void enableWhiteLook(CompoundButton buttonView, boolean isChecked) {
            LocalDataStore storage = LocalDataStore.getInstance();
            if (isChecked) {
                ThemeManager.getInstance().setLookFace(LookFace.WHITE);
                SkinState.applyLookFace(2);
                storage.putInt("dzh_look_face", 1);
                mLookFace = LookFace.WHITE;
                setLookFace();
                if (screenSettingListener != null) {
                    screenSettingListener.onCallback();
                }
                changeLookFace(mLookFace);
                TypeFaceManager.instance.onConfirm();
                ((MainScreen) getActivity()).refreshMainPages();
                ((MainScreen) getActivity()).setDrawerState(0);
            } else {
                TypeFaceManager.instance.onKeyboardHidden();
                ((MainScreen) getActivity()).refreshMainPages();
            }
        }
    }

    /**
     * Runs once per created view. It picks the header by variant flag, loads the titles and icon
     * maps, resets fragmentOffset, sets the version labels, attaches a new adapter and click
     * handler, then builds the optional footer.
     */
    public final void setupMenu() {

        // Variant 8624 shows the second header. All others show the first, where a non-empty ICP
        // string replaces phoneText with a tappable ICP label that opens the ICP web page.
        if (FeatureSwitches.getFlag() == 8624) {
            topLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(getResources().getString(R.string.drawer_ICP_NO))) {
                phoneText.setVisibility(View.GONE);
                icpText.setVisibility(View.VISIBLE);
                icpText.setText(getResources().getString(R.string.drawer_ICP_NO));
                icpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StockNavigator.openWebPage(getActivity(),
                                getString(R.string.drawer_ICP_URL), "");
                    }
                });
            } else {
                icpText.setVisibility(View.GONE);
            }
        }

        // Titles are loaded before the adapter is created, and the icon maps are keyed by the same
        // resource strings.
        loadMenuItems();
        fillIconMaps();

        // Drops any pending page-state report, so a setPendingState call made before the view
        // existed is discarded here.
        fragmentOffset = -1;
        // Both labels get a V prefix before the version name, one label for each header.
        versionText.setText("V" + ThemeManager.getInstance().getVersionName());
        versionText1.setText("V" + ThemeManager.getInstance().getVersionName());

        menuAdapter = new MenuAdapter();
        menuListView.setDivider(null);
        menuListView.setSelector(R.drawable.main_left_item_bg_white);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The tapped title is read from the row's TextView and compared with each string
                // resource. Dispatch therefore does not depend on position and survives
                // loadMenuItems reordering the list.
                String title = ((TextView) view.findViewById(R.id.tv)).getText().toString();
                if (title.equals(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline)))// 客服热线
                {
                    // The first tap only sends the request. handleResponse dials once the answer
                    // arrives, and later taps use the cached number.
                    if (hotlinePhone == null) {
                        requestHotlineNumber(FeatureSwitches.getKfrxJsonUrl());
                    } else {
                        // Variants 8647, 8680 and 8627 show a dialog whose confirm button places
                        // the call after the CALL_PHONE permission is granted. Other variants open
                        // the dialer with ACTION_DIAL, which needs no permission.
                        if (FeatureSwitches.getFlag() == 8647 ||
                                FeatureSwitches.getFlag() == 8680 ||
                                FeatureSwitches.getFlag() == 8627) {
                            BaseDialog testDialog = new BaseDialog();
                            testDialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                            // The dialog text joins the broker name from FeatureSwitches with the
                            // cached number.
                            testDialog.setContentText("欢迎拨打" + FeatureSwitches.getBrokerName() + "客服热线 电话:" + hotlinePhone);
                            testDialog.setConfirmButton("拨打电话", new BaseDialog.ConfirmListener() {
                                @Override
                                public void onListener() {
                                    requestCallPermission(hotlinePhone);
                                }
                            });
                            testDialog.setCancelButton("取消", null);
                            testDialog.showInActivity(getActivity());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + hotlinePhone));
                            startActivity(intent);
                        }
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings)))// 预警设置
                {
                    Intent intent = new Intent(getActivity(), MessageCenterList.class);
                    Bundle bundle = new Bundle();
                    // Opens the same screen as the message row below; the two differ only in the
                    // type extra, 1 here and 2 there.
                    bundle.putByte("type", (byte) 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_OpenAccount)))// 开户
                {
                    FragmentHolder holder = new FragmentHolder(getActivity(), 5000);
                    RedirectRouter.resolveIntent(holder);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_MyMessage)))// 我的消息
                {
                    Intent intent = new Intent(getActivity(), MessageCenterList.class);
                    Bundle bundle = new Bundle();
                    bundle.putByte("type", (byte) 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets)))//业务网点
                {
                    openBusinessOutletsScreen();
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook)))// 换肤
                {
                    // Toggles the look without a checkbox. BLACK becomes WHITE (stores 1, applies
                    // SkinState 2), and any other look becomes BLACK (stores 0, applies SkinState
                    // 1). This row is excluded from the drawer-closing step below, so the drawer
                    // stays open while its colors change.
                    LocalDataStore storage = LocalDataStore.getInstance();
                    if (mLookFace == LookFace.BLACK) {
                        ThemeManager.getInstance().setLookFace(LookFace.WHITE);
                        SkinState.applyLookFace(2);
                        storage.putInt("dzh_look_face", 1);
                        storage.releaseResources();
                        mLookFace = LookFace.WHITE;
                    } else {
                        ThemeManager.getInstance().setLookFace(LookFace.BLACK);
                        SkinState.applyLookFace(1);
                        storage.putInt("dzh_look_face", 0);
                        storage.releaseResources();
                        mLookFace = LookFace.BLACK;
                    }

                    setLookFace();
                    if (screenSettingListener != null) {
                        screenSettingListener.onCallback();
                    }
                    changeLookFace(mLookFace);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_SystemSetting)))// 系统设置
                {
                    Intent in = new Intent(getActivity(), SystemSetingScreen.class);
                    startActivity(in);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile)))// 公司简介
                {
                    StockNavigator.openWebPage(getActivity(),
                            getResources().getString(R.string.CompanyProfileUrl), title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice)))// 重要公告
                {
                    StockNavigator.openWebPage(getActivity(),
                            getResources().getString(R.string.ImportantNoticeUrl), title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_CommonProblem)))// 常见问题
                {
                    StockNavigator.openWebPage(getActivity(),
                            getResources().getString(R.string.CommonProblemUrl), title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_RiskWarning)))// 风险提示
                {
                    // Variant 8646 opens the risk web page. Others open SettingThirdScreen with
                    // screenType 3, the same screen the disclaimer row opens.
                    if (FeatureSwitches.getFlag() == 8646) {
                        StockNavigator.openWebPage(getActivity(),
                                getResources().getString(R.string.RiskWarningUrl), title);
                    } else {
                        Intent intent = new Intent(getActivity(), SettingThirdScreen.class);
                        intent.putExtra("screenType", 3);
                        startActivity(intent);
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_OnlineService)))// 在线客服
                {
                    // Variant 8646 resolves route 5051 with an empty bundle. Others open the
                    // online-service web page.
                    if (FeatureSwitches.getFlag() == 8646) {
                        FragmentHolder holder = new FragmentHolder(getActivity(), null, new Bundle(), 0, 5051);
                        RedirectRouter.resolveIntent(holder);
                    } else {
                        StockNavigator.openWebPage(getActivity(),
                                getResources().getString(R.string.OnlineServiceUrl), title);
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets)))// 就近业务网点
                {
                    openBusinessOutletsScreen();
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_Disclaimer)))// 免责声明
                {
                    Intent intent = new Intent(getActivity(), SettingThirdScreen.class);
                    intent.putExtra("screenType", 3);
                    startActivity(intent);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall)))// 在线营业厅
                {
                    TradeConfig.openTradeEntry(getActivity(), 1, null, null, 33);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_AccountManagement)))// 账户管理
                {
                    RedirectRouter.resolveIntent(new FragmentHolder(getActivity(), 5005));
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall)))// 商城
                {
                    String url = "https://mall.broker-one.example:18412/mpay-trader/jsp/pay/product/index.jsp";
                    StockNavigator.openWebPageWithMode(getActivity(), url, "", 1);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback)))// 意见反馈
                {
                    // Feedback opens only when DispatchManager returns a non-empty URL. Otherwise
                    // the tap only closes the drawer.
                    String feedbackUrl = DispatchManager.getInstance().getFeedbackUrl();
                    if (!TextUtils.isEmpty(feedbackUrl)) {
                        StockNavigator.openWebPageWithMode(getActivity(), feedbackUrl, "", 1);
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch))) {
                    // Unlike the checkbox path, this branch calls onKeyboardHidden whenever
                    // onLeftButton2() is false, without checking isLarge.
                    if (TypeFaceManager.instance.onLeftButton2()) {
                        TypeFaceManager.instance.setLarge();
                    } else {
                        TypeFaceManager.instance.onKeyboardHidden();
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_ShortWizard))) {
                    // Flips the stored flag and reports one user-action code for turning on and
                    // another for turning off. It then pushes user data, as the checkbox path
                    // does.
                    boolean lastStatus = ShortThreadSettings.getInstance().isShortThreadEnabled();
                    if (!lastStatus) {
                        Functions.reportUserAction("", 20378);
                    } else {
                        Functions.reportUserAction("", 20374);
                    }
                    ShortThreadSettings.getInstance().setEnabled(!lastStatus);
                    UserDataStorageManager.getInstance().dataStoragePush();
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_CostPrice))) {
                    // Only variant 8635 has a target. In other variants this row does nothing but
                    // close the drawer.
                    if (FeatureSwitches.getFlag() == 8635) {
                        StockNavigator.openWebPage(getActivity(),
                                "http://static.vendor.example/news/20200323/19.shtml", title);
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_ContactUs))) {
                    // Variants other than 8606 build the page address from the variant flag
                    // number, so each variant gets its own contact page.
                    if (FeatureSwitches.getFlag() == 8606) {
                        StockNavigator.openWebPage(getActivity(),
                                "http://static.vendor.example/news/20220421/150.shtml", title);
                    } else {
                        StockNavigator.openWebPage(getActivity(),
                                "https://mnews.vendor.example/wap/news/intro/qsxx/lxwm/" + FeatureSwitches.getFlag() + ".html", title);
                    }
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay))) {
                    String url = getResources().getString(R.string.SystemSettingMenu_MoreEntrustWays_Url);
                    StockNavigator.openWebPage(getActivity(), url, title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_Setting_server))) {
                    String url = getResources().getString(R.string.SystemSettingMenu_Setting_server_Url);
                    StockNavigator.openWebPage(getActivity(), url, title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_InformationPublicity))) {
                    String url = getResources().getString(R.string.DrawerSettingMenu_InformationPublicity_Url);
                    StockNavigator.openWebPage(getActivity(), url, title);
                } else if (title.equals(getResources().getString(R.string.DrawerSettingMenu_TSQD))) {
                    String url = "http://www.broker-two.example/notice/tslc_notice.htm";
                    StockNavigator.openWebPage(getActivity(), url, title);
                }
                // Closes the drawer with state 1 after every row except the change-look row, and
                // only when the host is a MainScreen.
                if (getActivity() instanceof MainScreen &&
                        !title.equals(getResources().getString(R.string.DrawerSettingMenu_ChangeLook))) {
                    ((MainScreen) getActivity()).setDrawerState(1);
                }
            }
        });

        // The footer is built last, after the list and its adapter exist.
        setupBottomNotice();
    }

    /**
     * Maps each localized title to a drawable for each look. Keys are display strings, so a
     * repeated put for the same text keeps the later drawable. Calling this again on each
     * setupMenu just overwrites the entries.
     */
    public final void fillIconMaps() {
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline), R.drawable.kfrx_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings), R.drawable.yjsz_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_MyMessage), R.drawable.wdxx_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets), R.drawable.yywd_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_SystemSetting), R.drawable.xtsz_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_ChangeLook), R.drawable.hf_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_OpenAccount), R.drawable.open_account_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_OnlineService), R.drawable.zxkf_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile), R.drawable.ow_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets), R.drawable.fjyyb_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice), R.drawable.zygg_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_CommonProblem), R.drawable.cjwt_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_RiskWarning), R.drawable.fxts_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_Disclaimer), R.drawable.mzsm_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall), R.drawable.wt_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_AccountManagement), R.drawable.am_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall), R.drawable.sc_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback), R.drawable.yjfk_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch), R.drawable.dazi_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_ShortWizard), R.drawable.dxjl_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_CostPrice), R.drawable.costprice_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_ContactUs), R.drawable.contact_us_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay), R.drawable.more_wt_way_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_ElderVersion), R.drawable.torvetor_home_set_elder_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_SM), R.drawable.sm_white);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_Setting_server), R.drawable.torvetor_setting_server);
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_InformationPublicity), R.drawable.torvetor_left_setting_information_publicity);
        // This title reuses the feedback icons in both maps.
        whiteIcons.put(getResources().getString(R.string.DrawerSettingMenu_TSQD), R.drawable.yjfk_white);

        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline), R.drawable.kfrx);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_EarlyWarningSettings), R.drawable.yjsz);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_MyMessage), R.drawable.wdxx);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_BusinessOutlets), R.drawable.yywd);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_SystemSetting), R.drawable.xtsz);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_ChangeLook), R.drawable.hf);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_OpenAccount), R.drawable.open_account);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_OnlineService), R.drawable.zxkf);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_CompanyProfile), R.drawable.ow_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_NearbyBusinessOutlets), R.drawable.fjyyb);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_ImportantNotice), R.drawable.zygg);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_CommonProblem), R.drawable.cjwt);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_RiskWarning), R.drawable.fxts);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_Disclaimer), R.drawable.mzsm);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_OnlineBusinessHall), R.drawable.wt);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_AccountManagement), R.drawable.am);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_Shopping_Mall), R.drawable.sc);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_SuggesttionFeedback), R.drawable.yjfk_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch), R.drawable.dazi_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_ShortWizard), R.drawable.dxjl_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_CostPrice), R.drawable.costprice_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_ContactUs), R.drawable.contact_us);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_MoreEntrustWay), R.drawable.more_wt_way);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_ElderVersion), R.drawable.torvetor_home_set_elder_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_SM), R.drawable.sm_black);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_Setting_server), R.drawable.torvetor_setting_server);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_InformationPublicity), R.drawable.torvetor_left_setting_information_publicity_white);
        blackIcons.put(getResources().getString(R.string.DrawerSettingMenu_TSQD), R.drawable.yjfk_black);
    }

    /**
     * Kept so handleResponse can tell the hotline reply from other requests by identity.
     */
    public HttpRequest hotlineRequest;

    /**
     * Each call replaces hotlineRequest, so only the latest request's reply is handled.
     */
    public final void requestHotlineNumber(String url) {
        hotlineRequest = new HttpRequest();
        hotlineRequest.setUrl(url);
        registRequestListener(hotlineRequest);
        sendRequest(hotlineRequest);
    }

    /**
     * Rebuilds the list from the resource array on each call. With elder support it removes the
     * large-font row, also removes the change-look row when onLogout() is true, and appends the
     * elder row. It appends the SM row last when SM staging is enabled and the flag is not 8638.
     * Removing an absent title does nothing. Example: [A, LargeSwitch, ChangeLook] with elder
     * support and onLogout() true gives [A, ElderVersion].
     */
    public final void loadMenuItems() {
        menuItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.DrawerSettingMenu)));

        if (FeatureSwitches.isSupportElderVersion()) {
            menuItems.remove(getResources().getString(R.string.DrawerSettingMenu_LargeSwitch));
            if (TypeFaceManager.instance.onLogout()) {
                menuItems.remove(getResources().getString(R.string.DrawerSettingMenu_ChangeLook));
            }
            menuItems.add(getResources().getString(R.string.DrawerSettingMenu_ElderVersion));
        }
        if (SmStageManager.getInstance().isSmStageEnabled() && FeatureSwitches.getFlag() != 8638) {
            menuItems.add(getResources().getString(R.string.DrawerSettingMenu_SM));
        }
    }


    @Override
    public void onClick(View view) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((MainScreen) getActivity()).setDrawerState(1);
            }
        };
        handler.sendMessageDelayed(Message.obtain(), 300);
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        switch (lookface) {
            case BLACK:
                topLayout.setBackgroundResource(R.drawable.menu_bg_black);
                titleLayout.setBackgroundResource(R.drawable.menu_bg_black);
                rootView.setBackgroundColor(0xFF1A2430);
                menuIcon.setImageResource(R.drawable.left_menu_black);
                menuListView.setSelector(R.drawable.main_left_item_bg_white);
                deliverLine1.setBackgroundResource(R.color.theme_black_main_screen_left_deliver1);
                deliverLine2.setBackgroundResource(R.color.theme_black_main_screen_left_deliver2);
                versionText.setTextColor(Color.parseColor("#a4a4a4"));
                versionText1.setTextColor(Color.parseColor("#a4a4a4"));
                if (bottomHeadView != null) {
                    bottomHeadView.setTextColor(Color.parseColor("#a4a4a4"));
                }
                if (bottomFootView != null) {
                    bottomFootView.setTextColor(Color.parseColor("#a4a4a4"));
                }
                if (icpText != null) {
                    icpText.setTextColor(Color.parseColor("#a4a4a4"));
                }
                menuAdapter.notifyDataSetChanged();
                break;
            case WHITE:
                topLayout.setBackgroundResource(R.drawable.menu_bg);
                titleLayout.setBackgroundResource(R.drawable.menu_bg);
                // The WHITE branch takes the background and ICP colors from resources, while the
                // BLACK branch uses fixed values.
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
                menuIcon.setImageResource(R.drawable.left_menu_white);
                menuListView.setSelector(R.drawable.main_left_item_bg_white);
                deliverLine1.setBackgroundResource(R.color.theme_white_main_screen_left_deliver1);
                deliverLine2.setBackgroundResource(R.color.theme_white_main_screen_left_deliver2);
                versionText.setTextColor(Color.parseColor("#f9f9f9"));
                versionText1.setTextColor(Color.parseColor("#f9f9f9"));
                if (bottomHeadView != null) {
                    bottomHeadView.setTextColor(0xFF333333);
                }
                if (bottomFootView != null) {
                    bottomFootView.setTextColor(0xFF333333);
                }
                if (icpText != null) {
                    icpText.setTextColor(getResources().getColor(R.color.titleColor));
                }
                menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // Variant 8646 registers for login changes and shows the masked phone number at once.
        if (FeatureSwitches.getFlag() == 8646) {
            UserManager.getInstance().addLoginListener(this);
            refreshPhoneDisplay();
        }
        // Rebinds rows only when the SM row is present, so its checkbox picks up the stored switch
        // state. The size and null checks cover calls made before setupMenu has filled the list.
        if (FeatureSwitches.isSupportSmTradeFlag() && menuItems.size() != 0 && menuAdapter != null) {
            if (menuItems.contains(getResources().getString(R.string.DrawerSettingMenu_SM))) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request == hotlineRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) {
                return;
            }
            // Expects a JSON array whose first object holds a phone array;
            // [{"phone":["123","456"]}] gives 123. Decoding or parse failures, including an empty
            // array, are swallowed and leave hotlinePhone null, so the next tap retries.
            try {
                String jsonText = new String(byteResponse.getData(), "UTF-8");
                JSONArray arry = new JSONArray(jsonText);
                JSONObject firstItem = arry.getJSONObject(0);
                String arrPhone = firstItem.getJSONArray("phone").getString(0);
                hotlinePhone = arrPhone;
                SettingsStore cacheStorage = SettingsStore.getInstance(getContext());
                // The number is also written to SettingsStore under SP_SAVE_KF_HOT_LINE. This
                // class never reads it back, so each new fragment fetches the number again.
                cacheStorage.putString2("SP_SAVE_KF_HOT_LINE", hotlinePhone);
                // The same variant split as the tap handler: a call dialog for 8647, 8680 and
                // 8627, and the dialer for the rest.
                if (FeatureSwitches.getFlag() == 8647
                        || FeatureSwitches.getFlag() == 8680
                        || FeatureSwitches.getFlag() == 8627) {
                    BaseDialog testDialog = new BaseDialog();
                    testDialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                    testDialog.setContentText("欢迎拨打" + FeatureSwitches.getBrokerName() + "客服热线 电话:" + hotlinePhone);
                    testDialog.setConfirmButton("拨打电话", new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            requestCallPermission(hotlinePhone);
                        }
                    });
                    testDialog.setCancelButton("取消", null);
                    testDialog.showInActivity(getActivity());
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotlinePhone));
                    startActivity(intent);
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Timeouts and network errors are ignored. hotlinePhone stays null and the next tap sends a
     * new request.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * Showing reports state 1 and hiding reports state 2, but only while a report is pending, as
     * reportPageState checks.
     */
    @Override
    public void show() {
        super.show();
        reportPageState(1);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        reportPageState(2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Pause and resume report the same states as hide and show, under the same pending check.
     */
    @Override
    public void onPause() {
        super.onPause();
        reportPageState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageState(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTypeFaceChange(TypeFaceEvent event) {
        super.onTypeFaceChange(event);
        loadMenuItems();
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginStatusChanged(LoginStatus status) {
        // Only the END_LOGIN status refreshes the masked phone number. Other statuses are ignored.
        if (status == LoginStatus.END_LOGIN) {
            refreshPhoneDisplay();
        }
    }

    public void loginTypeChanged(byte loginURLType) {
    }

    public void brokerTypeChanged(byte brokerType) {

    }


    /**
     * Asks for CALL_PHONE before placing the call. A grant starts the call and a denial shows the
     * permission dialog with a cancel option.
     */
    public final void requestCallPermission(String phoneNumber) {
        permissionUtil = new PermissionRequester(this, new String[]{
                Manifest.permission.CALL_PHONE
        }, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted(boolean isAllGranted, int permissionCode) {
                // ACTION_CALL places the call without the dialer, which is why the permission is
                // requested first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                permissionUtil.buildPermissionDialogWithCancel(deniedPermissions, true);
            }
        }
        );
        permissionUtil.requestPermissions();
    }

    /**
     * Stored as is; a null value turns the look-change callback off.
     */
    public void setScreenSettingListener(SystemSetingScreen.Callback callback) {
        this.screenSettingListener = callback;
    }

    public interface ShortWizardListener {
        void onSwitchChanged();
    }

    public void setShortWizardListener(ShortWizardListener listener) {
        this.shortWizardListener = listener;
    }

    /**
     * 设置页面状态，在show的时候上报
     */
    public void setPendingState(int state) {
        // Any value of 0 or more arms one report, and a negative value disarms it.
        this.fragmentOffset = state;
    }

    /**
     * Shared by both business-outlet rows. Variants 8661 and 8635 open a web page titled with the
     * outlets string, and the others resolve route 5002.
     */
    public final void openBusinessOutletsScreen() {
        if (FeatureSwitches.getFlag() == 8661
                || FeatureSwitches.getFlag() == 8635) {
            StockNavigator.openWebPage(getActivity(),
                    getResources().getString(R.string.BusinessOutletsUrl),
                    getActivity().getString(R.string.DrawerSettingMenu_BusinessOutlets));
        } else {
            FragmentHolder holder = new FragmentHolder(getActivity(), 5002);
            RedirectRouter.resolveIntent(holder);
        }
    }

    /**
     * Sends event 1001 with the state only when the fragment is visible, resumed and armed.
     * Disarming first means a resume followed by a show sends one event, not two. Example:
     * setPendingState(0), then onResume sends 1 and sets fragmentOffset to -1, so the later
     * onPause sends nothing.
     */
    public void reportPageState(int state) {
        if (getUserVisibleHint() && isResumed() && fragmentOffset >= 0) {
            fragmentOffset = -1;
            DzhApplication.getInstance().notifyEvent(1001, state);//report current page state
        }
    }

    /**
     * Shows the footer text block only when ResponseChecks.isType8671() is true, and otherwise
     * hides the footer area.
     */
    public final void setupBottomNotice() {
        if (ResponseChecks.isType8671()) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Inflated with menuListView as the layout-params parent but not attached to it. The
            // view is added to bottomLayout instead.
            View view = getLayoutInflater().inflate(R.layout.layout_setting_bottom_8671haitong, menuListView, false);
            bottomHeadView = view.findViewById(R.id.tv_head);
            bottomFootView = view.findViewById(R.id.tv_foot);
            bottomHeadView.setText(getResources().getString(R.string.drawer_bottom_haitong_head));
            bottomFootView.setText(getResources().getString(R.string.drawer_bottom_haitong_foot));
            // Line spacing is 1.2 times the normal height, with 1 pixel extra.
            bottomHeadView.setLineSpacing(1.0f, 1.2f);
            bottomFootView.setLineSpacing(1.0f, 1.2f);
            bottomLayout.addView(view);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    // Shows the logged-in phone number with its middle digits masked
    public final void refreshPhoneDisplay() {
        // Variant 8624 uses the first entry of AccountTable.phoneNumbers in phoneText1 and hides
        // it as INVISIBLE, so its space stays. Other variants read PHONE_NUMBER from
        // LocalDataStore into phoneText and hide it as GONE when not logged in.
        if (FeatureSwitches.getFlag() == 8624) {
            if (phoneText1 != null &&
                    AccountTable.phoneNumbers != null &&
                    AccountTable.phoneNumbers.length > 0 &&
                    !TextUtils.isEmpty(AccountTable.phoneNumbers[0])) {
                // Keeps the first 3 and last 4 characters, so 12345678901 becomes 123****8901,
                // shown after the label prefix.
                String showed = AccountTable.phoneNumbers[0].substring(0, 3) + "****"
                        + AccountTable.phoneNumbers[0].substring(
                        AccountTable.phoneNumbers[0].length() - 4, AccountTable.phoneNumbers[0].length());
                phoneText1.setText("手机号  " + showed);
                phoneText1.setVisibility(View.VISIBLE);
            } else {
                phoneText1.setVisibility(View.INVISIBLE);
            }
        } else {
            if (phoneText != null && UserManager.getInstance().isLogin()) {
                LocalDataStore storage = LocalDataStore.getInstance();
                String phone = storage.getString("PHONE_NUMBER");
                storage.releaseResources();
                // An empty stored number leaves phoneText unchanged.
                if (!TextUtils.isEmpty(phone)) {
                    phone = phone.substring(0, 3) + "****"
                            + phone.substring(phone.length() - 4, phone.length());
                    phoneText.setText("手机号  " + phone);
                    phoneText.setVisibility(View.VISIBLE);
                }
            } else {
                phoneText.setVisibility(View.GONE);
            }
        }
    }

}
