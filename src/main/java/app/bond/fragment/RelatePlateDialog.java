/*
 * Bottom dialog that lists the plates related to a stock, each row showing the plate's code and
 * change and a stock under it, with tap-through to detail screens. setPlateCode triggers
 * sendRequest, which sends a 3404 packet and reschedules itself through handler message 0, so the
 * dialog keeps polling until onDestroy clears the handler. Replies reach the shared listener, are
 * parsed into Stock3404Vo and copied into items by updateItems, which refreshes
 * RelatePlateAdapter. Theme colors come from ThemeManager's current look face both for the dialog
 * frame and for each row.
 */
package app.bond.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3404Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票关联板块弹窗
 */
public class RelatePlateDialog extends DialogFragment {

    public ListView listView = null;
    public ArrayList<Stock3404Vo.Item> items = new ArrayList<>();
    public TextView relationCodeView;
    public TextView confirmView;
    public RelativeLayout rootLayout;
    public RelatePlateAdapter adapter = null;
    public String plateCode = "BI991003";
    /**
     * Message 0 resends the request for the current plateCode. sendRequest posts it again 10 s
     * later, so once started the dialog polls every 10 s until it is destroyed.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                sendRequest(plateCode);
            }
            return false;
        }
    }) {
    };
    public NioRequest nioRequest;
    public RequestCallback listener = null;
    public List<Stock3404Vo.Item> stockItems = new ArrayList<>();
    public int functionNo = 6095;

    public RelatePlateDialog() {
    }

    /**
     * The listener is created once and reused; each call replaces nioRequest, so only the newest
     * request's reply is accepted, and it re-queues message 0 after removing any pending one,
     * keeping a single polling chain.
     */
    public final void sendRequest(final String plateCode) {
        if (listener == null) {
            createListener();
        }
        PacketWriter packetWriter = buildRequest(plateCode);
        packetWriter.setName("3404-股票关联板块");
        nioRequest = new NioRequest(packetWriter);
        nioRequest.setCallback(listener);
        NetworkManager.getNetworkManagerInstant().sendRequest(nioRequest);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
    }

    /**
     * Writes a fixed sequence of fields after the 3404 header, ending with the plate code, and
     * also resets functionNo to the same value written first.
     */
    public PacketWriter buildRequest(final String plateCode) {
        //构造请求包
        PacketWriter packetWriter = new PacketWriter(3404);
        functionNo = 6095;
        packetWriter.writeInt(6095);
        packetWriter.writeLong(129);
        packetWriter.writeInt(0);
        packetWriter.writeInt(10);
        packetWriter.writeByte(1);
        packetWriter.writeByte(0);
        packetWriter.writeString(plateCode);
        return packetWriter;
    }

    public void createListener() {
        listener = new RequestCallback() {

            // Timeouts and network errors are ignored; polling still continues because sendRequest
            // already queued the next message.
            @Override
            public void handleTimeout(Request request) {
            }

            @Override
            public void handleResponse(Request request, Response response) {
                try {
                    // Replies to older requests are skipped by identity comparison, and only data
                    // with funcId 3404 that parses successfully replaces the list. Any exception
                    // while handling is dropped, leaving the current items shown.
                    if (request == nioRequest) {
                        PacketResponse packetResponse = (PacketResponse) response;
                        if (packetResponse == null) {
                            return;
                        }
                        PacketResponse.ResponseData data = packetResponse.getResponseData();
                        if (data != null && data.funcId == 3404) {
                            Stock3404Vo vo = new Stock3404Vo();
                            if (vo.parse(data.bytes)) {
                                updateItems(vo.list);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void netException(Request request, Exception e) {

            }
        };
    }

    /**
     * Posts message 0 at once instead of calling sendRequest directly, so the request runs on the
     * handler's thread and any queued poll is replaced.
     */
    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ItemHolder {
        public TextView plateName;
        public TextView stockName;
        public TextView plateCodeView;
        public TextView stockCodeView;
        public TextView plateChangeView;
        public TextView stockChangeView;
        public RelativeLayout plateLayout;
        public RelativeLayout stockLayout;
        public LinearLayout itemLayout;
        public View divider;
    }

    public class RelatePlateAdapter extends BaseAdapter {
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
            // Reuses convertView and its holder when given; otherwise inflates a row and stores a
            // new holder in its tag.
            View view = convertView;
            ItemHolder holder = null;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            if (convertView == null) {
                view = inflater.inflate(R.layout.plate_relate_item, null);
                holder = new ItemHolder();
                holder.itemLayout = view.findViewById(R.id.item);
                holder.plateName = view.findViewById(R.id.name_plate);
                holder.stockName = view.findViewById(R.id.name_stock);
                holder.plateCodeView = view.findViewById(R.id.code_plate);
                holder.stockCodeView = view.findViewById(R.id.code_stock);
                holder.plateChangeView = view.findViewById(R.id.zf_plate);
                holder.stockChangeView = view.findViewById(R.id.zf_stock);
                holder.plateLayout = view.findViewById(R.id.plate);
                holder.stockLayout = view.findViewById(R.id.stock);
                holder.divider = view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            if (items != null && items.size() > position) {
                final Stock3404Vo.Item stockItem = items.get(position);
                holder.plateName.setText(stockItem.name);
                holder.plateCodeView.setText(stockItem.code);
                holder.plateChangeView.setText(stockItem.zf);
                setChangeColor(holder.plateChangeView, stockItem.zf);
                // When the item has no today entry, the stock half shows "--" and is colored
                // through the same "--" rule as a zero change.
                if (stockItem.today != null) {
                    holder.stockName.setText(stockItem.today.name);
                    holder.stockCodeView.setText(stockItem.today.code);
                    holder.stockChangeView.setText(stockItem.today.zf);
                    setChangeColor(holder.stockChangeView, stockItem.today.zf);
                } else {
                    holder.stockName.setText("--");
                    holder.stockCodeView.setText("--");
                    holder.stockChangeView.setText("--");
                    setChangeColor(holder.stockChangeView, "--");
                }
                holder.plateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockItem == null) {
                            return;
                        }
                        // The plate half opens detail with type 0, the stock half below with type
                        // 1; the stock tap does nothing when today is missing.
                        StockVo stockVo = new StockVo(stockItem.name, stockItem.code, 0, false);
                        StockNavigator.openStockDetail(getActivity(), stockVo, null);
                    }
                });

                holder.stockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockItem == null || stockItem.today == null) {
                            return;
                        }
                        StockVo stockVo = new StockVo(stockItem.today.name, stockItem.today.code, 1, false);
                        StockNavigator.openStockDetail(getActivity(), stockVo, null);
                    }
                });
                // Colors are reapplied on every bind, so a recycled row always follows the current
                // look face rather than the one it was created under.
                if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                    holder.itemLayout.setBackground(getResources().getDrawable(R.drawable.bg_plate_black));
                    holder.stockLayout.setBackgroundColor(0xff20222c);
                    holder.divider.setBackgroundColor(0xff494f5d);
                    holder.plateName.setTextColor(0xffaab9d1);
                    holder.plateCodeView.setTextColor(0xff6b7687);
                    holder.stockName.setTextColor(0xffaab9d1);
                    holder.stockCodeView.setTextColor(0xff6b7687);
                } else {
                    holder.itemLayout.setBackground(getResources().getDrawable(R.drawable.bg_plate_white));
                    holder.stockLayout.setBackgroundColor(0xfff6f8fa);
                    holder.divider.setBackgroundColor(0xffd8d7dc);
                    holder.plateName.setTextColor(0xff555555);
                    holder.plateCodeView.setTextColor(0xff999999);
                    holder.stockName.setTextColor(0xff555555);
                    holder.stockCodeView.setTextColor(0xff999999);
                }
            }
            return view;
        }
    }

    /**
     * Chooses the color from the text: "+1.20%" gets the red resource, "--" or "0.00%" the blue
     * one, and anything else, such as "-0.50%", the green one.
     */
    public void setChangeColor(TextView view, String valueStr) {
        if (valueStr.startsWith("+")) {
            view.setTextColor(getActivity().getResources().getColor(R.color.theme_white_red_1));
        } else if (valueStr.equals("--") || valueStr.equals("0.00%")) {
            view.setTextColor(getActivity().getResources().getColor(R.color.theme_white_blue_1));
        } else {
            view.setTextColor(getActivity().getResources().getColor(R.color.theme_white_green_2));
        }
    }

    /**
     * Replaces the whole list rather than merging. With more than 3 items the list view gets a
     * fixed height from Functions.s(350.0f), so it does not grow with the item count.
     */
    public void updateItems(List<Stock3404Vo.Item> list) {
        items.clear();
        items.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (items.size() > 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.height = Functions.s(350.0f);
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
    }

    public void showDialog(Activity activity) {
        // No dialog is shown for a null or finishing activity, which could not host the fragment
        // transaction.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be dropped before the content view is created, otherwise the
        // window adds a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_relate_plate, container);
        listView = view.findViewById(R.id.listview);
        relationCodeView = view.findViewById(R.id.title);
        confirmView = view.findViewById(R.id.confirm);
        rootLayout = view.findViewById(R.id.root);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new RelatePlateAdapter();
        listView.setAdapter(adapter);

        //加载主题
        if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.bg_black_plate));
            relationCodeView.setTextColor(0xffe4e9fe);
        } else {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.bg_white_plate));
            relationCodeView.setTextColor(0xff333333);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Removing all messages ends the 10 s polling chain, so no request is sent after the
        // dialog is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics(); //获取屏幕信息
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            // The window spans the full screen width, wraps its height and sits at the bottom over
            // a transparent background, so the inflated layout's own background forms the visible
            // panel.
            getDialog().getWindow().setLayout(1 * dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
