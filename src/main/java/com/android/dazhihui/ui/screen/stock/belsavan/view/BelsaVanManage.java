/*
 * Builds a screen that lists the user's stock groups and lets each one be renamed or deleted, with
 * an optional switch for showing capital. init binds the views and registers a local receiver for
 * the group-changed action, then builds the rows and applies the theme. The receiver rebuilds the
 * rows whenever that action arrives and is unregistered in onDestroy. The edit button's selected
 * state is the shared flag that decides whether each row's delete and edit icons are shown.
 * Renaming is handed to GroupOperationDialog through a bundle, while deletion goes to
 * BelsaVanManager after a confirmation dialog.
 */
package com.android.dazhihui.ui.screen.stock.belsavan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import app.margin.ui.BaseDialog;
import app.util.DrawableTint;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

/**
 * 自选股分组管理
 */

public class BelsaVanManage extends BaseActivity  implements DzhHeader.HeaderCallback{

    public LinearLayout mainLayout;//外层布局
    public TextView belsaVanTab;//自选股分组标签
    public LinearLayout capitalLayout;
    public TextView capitalTab;
    public CheckBox capitalCheckBox;
    public FrameLayout headLayout;
    public TextView myTab;//"我的分组"标签
    public TextView editButton;//编辑按钮
    public LinearLayout groupListLayout;//分组列表的父容器
    /**
     * Both icon arrays are created together in buildGroupList, with one slot per displayed row.
     * They are set back to null when there are no rows to show.
     */
    public ImageView[] deleteIcons = null;//每个分组条目的删除按钮
    public ImageView[] editIcons = null;//每个分组条目的编辑按钮
    public View topDivider;//分割线
    public View middleDivider;//分割线
    public View bottomDivider;//分割线
    public DzhHeader header;

    //创建监听事件接收分组改变的广播
    public BroadcastReceiver groupChangeReceiver;

    /**
     *判断是否被点击了返回键
     */
    private boolean onBackClick(View v) {
        // The header reports which child was tapped through the view's Integer tag. Index 0 closes
        // the screen, and every tap is reported as handled by returning true.
        int index = (Integer) v.getTag();
        if (index == 0) {
            BelsaVanManage.this.finish();
        }
        return true;
    }

    /**
     * 编辑按钮点击事件处理函数
     */
    private void onEditToggle(View v) {
        // The selected state doubles as the edit-mode flag read by updateIconVisibility, so the
        // label and the flag flip together before the icons are refreshed.
        if (editButton.isSelected()) {
            editButton.setSelected(false);
            editButton.setText("编辑");
        } else {
            editButton.setSelected(true);
            editButton.setText("完成");
        }
        updateIconVisibility();
    }

    /**
     * 删除按钮弹出删除分组确认对话框
     */
    private void showDeleteConfirm(final List list, View v) {
        // The row's group was attached as the icon's tag in buildGroupList. The list is passed on
        // so deleteGroup can pick a fallback selection.
        final BelsaVanStock stock = (BelsaVanStock) v.getTag();
        BaseDialog deleteGroupDialog = new BaseDialog();
        deleteGroupDialog.setTitle(getResources().getString(R.string.warn));
        deleteGroupDialog.setContentText("删除分组将同时删除分组内自选股，确定要删除该分组？");
        // Deletion only starts from the confirm button; the cancel button carries no action and
        // just closes the dialog.
        deleteGroupDialog.setConfirmButton(getResources().getString(R.string.confirm), () -> deleteGroup(stock, list));
        deleteGroupDialog.setCancelButton(getResources().getString(R.string.cancel), null);
        deleteGroupDialog.showInActivity(this);
    }

    /**
     * 编辑按钮弹出编辑组名页面
     */
    private void openEditDialog(View v) {
        //弹出修改分组名的窗口
        Bundle bundle = new Bundle();
        BelsaVanStock stock = (BelsaVanStock) v.getTag();
        // Type 1 tells GroupOperationDialog to rename. The group's add time serves as its id and
        // its code as its current name, matching the keys that dialog reads in init.
        bundle.putInt("type", 1);
        bundle.putLong("groupId", stock.getAddTime());
        bundle.putString("groupName", stock.getCode());
        startActivity(GroupOperationDialog.class, bundle);
    }

    /**
     * 删除某个分组对话框的确定按钮点击事件处理函数
     */
    private void deleteGroup(final BelsaVanStock stock, final List stocks){
        SyncObserver<String, String> observer = new SyncObserver<String, String>() {

            @Override
            public void onFailure(String arg) {
                showShortToast(arg);
            }

            @Override
            public void onSuccess(String arg) {
                String belsaVanSelectedId = SettingsStore.getInstance(BelsaVanManage.this).getString("SELF_GROUP_SELECTED_ID_TAG");

                // If the group just deleted was the one stored as selected, the stored selection
                // moves to the add time of the first entry in the list captured when the rows were
                // built.
                if (belsaVanSelectedId.equals(String.valueOf(stock.getAddTime()))) {
                    SettingsStore.getInstance(BelsaVanManage.this).putString2("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(((BelsaVanStock)stocks.get(0)).getAddTime()));
                }
                //弹框提示
                showShortToast(arg);
            }
        };
        // The result arrives asynchronously through the observer. The rows are not rebuilt here;
        // this screen refreshes them only when the group-changed broadcast arrives.
        BelsaVanManager.getInstance().deleteGroup(observer, stock);
    }

    /**
     * 应用当前主题
     */
    public final void applyTheme() {
        // Only the WHITE face gets the light palette, and any other face gets the dark colours.
        // Row items are coloured separately in buildGroupList, so both places must be kept in step
        // when colours change.
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            mainLayout.setBackgroundColor(0xfff7f7f8);
            topDivider.setBackgroundColor(0xffeeeeee);
            middleDivider.setBackgroundColor(0xffeeeeee);
            bottomDivider.setBackgroundColor(0xffeeeeee);
            belsaVanTab.setBackground(new ColorDrawable(Color.WHITE));
            belsaVanTab.setTextColor(0xff333333);
            capitalLayout.setBackground(new ColorDrawable(Color.WHITE));
            capitalTab.setTextColor(0xff333333);
            headLayout.setBackground(null);
            myTab.setTextColor(0xff666666);
            editButton.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector));
        } else {
            mainLayout.setBackgroundColor(0xff1b1f2a);
            topDivider.setBackgroundColor(0xff000000);
            middleDivider.setBackgroundColor(0xff000000);
            bottomDivider.setBackgroundColor(0xff000000);
            belsaVanTab.setBackground(new ColorDrawable(0xff1b1f2a));
            belsaVanTab.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            capitalLayout.setBackground(new ColorDrawable(0xff1b1f2a));
            capitalTab.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            headLayout.setBackgroundColor(0xff262a35);
            myTab.setTextColor(0xff666666);
            editButton.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector_black));
        }
    }

    /**
     * 设置图标的显示状态
     */
    public final void updateIconVisibility() {
        // There is nothing to update before the first build or when the list has no editable rows.
        if (deleteIcons == null || editIcons == null) {
            return;
        }

        // Both arrays come from the same build and have the same length, so one index covers the
        // pair.
        int visibility = editButton.isSelected() ? View.VISIBLE : View.GONE;
        for (int i = 0; i < deleteIcons.length; i++) {
            deleteIcons[i].setVisibility(visibility);
            editIcons[i].setVisibility(visibility);
        }

    }

    /**
     * 构建自选股分组列表
     */
    public final void buildGroupList() {
        // Rows are rebuilt from scratch each time, so the old views are dropped before new ones
        // are added.
        groupListLayout.removeAllViews();
        List list = BelsaVanManager.getInstance().getGroupList();
        // The first list entry is never shown as a row, so rows start at index 1 and entry i fills
        // array slot i - 1. For a list of four entries, three rows are built into arrays of length
        // three. With one entry or none, no rows appear and the icon arrays are cleared.
        if (list.size() > 1) {
            final LayoutInflater inflater = LayoutInflater.from(BelsaVanManage.this);
            deleteIcons = new ImageView[list.size() - 1];
            editIcons = new ImageView[list.size() - 1];
            for (int i = 1; i < list.size(); i++) {
                View itemLayout = inflater.inflate(R.layout.self_group_manage_item_layout, null);
                View divider = itemLayout.findViewById(R.id.v);
                //删除按钮
                ImageView ivDelete = (ImageView) itemLayout.findViewById(R.id.ivDelete);
                deleteIcons[i - 1] = ivDelete;
                ivDelete.setOnClickListener(view -> showDeleteConfirm(list, view));
                // The tag carries the group to the click handlers, which read it back from the
                // tapped view.
                ivDelete.setTag(list.get(i));
                //分组名
                TextView name = (TextView) itemLayout.findViewById(R.id.tvName);
                name.setText(((BelsaVanStock) list.get(i)).getCode());
                //编辑按钮
                ImageView ivEdit = (ImageView) itemLayout.findViewById(R.id.ivEdit);
                editIcons[i - 1] = ivEdit;
                ivEdit.setOnClickListener(view -> openEditDialog(view));
                ivEdit.setTag(list.get(i));
                //样式调整
                if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                    itemLayout.setBackgroundColor(0xffffffff);
                    divider.setBackgroundColor(0xffeeeeee);
                    name.setTextColor(0xff333333);
                    ivEdit.setImageDrawable(DrawableTint.getDrawable(this, R.drawable.ralrator_menu_edit_image));
                } else {
                    itemLayout.setBackgroundColor(0xff1b1f2a);
                    divider.setBackgroundColor(0xff000000);
                    name.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
                    ivEdit.setImageDrawable(DrawableTint.getTintedDrawable(this, R.drawable.ralrator_menu_edit_image, getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected)));
                }
                groupListLayout.addView(itemLayout);
            }
        } else {
            editIcons = deleteIcons = null;
        }

        // Reapplies the current edit mode so the freshly built rows show or hide their icons to
        // match the button.
        updateIconVisibility();
    }

    /**
     * 初始化界面
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_manage_layout);
        mainLayout = (LinearLayout) findViewById(R.id.llMain);
        groupListLayout = (LinearLayout) findViewById(R.id.ll);
        editButton = (TextView) findViewById(R.id.tvEdit);
        topDivider = findViewById(R.id.v1);
        middleDivider = findViewById(R.id.v2);
        bottomDivider = findViewById(R.id.v3);
        belsaVanTab = (TextView) findViewById(R.id.tvSelf);
        capitalLayout = (LinearLayout) findViewById(R.id.ll_capital);
        capitalTab = (TextView) findViewById(R.id.tvCapital);
        capitalCheckBox = (CheckBox) findViewById(R.id.cb_capital);
        // The capital checkbox appears only when the feature switch allows it. It reads
        // SHOW_CAPITAL with a default of true. On each change it stores the new value and sends
        // the same group-changed broadcast, which also makes this screen rebuild its rows.
        if (FeatureSwitches.isSupportStockOptionHideCapital()) {
            capitalCheckBox.setVisibility(View.VISIBLE);
            capitalCheckBox.setChecked(SPUtils.getInstance().getBoolean("SHOW_CAPITAL", true));
            capitalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SPUtils.getInstance().put("SHOW_CAPITAL", isChecked);
                    LocalBroadcastManager.getInstance(DzhApplication.getInstance()).sendBroadcast(new Intent("com.android.dazhihui.action.SELF_GROUP_CHANGED"));
                }
            });
        }
        headLayout = (FrameLayout) findViewById(R.id.flHead);
        myTab = (TextView) findViewById(R.id.tvMy);
        editButton.setOnClickListener(v -> {
            onEditToggle(v);
        });
        header = (DzhHeader) findViewById(R.id.title);
        header.setup(this, this);
        //接收自选股分组变化的广播
        IntentFilter filter = new IntentFilter("com.android.dazhihui.action.SELF_GROUP_CHANGED");
        groupChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                buildGroupList();
            }

        };
        // With this registration, a group-changed broadcast sent through the screen's
        // LocalBroadcastManager redraws the list for as long as this screen is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupChangeReceiver, filter);

        //初始化编辑标签TextView
        editButton.setSelected(true);
        editButton.setText("完成");
        buildGroupList();
        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupChangeReceiver);
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // Only WHITE and BLACK are forwarded to the header, and only once the header exists. Any
        // other face is left to the base class.
        if (face != null) {
            switch (face) {
                case WHITE:
                    if (header != null) {
                        header.changeLookFace(face);
                    }
                    break;
                case BLACK:
                    if (header != null) {
                        header.changeLookFace(face);
                    }
                    break;
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tConfig) {
        tConfig.style = 40;
        tConfig.title = "自选股分组管理";
        // Back navigation is routed through onBackClick, which closes the screen for child index
        // 0.
        tConfig.onChildClickListener = (View v) -> {return onBackClick(v);};
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance handed back by DzhHeader so that changeLookFace can reach it.
        this.header = header;
    }
}
