/*
 * Screen for choosing which stock groups hold one stock, with a checkbox row per group. loadData
 * builds one StockItem per group from BelsaVanManager's group list, in the same order, and records
 * whether the group already tags the stock and how many tags it has. GroupStockAdapter draws those
 * items, and its checkbox listener edits each item's selected flag and live count in place,
 * refusing ticks on groups at 100 or more. On confirm, each item whose selection differs from its
 * initial state sends one changeStockInGroup call for the group at the same index. If anything
 * changed, the local self-selected list is updated, a broadcast is sent and the groups are
 * refreshed.
 */
package com.android.dazhihui.ui.screen.stock.belsavan.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.belsavan.sync.BelsaVanData;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class BelsaVanStockManage extends BaseActivity {

    public ListView listView;

    public GroupStockAdapter adapter;

    public Button cancelButton;
    public Button confirmButton;

    public String stockCode;
    public String stockName;

    public List<BelsaVanData.BelsaVanStock> groupList;
    public List<StockItem> stockItems;

    // 已经弹过超限提醒了，防止重复弹出
    public boolean limitWarned = false;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_stock_manage_layout);
        loadData();
        initViews();
    }

    public final void loadData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, stockCode and stockName stay null and are used as such by hasTag and the
        // confirm calls.
        if(bundle != null) {
            stockCode = bundle.getString("stockcode", "");
            stockName = bundle.getString("stockname", "");
        }
        groupList = BelsaVanManager.getInstance().getGroupList();
        stockItems = new ArrayList<>();
        for(BelsaVanData.BelsaVanStock item : groupList) {
            // hasTag fixes both initiallySelected and selected, and the count starts at the
            // group's tag count (0 when tags is null), so a group already holding 37 stocks shows
            // "(37/100)".
            stockItems.add(new StockItem(item.hasTag(stockCode))
            .setName(item.getCode())
            .withOriginalNum(item.getTags() == null ? 0 : item.getTags().size()));
        }
    }

    public final void initViews() {
        listView = findViewById(R.id.lv);
        adapter = new GroupStockAdapter(stockItems, this);
        listView.setAdapter(adapter);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCancelClicked(View view) {
        finish();
    }

    /**
     * allClear stays true only if no row is ticked after editing, and somethingChanged is set by
     * any row that differs from its start state. Example: the stock is in group 0, the user
     * unticks group 0 and ticks group 2, so one call with 1 and one with 0 are sent, allClear is
     * false, and the stock stays in the local list. With no differences the screen just closes.
     */
    private void onConfirmClicked(View view) {
        boolean somethingChanged = false;
        boolean allClear = true;
        for(int i = 0; i < stockItems.size(); i++) {
            StockItem stockItem = stockItems.get(i);
            if(stockItem.selected) {
                allClear = false;
            }
            if(stockItem.initiallySelected != stockItem.selected) {
                // Index i is valid here because stockItems was built in groupList order and never
                // reordered.
                BelsaVanData.BelsaVanStock groupItem = groupList.get(i);
                // A null tag list is replaced with an empty one before the group object is handed
                // to the manager.
                if(groupItem.getTags() == null) {
                    groupItem.setTags(new ArrayList<>());
                }

                if(stockItem.selected) {
                    // Action 0 is sent for a newly ticked group together with the stock name and a
                    // result observer.
                    BelsaVanManager.getInstance().changeStockInGroup(
                            0, stockCode, stockName,
                            new SyncObserver<Integer, String>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    // 只弹一次
                                    if(integer == 6 && !limitWarned) {
                                        limitWarned = true;
                                        // The dialog is shown on AppContext's current activity,
                                        // not on this one, because finish() closes this screen at
                                        // the end of the confirm handler, possibly before the
                                        // callback runs.
                                        BaseDialog dialog = new BaseDialog();
                                        dialog.setTitle(getResources().getString(R.string.warn));
                                        dialog.setContentText("云端自选超上限，请先同步云端以免自选股丢失，" +
                                                "再进行自选增减操作!");
                                        dialog.setConfirmButton("同步", () -> syncNow());
                                        dialog.setCancelButton(getString(R.string.cancel), null);
                                        dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
                                    }
                                }

                                private void syncNow() {
                                    // 同步一遍
                                    Toast.makeText(BelsaVanStockManage.this, "自选股分组同步中，请稍候！",
                                            Toast.LENGTH_LONG).show();
                                    // The raw SyncObserver only reports the outcome with a toast;
                                    // nothing on this screen is reloaded afterwards.
                                    BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
                                        @Override
                                        public void onSuccess(Object ob) {
                                            Toast.makeText(BelsaVanStockManage.this, "同步成功！",
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFailure(Object ob) {
                                            Toast.makeText(BelsaVanStockManage.this, "网络异常，同步失败！",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }, groupItem);
                } else {
                    // Action 1 is sent for an unticked group with an empty name and no observer,
                    // so its result is ignored.
                    BelsaVanManager.getInstance().changeStockInGroup(
                            1, stockCode, "", null, groupItem);
                }
                somethingChanged = true;
            }
        }
        // The local list and broadcast depend only on the end state: with no group left ticked the
        // stock is removed locally, otherwise it is added.
        if(somethingChanged) {
            if(allClear) {
                SelfSelectedStockManager.getInstance().removeRalraTorFromLocal(stockCode);
            } else {
                SelfSelectedStockManager.getInstance().addRalraTorToLocalForGroup(
                        stockCode, stockName);
            }
            AppConfig.getInstance().getBroadcastHelper().sendRalraTorAddOrDelBroadCast();
            BelsaVanManager.getInstance().refreshGroups();
            showShortToast("操作成功！");
        }
        finish();
    }

    /**
     * Stores the code and name under the same extra keys that loadData reads back.
     */
    public static void start(Context context, String stockCode, String stockName) {
        Intent intent = new Intent(context, BelsaVanStockManage.class);
        Bundle bundle = new Bundle();
        bundle.putString("stockcode", stockCode);
        bundle.putString("stockname", stockName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * State of one group row. initiallySelected is fixed at creation for change detection,
     * selected follows the checkbox, and num is the live count that the listener moves by one per
     * tick or untick.
     */
    public static class StockItem {
        public int num;
        public boolean selected;
        public final boolean initiallySelected;
        public String name;

        public StockItem(boolean selected) {
            this.initiallySelected = selected;
            this.selected = selected;
        }

        public int originalNum;

        public String getName() {
            return name;
        }

        /**
         * Example: num 37 gives "(37/100)". The 100 is the same limit the adapter uses for
         * colouring and for refusing ticks.
         */
        public String getNumText() {
            return "(" + num + "/100)";
        }

        public int getNum() {
            return num;
        }

        public StockItem setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets both the kept load-time count and the live count, so num starts equal to
         * originalNum.
         */
        public StockItem withOriginalNum(int originalNum) {
            this.originalNum = originalNum;
            this.num = originalNum;
            return this;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Rows are recycled through ViewHolder. Each inflated row's checkbox keeps its own
     * CheckChangeListener in its tag, and getView repoints it to the current position, so a
     * recycled row edits the item it now shows.
     */
    public static class GroupStockAdapter extends BaseAdapter {

        public List<StockItem> items;

        public LayoutInflater inflater;

        public Context context;

        public int normalColor;

        public int overLimitColor = Color.RED;

        /**
         * Shared by every getView call and overwritten on each one, so it only holds the row being
         * bound.
         */
        public ViewHolder holder = null;

        public CheckChangeListener checkListener;

        public GroupStockAdapter(List<StockItem> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            normalColor = context.getResources().getColor(R.color.textColor);
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.self_group_manage_stock_item_layout, null);
                holder = new ViewHolder();
                holder.starView = convertView.findViewById(R.id.ivStar);
                holder.nameView = convertView.findViewById(R.id.tvName);
                holder.numView = convertView.findViewById(R.id.tvNum);
                holder.checkBox = convertView.findViewById(R.id.cb);
                checkListener = new CheckChangeListener(context);
                holder.checkBox.setTag(checkListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The listener's position is updated before setChecked. setChecked can fire it, but
            // the value equals the item's selected flag, so the guard in onCheckedChanged ignores
            // that call.
            checkListener = (CheckChangeListener) holder.checkBox.getTag();
            checkListener.setPosition(position);
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.checkBox.setChecked(items.get(position).selected);
            if(items.get(position).selected) {
                holder.starView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.INVISIBLE);
            }
            holder.numView.setText(items.get(position).getNumText());
            // Counts of 100 or more are drawn in red.
            holder.numView.setTextColor(items.get(position).getNum() >= 100 ? overLimitColor : normalColor);
            holder.nameView.setText(items.get(position).getName());
            return convertView;
        }

        public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

            public int position;

            public Context context;

            public CheckChangeListener(Context context) {
                this.context = context;
            }

            public StockItem item;

            public void setPosition(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item = items.get(position);
                // Only real changes are handled, which filters out the callback caused by binding
                // in getView.
                if(item.selected != isChecked) {
                    // Ticking a group already at 100 or more is refused: selected is reset to
                    // false and notifyDataSetChanged redraws the box unticked.
                    if(isChecked && items.get(position).getNum() >= 100) {
                        items.get(position).selected = false;
                        Toast.makeText(context, "超自选股上限!", Toast.LENGTH_LONG).show();
                    } else {
                        if(isChecked) {
                            // Example: a group at 99 ticked becomes 100 and turns red, and
                            // unticking it goes back to 99. A group already at 100 that holds the
                            // stock can be unticked to 99 and ticked again.
                            item.setNum(item.getNum() + 1);
                        } else {
                            item.setNum(item.getNum() - 1);
                        }
                        items.get(position).selected = isChecked;
                    }
                    notifyDataSetChanged();
                }
            }
        }

        public static class ViewHolder {
            public ImageView starView;
            public TextView nameView;
            public TextView numView;
            public CheckBox checkBox;
        }
    }
}
