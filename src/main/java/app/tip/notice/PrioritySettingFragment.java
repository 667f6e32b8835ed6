/*
 * Shows the rows returned by a trade query and lets the user give each row a distinct priority
 * with a spinner, then checks, confirms and submits those priorities. onCreateView calls initViews
 * and then requestPriorityList, and show() repeats the query whenever the view already exists.
 * handleResponse matches a response to queryRequest or submitRequest by identity: a query response
 * builds a PriorityListAdapter, and a successful submit shows the server's message and queries
 * again. A priority is stored as a spinner index, where 0 is the blank, unset option
 * (defaultPriority) and index i shows the text "i". Rows share one spinner adapter and the options
 * array, and PrioritySelectListener writes each selection back into its PriorityItem. The submit
 * button runs validatePriorities, then showConfirmDialog, then submitPriorityRequest.
 */
package app.tip.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.Hashtable;
import java.util.LinkedList;

public class PrioritySettingFragment extends BaseTradeFragment {
    // 未设置的优先级，对应下拉框的空白项
    public static int defaultPriority = 0;

    /**
     * One response row as the list shows it, with priority kept as a spinner index so it can be
     * passed to setSelection unchanged.
     */
    public class PriorityItem {
        public String stockName;
        public String stockCode;
        public String winNumberCode;
        public String refCode;
        public int priority;

        /**
         * maxSetPriority is the row count, so valid priorities run from 1 to the number of rows.
         * With 3 rows, a parsed "2" is kept, while "5" or "0" falls back to defaultPriority. A
         * null table leaves every string null and priority at its field default of 0.
         */
        public PriorityItem(Hashtable<String, String> table, int maxSetPriority) {
            if (table == null)
                return;
            // 股票名称
            stockName = getValueOrDefault(table, "1037", "--");
            // 股票代码
            stockCode = getValueOrDefault(table, "1036", "--");
            // 中签号码
            winNumberCode = getValueOrDefault(table, "1219", "--");
            // 参考号
            refCode = getValueOrDefault(table, "1800", "--");
            // 值在1到最大优先级之间才有效，否则用默认优先级
            try {
                // A missing key yields "--", which is not a number, so parseInt throws and the
                // catch below resets the value to defaultPriority.
                priority = Integer.parseInt(getValueOrDefault(table, "3204",
                        "--"));
                if (priority < 1 || priority > maxSetPriority)
                    priority = defaultPriority;
            } catch (NumberFormatException e) {
                priority = defaultPriority;
            }
        }

        public final void setPriority(int value) {
            priority = value;
        }

        /**
         * Replaces the fallback only when the key is present and its value is non-null, and casts
         * that value to String.
         */
        public String getValueOrDefault(Hashtable<String, String> table, String key,
                                 String defaultValue) {
            if (table.containsKey(key)) {
                Object value = table.get(key);
                if (value != null)
                    defaultValue = (String) value;
            }
            return defaultValue;
        }
    }

    /**
     * Hides option 0, the blank unset entry, in the open dropdown by returning a zero-height, GONE
     * TextView for it. The user therefore cannot pick "unset" from the list, though the closed
     * spinner can still show it. Only getDropDownView is overridden.
     */
    public class PrioritySpinnerAdapter<T> extends ArrayAdapter<T>{
        public PrioritySpinnerAdapter(Context context, int ResId, T[] arr) {
            super(context, ResId, arr);
        }
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View view;
            if (position == 0) {
                TextView tv = new TextView(getContext());
                tv.setHeight(0);
                tv.setVisibility(View.GONE);
                view = tv;
            } else {
                // Passing null instead of convertView forces a fresh view, so the zero-height view
                // made for position 0 is never recycled into a visible option.
                view=super.getDropDownView(position, null, parent);
            }
            //屏蔽下拉列表的滚动条
            parent.setVerticalScrollBarEnabled(false);
            return view;
        }
    }

    /**
     * 缓存列表项控件的容器
     *
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView winNumberView;
        public Spinner prioritySpinner;
    }

    /**
     * Backs the ListView with the parsed rows. Rows with a set priority come first in ascending
     * order, and unset rows follow in the order they arrived.
     */
    public class PriorityListAdapter extends BaseAdapter {
        public LinkedList<PriorityItem> items;

        /**
         * Insertion-sorts the rows as they arrive. For priorities [0,2,1] with 3 rows: 0 goes to
         * the end, giving [0]; 2 meets an unset row at j=0, giving [2,0]; 1 is smaller than 2 at
         * j=0, giving [1,2,0]. An item whose priority equals an existing one goes after it. A null
         * packet leaves items null, and getCount then reports 0.
         */
        public PriorityListAdapter(TradePacket packet) {
            if (packet != null) {
                items = new LinkedList<PriorityItem>();
                int len = packet.getRowCount();
                Hashtable<String, String>[] results = packet.getRows();
                for (int i = 0; i < len; i++) {
                    PriorityItem item = new PriorityItem(results[i], len);
                    // Unset items keep this end position, because the search loop below runs only
                    // for items with a set priority.
                    int insertPos = items.size();
                    if (item.priority != defaultPriority) {
                        for (int j = 0; j < items.size(); j++) {
                            PriorityItem compare = items.get(j);
                            // 已设置优先级的插入到默认优先级之前
                            if (compare.priority == defaultPriority) {
                                insertPos = j;
                                break;
                            }
                            // 已设置的优先级的按从小到大排列
                            if (item.priority < compare.priority) {
                                insertPos = j;
                                break;
                            }
                        }
                    }
                    items.add(insertPos, item);
                }
            }
            // The spinner adapter is shared by all rows and holds options sized to the old row
            // count, so it is reset whenever the list is rebuilt. getView then recreates it with the new count.
            sharedSpinnerAdapter = null;
        }

        public LinkedList<PriorityItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list return null, and both getView and PrioritySelectListener
            // check for that.
            if (position < 0 || position >= items.size())
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The first time a row view is made, it gets one PrioritySelectListener, kept under a
         * keyed tag so a recycled row reuses its own listener. On every bind, setPosition points
         * the listener at the row it now shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            //自定义的事件监听在这里定义并绑定
            PrioritySelectListener prioritySelectListener;
            if (convertView == null) {
                convertView = (ViewGroup) getActivity().getLayoutInflater()
                        .inflate(R.layout.trade_newshare_prioritysetting_item,
                                null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.stockNameTextView);
                holder.codeView = (TextView) convertView
                        .findViewById(R.id.stockCodeTextView);
                holder.winNumberView = (TextView) convertView
                        .findViewById(R.id.winNumberCodeTextView);
                holder.prioritySpinner = (Spinner) convertView
                        .findViewById(R.id.prioritySpinner);

                prioritySelectListener = new PrioritySelectListener();
                holder.prioritySpinner
                        .setOnItemSelectedListener(prioritySelectListener);
                convertView.setTag(holder);
                // View.setTag with a key needs a resource id as the key, so the spinner's id is
                // used for it.
                convertView.setTag(holder.prioritySpinner.getId(), prioritySelectListener);
            } else {
                holder = (ViewHolder) convertView.getTag();
                prioritySelectListener = (PrioritySelectListener) convertView
                        .getTag(holder.prioritySpinner.getId());
            }
            if (getCount() <= position) {
                return convertView;
            }
            // Must run before setSelection below, because that call can fire onItemSelected, which
            // reads this position to find the item to update.
            prioritySelectListener.setPosition(position);
            PriorityItem item = (PriorityItem) getItem(position);
            if (item != null) {
                holder.nameView.setText(item.stockName);
                holder.codeView.setText(item.stockCode);
                holder.winNumberView.setText(item.winNumberCode);
                if (sharedSpinnerAdapter==null) {
                    // Built with count+1 entries. With 3 rows, options becomes ["", "1", "2",
                    // "3"], so index i shows the text of i, and both showConfirmDialog and
                    // submitPriorityRequest use options[priority] as the text of a priority.
                    int totalPriority=getCount();
                    //额外加一项作为默认优先级的空白项
                    totalPriority+=1;
                    //默认优先级为空，其后增加序号
                    options = new String[totalPriority];
                    options[0] = "";
                    for (int i = 1; i < totalPriority; i++) {
                        options[i] = String.valueOf(i);
                    }
                    //只需要创建一个Adapter，可以供多个item的Spinner控件使用
                    sharedSpinnerAdapter= new PrioritySpinnerAdapter<String>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            options);
                    sharedSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }
                holder.prioritySpinner.setAdapter(sharedSpinnerAdapter);
                // item.priority is always between 0 and the row count, which the PriorityItem
                // constructor enforces, so it is a valid index into options.
                holder.prioritySpinner.setSelection(item.priority);
            }
            return convertView;
        }

    }

    /**
     * Copies the spinner's selected index into the PriorityItem at the stored position. Selecting
     * index 0 puts the item back to defaultPriority. The list is not sorted again after a change.
     */
    public class PrioritySelectListener implements AdapterView.OnItemSelectedListener {
        // 将要在onItemSelected中使用，为避免被覆盖，需要临时存放下
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int selpos, long id) {
            PriorityItem item = (PriorityItem) priorityAdapter.getItem(position);
            if (item!=null)
            item.setPriority(selpos);
        }
    }

    /**
     * Each request object is kept so handleResponse can tell replies apart by identity. A new
     * query replaces queryRequest, so a reply to an older query no longer matches.
     */
    public TradeRequest queryRequest;
    public TradeRequest submitRequest;
    /**
     * Together with the list view check in initViews, prevents binding the same layout twice.
     */
    public boolean viewsInitialized;

    public ListView listView;
    public Button submitButton;
    public View rootView;

    /**
     * Null until a query returns rows, and reset to null when a query returns none, which makes
     * validatePriorities return false.
     */
    public PriorityListAdapter priorityAdapter;
    public PrioritySpinnerAdapter <String>sharedSpinnerAdapter;
    public String[] options;


    /**
     * Stays -1 unless the fragment arguments hold "type". The value 8192 changes the column
     * headers and adds a field to the query.
     */
    public int dataType = -1;

    @Override
    public void beforeHidden() {
        super.beforeHidden();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Every reply is cast to TradeResponse and parsed, and then used only if it belongs to one
        // of the two stored requests.
        super.handleResponse(request, response);
        if (null == response) {
            return;
        }

        TradePacket packet = TradePacket.parse(((TradeResponse) response)
                .getPack().getContent());

        if (request == queryRequest) {
            handleQueryRequest(packet);
        }

        if (request == submitRequest) {
            handleSubmitResponse(packet);
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    /**
     * Checks every pair of rows, O(n²), and stops at the first problem: an unset row or two rows
     * sharing a priority, each with its own message. For [1,2,2] it reaches i=1, finds the match
     * at j=2 and reports duplicates. A missing adapter or an empty list returns false with no
     * message.
     */
    public final boolean validatePriorities() {
        if (priorityAdapter == null) {
            return false;
        }
        LinkedList<PriorityItem> list = priorityAdapter.getItems();
        if (list == null || list.size() == 0) {
            return false;
        }
        int len = list.size();
        for (int i = 0; i < len; i++) {
            PriorityItem current=list.get(i);
            // 如果编号相同 或者有未设置的优先级 返回false
            if (current.priority == defaultPriority) {
                showMessage("有部分优先级尚未设置，请设置完整");
                return false;
            }
            for (int j = i+1; j < len; j++) {
                if (current.priority == list.get(j).priority) {
                    showMessage("优先级数字设置相同，请设置不同的数字");
                    return false;
                }
            }
        }
        return true;
    }

    // 处理优先级列表查询的应答
    private void handleQueryRequest(TradePacket tradePacket) {
        // With zero rows, the list shows a placeholder background, the adapter is dropped and
        // submit is disabled. A failed query only shows a centered toast and leaves the current
        // list as it is.
        if (tradePacket.isOk()) {
            if (0 == tradePacket.getRowCount()) {
                listView.setBackgroundResource(R.drawable.norecord);
                priorityAdapter = null;
                listView.setAdapter(null);
                submitButton.setEnabled(false);
            } else {
                listView.setBackgroundResource(R.drawable.white_shadow_bg);
                priorityAdapter = new PriorityListAdapter(tradePacket);
                listView.setAdapter(priorityAdapter);
                submitButton.setEnabled(true);
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), tradePacket.getMessage(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void handleSubmitResponse(TradePacket packet) {
        // When the submit succeeds with rows, it shows the text under "1273" from row 0 and
        // queries again, so the list shows the server's stored priorities. A success with no rows
        // does nothing, and the local selections stay.
        if (packet.isOk()) {
            if (0 == packet.getRowCount()) {// 无返回记录时不处理
            } else {
                showMessage(packet.getString(0, "1273"));
                requestPriorityList();
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), packet.getMessage(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
    }

    public final void initViews(View view) {
        // Skips rebinding only when the given layout is the one already bound; a newly inflated
        // layout is bound again.
        if (viewsInitialized && view.findViewById(R.id.priorityListView) == listView) {
            return;
        }
        viewsInitialized = true;
        listView = (ListView) view.findViewById(R.id.priorityListView);
        submitButton = (Button) view
                .findViewById(R.id.prioritySubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (validatePriorities())
                    showConfirmDialog();
            }
        });

        // Reading the arguments here sets dataType before onCreateView calls requestPriorityList,
        // so the first query already includes the extra field.
        Bundle bundle = getArguments();
        if (bundle != null)
            dataType = bundle.getInt("type", -1);
        if (dataType == 8192) {
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            tv.setText("债券名称");
            tv = (TextView) view.findViewById(R.id.tv_code);
            tv.setText("债券代码");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before requestPriorityList so listView and submitButton exist when
        // the reply is handled.
        rootView = inflater.inflate(
                R.layout.trade_newshare_prioritysetting_layout, container, false);

        initViews(rootView);
        requestPriorityList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void requestPriorityList() {
        // TradeConfig.accountText picks the function number (1 selects the first). All other
        // fields are fixed, except "1026", which is added only when dataType is 8192.
        TradePacket packet = TradeConfig.newPacket(TradeConfig.accountText == 1 ? "12940" : "12926");
        packet.setInt("1206", 0);
        packet.setInt("1277", 100);
        packet.setInt("6133", 0);
        packet.setString("2315", "4");
        packet.setString("1972", "");
        if (dataType == 8192)
            packet.setString("1026", "2");

        Packet[] requests = new Packet[1];
        requests[0] = new Packet(packet.getData());
        queryRequest = new TradeRequest(requests);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    public final void submitPriorityRequest() {
        TradePacket tradePacket = TradeConfig.newPacket(TradeConfig.accountText== 1 ? "18408"
                : "18406");
        // Called only from the confirm dialog, after validatePriorities has passed, so
        // priorityAdapter and its items are non-null here.
        LinkedList<PriorityItem> items = priorityAdapter.getItems();
        int totalCount=items.size();
        // Writes one row per item in the adapter's current order, which is the sort order from
        // when the list was built, not the order of the new priorities.
        tradePacket.beginRows(totalCount);
        for (int i = 0; i < totalCount; i++) {
            PriorityItem item=items.get(i);
            tradePacket.beginRow(i);
            // The text options[priority] is sent, and validatePriorities has already ruled out the
            // blank index 0, so each row carries "1" to the row count together with its reference
            // code.
            tradePacket.setRowString("3204", options[item.priority]).setRowString("1800", item.refCode)
                    .setRowString("2315", "0");
            tradePacket.endRow(i);
        }
        tradePacket.endRows(totalCount);

        Packet[] requests = new Packet[1];
        // A multi-row packet is sent with getMultiRowData, while the single query packet uses
        // getData.
        requests[0] = new Packet(tradePacket.getMultiRowData());
        submitRequest = new TradeRequest(requests);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
    }

    public final void showConfirmDialog() {
        // Builds one line per row showing its name, code and chosen priority text. Rows for which
        // getItem returns null are left out.
        StringBuilder sb = new StringBuilder();
        int count = priorityAdapter.getCount();
        for (int i = 0; i < count; i++) {
            PriorityItem item = (PriorityItem) priorityAdapter.getItem(i);
            if (item != null) {
                sb.append(item.stockName).append(" ");
                sb.append(item.stockCode).append(" ");
                sb.append("优先级").append(options[item.priority]).append("\n");
            }
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("设置优先级确认");
        dialog.setContentText(sb.toString());
        dialog.setConfirmButton(this.getString(R.string.confirm),
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        submitPriorityRequest();
                    }
                });
        dialog.setCancelButton(this.getString(R.string.cancel),
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                    }
                });
        // Not cancelable, so the dialog closes only through a button: confirm submits, and cancel
        // does nothing.
        dialog.setCancelable(false);
        dialog.showInActivity(this.getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void show() {
        super.show();
        // rootView is null until onCreateView, which sends the first query itself, so this only
        // refreshes a view that already exists.
        if (rootView != null)
            requestPriorityList();
    }
}
