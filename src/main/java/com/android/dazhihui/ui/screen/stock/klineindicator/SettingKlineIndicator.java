package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.content.Intent;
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
 * K-line sub-chart indicators: the user drags rows to reorder them and ticks which are shown; a
 * tap on a row opens that indicator's parameter screen. Order and visibility are read from and
 * saved to KChartParamManager.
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
                final Class<?> screen = parameterScreen(item.name);
                if (screen != null) {
                    row.setOnClickListener(v -> startActivity(new Intent(SettingKlineIndicator.this, screen)));
                }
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

    /** The parameter screen of an indicator, by the name KChartParamManager lists it under. */
    static Class<?> parameterScreen(String name) {
        switch (name) {
            case "VOL": return SettingVol.class;
            case "MACD": return SettingMacd.class;
            case "KDJ": return SettingKdj.class;
            case "RSI": return SettingRsi.class;
            case "BIAS": return SettingBias.class;
            case "CCI": return SettingCci.class;
            case "W&R": return SettingWr.class;
            case "BOLL": return SettingBoll.class;
            case "DMA": return SettingDma.class;
            default: return null;
        }
    }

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
