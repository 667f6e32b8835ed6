/*
 * Bottom dialog for choosing deal objects from a list fetched over the trade connection and
 * handing the checked ones to OnSelectListener. onResume sends the query; its callback refills
 * dealObjects, sorts them and refreshes the adapter, which was given that same list. Each
 * DealRecord's success field is the checked flag that selectFirst20 sets and that countSelected
 * and submitSelected read. Confirm delivers at most 20 checked records; the optional top-20
 * checkbox, shown only when newInstance got show20 true, checks the first 20 rows. onDestroy
 * clears the last request.
 */
package app.trade.deal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.delegate.adapter.DealObjectAdapter;
import com.android.dazhihui.ui.delegate.screen.newbond.DealObjectEditActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.recycler.decoration.DividerItemDecoration;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DealObjectSelectDialog extends androidx.fragment.app.DialogFragment {

    public List<DealRecord> dealObjects;
    /**
     * Replaced by a new request on each successful call to requestDealObjects; kept so onDestroy
     * can clear it.
     */
    public TradeRequest request = null;

    /**
     * Read from ARG_PARAM1; it decides whether the top-20 checkbox is shown and is also passed to
     * DealObjectAdapter.
     */
    public boolean showTop20;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String extraText;

    public OnSelectListener selectListener;
    public DealObjectAdapter adapter;

    public ProgressBar loadingBar;

    public static DealObjectSelectDialog newInstance(boolean show20, String extra) {
        DealObjectSelectDialog fragment = new DealObjectSelectDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, show20);
        args.putString(ARG_PARAM2, extra);
        fragment.setArguments(args);
        return fragment;
    }

    public DealObjectSelectDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.real_name_dialog);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showTop20 = getArguments().getBoolean(ARG_PARAM1);
            extraText = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside taps are ignored; the confirm button and close icon are what call dismiss here.
        requireDialog().setCanceledOnTouchOutside(false);
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        //去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is fixed at half the screen, for example 960 for a screen height of 1920.
        lp.height = ScreenUtil.getScreenHeight() / 2;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_select_deal_object, container, false);
        CheckBox selectTop20 = (CheckBox) view.findViewById(R.id.cb_top20);
        // The hidden checkbox still gets its listener below, but the user cannot toggle it.
        if (!showTop20) {
            selectTop20.setVisibility(View.GONE);
        }
        selectTop20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectFirst20(isChecked);
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitSelected either delivers the records or shows a toast; counting again
                // tells which, and more than 20 checked keeps the dialog open so the user can
                // uncheck some. With no listener, confirm simply closes.
                if (selectListener != null) {
                    submitSelected();
                    if (countSelected() > 20) {
                        return;
                    }
                }
                dismiss();
            }
        });

        loadingBar = view.findViewById(R.id.pb_loading);
        view.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealObjectEditActivity.start(getContext());
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A fresh list is created each time the view is built, and the adapter holds this same
        // object, so the clear and add in the response callback appear after notifyDataSetChanged.
        dealObjects = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        this.adapter = new DealObjectAdapter(dealObjects, showTop20);
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    /**
     * Collects checked records in list order. More than 20 shows a toast and skips the listener,
     * so 21 checked delivers nothing while exactly 20 passes; none checked delivers an empty list.
     * Callers must ensure selectListener is set, as the confirm handler does.
     */
    public final void submitSelected() {
        List<DealRecord> dealList = new ArrayList<>();
        for (int i = 0; i < dealObjects.size(); i++) {
            if (dealObjects.get(i).success) {
                dealList.add(dealObjects.get(i));
            }
        }

        if (dealList.size() > 20) {
            ToastUtils.showShort("选择的交易对手已超过20个");
            return;
        }
        selectListener.onDealObjectsSelected(dealList);
    }

    /**
     * Uses the same test as submitSelected, so the confirm handler's decision to stay open matches
     * the toast.
     */
    private int countSelected() {
        int n = 0;
        for (DealRecord r : dealObjects) {
            if (r.success) {
                n++;
            }
        }
        return n;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if requestDealObjects never got past the login check.
        NioRequest nioRequest = request;
        if (nioRequest != null) {
            nioRequest.clearRequests();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from DealObjectEditActivity, opened by the manage
        // button, reloads the list.
        requestDealObjects();
    }

    public final void showLoading() {
        // The spinner is hidden by the response, an error or a timeout, or after 8 seconds at
        // most, whichever comes first; a reply arriving later still updates the list.
        loadingBar.setVisibility(View.VISIBLE);
        //最多显示8秒
        loadingBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoading();
            }
        }, 8 * 1000);
    }

    public final void finishLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    public final void requestDealObjects() {
        // When not logged in nothing is sent, the spinner is not shown and the list keeps its
        // current contents.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Account type and id come from TradeConfig; the other fields are fixed values.
        TradePacket pak = TradeConfig.createPacket("13138").put("9030", "0").put("9031", "0").put("9032", TradeConfig.getAccountType()).put("9034", TradeConfig.getAccountId());
        Packet request_pack = new Packet(pak.getData());
        request = new TradeRequest(new Packet[]{request_pack});
        request.setCallback(new RequestCallback() {
            @Override
            public void handleResponse(Request request, Response response) {
                finishLoading();
                Packet trade_pack = ((TradeResponse) response).getPack();
                boolean isAnswerValid = Packet.verifyConnectedWithContext(trade_pack, getContext());
                TradePacket tr_pack = TradePacket.parse(trade_pack.getBody());
                // Rows are used only when the connection check passes and the parsed packet
                // reports success; otherwise the list is left as it was.
                if (isAnswerValid) {
                    if (!tr_pack.isSuccess()) {
                        return;
                    }
                    int count = tr_pack.getRowCount();
                    // Zero rows leave the previous list untouched; any rows replace every record
                    // with fresh DealRecord objects built from them.
                    if (count > 0) {
                        dealObjects.clear();
                        DealRecord record;
                        for (int i = 0; i < count; i++) {
                            record = new DealRecord();
                            record.setParams(tr_pack.getRows()[i]);
                            dealObjects.add(record);
                        }
                        // Sorting happens before the refresh, and the sorted order is the one
                        // selectFirst20 counts positions in.
                        DealHelper.sortDeals(dealObjects);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void netException(Request request, Exception exception) {
                finishLoading();
            }

            @Override
            public void handleTimeout(Request request) {
                finishLoading();
            }
        });
        showLoading();
        NetworkManager.getInstance().sendRequest(request);
    }

    public final void selectFirst20(boolean isCheck) {
        // With 25 rows, checking sets rows 0 to 19 and clears rows 20 to 24; unchecking clears all
        // 25, including rows checked by hand. With fewer than 20 rows, checking sets every row.
        for (int i = 0; i < dealObjects.size(); i++) {
            if (i < 20 && isCheck) {
                dealObjects.get(i).success = true;
            } else {
                dealObjects.get(i).success = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onDealObjectsSelected(List<DealRecord> records);
    }
}
