/*
 * Shows a list of pending entries, each with a cancel button, and sends a cancel request for the
 * entry the user confirms. Loading starts in onLazyLoad, which resets the paging counters and
 * calls queryCancelList. Every response comes back through handleResponse, which tells the list
 * reply from the cancel reply by comparing the request object. List replies are turned into
 * CancelItem rows in the shared cancelItems list and shown through CancelListAdapter, and more
 * pages are requested until the reported total is reached. A successful cancel clears the list and
 * reloads it from the first page.
 */
package app.tip.notice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RobotCancelFragment extends LazyLoadFragment {

    /**
     * 每次加载的条数
     */
    public int pageSize = AppConfig.getInstance().getPageSize();
    /**
     * 本次返回的行数
     */
    public int rowCount = 0;
    /**
     * 已经加载的条数
     */
    public int loadedCount = 0;

    /**
     * 总记录数
     */
    public int totalCount = 0;

    /**
     * Created in onCreateView, so onLazyLoad, the adapter and handleResponse all depend on
     * onCreateView having run first.
     */
    public List<CancelItem> cancelItems;
    public CancelListAdapter listAdapter;
    public TradeRequest cancelRequest;
    public TradeRequest listRequest;

    public ListView listView;
    public View rootView;

    /**
     * One row of the list. index holds the row's position within its own page, so it restarts at 0
     * on every page; entrustId identifies the entry in a cancel request.
     */
    public class CancelItem {
        public int index;
        public String name, code, status, billDate, applyDate, entrustId = "";
    }

    public class ItemViewHolder {
        public TextView codeView, nameView, billDateView, applyDateView, statusView;
        public Button cancelButton;
    }

    public static List<CancelItem> getCancelItems(RobotCancelFragment fragment) {
        return fragment.cancelItems;
    }

    public static void showCancelConfirm(RobotCancelFragment fragment, CancelItem item) {

        fragment.showCancelDialog(item);
    }

    /**
     * One listener is kept per recycled row view, and getView updates its position on every bind,
     * so a click always uses the row currently shown.
     */
    public class CancelClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            // An empty or missing list makes the click do nothing, so a tap arriving after the
            // list was cleared does not call get on an empty list.
            if (getCancelItems(RobotCancelFragment.this) == null || 0 == getCancelItems(RobotCancelFragment.this).size()) {
                return;
            }

            showCancelConfirm(RobotCancelFragment.this, getCancelItems(RobotCancelFragment.this).get(position));
        }
    }

    /**
     * Reads cancelItems on every call, so notifyDataSetChanged is enough to show changes made to
     * that list.
     */
    public class CancelListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getCancelItems(RobotCancelFragment.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getCancelItems(RobotCancelFragment.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            CancelClickListener clickListener;

            if (convertView == null) {
                ViewGroup layout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.trade_new_robot_cancel_item, null);

                itemViewHolder = new ItemViewHolder();
                itemViewHolder.codeView = (TextView) layout.findViewById(R.id.code);
                itemViewHolder.nameView = (TextView) layout.findViewById(R.id.name);
                itemViewHolder.billDateView = (TextView) layout.findViewById(R.id.bill_date);
                itemViewHolder.applyDateView = (TextView) layout.findViewById(R.id.apply_date);
                itemViewHolder.cancelButton = (Button) layout.findViewById(R.id.cancel);
                itemViewHolder.statusView = (TextView) layout.findViewById(R.id.status);

                clickListener = new CancelClickListener();
                itemViewHolder.cancelButton.setOnClickListener(clickListener);

                layout.setTag(itemViewHolder);
                // The listener is stored under the button's resource id, a valid key for a keyed
                // tag, so a recycled view can give it back without a new listener being made.
                layout.setTag(itemViewHolder.cancelButton.getId(), clickListener);

                convertView = layout;
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
                clickListener = (CancelClickListener) convertView.getTag(itemViewHolder.cancelButton.getId());
            }

            // Binds only when the position is still inside the list; otherwise the recycled view
            // keeps its old text and its listener keeps its old position.
            if (getCancelItems(RobotCancelFragment.this) != null && getCancelItems(RobotCancelFragment.this).size() > position) {
                itemViewHolder.nameView.setText(getCancelItems(RobotCancelFragment.this).get(position).name);
                itemViewHolder.codeView.setText(getCancelItems(RobotCancelFragment.this).get(position).code);
                itemViewHolder.billDateView.setText(getCancelItems(RobotCancelFragment.this).get(position).billDate);
                itemViewHolder.applyDateView.setText(getCancelItems(RobotCancelFragment.this).get(position).applyDate);
                itemViewHolder.statusView.setText(getCancelItems(RobotCancelFragment.this).get(position).status);
                clickListener.setPosition(position);
            }

            return convertView;
        }
    }


    /**
     * Runs each time the lazy load fires: it empties the list, starts again at zero loaded rows
     * and reloads the configured page size, which the paging code may have changed to 10.
     */
    @Override
    public void onLazyLoad() {
        cancelItems.clear();
        loadedCount = 0;
        pageSize = AppConfig.getInstance().getPageSize();
        queryCancelList();
    }

    /**
     * Sends loadedCount under 1206 and pageSize under 1277, so each call asks for the rows after
     * those already loaded; the date range covers the last 30 days up to today.
     */
    public void queryCancelList() {
        TradePacket packet = TradeConfig.newPacket("18006")
                .put("1022", TradeConfig.dateOffset(-30))//委托日期起
                .put("1023", TradeConfig.dateOffset(0))//委托日期止
                .put("1214", "1")
                .put("1206", "" + loadedCount)
                .put("1277", "" + pageSize)
                .put("1972", "");
        listRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});

        // Keeping the request in listRequest lets handleResponse match the reply by identity; a
        // reply to an earlier, replaced request matches neither branch.
        listRequest.setCallback(this);
        sendRequest(listRequest, true);
    }

    /**
     * The reply is matched through cancelRequest in handleResponse, where a success reloads the
     * whole list.
     */
    public void requestCancel(String entrustId) {
        TradePacket packet = TradeConfig.newPacket("18008").put("1800", entrustId);
        cancelRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});

        cancelRequest.setCallback(this);
        sendRequest(cancelRequest, true);
    }


    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        Packet pack = tradeResponse.getPack();
        // A reply without a packet is ignored: no toast, no list change.
        if (pack == null) return;

        TradePacket inPacket = TradePacket.fromBody(pack.getBody());
        if (request == listRequest) {
            if (inPacket.isSuccess()) {
                rowCount = inPacket.getRowCount();
                totalCount = inPacket.getInt("1289");

                // Only the first page can show the empty state; if the adapter does not exist yet,
                // the list was already emptied by onLazyLoad or by a successful cancel.
                if (loadedCount == 0 && rowCount <= 0 && totalCount <= 0) {
                    if (null != listAdapter) {
                        getCancelItems(RobotCancelFragment.this).clear();
                        listAdapter.notifyDataSetChanged();
                        listView.scrollTo(0, 0);
                    }
                    listView.setBackgroundResource(R.drawable.norecord);
                } else {
                    listView.setBackgroundResource(R.drawable.white_shadow_bg);
                    Hashtable<String, String>[] rows = inPacket.getRows();
                    // Rows are appended, not replaced, so later pages extend the list built from
                    // earlier ones.
                    for (int i = 0; i < rowCount; i++) {
                        CancelItem item = new CancelItem();
                        item.index = i;
                        item.name = inPacket.getString(i, "1037") == null ? "" : inPacket.getString(i, "1037").trim();//证券名称
                        item.code = inPacket.getString(i, "1036") == null ? "" : inPacket.getString(i, "1036").trim();//证券代码
                        item.billDate = inPacket.getString(i, "1038") == null ? "" : inPacket.getString(i, "1038").trim();
                        // applyDate joins fields 6106 and 6107 with one space, each passed through
                        // Functions.a1.
                        item.applyDate = Functions.a1(inPacket.getString(i, "6106")) + " " + Functions.a1(inPacket.getString(i, "6107"));
                        item.status = Functions.a1(inPacket.getString(i, "1043"));//委托状态
                        // Read straight from the row table so a missing or null 1800 field gives
                        // an empty id.
                        item.entrustId = getStringOrDefault(rows[i], "1800", "");
                        getCancelItems(RobotCancelFragment.this).add(item);
                    }
                    // Counting rows this way drives the next request: with a configured size of 20
                    // and a total of 35, the calls load 20, then 10, then 5 rows, ending when
                    // loadedCount reaches 35.
                    loadedCount += rowCount;
                    if (listAdapter == null) {
                        listAdapter = new CancelListAdapter();
                        listView.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                        this.listView.scrollTo(0, 0);
                    }
                    /**
                     * 处理分页
                     */
                    if (totalCount == -1) {
                        // A total of -1 gives no count to compare with, so another page is fetched
                        // only while each reply fills the whole page size.
                        if (rowCount == pageSize) {
                            pageSize = 10;
                            queryCancelList();
                        }
                    } else {
                        // Later pages are always requested 10 rows at a time, whatever the first
                        // page size was.
                        if (loadedCount < totalCount) {
                            //当已经得到的记录数小于总记录数时，查询下一页
                            pageSize = 10;
                            queryCancelList();
                        }
                    }
                }
            } else {
                Toast toast = Toast.makeText(getActivity(), inPacket.getErrorMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        // Checked separately from the list branch, so each reply runs at most one branch since the
        // two requests are distinct objects.
        if (request == cancelRequest) {
            if (inPacket.isSuccess()) {
                // A successful reply with no rows shows nothing and leaves the list as it is.
                if (inPacket.getRowCount() == 0) {
                    return;
                }
                String msg = inPacket.getString(0, "1208");
                showMessage(msg);

                // The same reset as onLazyLoad, so the reload starts from the first page with the
                // configured size.
                loadedCount = 0;
                pageSize = AppConfig.getInstance().getPageSize();
                getCancelItems(RobotCancelFragment.this).clear();
                queryCancelList();
            } else {
                Toast toast = Toast.makeText(getActivity(), inPacket.getErrorMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public final void readArguments(Bundle bundle) {
    }

    public final boolean shouldLoadOnCreate() {
        return true;
    }

    public final void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
    }

    /**
     * Returns defValue when the key is absent or maps to null; otherwise the stored string.
     */
    public String getStringOrDefault(Hashtable<String, String> row, String name, String defValue) {
        if (row.containsKey(name)) {
            Object value = row.get(name);
            if (null != value) {
                return (String) value;
            }
        }
        return defValue;
    }

    /**
     * The confirm action captures the item, so the cancel goes out for the entry shown in the
     * dialog even if the list changes while it is open.
     */
    public final void showCancelDialog(CancelItem item) {
        DialogModel model = DialogModel.create();
        model.add("股票代码:", item.code);
        model.add("股票名称:", item.name);
        model.add("埋单时间:", item.billDate);
        model.add("申购时间:", item.applyDate);
        model.add("状态:", item.status);

        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("撤销");

        dialog.setTableRows(model.getTableList());
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                requestCancel(item.entrustId);
            }
        });
        // A null listener on the cancel button means dismissing sends nothing.
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments(getArguments());
        rootView = inflater.inflate(R.layout.trade_new_robot_cancel, null);
        // A Vector is used for the list that the adapter, click listener and response handler all
        // read and change.
        cancelItems = new Vector<>();

        bindViews(rootView);

        shouldLoadOnCreate();
        // Marks the view as created only after listView is bound, since the list reply handler
        // writes to listView.
        super.markViewCreated();

        return rootView;
    }
}
