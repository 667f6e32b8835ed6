package app.common.lib.ui.fragment.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

/**
 * 历史净值 page of FundStockChartScreen: the same 2310/2311 answers as FundMinuteFragment, shown
 * as a list of days, newest first: date, unit value and (not for a currency fund) accumulated
 * value.
 */
public class FundKLineFragment extends FundMinuteFragment {
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        mRootView = listView;
        return listView;
    }

    @Override
    public void showHistory(byte[] body, int digits) {
        if (adapter == null) return;
        boolean currency = getArguments() != null && getArguments().getBoolean("is_currency");
        ByteReader reader = new ByteReader(body);
        int count = reader.readShort();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String row = reader.readInt() + "    " + NumberFormatter.formatPrice(reader.readInt(), digits);
            if (!currency) row += "    " + NumberFormatter.formatPrice(reader.readInt(), digits);
            rows.add(0, row);
        }
        reader.close();
        adapter.clear();
        adapter.addAll(rows);
    }
}
