/*
 * Shows the user's stock groups as a row of tabs, with an extra holdings tab, and offers an edit
 * button that leads to group management. initView must run first. It inflates the layout and wires
 * the button. It then builds the tabs through loadGroups and setupTabs, and registers a local
 * broadcast receiver that reloads the groups when they change. The groups list and selectedIndex
 * are shared by the tab callbacks, restoreSelection and the skin handler, so each index into
 * groups matches a tab position. A selection that picks a different group is saved in
 * SettingsStore under SELF_GROUP_SELECTED_ID_TAG and reported through OnSelectedChangeListener.
 */
package com.torvetor.market.option.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.option.OptionGroupManageActivity;
import com.torvetor.support.skinmanage.QMUISkinManager;
import com.google.android.material.tabs.TabLayout;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.trade.protocol.TradeConfig;
import app.util.SettingsStore;
import app.support.skin.handler.SkinChangeListener;
import app.ui.theme.ThemeResolver;
import com.blankj.utilcode.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionTabLayout extends FrameLayout implements TabLayout.OnTabSelectedListener, SkinChangeListener {

    public TabLayout tabLayout;
    public ImageView ivOptionGroupEdit;
    public View viewTabShadow;

    /**
     * Position of the current tab in groups. onTabSelected reads it as the previous selection
     * before overwriting it.
     */
    public int selectedIndex;

    /**
     * Groups in tab order, including the holdings entry that loadGroups inserts at index 1. The
     * whole list is replaced on each reload.
     */
    public List<BelsaVanStock> groups = new ArrayList<>();

    public OnSelectedChangeListener onSelectedChangeListener;

    /**
     * Null while no receiver is registered. registerGroupReceiver and onDetachedFromWindow use it
     * as the registration flag.
     */
    public BroadcastReceiver groupChangedReceiver = null;

    public OptionTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public OptionTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On a skin change, resolves the tab menu color from the new theme and applies it to the
     * selected tab's text only. It expects a tab to exist at selectedIndex, so the tabs must
     * already be built.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void handle(QMUISkinManager manager, int themeId, Resources.Theme theme, SimpleArrayMap<String, Integer> newDynamicAttrValue) {
        TextView tv = tabLayout.getTabAt(selectedIndex).getCustomView().findViewById(R.id.tab_layout_item);
        tv.setTextColor(ThemeResolver.resolveColorStateList(getContext(), theme, R.attr.skin_tab_menu_color));
    }

    /**
     * Styles the chosen tab bold at 19sp, with a color that depends on the current look face.
     * selectedIndex still holds the old position here, so the addTime comparison detects a real
     * change, and only then is the new id saved and the listener told. The posted selectTab in
     * setupTabs selects the tab at selectedIndex, so there the ids match and nothing is saved or
     * reported.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.tab_layout_item).setSelected(true);
        TextView tv = tab.getCustomView().findViewById(R.id.tab_layout_item);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            tv.setTextColor(ColorUtils.getColor(R.color.option_self_tab_select_color));
        } else {
            tv.setTextColor(ColorUtils.getColor(R.color.option_self_tab_select_color_black));
        }
        tv.invalidate();
        if (groups.get(tab.getPosition()).getAddTime() != groups.get(selectedIndex).getAddTime()) {
            String selectedId;
            // The holdings tab is stored under a marker instead of its fixed id
            if (groups.get(tab.getPosition()).getAddTime() == 10000L) {
                selectedId = "SELF_GROUP_SELECTED_ID_CAPITAL";
            } else {
                selectedId = String.valueOf(groups.get(tab.getPosition()).getAddTime());
            }
            SettingsStore.getInstance(getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", selectedId);
            if (onSelectedChangeListener != null) {
                onSelectedChangeListener.onSelectedChange();
            }
        }
        // Updated last so that the check above compares against the previous tab.
        selectedIndex = tab.getPosition();
    }

    /**
     * Restores the normal style: 14sp text in the unselected color, the same as the non-selected
     * branch of setupTabs.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().findViewById(R.id.tab_layout_item)
                .setSelected(false);
        TextView tv = tab.getCustomView().findViewById(R.id.tab_layout_item);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(ColorUtils.getColor(R.color.option_self_tab_unselect_color));
        tv.invalidate();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public ImageView getIvOptionGroupEdit() {
        return ivOptionGroupEdit;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Compares two group lists by code at each index. If either list is empty the result is false,
     * so the first load, where the old list is empty, always rebuilds. Example: [A, holdings, B]
     * against [A, holdings, C] differs at index 2 and returns false. A reordering also returns
     * false, while a changed addTime with the same codes returns true.
     */
    public final boolean isSameGroups(List<BelsaVanStock> oldGroup, List<BelsaVanStock> newGroup) {
        if (oldGroup.isEmpty() || newGroup.isEmpty()) {
            return false;
        }

        if (oldGroup.size() != newGroup.size()) {
            return false;
        }

        for (int i = 0; i < oldGroup.size(); i++) {
            if (!TextUtils.equals(oldGroup.get(i).getCode(), newGroup.get(i).getCode())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Assigns the view fields that the other methods use, so it must come first. The edit button
     * shows a login prompt when the user is not logged in. When the group list is null or empty it
     * offers a sync, and a successful sync opens group management. Otherwise it opens group
     * management directly.
     */
    public void initView() {
        @SuppressWarnings("ConstantConditions")
        View root = inflate(getContext(), R.layout.torvetor_option_stock_tab_layout, this);
        tabLayout = root.findViewById(R.id.tabLayout);
        ivOptionGroupEdit = root.findViewById(R.id.iv_option_group_edit);
        viewTabShadow = root.findViewById(R.id.view_tab_shadow);

        ivOptionGroupEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BelsaVanManager.getInstance().checkLoggedIn(null)) {
                    showLoginPrompt();
                    return;
                }
                if (BelsaVanManager.getInstance().getGroupList() == null || BelsaVanManager.getInstance().getGroupList().isEmpty()) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getContext().getResources().getString(R.string.warn));
                    dialog.setContentText("管理分组前至少需要先进行一次自选股分组同步，是否同步？");
                    dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), OptionTabLayout.this::syncGroups);
                    dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                    dialog.showInActivity(AppContext.getInstance().getTopActivity());
                } else {
                    OptionGroupManageActivity.start(getContext());
                }
            }
        });
        loadGroups();
        // Covers the case where onAttachedToWindow ran before tabLayout was set and so skipped
        // registration. The null check in registerGroupReceiver prevents a second registration
        // when both paths run.
        registerGroupReceiver();
    }

    public final void loadGroups() {
        // Copied before groups is replaced, so the old tab contents can still be compared.
        List<BelsaVanStock> oldGroups = new ArrayList<>(groups);
        groups = BelsaVanManager.getInstance().getGroupsOrDefault();
        // With no groups, groups is now empty, no holdings entry is added and the existing tabs
        // are not touched.
        if (groups.isEmpty()) {
            return;
        }

        // The holdings tab always sits right after the first group
        BelsaVanStock capitalStock = new BelsaVanStock();
        // addTime 10000 marks the holdings entry in onTabSelected and restoreSelection. Example:
        // [A, B] becomes [A, holdings, B], and a single group [A] becomes [A, holdings].
        capitalStock.setAddTime(10000L);
        capitalStock.setCode("持仓股");
        groups.add(1, capitalStock);

        if (!isSameGroups(oldGroups, groups)) {
            setupTabs();
        }
    }

    /**
     * Sets selectedIndex from the stored id. An empty id gives 0 and writes nothing. The holdings
     * marker is mapped back to 10000 before the addTime strings are matched. An id with no match,
     * such as a deleted group's, falls back to 0, stores the first group's addTime and notifies
     * the listener.
     */
    public final void restoreSelection() {
        String selectedId = SettingsStore.getInstance(getContext()).getString("SELF_GROUP_SELECTED_ID_TAG");
        if (TextUtils.isEmpty(selectedId)) {
            selectedIndex = 0;
            return;
        }
        if (TextUtils.equals(selectedId, "SELF_GROUP_SELECTED_ID_CAPITAL")) {
            selectedId = String.valueOf(10000L);
        }
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(selectedId, String.valueOf(groups.get(i).getAddTime()))) {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = 0;
        SettingsStore.getInstance(getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(groups.get(0).getAddTime()));
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectedChange();
        }
    }

    /**
     * Rebuilds every tab from groups. restoreSelection runs first so that the loop knows which tab
     * to style as selected.
     */
    public final void setupTabs() {
        tabLayout.removeAllTabs();
        restoreSelection();
        for (int i = 0; i < groups.size(); i++) {
            // Each tab is added unselected (false), so no selection callback fires while the row
            // is still being created.
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_option_textview_item), false);
            TextView tv = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_layout_item);
            if (i == selectedIndex) {
                tv.setText(groups.get(i).getCode());
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                tv.setText(groups.get(i).getCode());
                tv.setTextColor(ColorUtils.getColor(R.color.option_self_tab_unselect_color));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.transparent)));
        // Attached only after all tabs exist, so the selection below reaches onTabSelected with
        // the full tab row.
        tabLayout.addOnTabSelectedListener(this);
        // Deferred through the view's message queue. When it runs, onTabSelected applies the
        // selected style and color to the restored tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.selectTab(tabLayout.getTabAt(selectedIndex));
            }
        });
    }

    public final void showLoginPrompt() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getContext().getResources().getString(R.string.warn));
        dialog.setContentText("请先登录手机号！");
        dialog.setCancelButton(getContext().getResources().getString(R.string.cancel), null);
        // Confirm starts login through TradeConfig, and cancel only closes the dialog.
        dialog.setConfirmButton("去登录", () -> TradeConfig.startLogin(3));
        dialog.showInActivity(AppContext.getInstance().getTopActivity());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach has cleared the receiver. Skipped until initView has set
        // tabLayout.
        if (tabLayout != null) {
            registerGroupReceiver();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared afterwards, so registerGroupReceiver registers again when the
        // view is re-attached.
        if (groupChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(groupChangedReceiver);
            groupChangedReceiver = null;
        }
    }

    /**
     * Keeps at most one receiver registered. Each broadcast of the group-changed action reloads
     * the groups, and the tabs are rebuilt only when the codes differ.
     */
    public final void registerGroupReceiver() {
        if (groupChangedReceiver != null) return;
        groupChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadGroups();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(groupChangedReceiver, filter);
    }

    /**
     * Shows a progress toast and opens group management when the sync succeeds. A failure only
     * shows a toast.
     */
    private void syncGroups() {
        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
        BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                OptionGroupManageActivity.start(getContext());
            }

            @Override
            public void onFailure(Object result) {
                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setOnSelectedChange(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange();
    }
}
