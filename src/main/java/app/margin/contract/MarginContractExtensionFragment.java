/*
 * Lists margin financing contracts from query 12952 in a paged, pull-from-end list, lets the user
 * select rows, and sends extension request 18404 for the selected rows' 1800 values. onCreateView
 * runs bindViews, initListeners and initData in that order, and initData sends the first query.
 * handleResponse turns each reply row into a ContractItem in contractItems, and ContractAdapter
 * draws rows from that list, keeping selection and expansion on the items. The confirm button
 * copies the selected codes into selectedCodes and selectedCount and opens a dialog. Confirming
 * leads to requestExtension, either directly or through the risk tip or the suitability flow,
 * whose result arrives in onDataReceived. The paging fields offset, pageSize, loadedCount,
 * totalCount and hasMore are shared by the pull listener, requestContractList and handleResponse.
 */
package app.margin.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginContractExtensionMain;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.trade.function.callback.FunctionClickListener;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.reason.SuitabilityFlow;
import app.client.ProgressUnlockSets;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import app.util.StockNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 信用融资合约展期页面
 */
public class MarginContractExtensionFragment extends LazyLoadFragment implements SuitabilityFlow.ViewCallback, FunctionClickListener{
    /**
     * Root of the page layout, inflated once in onCreateView and returned to the fragment host.
     */
    private View rootView;
    /** 列表控件 */
    private DzhRefreshListView refreshListView;
    /** 是否全选 */
    private boolean allSelected;
    /** 全选按钮图标 */
    private ImageView allSelectImage;
    /** 确定展期按钮 */
    private Button contractButton;
    /** 展期的合约数量 */
    private int selectedCount = 0;
    /** 合约列表 */
    private ListView listView;
    /** 合约列表请求 */
    private TradeRequest listRequest;
    /** 展期请求 */
    private TradeRequest detailRequest;
    /** 详情弹窗 */
    private SelfPopwindow detailPopup;
    /** adapter */
    private ContractAdapter adapter;
    /** 选中合约的标识 */
    private List<String> selectedCodes = new ArrayList<String>();
    /** 展期提示 */
    private TextView tips;
    /** 空记录 */
    private ImageView emptyImage;
    /** 请求包中的每次查询的记录数 */
    protected int pageSize = 20;
    /** 请求包中的查询起始位置 */
    protected int offset = 0;
    /** 请求包中的查询关键字 */
    protected String queryKey;
    /** 记录总数, -1表示未从服务器获取到该值 */
    protected int totalCount = -1;
    /** 已加载记录数 */
    private int loadedCount = pageSize;
    /** 是否有更多结果, 只有在没有从服务器获取到totalCount的情况下用 */
    protected boolean hasMore;

    /**
     * Date-range row, its label and the calendar icon. initListeners hides the whole row under
     * some switch values, and updateDateText rewrites the label.
     */
    private LinearLayout rl_date;
    private TextView tv_date;
    private ImageView img_date;
    /**
     * Query range bounds held as compact strings that updateDateText slices at 0-4, 4-6 and 6-8.
     * The query-button check compares them as plain strings, which orders them correctly only
     * while both share that fixed-width form.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Tappable tip row, made visible only when the switch value is 8606; a tap opens the
     * extension_url string resource.
     */
    private LinearLayout ll_tip;
    /** 列表记录中的1010字段值 */
    private String selectFlag;
    /** 各个指标的名称 */
    private String[] headers;
    /** 各个指标的字段 */
    private String[] fieldKeys;
    /** 转换器 */
    private LayoutInflater inflater;
    /**
     * Query-button handler. A start later than the end only shows a message. Otherwise the label
     * is refreshed and the list is requested with the paging fields as they currently stand.
     */
    private View.OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_query:
                    // A string comparison is enough here because both bounds have the same length
                    // and digit layout, so the first unequal digit decides the order.
                    if (StartDate.compareTo(EndDate) > 0) {
                        showMessage("　　起始日期不能比结束日期晚。");
                    } else {
                        updateDateText();
                        requestContractList();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Value of the launching intent's "sdxjym" extra, read in initData. The direct confirm path
     * sends it as field 6225, while the risk-tip path passes null instead.
     */
    private String sourceName;
    /**
     * Returns the page to its first-query state: every loaded row and selection is dropped, paging
     * goes back to offset 0 with a 20-row page, and the empty image shows until a response fills
     * the list. Callers follow it with requestContractList. The adapter and views must already
     * exist, so this only works after onCreateView.
     */
    public void resetList() {
        contractItems.clear();
        selectedCodes.clear();
        offset = 0;
        pageSize =20;
        // loadedCount marks the end of the last requested range, so after a reset it starts at one
        // full page; the pull listener uses it as the next offset.
        loadedCount = pageSize;
        queryKey = null;
        adapter.notifyDataSetChanged();
        allSelected = false;
        allSelectImage.setImageResource(R.drawable.check_unselect);
        emptyImage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    /**
     * Looks up the page's views. It must run before initListeners, which dereferences them; the
     * inner ListView is taken later, in initListeners.
     */
    private void bindViews(View view) {
        tv_date= (TextView) view.findViewById(R.id.date_show_tv);
        rl_date= (LinearLayout) view.findViewById(R.id.date_show_linear);
        refreshListView = (DzhRefreshListView) view.findViewById(R.id.listView);
        emptyImage= (ImageView) view.findViewById(R.id.norecordIv);
        tips= (TextView) view.findViewById(R.id.tipsTv);
        allSelectImage= (ImageView) view.findViewById(R.id.allSelectIv);
        contractButton= (Button) view.findViewById(R.id.contractBtn);
        img_date= (ImageView) view.findViewById(R.id.img_date);
        ll_tip= (LinearLayout) view.findViewById(R.id.ll_tip);
    }

    /**
     * Turns a dash-separated year-month-day string into the compact form by weighting the parts as
     * year*10000 + month*100 + day. For example, a month of 7 and a day of 5 add 705, which gives
     * the digits 0705 after a four-digit year. An input with fewer than three parts throws on the
     * array index.
     */
    private String formatDate(String time){
        String strArray[]=  time.split("-");
        return String.valueOf(Functions.toInt(strArray[0])*10000+Functions.toInt(strArray[1])*100+Functions.toInt(strArray[2]));
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Without extras, sourceName stays null and the direct path sends no field 6225.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            sourceName=bundle.getString("sdxjym");
        }

        // loadSplitPairs for "12953" yields two parallel arrays: row 0 holds the column titles and
        // row 1 the field keys. getView and showDetailPopup index fieldKeys by header position.
        String[][] headerArray = ProgressUnlockSets.loadSplitPairs("12953");
        headers = headerArray[0];
        fieldKeys = headerArray[1];
        // Fallback of one empty column, so the row and popup builders, which size their arrays
        // from headers.length, never work on null arrays.
        if (headers==null||fieldKeys==null) {
            headers = new String[]{""};
            fieldKeys = new String[]{""};
        }
        // The default range runs from getOffsetDate(0) to getOffsetDate(10). Switch values 8646
        // and 8628 move the end to offsets 30 and 7.
        StartDate = TradeConfig.getOffsetDate(0);
        EndDate = TradeConfig.getOffsetDate(10);
        if (FeatureSwitches.getFlag()==8646){
            EndDate=TradeConfig.getOffsetDate(30);
        }
        if (FeatureSwitches.getFlag()==8628){
            EndDate=TradeConfig.getOffsetDate(7);
        }
        // With false this call starts no activity; only the calendar icon passes true.
        openDateSelector(false);
        updateDateText();
        // The adapter is created here, after initListeners has set inflater and listView. The
        // first page is requested last, so the reply finds the adapter in place.
        adapter = new ContractAdapter();
        listView.setAdapter(adapter);
        requestContractList();
    }
    /**
     * Starts the date picker with request code 1, passing both bounds through compactDateToShort;
     * the chosen dates come back in onActivityResult.
     */
    public void openDateSelector(boolean flag) {
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("parm_sDate", CommonUtils.compactDateToShort(StartDate));
            intent.putExtra("parm_eDate", CommonUtils.compactDateToShort(EndDate));
            intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Suitability-flow callback that shows any non-null text from the flow and ignores null.
     */
    @Override
    public void onMessage(String message) {
        if (message != null) {
            showMessage(message);
        }
    }

    /**
     * 包含的子项
     */
    protected class ContractViewHolder {
        /**
         * Views of one row, found once when the row is inflated and then kept as its tag.
         * labelViews and valueViews hold one entry per header: the first four go in the
         * always-visible show columns, and the rest go in the gone columns that appear when the
         * row expands.
         */
        public RelativeLayout titleLayout;
        public RelativeLayout detailsLayout;
        public LinearLayout selectLayout;
        public ImageView selectImage;
        public TextView nameText;
        public TextView codeText;
        public ImageView arrowImage;
        public FrameLayout contentLayout;
        public TextView[] labelViews;
        public TextView[] valueViews;
        public LinearLayout showLayout;
        public LinearLayout showLayout1;
        public LinearLayout showLayout2;
        public LinearLayout goneLayout;
        public LinearLayout goneLayout1;
        public LinearLayout goneLayout2;
    }
    /**
     * 每个条目的展开收起点击事件监听器
     */
    class ExpandClickListener implements OnClickListener {
        /**
         * getView binds a fresh instance to each row's holder and item. Toggling flips the item's
         * expanded flag, so the state outlives view recycling.
         */
        ContractViewHolder viewHolder;
        /** 这条记录的信息 */
        ContractItem contractItem;
        int position;
        @Override
        public void onClick(View v) {
            if(contractItem.expanded){
                viewHolder.goneLayout.setVisibility(View.GONE);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.arrowImage.setImageResource(R.drawable.list_arrow_down_selector);
                contractItem.expanded = false;
            }else{
                viewHolder.goneLayout.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.arrowImage.setImageResource(R.drawable.list_arrow_up_selector);
                contractItem.expanded = true;
            }
            // The notify redraws every visible row from its expanded flag, and this also rebuilds
            // the row's detail content.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 合约记录结构，包括该条记录是否被选中、是否展开，以及用哈希表存的数据列
     */
    protected class ContractItem {
        /**
         * values holds every fieldKeys column plus 1800, 1621 and 1911 for the row, each
         * defaulting to empty text. selected and expanded are view state kept on the item rather
         * than on the recycled view, so they persist while scrolling.
         */
        public Hashtable<String, String> values;
        boolean selected;
        boolean expanded;
    }
    /**
     * Detail-row configuration set once by the adapter constructor: the layout inflated under each
     * row, the child ids that take clicks, and the listener they report to. With a layout id of 0,
     * getView skips the detail view.
     */
    private int itemLayoutRes = 0;
    private int[] itemClickIds;
    private FunctionClickListener itemClickListener;

    /**
     * adapter
     */
    public class ContractAdapter extends BaseAdapter {
        /**
         * Both fields are overwritten on every getView call. Each bound view keeps a reference to
         * the listener object it was given, so rows do not share state through these fields.
         */
        private ExpandClickListener expandListener;
        private ContractViewHolder holder;
        public ContractAdapter() {
            int detailLayoutId = R.layout.item_detail;
            // The fragment itself receives detail clicks, and onFunctionAction opens the popup
            // with that row's values.
            FunctionClickListener listener = MarginContractExtensionFragment.this;
            int[] itemIds = {R.id.tv_detail};

            initItemView(detailLayoutId, listener, itemIds);
        }
        /**
         * Stores the layout, listener and clickable ids in the fragment fields that addDetailView
         * and getView read.
         */
        public void initItemView(int layoutResId, FunctionClickListener listener, int... itemIds) {
            itemLayoutRes = layoutResId;
            itemClickListener = listener;
            itemClickIds = itemIds;
        }


        /**
         * Rebuilds a row's detail container: it clears it, inflates the detail layout, and wires
         * each configured id to report this row's params and the clicked id. onFunctionClick then
         * receives the new view.
         */
        private void addDetailView(final FrameLayout layout, final RequestParams listParams) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout.removeAllViews();
            View view = inflater.inflate(itemLayoutRes, null);
            // Every configured id must exist in the detail layout, because the findViewById result
            // is used without a null check.
            for (int id : itemClickIds) {
                View childView = view.findViewById(id);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onFunctionAction(listParams, v.getId());
                        }
                    }
                });
            }
            layout.addView(view, params);

            if (itemClickListener != null) {
                itemClickListener.onFunctionClick(view, listParams);
            }
        }
        /**
         * The row count follows contractItems, which handleResponse and resetList change before
         * calling notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return contractItems.size();
        }

        @Override
        public Object getItem(int position) {
            return contractItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or reuses a row, then rebinds everything from the item: the expand listener, the
         * detail content, the selection toggle, the title and the indicator grid. It uses the
         * fragment's inflater, so initListeners must have run first.
         */
        @SuppressWarnings("deprecation")
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ContractViewHolder();
                convertView = inflater.inflate(R.layout.magincontract_item, null);
                holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleRL);
                holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_ll);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.selectIv);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameTv);
                holder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                holder.detailsLayout = (RelativeLayout) convertView.findViewById(R.id.detailsRL);
                holder.showLayout= ((LinearLayout) convertView.findViewById(R.id.ll_show));
                holder.showLayout1= ((LinearLayout) convertView.findViewById(R.id.ll_show1));
                holder.showLayout2= ((LinearLayout) convertView.findViewById(R.id.ll_show2));
                holder.goneLayout= ((LinearLayout) convertView.findViewById(R.id.ll_gone));
                holder.goneLayout1= ((LinearLayout) convertView.findViewById(R.id.ll_gone1));
                holder.goneLayout2= ((LinearLayout) convertView.findViewById(R.id.ll_gone2));
                holder.contentLayout = (FrameLayout)convertView.findViewById(R.id.content_fl);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv);
                // One label/value pair is made per header. Indices 0-3 alternate between the two
                // visible columns (0 and 2 left, 1 and 3 right). Index 4 and above alternate
                // between the two collapsible columns, so 4 and 6 go left and 5 and 7 go right.
                final int headerSize = headers.length;
                View[] singleItemLayouts = new View[headerSize];
                holder.labelViews = new TextView[headers.length];
                holder.valueViews = new TextView[headers.length];
                for (int i = 0; i < headerSize; i++) {
                    singleItemLayouts[i] = inflater.inflate(R.layout.info_query_item, null);
                    holder.labelViews[i] = ((TextView) singleItemLayouts[i].findViewById(R.id.tv_name));
                    holder.valueViews[i] = ((TextView) singleItemLayouts[i].findViewById(R.id.tv_source));

                    if (i < 4) {
                        if (i % 2 == 0) {
                            holder.showLayout1.addView(singleItemLayouts[i]);
                        } else {
                            holder.showLayout2.addView(singleItemLayouts[i]);
                        }
                    } else {
                        if (i % 2 == 0) {
                            holder.goneLayout1.addView(singleItemLayouts[i]);
                        } else {
                            holder.goneLayout2.addView(singleItemLayouts[i]);
                        }
                    }
                }
                // The holder rides on the view as its tag, so a recycled view returns with its
                // lookups and its per-header pairs, whose count was fixed at first inflation.
                convertView.setTag(holder);
            } else {
                holder = (ContractViewHolder) convertView.getTag();
            }
            // A new listener on each bind points at the current item and holder, so a recycled
            // view does not toggle the item it showed before.
            expandListener = new ExpandClickListener();
            holder.detailsLayout.setOnClickListener(expandListener);
            final ContractItem contractItem = contractItems.get(position);
            expandListener.contractItem = contractItem;
            expandListener.position = position;
            expandListener.viewHolder = holder;
            final Hashtable<String, String> hashtable = contractItem.values;
            // The container is hidden before the detail view is rebuilt; the expanded check below
            // restores it.
            holder.contentLayout.setVisibility(View.GONE);
            // With a positive layout id, the detail container is rebuilt on every bind, each time
            // with fresh params wrapping this row's value table.
            if (itemLayoutRes > 0) {
                RequestParams listParams = new RequestParams();
                listParams.setHeaders(hashtable);
                addDetailView(holder.contentLayout, listParams);
            }
            if (contractItem.expanded) {
                holder.arrowImage.setImageResource(R.drawable.list_arrow_up_selector);
                holder.goneLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.arrowImage.setImageResource(R.drawable.list_arrow_down_selector);
                holder.goneLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
            }
            // Toggles only this item, then recomputes the header check, which is on only when
            // every item is selected.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    contractItem.selected = !contractItem.selected;
                    // 所有合约都被选中时才算全选
                    boolean flag = true;
                    // For example, with three rows, selecting the last unselected one means the
                    // loop finds no unselected item, so allSelected becomes true; deselecting any
                    // row turns it off again.
                    for (ContractItem item : contractItems) {
                        if (!item.selected) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        allSelected = true;
                        allSelectImage.setImageResource(R.drawable.check_select);
                    } else {
                        allSelected = false;
                        allSelectImage.setImageResource(R.drawable.check_unselect);
                    }
                    notifyDataSetChanged();
                }
            });
            if (contractItem.selected) {
                holder.selectImage.setImageResource(R.drawable.check_select);
            } else {
                holder.selectImage.setImageResource(R.drawable.check_unselect);
            }

            // The title row shows the 1037 and 1036 values, so the grid below skips those keys.
            holder.nameText.setText(hashtable.get("1037"));
            holder.codeText.setText(hashtable.get("1036"));
            // 显示指标，跳过已在标题中显示的名称和代码
            int j=0;
            for (int i = 0; i < headers.length; i++) {
                holder.labelViews[i].setVisibility(View.GONE);
                holder.valueViews[i].setVisibility(View.GONE);
                if("1037".equals(fieldKeys[i])||"1036".equals(fieldKeys[i]))
                {
                    continue;
                }
                if (j < fieldKeys.length) {
                    holder.labelViews[j].setVisibility(View.VISIBLE);
                    holder.valueViews[j].setVisibility(View.VISIBLE);
                    holder.labelViews[j].setText(headers[i]);
                    // Values are passed through formatField for their key, and a missing or blank
                    // result shows as "--".
                    String result = TradeConfig.formatField(fieldKeys[i], hashtable.get(fieldKeys[i]));
                    result = Functions.nonNull(result);
                    if (result.trim().equals("")) {
                        result = "--";
                    }
                    holder.valueViews[j].setText(result);
                }
                // The arrow and the expand tap are enabled only once more than four pairs are in
                // use, because the first four always sit in the visible columns. The last
                // non-skipped column sets the final state.
                j++;
                if (j > 4) {
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.detailsLayout.setEnabled(true);
                } else {
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.detailsLayout.setEnabled(false);
                }
            }
            return convertView;
        }
    }
    /**
     * init各种设置
     */
    private void initListeners() {
        // The inflater must be set before any row is drawn or the detail view is built. Under
        // these switch values the date row is hidden; otherwise the host's divider is hidden, and
        // that cast requires the host to be MarginContractExtensionMain.
        inflater = LayoutInflater.from(getActivity());
        if(FeatureSwitches.getMarginGtFlag()==10||FeatureSwitches.getFlag()==8662||FeatureSwitches.getFlag()==8650) {
            rl_date.setVisibility(View.GONE);
        }else{
            ((MarginContractExtensionMain)getActivity()).divideLine.setVisibility(View.GONE);
        }
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is enabled, so a refresh always loads the next page. The first
        // page comes from initData, show or a reset.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 未从服务器获取到totalCount, 且有更多结果
                if (totalCount == -1) {
                    if (hasMore) {
                        // Later pages are 10 rows. After the 20-row first page, the offset becomes
                        // 20 and loadedCount 30; the next pull asks from 30 and moves loadedCount
                        // to 40. loadedCount advances before the reply arrives, so it marks the
                        // requested range, not the rows received.
                        pageSize = 10;
                        offset = loadedCount;
                        loadedCount += pageSize;
                        requestContractList();
                    } else {
                        // 未从服务器获取到totalCount, 且无更多结果
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshListView.finishRefresh(true);
                            }
                        }, 100);
                    }
                }
                // 从服务器获取到了totalCount, 且有更多结果
                else if (loadedCount < totalCount) {
                    // With a server total, paging continues while loadedCount is below it. For
                    // example, a total of 35 gives pages at offsets 20 and 30, after which
                    // loadedCount is 40 and further pulls stop.
                    pageSize = 10;
                    offset = loadedCount;
                    loadedCount += pageSize;
                    requestContractList();
                }
                // 从服务器获取到了totalCount, 且无更多结果
                else {
                    // With nothing more to load, the indicator is closed after a 100 ms delay
                    // instead of loading.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshListView.finishRefresh(true);
                        }
                    }, 100);
                }
            }
        });
        // listView must be taken here, before initData sets the adapter on it.
        listView = refreshListView.getRefreshableView();
        // 不同配置的展期提示语
        if (FeatureSwitches.getFlag() == 8628){
            tips.setText(getString(R.string.margin_contract_tip1));
        }else  if (FeatureSwitches.getFlag() == 8624){
            tips.setText(getString(R.string.nanjing_margin_contract_tip1));
        }else if(FeatureSwitches.getFlag()==8627){
            tips.setText(getResources().getString(R.string.extension_tips_xiangcai));
        }else {
            tips.setText(getResources().getString(R.string.margin_contract_tip));
        }
        // Lets a long tip scroll inside its own text view.
        tips.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(FeatureSwitches.getFlag()==8606){
            ll_tip.setVisibility(View.VISIBLE);
            ll_tip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockNavigator.openUrl(getResources().getString(R.string.extension_url),getActivity(),null,null);
                }
            });
        }
        // 全选和反选
        allSelectImage.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // The header check sets every item together, whatever the per-row state. For
                // example, with all rows but one selected, allSelected is false, so one tap
                // selects them all.
                if (!allSelected) {
                    allSelected = true;
                    allSelectImage.setImageResource(R.drawable.check_select);
                    for (int i = 0; i < contractItems.size(); i++) {
                        contractItems.get(i).selected = true;
                    }
                } else {
                    allSelected = false;
                    allSelectImage.setImageResource(R.drawable.check_unselect);
                    for (int i = 0; i < contractItems.size(); i++) {
                        contractItems.get(i).selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        contractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The count and codes are rebuilt from scratch on each tap, so requestExtension
                // sends exactly the currently selected rows, in list order.
                selectedCount = 0;
                selectedCodes.clear();
                DialogModel tableList = DialogModel.create();
                for (int i = 0; i < contractItems.size(); i++) {
                    ContractItem contractItem = contractItems.get(i);
                    // Each selected row adds its name, an optional due date, the contract number
                    // and a blank spacer to the dialog table, and adds its 1800 value to
                    // selectedCodes.
                    if (contractItem.selected) {
                        tableList.add("证券名称:", contractItem.values.get("1037"));
                        // 部分配置不显示归还截止日期
                        if (FeatureSwitches.getFlag()!=8662&&FeatureSwitches.getFlag()!=8650){
                            tableList.add("归还截止日期:", contractItem.values.get("1621"));
                        }
                        // Under 8628, a row with a non-blank 6188 value gets the contract line
                        // plus that extra line; every other case gets the plain contract line.
                        if (FeatureSwitches.getFlag()==8628&&!TextUtils.isEmpty(Functions.nonNull(contractItem.values.get("6188")))){
                            tableList.add("合约编号: ", Functions.nonNull(contractItem.values.get("1911")));
                            tableList.add("展期后负债到期日期: ", Functions.nonNull(contractItem.values.get("6188")));
                        }else {
                            tableList.add("合约编号:", contractItem.values.get("1911"));
                        }
                        tableList.add(" "," ");
                        selectedCodes.add(contractItem.values.get("1800"));
                        selectedCount++;
                    }
                }
                if (selectedCount == 0) {
                    showShortToast("请选择您要展期的合约");
                    return;
                } else {
                    // 展期提示语
                    String msg = "";
                    // selectFlag holds the 1010 value of the last row parsed from the latest list
                    // reply. Under 8661, a value of "1" picks a different tip text and, in
                    // showExtendConfirm, a different title.
                    if (FeatureSwitches.getFlag()==8661 && selectFlag.equals("1")){
                        msg = getResources().getString(R.string.extension_tips_guoyuan);
                    }else if(FeatureSwitches.getFlag()==8628){
                        msg = getResources().getString(R.string.margin_contract_tip1);
                    }
                    showExtendConfirm(tableList.getTableList(), msg);
                }
            }

        });
        img_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openDateSelector(true);
            }
        });
    }
    /**
     * 适当性检查异常的回调
     * */
    @Override
    public void onFailure() {
        // The flow state is reset so that the next confirm starts the flow afresh; no extension
        // request is sent.
        showMessage("网络或接口异常，适当性检查中断");
        // 流程中断
        SuitabilityFlow.getInstance().resetState();
    }

    /** 查询记录 */
    private void requestContractList() {
        // Nothing is sent while not logged in, and the list and paging state are left as they are.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Under these switch values both bounds are blanked in the fields themselves, so the
        // request carries empty 1022 and 1023 values.
        if (FeatureSwitches.getMarginGtFlag()==10||FeatureSwitches.getFlag()==8662||FeatureSwitches.getFlag()==8650){
            StartDate="";
            EndDate="";
        }
        // 融资展期查询
        TradePacket pack = TradeConfig.createPacket(String.valueOf(12952)).putString("1022", StartDate).putString("1023", EndDate).putString("1206", String.valueOf(offset)).putString("1277", String.valueOf(pageSize));
        // queryKey is sent as empty text while it is null; resetList sets it back to null.
        pack.putString("1972", queryKey == null ? "" : queryKey);
        if (FeatureSwitches.getFlag()==8628||FeatureSwitches.getFlag()==8662||FeatureSwitches.getFlag()==8650) {
            pack.putInt("1010", 1);
        }
        // listRequest is replaced on each send, and handleResponse matches replies against it by
        // identity. A reply to an older list request matches neither field and only closes the
        // pull indicator.
        registRequestListener(listRequest = new TradeRequest(new Packet[] {new Packet(pack.build())}));
        sendRequest(listRequest, true);
    }
    /** 确认展期请求 */
    private void requestExtension(String sourceName) {
        // Builds request 18404 with one row per selected contract, each carrying its 1800 code and
        // the fixed values "1" for 1552 and "0" for 2315. selectedCount must not exceed the size
        // of selectedCodes; the confirm button fills both together.
        TradePacket pack = TradeConfig.createPacket("18404");
        // sourceName is the suitability-flow result or the intent extra, and null leaves out field
        // 6225.
        if (sourceName != null) {
            pack.putString("6225", sourceName);
        }
        pack.startRows(selectedCount);
        for (int i = 0; i < selectedCount; i++) {
            pack.startRow(i);
            pack.putRowString("1800", selectedCodes.get(i)).putRowString("1552", "1").putRowString("2315", "0");
            pack.endRow(i);
        }
        pack.endRows(selectedCount);
        // detailRequest lets handleResponse recognise this reply.
        registRequestListener(detailRequest = new TradeRequest(new Packet[] {new Packet(pack.buildRows())}));
        sendRequest(detailRequest, true);
    }
    /** 更新查询日期 */
    private void updateDateText() {
        // Parsing through Integer drops leading zeros, so a month of 03 and a day of 05 display as
        // 3 and 5. Both bounds need at least eight characters.
        int sYear = Integer.parseInt(StartDate.substring(0, 4));
        int sMonth = Integer.parseInt(StartDate.substring(4, 6));
        int sDay = Integer.parseInt(StartDate.substring(6, 8));
        int eYear = Integer.parseInt(EndDate.substring(0, 4));
        int eMonth = Integer.parseInt(EndDate.substring(4, 6));
        int eDay = Integer.parseInt(EndDate.substring(6, 8));
        tv_date.setText(sYear + "-" + sMonth + "-" + sDay + "至" + eYear + "-" + eMonth + "-" + eDay);
    }
    /**
     * 风险提示语
     */
    private void showRiskTip() {
        // The text stored under TIP_JSON is parsed as a TipJson list. The first entry's first
        // getHyzq() element supplies the title (from getFlag_id) and the body text (from getInfo).
        String json=SettingsStore.getInstance(getActivity()).getString("TIP_JSON");
        List<TipJson> tipJsons = null;
        String info="";
        String title="合约展期风险提示";
        // Any parse failure leaves info blank and the title at the default text, as does a null
        // or empty list.
        try {
            tipJsons = new Gson().fromJson(json, new TypeToken<List<TipJson>>() {
            }.getType());
            if (tipJsons!=null&&tipJsons.size()>0) {
                TipJson.Content content = tipJsons.get(0).getData().getHyzq().get(0);
                info = content.getInfo();
                title = content.getFlag_id();
            }
        }catch (Exception e){

        }
        // Confirming either restarts the suitability flow, whose result reaches onDataReceived and
        // then requestExtension, or sends the extension directly with a null source name.
        BaseDialog finalDialog = new AlertDialogBuilder();
        finalDialog.setTitle(title);
        finalDialog.setContentText(info);
        finalDialog.setCancelButton("取消", null);
        finalDialog.setConfirmButton("确认",new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (FeatureSwitches.isNewAppropriateness()){
                    SuitabilityFlow.getInstance().resetState();
                    SuitabilityFlow.getInstance().startFlow(getActivity(), MarginContractExtensionFragment.this, "", null, null, "9", "7", "0");
                }else {
                    requestExtension(null);
                }
            }
        });
        finalDialog.showInActivity(getActivity());
    }
    /**
     * 展期提示框
     */
    private void showExtendConfirm(ArrayList<String[]> tableList, String msg) {
        // Confirm dialog over the selected-contract table. Under 8646, confirming opens the risk
        // tip. Otherwise it starts the suitability flow when new appropriateness is on and the
        // switch is not 8660, or else sends the extension with sourceName, and then dismisses this
        // dialog.
        final BaseDialog dialog = new BaseDialog();
        // The title uses the same 8661 and 1010 check as the tip text chosen by the confirm
        // button.
        if (FeatureSwitches.getFlag()==8661 && selectFlag.equals("1")){
            dialog.setTitle("展期客户复利协议");
        }else {
            dialog.setTitle("合约展期确认");
        }
        dialog.setTableRows(tableList);
        dialog.setContentText(msg);
        dialog.setConfirmButton("确认展期", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if(FeatureSwitches.getFlag()==8646){
                    showRiskTip();
                }else {
                    if (FeatureSwitches.isNewAppropriateness() && FeatureSwitches.getFlag() != 8660) {
                        SuitabilityFlow.getInstance().resetState();
                        SuitabilityFlow.getInstance().startFlow(getActivity(), MarginContractExtensionFragment.this, "", null, null, "9", "7", "0");
                    } else {
                        requestExtension(sourceName);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }
    /** 合约记录列表 */
    List<ContractItem> contractItems = new ArrayList<ContractItem>();
    /** 详情弹窗中的值控件 */
    private CustomTextView[] detailValueViews;
    /**
     * 显示合约详情弹窗
     *
     * @param detailsData
     *            - 合约的数据
     */
    private void showDetailPopup(Hashtable<String, String> detailsData) {
        // With null or empty data, the popup is not opened.
        if (detailsData == null || detailsData.size() <= 0){
            return;
        }
        final int count = headers.length;
        // The popup and its table are built once, sized by headers.length, and reused; later calls
        // only rewrite the value cells.
        if (detailPopup == null) {
            LinearLayout detailsLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.fund_detail_popwin, null);
            // 获取动态布局
            final TableLayout tl = (TableLayout) detailsLayout.findViewById(R.id.auto_table);
            TableRow[] tableRows = new TableRow[count];
            CustomTextView[] headerViews = new CustomTextView[count];
            detailValueViews = new CustomTextView[count];
            // 循环给动态布局添加VIEW
            for (int i = 0; i < headers.length; i++) {
                tableRows[i] = new TableRow(getActivity());
                // 设置TableRow对齐方式
                tableRows[i].setGravity(Gravity.CENTER);
                // 设置两列大小
                headerViews[i] = new CustomTextView(getActivity());
                // Width 0 with weight 1.0 on both cells lets the table row split its width evenly
                // between title and value.
                headerViews[i].setWidth(0);
                headerViews[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 1.0f));
                headerViews[i].setTextColor(0xff6478b5);
                headerViews[i].setGravity(Gravity.LEFT);
                headerViews[i].setMaxSize(16);
                headerViews[i].setPadding(50, 5, 10, 5);
                tableRows[i].addView(headerViews[i]);
                headerViews[i].setText(headers[i]);
                detailValueViews[i] = new CustomTextView(getActivity());
                detailValueViews[i].setWidth(0);
                detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 1.0f));
                detailValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(16);
                detailValueViews[i].setPadding(50, 5, 50, 5);
                tableRows[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");
                // 通过布局的addView方法将TableRow添加进布局
                tl.addView(tableRows[i]);
            }
            detailPopup = new SelfPopwindow(getActivity());
            detailPopup.setBottomView(detailsLayout);
            detailPopup.setTitle("详情");
        }
        // Every value cell is rewritten, with blank or missing values showing "--", so nothing
        // from the previously shown contract remains.
        for (int i = 0; i < count; i++) {
            String result = detailsData.get(fieldKeys[i]);
            result = Functions.nonNull(result);
            if (!TextUtils.isEmpty(result.trim())) {
                detailValueViews[i].setText(TradeConfig.formatField(fieldKeys[i], detailsData.get(fieldKeys[i])));
            } else {
                detailValueViews[i].setText("--");
            }
        }
        detailPopup.toggle(getActivity().getWindow().getDecorView());

    }

    /**
     * control各个网络请求返回
     * @param param - 请求
     * @param response - 回应
     */
    @Override
    public void handleResponse(Request param, Response response) {
        // Every reply, including a null one, closes the pull indicator first, so a page load never
        // leaves it spinning.
        super.handleResponse(param, response);
        refreshListView.finishRefresh(true);
        if (response == null) {
            return;
        }
        // List replies pass through verifyConnectedWithContext before parsing, while extension
        // replies are parsed directly.
        if (param == listRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket tradePacket = TradePacket.parse(pack.getBody());
                if (!tradePacket.isSuccess()) {
                    Toast toace = Toast.makeText(getActivity(), tradePacket.getMessage(), Toast.LENGTH_SHORT);
                    toace.setGravity(Gravity.CENTER, 0, 0);
                    toace.show();
                    emptyImage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    int nCount = tradePacket.getRowCount();
                    // Field 1289 gives the total, and -1 means none was sent. hasMore is then
                    // judged by whether the page came back full: 20 rows for a 20-row request
                    // means more may exist, while 7 rows means none do.
                    totalCount = tradePacket.getHeaderInt("1289");
                    // 计算hasMore
                    if (totalCount == -1) {
                        if (nCount == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                    }
                    // The header check is cleared for a first page, or for any page with rows,
                    // because newly added rows start unselected.
                    if (offset == 0 || nCount > 0) {
                        allSelected = false;
                        allSelectImage.setImageResource(R.drawable.check_unselect);
                    }
                    // An empty first page clears the list. An empty later page keeps the rows
                    // already loaded, and the empty image appears only if none remain.
                    if (nCount <= 0) {
                        if (offset == 0) {
                            contractItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (contractItems.isEmpty()) {
                            emptyImage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A first-page response replaces the whole list with the rows just
                        // received; a later page is appended after the rows already shown.
                        if (offset == 0) {
                            contractItems.removeAll(contractItems);
                        }
                        for (int i = 0; i < nCount; i++) {
                            // selectFlag is overwritten for each row, so after the loop it holds
                            // the last row's 1010 value.
                            selectFlag = tradePacket.getString(i,"1010","");
                            ContractItem contractItem = new ContractItem();
                            Hashtable<String, String> hashtable = new Hashtable<String, String>();
                            // Every configured column is stored, plus 1800 (sent in the extension
                            // request) and 1621 and 1911 (shown in the confirm dialog), each
                            // defaulting to empty text.
                            for (String fieldKey:fieldKeys){
                                hashtable.put(fieldKey, tradePacket.getString(i, fieldKey, ""));
                            }
                            hashtable.put("1800", tradePacket.getString(i, "1800", ""));
                            hashtable.put("1621", tradePacket.getString(i,"1621",""));
                            hashtable.put("1911",tradePacket.getString(i,"1911",""));
                            contractItem.values = hashtable;
                            contractItem.selected = false;
                            contractItems.add(contractItem);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (param == detailRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            TradePacket tradePacket = TradePacket.parse(pack.getBody());
            if (!tradePacket.isSuccess()) {
                Toast toace = Toast.makeText(getActivity(), tradePacket.getMessage(), Toast.LENGTH_SHORT);
                toace.setGravity(Gravity.CENTER, 0, 0);
                toace.show();
            } else {
                // The success text is the first row's 1273 value, followed by the 6147 value of
                // each row whose 6146 is 0, one per line.
                String result = "";
                result += tradePacket.getString(0, "1273", "") + "\n";
                for (int i = 0; i < tradePacket.getRowCount(); i++) {
                    if (tradePacket.getInt(i, "6146") == 0) {
                        result += tradePacket.getValue(i, "6147") + "\n";
                    }
                }
                showMessage(result);
                // After a successful extension, the list and selections are reset and the first
                // page is queried again.
                resetList();
                requestContractList();
            }
        }
    }

    /**
     * 超时的控制函数
     * @param param - 超时的请求
     */
    @Override
    public void handleTimeout(Request param) {
        // Closes the pull indicator so that a timed-out page load can be pulled again.
        super.handleTimeout(param);
        refreshListView.finishRefresh(true);
    }

    /**
     * 适当性流程结束后的回调，发送展期请求
     */
    @Override
    public void onDataReceived(String result) {
        // Completes the suitability path: the flow's result string becomes the source name sent as
        // field 6225.
        requestExtension(result);
    }

    /**
     * 网络异常请求
     */
    @Override
    public void netException(Request param, Exception e) {
        // As with a timeout, the pull indicator is closed so a failed page load can be retried.
        super.netException(param, e);
        refreshListView.finishRefresh(true);
    }

    /**
     * 日期选择返回后更新查询日期并重新查询
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, whatever the request code. The "startdate" and "enddate"
        // extras are dash-separated and converted to the compact form, then the list is reset and
        // queried again from offset 0.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String startDate = bundle.getString("startdate");
                String endDate = bundle.getString("enddate");
                StartDate = formatDate(startDate);
                EndDate = formatDate(endDate);
                // The host is notified through AppContext only when it is a BaseActivity.
                if(getActivity()!=null&&getActivity() instanceof BaseActivity){
                    AppContext.getInstance().notifyActivity((BaseActivity)getActivity());
                }
                resetList();
                updateDateText();
                requestContractList();
            }
        }
    }

    /**
     * fragment的生命周期
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound first, then listeners, which set inflater and
        // listView, then data, which needs both; markViewCreated runs last.
        rootView = inflater.inflate(R.layout.margin_contractextension_xiangcai, null);
        bindViews(rootView);
        initListeners();
        initData();
        super.markViewCreated();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 适当性流程回到本页时继续下一步
        if (FeatureSwitches.isNewAppropriateness()&& SuitabilityFlow.getInstance().isSameCallback(MarginContractExtensionFragment.this)){
            if (SuitabilityFlow.getInstance().isPendingAction()) {
                SuitabilityFlow.getInstance().proceedNextStep();
            }
        }
    }

    /**
     * 显示
     */
    @Override
    public void show() {
        // Every time the page is shown again, the list is re-queried from the first page.
        super.show();
        // Paging goes back to a 20-row page at offset 0, but rows and selections stay until the
        // reply replaces them.
        offset = 0;
        pageSize = 20;
        loadedCount = pageSize;
        requestContractList();
    }

    /**
     * addDetailView calls this after each detail view is added; it does nothing here.
     */
    @Override
    public void onFunctionClick(View view, RequestParams listParams) {
    }

    /**
     * A detail tap opens the popup with the row values carried in the params' headers.
     */
    @Override
    public void onFunctionAction(RequestParams listParams, int viewId) {
        showDetailPopup(listParams.getHeaders());
    }
}
