package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.KlineIndicatorDragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * K-line sub-chart indicators: the user drags rows to reorder them and ticks which are shown.
 * Order and visibility are read from and saved to KChartParamManager.
 */
public class SettingKlineIndicator extends BaseActivity {

    /** One indicator row; the drag list uses an item without a name as the gap being dragged over. */
    public static class IndicatorItem {
        public String name;
        public boolean visible = true;
    }

    public class IndicatorAdapter extends BaseAdapter {
        private final List<IndicatorItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IndicatorItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void removeItem(IndicatorItem item) {
            items.remove(item);
            notifyDataSetChanged();
        }

        public void insertItem(IndicatorItem item, int position) {
            items.add(Math.min(Math.max(position, 0), items.size()), item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IndicatorItem item = items.get(position);
            LinearLayout row = new LinearLayout(SettingKlineIndicator.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(SettingKlineIndicator.this);
            name.setText(item.name == null ? "" : item.name);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (item.name != null) {
                CheckBox box = new CheckBox(SettingKlineIndicator.this);
                box.setChecked(item.visible);
                box.setOnCheckedChangeListener((b, checked) -> item.visible = checked);
                row.addView(box);
            } else {
                row.setVisibility(View.INVISIBLE);
            }
            return row;
        }
    }

    private IndicatorAdapter adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        KlineIndicatorDragListView listView = new KlineIndicatorDragListView(this, null);
        adapter = new IndicatorAdapter();
        String[] names = KChartParamManager.getInstance().getIndicatorNames();
        byte[] visibility = KChartParamManager.getInstance().getIndicatorVisibility();
        for (int i = 0; i < names.length; i++) {
            IndicatorItem item = new IndicatorItem();
            item.name = names[i];
            item.visible = i >= visibility.length || visibility[i] != 0;
            adapter.items.add(item);
        }
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    @Override
    public void onPause() {
        super.onPause();
        List<IndicatorItem> shown = new ArrayList<>();
        for (IndicatorItem item : adapter.items) {
            if (item.name != null) {
                shown.add(item);
            }
        }
        String[] names = new String[shown.size()];
        byte[] visibility = new byte[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).name;
            visibility[i] = (byte) (shown.get(i).visible ? 1 : 0);
        }
        KChartParamManager.getInstance().setIndicatorNames(names);
        KChartParamManager.getInstance().setIndicatorVisibility(visibility);
    }
}
