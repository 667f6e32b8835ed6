/*
 * Popup that lists the user's stock groups from BelsaVanManager and offers add and manage actions.
 * init inflates the layout, wires the clicks, applies the theme and fills GroupAdapter, which
 * highlights the row whose addTime matches selectedId. Picking a different row saves its id in
 * SettingsStore, dismisses the popup and notifies OnGroupChangedListener. Add and manage require a
 * login and at least one group; when there are no groups, they offer a syncFromServer call before
 * opening the next screen. After the add screen opens, a local broadcast receiver reloads the list
 * on each change, and dismissing the popup unregisters it.
 */
package app.ralrator.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.belsavan.view.GroupOperationDialog;
import com.android.dazhihui.ui.screen.stock.belsavan.view.BelsaVanManage;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;
import app.util.SettingsStore;

import java.util.List;

/**
 * 自选股分组 Dialog
 */
public class BelsaVanDialog extends Dialog {

    /**
     * The group list is filled from BelsaVanManager on init and again whenever the self-group
     * changed broadcast arrives.
     */
    public ListView groupList;
    /**
     * 添加分组
     */
    public LinearLayout addGroupLayout;
    /**
     * 管理分组
     */
    public LinearLayout manageLayout;
    /**
     * This is the same list instance that is handed to the adapter. onGroupItemClick indexes it by
     * row position, so it must match what the adapter shows.
     */
    public List<BelsaVanStock> groups;

    public GroupAdapter adapter;

    /**
     * When null, show() skips the custom placement and the row refresh and shows a default dialog.
     */
    public View anchorView;

    /**
     * Optional; when null, a group change is only saved to SettingsStore.
     */
    public OnGroupChangedListener listener;
    /**
     * 添加分组图标
     */
    public ImageView addIcon;
    /**
     * 管理分组图标
     */
    public ImageView manageIcon;
    /**
     * 添加分组的文本
     */
    public TextView addText;
    /**
     * 管理分组文本
     */
    public TextView manageText;
    /**
     * 选中分组id
     */
    public String selectedId;

    /**
     * Read once in init. applyTheme and show use this stored value, not the current theme.
     */
    public LookFace theme;
    //分组操作完成时的广播
    public BroadcastReceiver receiver= null;

    public BelsaVanDialog(Context context) {
        super(context);
        // The constructor runs init, so the views, the adapter and theme are all set before any
        // other method can be called.
        init(context);
    }

    public final void init(Context ctx) {
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        theme = ThemeManager.getInstance().getLookFace();
        View v = LayoutInflater.from(ctx).inflate(R.layout.home_group_dialog_layout, null);
        setContentView(v);
        groupList = v.findViewById(R.id.lvGroup);
        addGroupLayout = v.findViewById(R.id.llAddGroup);
        addIcon = v.findViewById(R.id.ivAddGroup);
        manageIcon = v.findViewById(R.id.ivGroupManage);
        addText = v.findViewById(R.id.tvAddGroup);
        manageText = v.findViewById(R.id.tvGroupManage);
        // The click lambdas capture ctx, the constructor's context, which is later used to start
        // activities and to register or unregister the receiver.
        addGroupLayout.setOnClickListener(v1 -> onAddGroupClick(ctx, v1));
        manageLayout = v.findViewById(R.id.llGroupManage);
        manageLayout.setOnClickListener(v12 -> onManageClick(ctx, v12));
        groupList.setOnItemClickListener((parent,view,position,id) -> onGroupItemClick(ctx,parent,view,position,id));
        // Dismiss, which cancel also goes through, unregisters the receiver.
        this.setOnDismissListener(dialog -> unregisterReceiver(ctx, dialog));
        // applyTheme needs the views found above, and loadGroups needs groupList, so these two
        // calls must come after the lookups.
        applyTheme();
        loadGroups();
    }

    public final void applyTheme() {
        // Only WHITE gets the light set; every other LookFace value falls into the dark branch.
        if (theme == LookFace.WHITE) {
            groupList.setDivider(new ColorDrawable(0xffe0e0e0));
            manageIcon.setImageResource(R.drawable.home_group_manage);
            manageText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
            addIcon.setImageResource(R.drawable.home_add_group);
            addText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
        } else {
            groupList.setDivider(new ColorDrawable(0xff14161d));
            manageIcon.setImageResource(R.drawable.home_group_manage_black);
            manageText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
            addIcon.setImageResource(R.drawable.home_group_add_black);
            addText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
        }
    }

    public final void loadGroups() {
        // Each load builds a new adapter around the freshly fetched list, so a reload replaces
        // both the groups field and the adapter.
        groups = BelsaVanManager.getInstance().getGroupsOrDefault();
        adapter = new GroupAdapter(getContext(), groups);
        // On the first load selectedId is null, so the adapter keeps its default "0" and no row is
        // highlighted unless a group's addTime is 0.
        if (!TextUtils.isEmpty(selectedId)) {
            adapter.setSelectedId(selectedId);
        }
        groupList.setAdapter(adapter);
    }

    @Override
    public void show() {
        if (anchorView == null) {
            super.show();
            return;
        }
        // Redraws the rows before the popup appears so they reflect the current contents of
        // groups.
        adapter.notifyDataSetChanged();
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        if (theme == LookFace.WHITE) {
            window.setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
        } else {
            window.setBackgroundDrawable(new ColorDrawable(0xff222931));
        }
        // With TOP|LEFT gravity, params.x and params.y act as offsets from the top-left of the
        // window area.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置背景灰度
        params.dimAmount = 0f;
        final int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect outRect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(outRect);
        params.x = outRect.left;
        // The bottom edge of the anchor on screen, changed into window-frame coordinates. For
        // example, anchor top 300, height 120 and visible frame top 75 give y = 300 + 120 - 75 =
        // 345. x is the frame's left edge, not the anchor's.
        params.y = location[1] + anchorView.getHeight() - outRect.top;
        // Width is 1.2 times the anchor: a 500 px anchor gives 600 px. Height is 75% of the screen
        // height: 1920 gives 1440.
        params.width = (int) (anchorView.getWidth() * 1.2);
        params.height = (int) (ThemeManager.getInstance().getScreenHeight() * 0.75);
        window.setAttributes(params);
        super.show();
    }

    public void setAnchor(View view) {
        anchorView = view;
    }

    /**
     * Shown in the app's current activity, not in this dialog's context; the confirm button starts
     * login with argument 0.
     */
    public final void promptLogin() {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getContext().getResources().getString(R.string.warn));
        baseDialog.setContentText("请先登录手机号！");
        baseDialog.setCancelButton(getContext().getResources().getString(R.string.cancel), null);
        baseDialog.setConfirmButton("去登录", ()->{
            TradeConfig.startLogin(0);
        });
        baseDialog.showInActivity(AppContext.getInstance().getCurrentActivity());
    }

    /**
     * 管理分组
     */
    private void onManageClick(Context context, View view) {
        // Dismisses first, so the popup closes on every branch, and any follow-up prompt appears
        // on its own in the current activity.
        dismiss();
        if (BelsaVanManager.getInstance().checkLoggedIn(null)) {
            // The manage screen opens only when the manager holds a non-null, non-empty group
            // list; otherwise the user is asked to sync first.
            if (BelsaVanManager.getInstance().getGroupList() != null && !BelsaVanManager.getInstance().getGroupList().isEmpty()) {
                Intent intent = new Intent(context, BelsaVanManage.class);
                context.startActivity(intent);
            } else {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getContext().getResources().getString(R.string.warn));
                baseDialog.setContentText("管理分组前至少需要先进行一次自选股分组同步，是否同步？");
                baseDialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), ()->{
                    syncAndManage(context);
                });
                baseDialog.setCancelButton(getContext().getString(R.string.cancel), null);
                baseDialog.showInActivity(AppContext.getInstance().getCurrentActivity());
            }
        } else {
            promptLogin();
        }
    }

    /**
     * Opens BelsaVanManage only from onSuccess; on failure only a toast is shown. The raw
     * SyncObserver type makes both results arrive as Object.
     */
    private void syncAndManage(Context context) {
        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
        BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
            @Override
            public void onSuccess(Object success) {
                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, BelsaVanManage.class);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(Object failure) {
                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 添加分组
     */
    private void onAddGroupClick(Context context, View view) {
        // The limit is checked before the login check. With 8 or more groups only a toast appears
        // and the popup stays open; with 7 the flow continues.
        if(BelsaVanManager.getInstance().getGroupList() != null &&
                (BelsaVanManager.getInstance().getGroupList().size() >= 8)){
            Toast.makeText(context, "超分组上限！", Toast.LENGTH_LONG).show();
            return;
        }
        // Unlike onManageClick, the popup is dismissed here only on the not-logged-in branch, so
        // it stays open behind the add screen.
        if (BelsaVanManager.getInstance().checkLoggedIn(null)) {
            if (BelsaVanManager.getInstance().getGroupList() != null && !BelsaVanManager.getInstance().getGroupList().isEmpty()) {
                Bundle bundle = new Bundle();
                // Key "type" with value 0 is read by GroupOperationDialog; syncAndCreateGroup
                // sends the same extra.
                bundle.putInt("type",0);
                Intent intent = new Intent(context, GroupOperationDialog.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // Refreshes this dialog when the group operation screen broadcasts a change. The
                // receiver of an earlier click is unregistered first, so only one is registered.
                unregisterReceiver(context, this);
                receiver=new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        refreshDialog(BelsaVanDialog.this);
                    }
                };
                IntentFilter filter = new IntentFilter();
                // This action string must match the one the group operation screen broadcasts.
                // onReceive ignores the intent's contents and only reloads.
                filter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
                // Registered through LocalBroadcastManager with the constructor's context, the
                // same one unregisterReceiver uses on dismiss.
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            } else {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getContext().getResources().getString(R.string.warn));
                baseDialog.setContentText("添加分组前至少需要先进行一次自选股分组同步，是否同步？");
                baseDialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), ()->{
                    syncAndCreateGroup(context);
                });
                baseDialog.setCancelButton(getContext().getString(R.string.cancel), null);
                baseDialog.showInActivity(AppContext.getInstance().getCurrentActivity());
            }
        } else {
            promptLogin();
            dismiss();
        }
    }

    /**
     * Same sync-then-open flow as syncAndManage, but it opens the add screen with the type 0 extra
     * once the sync succeeds.
     */
    private void syncAndCreateGroup(Context context) {
        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
        BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
            @Override
            public void onSuccess(Object success) {
                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                Intent intent = new Intent(context, GroupOperationDialog.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(Object failure) {
                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setOnGroupChangedListener(OnGroupChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 点击分组item
     */
    private void onGroupItemClick(Context context, AdapterView<?> parent, View view, int position, long id) {
        // Compares the row's addTime, as a string, with selectedId. Clicking the already-selected
        // group does nothing: for example, addTime 1700 with selectedId "1700" neither dismisses
        // nor notifies. A null selectedId never matches, so any row counts as a change.
        if (!String.valueOf(groups.get(position).getAddTime()).equals(selectedId)) {
            // Only the stored setting changes here; the selectedId field is left as it was. The
            // popup is dismissed before the listener runs.
            SettingsStore.getInstance(context).putString("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(groups.get(position).getAddTime()));
            dismiss();
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Does nothing until a receiver has been created. It is called from dismiss and just before a
     * new receiver is registered.
     */
    private void unregisterReceiver(Context context, DialogInterface dialog) {
        if(receiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Static entry point that the broadcast receiver uses to reload the given dialog's groups.
     */
    public static void refreshDialog(BelsaVanDialog view) {
        view.loadGroups();
    }
    /**
     * Shows each group's code as its row text and highlights the row whose addTime string equals
     * selectedId.
     */
    public static class GroupAdapter extends BaseAdapter {
        /**
         * One holder field is reassigned on every getView call, so it is valid only during that
         * call.
         */
        public GroupItemHolder holder;
        public Context context;
        public List<BelsaVanStock> groups;
        public LayoutInflater inflater;
        /**
         * The default "0" keeps equals in getView from failing and matches no group unless a
         * group's addTime is 0.
         */
        public String selectedId = "0";

        public int selectedBgColor;
        public int selectedTextColor;
        public int normalTextColor;
        public int selectedLineColor;
        public int normalBgColor;
        public int normalLineColor;


        public GroupAdapter(Context context, List<BelsaVanStock> groups) {
            this.context = context;
            this.groups = groups;
            inflater = LayoutInflater.from(context);
            // The normal line and normal background are transparent in both themes; only the
            // selected colors and the normal text color depend on the theme.
            normalLineColor = context.getResources().getColor(R.color.transparent);
            normalBgColor = context.getResources().getColor(R.color.transparent);
            LookFace theme = ThemeManager.getInstance().getLookFace();
            if (theme == LookFace.WHITE) {
                selectedLineColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_item_bg_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                normalTextColor = context.getResources().getColor(R.color.theme_white_stock_bottom_account_name_text);
            } else {
                selectedLineColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_black_self_group_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                normalTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected);
            }
        }

        /**
         * Redraws the list at once so the highlight moves to the new id.
         */
        public void setSelectedId(String id) {
            this.selectedId = id;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, and onGroupItemClick also looks up groups by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their holder is cached in the tag; recycled rows get the
            // cached holder back, which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_self_group_item, null);
                holder = new GroupItemHolder();
                holder.root = convertView;
                holder.line = convertView.findViewById(R.id.vLine);
                holder.nameText = convertView.findViewById(R.id.tvGroupName);
                convertView.setTag(holder);
            } else {
                holder = (GroupItemHolder) convertView.getTag();
            }
            holder.nameText.setText(groups.get(position).getCode());
            // Both branches set all three colors, so a recycled row never keeps the highlight of
            // the group it showed before.
            if (selectedId.equals(String.valueOf(groups.get(position).getAddTime()))) {
                holder.nameText.setTextColor(selectedTextColor);
                holder.root.setBackgroundColor(selectedBgColor);
                holder.line.setBackgroundColor(selectedLineColor);
            } else {
                holder.nameText.setTextColor(normalTextColor);
                holder.root.setBackgroundColor(normalBgColor);
                holder.line.setBackgroundColor(normalLineColor);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views so they are found only once per inflated row.
     */
    public static class GroupItemHolder {
        public View root;
        public View line;
        public TextView nameText;
    }

    /**
     * Called after a different group has been saved and the popup has been dismissed.
     */
    public interface OnGroupChangedListener {
        void onChanged();
    }

    /**
     * Updates the dialog's field, which is used for click comparison and by loadGroups, and the
     * adapter's id, which drives the highlight. The adapter always exists here because the
     * constructor runs init.
     */
    public void selectGroup(String groupId) {
        this.selectedId = groupId;
        adapter.setSelectedId(groupId);
    }
}
