/*
 * Loads fund companies page by page through one of two trade requests and keeps them in the
 * companies list that CompanyAdapter renders. A tapped row starts FundOpenFormNew with that
 * company's code and name. show() resets paging and asks for a fresh first page, while initData
 * and pulling up from the list end request further rows that are appended. Each successful reply
 * records every row in TableStore, then keeps only rows whose field 1944 is "0". When the "xjb"
 * argument is true, it also drops rows whose field 1115 is present and not "98". The paging fields
 * are shared between the refresh listener, the request builders and handleResponse.
 */
package app.fund.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundOpenFormNew;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.data.store.TableStore;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class FundCompanyListFragment extends LazyLoadFragment {
    public TradeRequest altCompanyListRequest;
    public TradeRequest companyListRequest;
    public List<CompanyItem> companies;
    public CompanyAdapter adapter;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    /**
     * First page size. Pull-up loads change it to 10, and show() sets it back to 20.
     */
    public int pageSize = 20;
    /**
     * Start offset sent as field 1206 on the next request.
     */
    public int lastOffset = 0;
    /**
     * Taken from field 1289 of the last filtered reply. Pull-up only requests more while
     * nextOffset is below it.
     */
    public int totalCount = 0;
    public LayoutInflater inflater;
    public ImageView emptyImage;
    /**
     * Field initializers run in declaration order, so this starts at 20, the initial pageSize.
     */
    public int nextOffset = pageSize;
    public View rootView;
    public String fundCode;
    /**
     * The list exists from construction, so the adapter and the click handler can read it before
     * any reply arrives.
     */
    public FundCompanyListFragment(){
        companies = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fund_company_layout, null);
        // The call order matters: setupListeners assigns listView, and initData then sets the
        // adapter on it.
        bindViews(rootView);
        setupListeners();
        initData();
        super.markViewCreated();
        return rootView;
    }

    public final void bindViews(View view) {
        refreshListView = view.findViewById(R.id.listView);
        emptyImage = view.findViewById(R.id.norecordIv);
    }

    public final void initData() {
        inflater = LayoutInflater.from(getActivity());
        adapter = new CompanyAdapter();
        listView.setAdapter(adapter);

        Bundle args = getArguments();
        // The "str6225" argument defaults to an empty string and is only forwarded on click when
        // it is non-empty.
        if (args != null)
            fundCode = args.getString("str6225", "");

        loadCompanies(false);
    }

    public final void setupListeners() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Worked example with totalCount 45 and nextOffset 20: the first pull requests
                // offset 20 with size 10, and nextOffset becomes 30. Later pulls request offsets
                // 30 and 40. Once nextOffset reaches 50, no request is sent.
                if (nextOffset < totalCount) {
                    pageSize = 10;
                    setLastOffset(FundCompanyListFragment.this, nextOffset);
                    nextOffset += pageSize;
                    loadCompanies(false);
                } else {
                    // Because no request goes out here, no reply would close the pull indicator. A
                    // runnable on a Handler for the current thread's looper closes it 100 ms
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRefreshListView(FundCompanyListFragment.this).completeRefresh(true);
                        }
                    }, 100);
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before it is used to index the
                // companies list.
                CompanyItem item = (CompanyItem) getCompanies(FundCompanyListFragment.this).get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("cid", Functions.nonNull(item.code));
                bundle.putString("cname", Functions.nonNull(item.name));
                bundle.putString("ctype", "0");
                if (!TextUtils.isEmpty(getFundCode(FundCompanyListFragment.this))) {
                    bundle.putString("str6225", getFundCode(FundCompanyListFragment.this));
                }
                Intent intent = new Intent(getActivity(), FundOpenFormNew.class);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 0);
            }
        });
    }

    public void loadCompanies(boolean needProgressBar) {
        // The feature switch picks the request: request 12898 when the new interface is supported,
        // request 11924 otherwise.
        if (FeatureSwitches.isSupportFundNewInterface()) {
            requestAltCompanyList(needProgressBar);
        } else {
            requestCompanyList(needProgressBar);
        }
    }

    @Override
    public void show() {
        // A request made from show() passes true, so its response replaces the list and paging
        // starts again from the first page. Loads from initData and pull-up pass false and append
        // instead.
        pageSize = 20;
        lastOffset = 0;
        nextOffset = pageSize;
        loadCompanies(true);
    }

    public void requestCompanyList(boolean freshLoad) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Field 1011 is sent empty here, while the alternate request sends "1".
        TradePacket tp = TradeConfig.createPacket("11924").put("1011", "").put("1206", lastOffset).put("1277", pageSize);
        // Under this flag value field 1011 is overwritten with "0" and the whole list is asked
        // for from offset 0.
        if (FeatureSwitches.getFlag() == 8651) {
            tp.put("1011", "0").put("1206", "0").put("1277", "");
        }
        Packet[] arrayOfPacket = new Packet[1];
        arrayOfPacket[0] = new Packet(tp.toBytes());
        companyListRequest = new TradeRequest(arrayOfPacket);
        // The Boolean stored on the request comes back through getResult in handleResponse, where
        // true clears the list before rows are added.
        companyListRequest.setResult(freshLoad);
        registRequestListener(companyListRequest);
        sendRequest(companyListRequest, true);
    }

    public void requestAltCompanyList(boolean freshLoad) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // Uses the same paging fields 1206 and 1277 as requestCompanyList, plus fixed values for
        // fields 1011 and 2315.
        TradePacket tp = TradeConfig.createPacket("12898").put("1011", "1").put("2315", "2").put("1206", lastOffset).put("1277", pageSize);
        Packet[] arrayOfPacket = new Packet[1];
        arrayOfPacket[0] = new Packet(tp.toBytes());
        altCompanyListRequest = new TradeRequest(arrayOfPacket);
        altCompanyListRequest.setResult(freshLoad);
        registRequestListener(altCompanyListRequest);
        sendRequest(altCompanyListRequest, true);
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
        // Closes the pull indicator after a network failure so the list can be pulled again.
        refreshListView.completeRefresh(true);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshListView.completeRefresh(true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The indicator is closed before the null check, so it stops even when no response came
        // back.
        refreshListView.completeRefresh(true);
        if (response == null) {
            return;
        }
        // Responses to companyListRequest and altCompanyListRequest are parsed.
        if (request == companyListRequest || request == altCompanyListRequest) {
            Packet packet = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(packet, getActivity())) {
                TradePacket tp = TradePacket.parse(packet.getBody());
                if (tp.isSuccess()) {
                    int companyCount;
                    for (int i = 0; i < tp.getRowCount(); i++) {
                        String name = tp.getString(i, "1089");
                        name = Functions.nonNull(name);
                        name = name.trim();
                        String code = tp.getString(i, "1115");
                        code = Functions.nonNull(code);
                        code = code.trim();
                        String category = tp.getString(i, "1944");
                        category = Functions.nonNull(category);
                        category = category.trim();
                        // Every row of the reply is written to TableStore, including rows that the
                        // filters below remove. The flag already stored for the name and code is
                        // kept as "1" or "0".
                        boolean bool = TableStore.isFlaggedPrimary(name, code);
                        TableStore.putPrimary(name, code, category, bool ? "1" : "0");
                    }
                    TradePacket filteredPacket = filterByCategory(tp, 0);
                    if (getArguments() != null && getArguments().getBoolean("xjb", false)) {
                        filteredPacket = keepSpecialCompanies(filteredPacket);
                    }
                    companyCount = filteredPacket.getRowCount();
                    totalCount = filteredPacket.getInt("1289");
                    // When filtering leaves no rows, the empty image replaces the list. The
                    // companies list keeps whatever it held, even on a fresh load.
                    if (companyCount == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        return;
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                        List<CompanyItem> freshList = new ArrayList<>();
                        for (int j = 0; j < companyCount; j++) {
                            CompanyItem item = new CompanyItem();
                            item.name = Functions.nonNull(filteredPacket.getString(j, "1089")).trim();
                            item.code = Functions.nonNull(filteredPacket.getString(j, "1115")).trim();
                            freshList.add(item);
                        }
                        // Only replies to show() carry true. They scroll to the top and clear old
                        // entries, so the page replaces the list instead of extending it.
                        if (((Boolean) request.getResult()).booleanValue()) {
                            listView.setSelection(0);
                            companies.clear();
                        }
                        if (freshList.size() > 0) {
                            companies.addAll(freshList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(tp.getMessage());
                    // On a failed reply the list is hidden, but the empty image is not shown.
                    refreshListView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Keeps only the rows whose field 1944 equals the given category.
    public final TradePacket filterByCategory(TradePacket tp, int category) {
        if (tp == null) {
            return null;
        }
        if (tp.getRows() == null) {
            return tp;
        }
        List<Hashtable<String, String>> list = Arrays.asList(tp.getRows());
        ArrayList<Hashtable<String, String>> filterList = new ArrayList<Hashtable<String, String>>();
        filterList.addAll(list);
        if (filterList.size() > 0)
            for (int i = filterList.size() - 1; i >= 0; i--) {
                String rowCategory = (String) ((Hashtable) filterList.get(i)).get("1944");
                // Category 0 compares against the string "0". Rows without field 1944 always fail
                // the match, and the raw field is compared without trimming.
                if (!(category + "").equals(rowCategory))
                    filterList.remove(i);
            }
        if (filterList.size() > 0) {
            Hashtable[] arrayOfHashtable = new Hashtable[filterList.size()];
            for (int i = filterList.size() - 1; i >= 0; i--) {
                arrayOfHashtable[i] = (Hashtable) filterList.get(i);
            }
            // The surviving rows replace the packet's own rows, so the packet passed in is changed
            // and returned. When no row survives, its rows are set to null.
            tp.setRows(arrayOfHashtable);
            return tp;
        } else {
            tp.setRows(null);
            return tp;
        }
    }

    // Keeps only the rows whose field 1115 is "98" or missing.
    public final TradePacket keepSpecialCompanies(TradePacket tp) {
        if (tp == null) {
            return null;
        }
        if (tp.getRows() == null) {
            return tp;
        }
        List<Hashtable<String, String>> list = Arrays.asList(tp.getRows());
        ArrayList<Hashtable<String, String>> filterList = new ArrayList<Hashtable<String, String>>();
        filterList.addAll(list);
        if (filterList.size() > 0)
            for (int i = filterList.size() - 1; i >= 0; i--) {
                String code = (String) ((Hashtable) filterList.get(i)).get("1115");
                // Rows without field 1115 are kept, and so are rows whose value is exactly "98".
                // Every other row is removed.
                if(code != null){
                    if (!code.equals("98"))
                        filterList.remove(i);
                }
            }
        if (filterList.size() > 0) {
            Hashtable[] arrayOfHashtable = new Hashtable[filterList.size()];
            for (int i = filterList.size() - 1; i >= 0; i--) {
                arrayOfHashtable[i] = (Hashtable) filterList.get(i);
            }
            tp.setRows(arrayOfHashtable);
            return tp;
        } else {
            tp.setRows(null);
            return tp;
        }
    }

    /**
     * Holds the row views, stored as the view's tag so that recycled views skip the findViewById
     * lookups.
     */
    public class CompanyViewHolder {
        public TextView codeView;
        public ImageView gotoView;
        public TextView nameView;
    }

    /**
     * Name and code of one listed company, both trimmed and never null when built in
     * handleResponse.
     */
    public class CompanyItem {
        public String code;
        public String name;
    }

    public class CompanyAdapter extends BaseAdapter {
        public CompanyAdapter() {
        }

        @Override
        public int getCount() {
            return getCompanies(FundCompanyListFragment.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getCompanies(FundCompanyListFragment.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FundCompanyListFragment.CompanyViewHolder holder;
            View view = null;
            // Without a recycled view, a new row is inflated and its holder attached. Otherwise
            // the holder is read back from the recycled view's tag.
            if (convertView == null) {
                holder = new FundCompanyListFragment.CompanyViewHolder();
                view = getInflater(FundCompanyListFragment.this).inflate(R.layout.fund_company_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.codeView = (TextView) view.findViewById(R.id.code);
                holder.gotoView = (ImageView) view.findViewById(R.id.img_goto);
                view.setTag(holder);
            } else {
                holder = (FundCompanyListFragment.CompanyViewHolder) convertView.getTag();
                view = convertView;
            }
            // The image and both texts are set on every call, because a recycled view still shows
            // the previous row's data.
            holder.gotoView.setImageResource(R.drawable.button_kaihu);
            CompanyItem item = (CompanyItem) getCompanies(FundCompanyListFragment.this).get(position);
            holder.nameView.setText(item.name);
            holder.codeView.setText(item.code);
            return view;
        }
    }

    /**
     * Static accessors below let the anonymous listeners and the inner adapter read and write the
     * fragment's fields.
     */
    public static List getCompanies(FundCompanyListFragment fragment) {
        return fragment.companies;
    }

    /**
     * Returns the offset it stores.
     */
    public static int setLastOffset(FundCompanyListFragment fragment, int lastOffset) {
        fragment.lastOffset = lastOffset;
        return lastOffset;
    }

    public static DzhRefreshListView getRefreshListView(FundCompanyListFragment fragment) {
        return fragment.refreshListView;
    }

    public static String getFundCode(FundCompanyListFragment fragment) {
        return fragment.fundCode;
    }

    public static LayoutInflater getInflater(FundCompanyListFragment fragment) {
        return fragment.inflater;
    }
}
