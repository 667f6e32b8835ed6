/*
 * Lets the user pick a zone, then an item inside that zone, from a two-pane region list, and hands
 * the chosen item's name and code back as login arguments. The regions come from the launching
 * intent's extras, else from the shared EventBus copy, else from a RegionRepository fetch that
 * starts once the login manager calls back. setupViews binds both ListViews to adapters. Zone
 * clicks swap the item adapter's list; item clicks enable the confirm button and fill resultBundle
 * through selectItem. onClick then publishes that bundle to EventBus and finishes with result code
 * 2. selectedZoneIndex and selectedItemIndex are the selection state that both click handlers read
 * and reset.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionItem;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.RegionZone;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.event.EventBus;
import app.bravebex.region.RegionRepository;
import app.net.chain.Disposables;
import app.net.chain.Pipeline;
import app.net.chain.ValueCallback2;
import app.util.FeatureSwitches;

import java.util.List;

public class RegionTableSM extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener, DelegateLoginManager.LoginCallback {
    public Button confirmButton;
    public DzhHeader dzhHeader;
    public String gotoFlag;
    public int entrustMode;
    public Regions regions;
    public RegionRepository regionRequester;
    public ListView zoneListView;
    public RegionZoneAdapter zoneAdapter;
    public ListView itemListView;
    public RegionItemAdapter itemAdapter;
    /**
     * Index of the zone whose items are listed. It starts at 0 because setupViews always opens on
     * the first zone, so tapping zone 0 first is ignored as a re-tap.
     */
    public int selectedZoneIndex = 0;
    /**
     * Index of the chosen item within the current zone, or -1 when none is chosen. Every zone
     * change resets it to -1.
     */
    public int selectedItemIndex = -1;
    public TextView selectedItemView;
    public String selectedItemText;
    /**
     * selectItem creates it anew for each chosen item, with depart set to the item name and
     * depart_hz to the item code. onClick adds the remaining extras and publishes it.
     */
    public Bundle resultBundle;

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The extras may be absent. Then gotoFlag stays null, entrustMode stays 0 and regions
        // stays null, which sends control into the fallbacks below.
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            this.gotoFlag = bundle1.getString("gotoFlag");
            this.entrustMode = bundle1.getInt("entrust_mode");
            this.regions = bundle1.getParcelable("Regions");
        }
        this.setContentView(R.layout.regiontable_layout);
        this.zoneListView = (ListView) this.findViewById(R.id.RegionTable_ListView);
        this.itemListView = (ListView) this.findViewById(R.id.RegionTable_detailView);
        this.confirmButton = (Button) this.findViewById(R.id.confirm_button);
        this.dzhHeader = (DzhHeader) this.findViewById(R.id.addTitle);
        this.dzhHeader.setup(this, this);
        // Fall back to the shared region list when none was passed in
        if (this.regions == null || this.regions.getZones().isEmpty()) {
            this.regions = EventBus.getInstance().getRegions();
        }
        // Still nothing: log in first, the list is requested afterwards
        if (this.regions == null || this.regions.getZones().isEmpty()) {
            // The dialog stays up until the login manager calls back: onLoginFailed only dismisses
            // it, while onLoginCancel goes on to requestRegions.
            this.getLoadingDialog().show();
            DelegateLoginManager.getInstance().connectWithCallback(this, false);
            return;
        }
        setupViews();
    }

    /**
     * Requires regions with at least one zone, because it reads zone 0 directly. Both init and the
     * successful fetch check for a non-empty zone list before calling it.
     */
    public final void setupViews() {
        this.zoneAdapter = new RegionZoneAdapter(this, this.regions.getZones());
        this.zoneAdapter.setSelectedPosition(0);
        this.zoneListView.setAdapter(this.zoneAdapter);
        this.itemAdapter = new RegionItemAdapter(this, this.regions.getZones().get(0).getItems());
        this.itemListView.setAdapter(this.itemAdapter);
        this.confirmButton.setOnClickListener(this);
        // Confirm stays disabled until an item with non-empty text is picked, which is also the
        // moment selectItem builds resultBundle.
        this.confirmButton.setEnabled(false);
        this.zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A re-tap on the current zone is ignored so that the item selection survives.
                if (RegionTableSM.this.selectedZoneIndex == position) {
                    return;
                }
                // clearSelection empties the item list before the row text is checked. If that
                // text is empty, the list stays blank and only the error is shown.
                RegionTableSM.this.itemAdapter.clearSelection();
                RegionTableSM.this.selectedZoneIndex = position;
                RegionTableSM.this.selectedItemIndex = -1;
                RegionTableSM.this.confirmButton.setBackgroundResource(R.drawable.btn_gray_1);
                RegionTableSM.this.confirmButton.setTextColor(Color.BLACK);
                RegionTableSM.this.confirmButton.setEnabled(false);
                // The zone row's text is the zone code set by RegionZoneAdapter.getView.
                final String string = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
                if ("".equals(string)) {
                    RegionTableSM.this.showNetError(0);
                } else {
                    // The zone highlight moves only when the zone row has text. Otherwise
                    // selectedZoneIndex changes while the old zone stays highlighted.
                    RegionTableSM.this.itemAdapter.setItems(RegionTableSM.this.regions.getZones().get(position).getItems());
                    RegionTableSM.this.zoneAdapter.setSelectedPosition(position);
                }
            }
        });
        this.itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A re-tap on the selected item does nothing, and resultBundle is kept.
                if (RegionTableSM.this.selectedItemIndex == position) {
                    return;
                }
                RegionTableSM.this.selectedItemIndex = position;
                // The button is switched on before the text check. The empty-text branch below
                // reverts it to the gray, disabled look.
                RegionTableSM.this.confirmButton.setBackgroundResource(R.drawable.btn_blue_blue);
                RegionTableSM.this.confirmButton.setTextColor(-1);
                RegionTableSM.this.confirmButton.setEnabled(true);
                RegionTableSM.this.selectedItemView = (TextView) view.findViewById(R.id.child_tv);
                RegionTableSM.this.selectedItemText = RegionTableSM.this.selectedItemView.getText().toString();
                if ("".equals(RegionTableSM.this.selectedItemText)) {
                    RegionTableSM.this.confirmButton.setBackgroundResource(R.drawable.btn_gray_1);
                    RegionTableSM.this.confirmButton.setTextColor(Color.BLACK);
                    RegionTableSM.this.confirmButton.setEnabled(false);
                    RegionTableSM.this.showNetError(0);
                } else {
                    // selectItem indexes the zone at selectedZoneIndex, which the zone handler
                    // keeps matched to the list shown in itemAdapter.
                    RegionTableSM.this.selectItem(position);
                }
            }
        });
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.dzhHeader.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {

        String YYBtitle = context.getResources().getString(R.string.yingyeliebiao);
        // The flags value goes to DzhHeader as it stands. Setting the callback to this routes
        // header taps to OnChildClick.
        titleConfig.flags = 4392;
        titleConfig.title = YYBtitle;
        titleConfig.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.dzhHeader = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // A view tagged 0 closes the screen. Every tap is reported as handled by returning true.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The confirm button is enabled only in the item handler, right before selectItem creates
        // resultBundle, so the bundle exists by the time this runs.
        if (this.gotoFlag != null) {
            this.resultBundle.putString("gotoFlag", this.gotoFlag);
        }
        this.resultBundle.putInt("entrust_mode", this.entrustMode);
        this.resultBundle.putBoolean("add_new_acount", true);
        EventBus.getInstance().setLoginArgs(this.resultBundle);
        EventBus.getInstance().setAddingNewAccount(true);
        // The bundle and the adding-new-account flag are left on EventBus, and the screen closes
        // with result code 2.
        this.setResult(2);
        this.finish();
    }

    /**
     * Highlights the row, then rebuilds resultBundle from the item at itemIndex in the currently
     * selected zone. For example, zone 1, item 3 stores getZones().get(1).getItems().get(3)'s name
     * and code.
     */
    public void selectItem(int itemIndex) {
        this.itemAdapter.setSelectedPosition(itemIndex);
        this.resultBundle = new Bundle();
        String depart = this.regions.getZones().get(this.selectedZoneIndex).getItems().get(itemIndex).getName();
        String code = this.regions.getZones().get(this.selectedZoneIndex).getItems().get(itemIndex).getCode();
        this.resultBundle.putString("depart", depart);
        this.resultBundle.putString("depart_hz", code);
    }

    public int retryCount = 0;

    @Override
    public void onLoginFailed() {
        // Only the loading dialog is hidden; the lists stay without adapters.
        getLoadingDialog().dismiss();
    }

    @Override
    public void onLoginCancel() {
        // The region list is fetched once the login manager reports a cancel.
        requestRegions();
    }

    public final void requestRegions() {
        // When the feature switch is off, nothing is requested.
        if (!FeatureSwitches.isSmTradeEnabled()) return;
        // The repository is created lazily and reused by later calls.
        if (regionRequester == null) {
            regionRequester = new RegionRepository();
        }
        showLoading();
        final Pipeline pipeline = regionRequester.loadRegions(this);
        pipeline.subscribe(new ValueCallback2<Regions>() {
            @Override
            public void onValue(Regions regions) {
                getLoadingDialog().dismiss();
                // A null or zone-less result counts as a failure, so setupViews never receives an
                // empty zone list.
                if (regions == null || regions.getZones().isEmpty()) {
                    showShortToast("读取营业部列表失败！");
                    // Each terminal callback, whether success, failure or timeout, disposes the
                    // pipeline after handling the result.
                    Disposables.dispose(pipeline);
                    return;
                }
                RegionTableSM.this.regions = regions;
                setupViews();
                Disposables.dispose(pipeline);
            }

            @Override
            public void netException(Request request, Exception e) {
                getLoadingDialog().dismiss();
                showShortToast("读取营业部列表失败！");
                Disposables.dispose(pipeline);
            }

            @Override
            public void handleTimeout(Request request) {
                getLoadingDialog().dismiss();
                showShortToast("读取营业部列表失败！");
                Disposables.dispose(pipeline);
            }

            @Override
            public void handleResponse(Request request, Response response) {}
        });
    }

    public int pageIndex = 0;
    public int lastZoneIndex = 0;
    public int lastItemIndex = 0;
    public boolean isFirstLoad = true;

    public class RegionZoneAdapter extends BaseAdapter {
        public List<RegionZone> zones;
        public LayoutInflater inflater;
        /**
         * A value of -1 highlights no row. setupViews sets 0 right after construction.
         */
        public int selectedPosition = -1;

        public RegionZoneAdapter(Context context, List<RegionZone> regionZones) {
            inflater = LayoutInflater.from(context);
            zones = regionZones;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // notifyDataSetChanged redraws the rows so the highlight moves at once.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return zones.size();
        }

        @Override
        public Object getItem(int position) {
            return zones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZoneViewHolder holder;
            // Rows are inflated once and then recycled, with their views cached in a
            // ZoneViewHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ui_expandable_child2, null);
                holder = new ZoneViewHolder();
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
                holder.textView = (TextView) convertView.findViewById(R.id.child_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ZoneViewHolder) convertView.getTag();
            }
            // Both branches set every styled property, because a recycled row may carry the other
            // state. The selected row shows the icon, the accent background and white text.
            if (selectedPosition == position) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.backgroundLayout.setBackgroundColor(0xfff87f50);
                holder.textView.setTextColor(Color.WHITE);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.backgroundLayout.setBackgroundColor(Color.WHITE);
                holder.textView.setTextColor(Color.BLACK);
            }
            // The row shows the zone's code, and this is the text the zone click handler tests for
            // emptiness.
            holder.textView.setText(zones.get(position).getCode());
            return convertView;
        }

        public class ZoneViewHolder {
            public RelativeLayout backgroundLayout;
            public TextView textView;
            public ImageView iconView;
        }
    }

    public class RegionItemAdapter extends BaseAdapter {
        public List<RegionItem> items;
        public LayoutInflater inflater;
        public int selectedPosition = -1;

        public RegionItemAdapter(Context context, List<RegionItem> regionItems) {
            inflater = LayoutInflater.from(context);
            items = regionItems;
        }

        /**
         * Drops the list as well as the selection, so getCount returns 0 and the pane stays blank
         * until setItems supplies the next zone's items.
         */
        public void clearSelection() {
            this.items = null;
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }

        public void setItems(List<RegionItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which keeps the ListView valid between clearSelection
            // and setItems.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // ListView asks only for positions below getCount, and getCount is 0 while items is
            // null.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ui_expandable_child2, null);
                holder = new ItemViewHolder();
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
                holder.textView = (TextView) convertView.findViewById(R.id.child_tv);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // As with zones, every recycled row gets its colors set in both branches so a stale
            // highlight cannot persist.
            if (selectedPosition == position) {
                holder.backgroundLayout.setBackgroundColor(0xfff87f50);
                holder.textView.setTextColor(Color.WHITE);
            } else {
                holder.backgroundLayout.setBackgroundColor(Color.WHITE);
                holder.textView.setTextColor(Color.BLACK);
            }
            // Item rows display getCode, whereas selectItem stores getName under depart and
            // getCode under depart_hz.
            holder.textView.setText(items.get(position).getCode());
            return convertView;
        }

        public class ItemViewHolder {
            public TextView textView;
            public RelativeLayout backgroundLayout;
        }
    }
}
