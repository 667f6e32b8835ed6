package app.common.lib.ui.fragment.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;
import app.util.NumberFormatter;

/**
 * 概况 page of FundStockChartScreen (arguments "code", "name"): asks 2310 for the fund and shows
 * the reply's two texts and, for a type-5 reply, its four values, read the way the screen reads
 * that reply for its title strip.
 */
public class FundInfoFragment extends BaseFragment implements DzhHeader.HeaderCallback {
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
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        Bundle args = getArguments();
        if (args == null) return;
        PacketWriter writer = new PacketWriter(2310);
        writer.writeString(args.getString("code"));
        NioRequest request = new NioRequest(writer);
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse.ResponseData r = response instanceof PacketResponse ? ((PacketResponse) response).getData() : null;
        if (r == null || r.code != 2310 || r.body == null || textView == null) return;
        ByteReader br = new ByteReader(r.body);
        StringBuilder sb = new StringBuilder();
        sb.append(br.readString()).append('\n').append(br.readString()).append('\n');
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
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getArguments() != null ? getArguments().getString("name") : null;
    }
}
