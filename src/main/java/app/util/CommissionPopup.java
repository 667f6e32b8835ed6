/*
 * Builds and shows a commission-detail popup. showTotalCommission turns parallel title and key
 * arrays into CommissionEntry rows, reads their values from the data table and shows them in a
 * RecyclerView inside a SelfPopwindow on the current activity's decor view. CommissionAdapter
 * draws type-0 rows as plain title/value pairs and type-1 rows as expandable parents, whose detail
 * string is parsed into CommissionItem rows for a nested SubRowAdapter. Tapping a parent's title
 * flips its expanded flag and rebinds that row, which shows or hides the nested list.
 */
package app.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.core2.AppContext;
import app.trade.protocol.TradeConfig;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 文件名：CommissionPopup.java
 *
 * @brief：总佣金详情
 */
public class CommissionPopup {
    public static CommissionPopup instance;

    /**
     * Synchronized lazy singleton; it keeps no popup state, so every showTotalCommission call
     * builds a new popup.
     */
    public static synchronized CommissionPopup getInstance() {
        if (instance == null)
            instance = new CommissionPopup();
        return instance;
    }

    /**
     * 总佣金详情popwin
     */
    public void showTotalCommission(Hashtable<String, String> data, String[] title, final String[] value) {
        // Null or empty data shows nothing.
        if (data == null || data.size() == 0) {
            return;
        }
        CommissionEntry entry;
        ArrayList<CommissionEntry> entries = new ArrayList<CommissionEntry>();
        // Walks the key array's length and pairs title[i] with value[i], so title needs at least
        // as many elements.
        for (int i = 0; i < value.length; i++) {
            entry = new CommissionEntry();
            entry.title = title[i];
            // A value that is empty after toSafeString and trim shows "--"; otherwise
            // TradeConfig.formatValue formats it by its key.
            if (!TextUtils.isEmpty(Functions.toSafeString(data.get(value[i])).trim())) {
                entry.value = TradeConfig.formatValue(value[i], data.get(value[i]));
            } else {
                entry.value = "--";
            }
            // The row for key "1066" becomes type 1 and carries the raw string under "1867" as its
            // detail.
            if (TextUtils.equals(value[i], "1066")) {
                entry.type = 1;
                entry.detail = data.get("1867");
            }
            entries.add(entry);
        }
        LinearLayout layout = (LinearLayout) LayoutInflater.from(AppContext.getInstance().getCurrentActivity()).inflate(R.layout.fund_detail_total_commission_popwin, null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        // Adds a 14 px gap under each top-level row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 14;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getInstance().getCurrentActivity()));
        CommissionAdapter commissionAdapter = new CommissionAdapter(entries);
        recyclerView.setAdapter(commissionAdapter);
        SelfPopwindow p = new SelfPopwindow(AppContext.getInstance().getCurrentActivity());
        p.addContentView(layout);
        p.setTitle("详情");
        // Any exception from showing the popup is swallowed, so a failure shows nothing.
        try {
            p.toggle(AppContext.getInstance().getCurrentActivity().getWindow().getDecorView());
        } catch (Exception ignored) {
        }

    }

    //region 适配器 item 类型代表标题名和标题数值
    public static class CommissionEntry {
        /**
         * 0 draws a plain row, 1 an expandable parent; no other value is accepted by
         * onCreateViewHolder.
         */
        public int type = 0;
        public String title, value, detail;
        /**
         * Kept on the entry, not the holder, so the state survives rebinding and recycling.
         */
        public boolean expanded = false;
    }

    /**
     * One parsed sub-row; both fields stay null when its segment is not exactly "title,value".
     */
    public static class CommissionItem {
        public String title, value;
    }
    //endregion

    //region RecyclerView使用的ViewHolder
    public static class OrdinaryHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title, value;

        public OrdinaryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }
    }

    public static class ParentHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title, value;
        public RecyclerView list;

        public ParentHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
            list = itemView.findViewById(R.id.recycler_view);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title, value;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }
    }

    /**
     * 自定义适配器
     */
    public static class CommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CommissionEntry> rows;

        public CommissionAdapter(ArrayList<CommissionEntry> rows) {
            super();
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.adapter_ordinary_layout, parent, false);
                    return new OrdinaryHolder(view);
                case 1:
                    view = inflater.inflate(R.layout.adapter_total_commision_layout, parent, false);
                    return new ParentHolder(view);
                default:
                    throw new IllegalArgumentException("Invalid view type");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    OrdinaryHolder ordinaryHolder = (OrdinaryHolder) holder;
                    ordinaryHolder.title.setText(rows.get(position).title);
                    ordinaryHolder.value.setText(rows.get(position).value);
                    break;
                case 1:
                    final ParentHolder parentHolder = (ParentHolder) holder;
                    parentHolder.title.setText(rows.get(position).title);
                    parentHolder.value.setText(rows.get(position).value);
                    String detail = rows.get(position).detail;
                    // With no detail the nested list is hidden and the click listener removed, so
                    // a recycled holder cannot keep an earlier row's toggle.
                    if (TextUtils.isEmpty(detail)) {
                        parentHolder.list.setVisibility(View.GONE);
                        parentHolder.title.setOnClickListener(null);
                    } else {
                        //定义适配器
                        parentHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(AppContext.getInstance().getCurrentActivity(), rows.get(position).expanded ? R.drawable.total_commission_retract : R.drawable.total_commission_expand), null);
                        // The detail is split on '|' and each segment on ',': "A,1.00|B,2.00"
                        // gives (A,1.00) and (B,2.00). A segment like "C" still adds a blank item,
                        // and a trailing "|" adds nothing because split with limit 0 drops
                        // trailing empty strings.
                        ArrayList<CommissionItem> items = new ArrayList<>();
                        try {
                            String[] sub = detail.split("\\|", 0);
                            for (int i = 0; i < sub.length; i++) {
                                CommissionItem commissionItem = new CommissionItem();
                                if (!TextUtils.isEmpty(sub[i])) {
                                    String[] sub1 = sub[i].split("\\,", 0);
                                    if (sub1.length == 2) {
                                        commissionItem.title = sub1[0];
                                        commissionItem.value = sub1[1];
                                    }
                                }
                                items.add(commissionItem);
                            }
                        } catch (Exception ignored) {
                        }
                        // 复用的ViewHolder只添加一次间隔
                        if (parentHolder.list.getItemDecorationCount() == 0) {
                            parentHolder.list.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);
                                    //item之间间隔
                                    outRect.bottom = 8;
                                }
                            });
                        }
                        // A new adapter and layout manager are set on every bind, so the nested
                        // list always shows the current row's items.
                        SubRowAdapter subRowAdapter = new SubRowAdapter(items);
                        parentHolder.list.setAdapter(subRowAdapter);
                        parentHolder.list.setLayoutManager(new LinearLayoutManager(AppContext.getInstance().getCurrentActivity()));
                        if (rows.get(position).expanded) {//展开
                            parentHolder.list.setVisibility(View.VISIBLE);
                        } else {
                            parentHolder.list.setVisibility(View.GONE);
                        }
                        // The listener captures the position this bind ran for.
                        parentHolder.title.setOnClickListener(view -> toggleExpanded(position, view));
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        /**
         * Flips the entry's flag, then notifyItemChanged rebinds only this row, and the rebind
         * sets the arrow and the list's visibility.
         */
        private void toggleExpanded(int position1, View view) {
            //修改bean
            if (rows.get(position1).expanded) {
                rows.get(position1).expanded = false;
            } else {
                rows.get(position1).expanded = true;
            }
            notifyItemChanged(position1);
        }
    }

    /**
     * 子标题可展开适配器
     */
    public static class SubRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<CommissionItem> items;

        /**
         * A null list becomes empty, so getItemCount returns 0 instead of failing.
         */
        public SubRowAdapter(ArrayList<CommissionItem> list) {
            super();
            items = list;
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_total_commision_item_layout, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.title.setText(items.get(position).title);
            itemHolder.value.setText(items.get(position).value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
    //endregion

}
