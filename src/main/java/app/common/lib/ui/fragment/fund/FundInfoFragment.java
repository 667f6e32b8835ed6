package app.common.lib.ui.fragment.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.util.NumberFormatter;

/**
 * 概况 page of FundStockChartScreen (arguments "code", "name", "is_currency"): asks 2310 and 2311 for
 * the fund (as FundMinuteFragment) and shows the 2310 reply's code and name and, for a type-5 reply, its
 * four values, read the way the screen reads that reply for its title strip; then the newest day of the
 * 2311 values (date and two values, as the screen reads them): unit and accumulated value, or for a
 * currency fund its income per 10,000 units and accumulated income.
 */
public class FundInfoFragment extends FundMinuteFragment {
    public TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        textView = new TextView(getContext());
        textView.setPadding(30, 30, 30, 30);
        scroll.addView(textView);
        mRootView = scroll;
        return scroll;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse.ResponseData r = response instanceof PacketResponse ? ((PacketResponse) response).getData() : null;
        super.handleResponse(request, response);
        if (r == null || r.code != 2310 || r.body == null || textView == null) return;
        ByteReader br = new ByteReader(r.body);
        StringBuilder sb = new StringBuilder();
        sb.append("基金代码: ").append(br.readString()).append("\n基金名称: ").append(br.readString()).append('\n');
        int type = br.readByteSafe();
        int digits = br.readByteSafe();
        if (type == 5) {
            String[] labels = {"开盘", "成交", "昨收", "流通"};
            for (String label : labels) {
                sb.append('\n').append(label).append(": ").append(NumberFormatter.formatPrice(br.readInt(), digits));
            }
        }
        br.close();
        textView.setText(sb.toString());
    }

    @Override
    public void showHistory(byte[] body, int digits) {
        String[] labels = getArguments() != null && getArguments().getBoolean("is_currency")
                ? new String[]{"万份收益", "累计收益"} : new String[]{"单位净值", "累计净值"};
        ByteReader reader = new ByteReader(body);
        int count = reader.readShort();
        int[] last = new int[3];
        for (int i = 0; i < count * 3; i++) last[i % 3] = reader.readInt();
        reader.close();
        if (count < 1 || textView == null) return;
        textView.append("\n净值日期: " + last[0] + "\n" + labels[0] + ": " + NumberFormatter.formatPrice(last[1], digits)
                + "\n" + labels[1] + ": " + NumberFormatter.formatPrice(last[2], digits));
    }
}
