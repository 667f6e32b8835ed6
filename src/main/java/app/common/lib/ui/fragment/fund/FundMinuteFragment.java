package app.common.lib.ui.fragment.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;

/**
 * 净值走势 page of FundStockChartScreen (arguments "code", "is_currency"): asks 2310 for the price
 * digits and 2311 for the value history, and draws the history in a FundLineView whose touch
 * details go to the host when it is a FundLineView.OnInfoChangeListener. A 2311 reply before
 * the digits are known is dropped, as the screen does.
 */
public class FundMinuteFragment extends BaseFragment implements DzhHeader.HeaderCallback {
    public FundLineView lineView;
    public int priceDigits = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lineView = new FundLineView(getContext());
        lineView.setIsCurrency(getArguments() != null && getArguments().getBoolean("is_currency"));
        lineView.setOnChangeListener(new FundLineView.OnInfoChangeListener() {
            @Override
            public void onInfoChanged(java.util.ArrayList<String> texts, java.util.ArrayList<Integer> colors) {
                if (getActivity() instanceof FundLineView.OnInfoChangeListener)
                    ((FundLineView.OnInfoChangeListener) getActivity()).onInfoChanged(texts, colors);
            }
        });
        mRootView = lineView;
        return lineView;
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
        PacketWriter[] writers = {new PacketWriter(2310), new PacketWriter(2311)};
        writers[0].writeString(args.getString("code"));
        writers[1].writeString(args.getString("code"));
        NioRequest request = new NioRequest(writers);
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse.ResponseData r = response instanceof PacketResponse ? ((PacketResponse) response).getData() : null;
        if (r == null || r.body == null) return;
        if (r.code == 2310) {
            ByteReader br = new ByteReader(r.body);
            br.readString();
            br.readString();
            br.readByteSafe();
            priceDigits = br.readByteSafe();
            br.close();
        } else if (r.code == 2311 && priceDigits > -1) {
            showHistory(r.body, priceDigits);
        }
    }

    /** The 2311 body: a short count, then per day the date and its value(s). */
    public void showHistory(byte[] body, int digits) {
        if (lineView == null) return;
        lineView.setData(body, (byte) digits);
        lineView.invalidate();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getArguments() != null ? getArguments().getString("name") : null;
    }
}
