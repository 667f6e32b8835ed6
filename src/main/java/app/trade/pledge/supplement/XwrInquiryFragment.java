/*
 * Shows a list of label and value pairs that come from a single trade request. When the view is
 * created it binds the list, loads parallel name and code arrays, sizes the value array to match,
 * and then sends the request. The reply fills the values by code from its first record and
 * attaches an adapter that pairs names[i] with values[i]. The request is stored so that only its
 * own reply is applied, and show() sends it again once the view exists.
 */
package app.trade.pledge.supplement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.android.dazhihui.R;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * 小微融查询
 */
public class XwrInquiryFragment extends BaseTradeFragment {

    /**
     * names, codes and values are parallel arrays indexed by list position. names must have at
     * least as many entries as codes, because the adapter counts rows by values.length (sized to
     * codes.length) but also reads names[i] for each row.
     */
    public String[] names = null;
    public String[] codes = null;
    public ListView listView = null;
    public String[] values = null;
    public CreditAdapter adapter = null;
    public LayoutInflater inflater = null;
    public int category;
    public View rootView;
    /**
     * The latest request sent. handleResponse compares against it by identity, so replies to any
     * other request are ignored.
     */
    public TradeRequest request;

    /**
     * The holder is stored as the row view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class CreditViewHolder {
        public TextView nameView = null;
        public TextView dataView = null;

        public CreditViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            dataView = (TextView) view.findViewById(R.id.tv_data);
        }

        public void setData(String data) {
            dataView.setText(data);
        }

        public void setName(String name) {
            nameView.setText(name);
            try {
                // Autosizes the label uniformly from 1 to 16 in steps of 1, where unit 2 is
                // TypedValue.COMPLEX_UNIT_SP. Any failure is swallowed, so the text set above
                // still shows at its normal size.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nameView, 1, 16, 1, 2);
            } catch (Exception e) {
            }
        }
    }

    public class CreditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows values, which loadCodes sizes to codes.length.
            return XwrInquiryFragment.this.values.length;
        }

        @Override
        public Object getItem(int i) {
            return XwrInquiryFragment.this.values[i];
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CreditViewHolder holder;
            // A null view means there is no recycled row, so a new one is inflated and its holder
            // is attached. Otherwise the holder stored by an earlier call is reused.
            if (view == null) {
                view = XwrInquiryFragment.this.inflater.inflate(R.layout.credit_adapter_layout, null);
                holder = new CreditViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (CreditViewHolder) view.getTag();
            }
            holder.setName(XwrInquiryFragment.this.names[i]);
            holder.setData(XwrInquiryFragment.this.values[i]);
            return view;
        }
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The category becomes the packet id in requestData. A missing argument gives 0.
            category = bundle.getInt("category", 0);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    public final void buildAdapter() {
        // The adapter is built only once both arrays exist. Each call replaces the previous
        // adapter, so the list redraws with the current values.
        if (!(values == null || names == null)) {
            adapter = new CreditAdapter();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (response != null) {
            TradePacket parse = TradePacket.parse(((TradeResponse) response).getPack().getBody());
            if (request == this.request) {
                if (parse.isSuccess()) {
                    int n = parse.getRecordCount();
                    if (n == 0) {
                        showShortToast("无记录");
                    } else if (n > 0) {
                        // Only record 0 is read. For each code, its field value lands at the same
                        // index: codes[2] fills values[2], which is shown beside names[2].
                        for (int i = 0; i < codes.length; i++) {
                            values[i] = parse.getValue(0, codes[i]);
                        }
                        buildAdapter();
                        return;
                    } else {
                        return;
                    }
                } else {
                    // A failed reply shows the error text carried in the packet.
                    showMessage(parse.getErrorMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    public final void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_credit_limit);
    }

    public final void loadCodes() {
        // Row 0 of the result supplies the labels and row 1 the field codes read from the reply.
        String[][] splitPairs = ProgressUnlockSets.loadSplitPairs("12729");
        names = splitPairs[0];
        codes = splitPairs[1];
        // values starts as all nulls. The adapter is not built until a reply fills it.
        values = new String[codes.length];
        inflater = LayoutInflater.from(getActivity());
    }

    public final void requestData() {
        // The category is sent as its decimal string, so category 5 gives packet id "5".
        TradePacket packet = TradeConfig.createPacket("" + category);
        packet.addField("2315", "0");
        request = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
        // The listener is registered before sending so that the reply reaches handleResponse.
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void netException(Request request, Exception exc) {
        super.netException(request, exc);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.trade_xwr_inquiry, viewGroup, false);
        bindViews();
        // loadCodes must run before requestData so that codes and values exist when the reply
        // arrives.
        loadCodes();
        requestData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void show() {
        super.show();
        // rootView is null before onCreateView, so showing the fragment earlier sends nothing.
        // After that, every show refreshes the values.
        if (rootView != null) {
            requestData();
        }
    }
}
