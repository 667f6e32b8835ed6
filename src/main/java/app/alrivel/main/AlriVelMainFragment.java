/*
 * Lists products in a table above a bar of menu entries that open other screens. Each time a
 * packet's columns are parsed, every row is copied into the static recordCache, keyed by product
 * code, so other code can look a product up by code. Tapping a row opens the entrust screen with
 * that row's data, and one MenuClickListener handles menu taps by view id. The feature flag from
 * FeatureSwitches controls rate formatting, sorting and the tip view, the variety column, and
 * which cancel screen opens or whether its entry is visible. Data loads when the fragment first
 * becomes visible and again on each show.
 */
package app.alrivel.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelAdvanceActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelCancelActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelEntrustActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelQueryMenu;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlriVelTabCancelActivity;
import com.android.dazhihui.ui.delegate.screen.alrivel.n.AlrivelContinueActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 报价回购主页面
 */
public class AlriVelMainFragment extends BaseTableFragment {
    /**
     * Bound in bindViews; bindClickListeners needs them already bound.
     */
    public LinearLayout holdingLayout;
    public LinearLayout advanceLayout;
    public LinearLayout cancelLayout;
    public LinearLayout sequelLayout;
    public LinearLayout searchLayout;
    public TextView sequelText;

    /**
     * Shared by all instances and cleared on every parse, so it holds only the rows of the latest
     * packet.
     */
    public static Map<String, Hashtable<String, String>> recordCache = new HashMap<String, Hashtable<String, String>>();

    /**
     * Lets the inner MenuClickListener read the continuation entry's current label.
     */
    public static TextView getSequelTextView(AlriVelMainFragment main) {
        return main.sequelText;
    }

    /**
     * Returns null for a code absent from the latest packet.
     */
    public static Hashtable<String, String> getCachedRecord(String product) {
        return recordCache.get(product);
    }

    /** 产品列表标题 */
    public final String[] columnTitles = {"名称", "代码", "到期利率", "回购天数",
            "提前终止利率", "最少买入", "当日可用额度", "交易所"};

    /** 产品列表字段key */
    public final String[] columnKeys3 = {"1037", "1036", "1683", "1686",
            "1684", "1869", "1687", "1004"};

    /** 重写customGetters：处理利率显示格式 */
    @Override
    public String getCustomValue(String columnKey, String rawValue) {
        // Only the two rate columns are rewritten. Under flag 8635 the raw value gets a percent
        // sign appended; otherwise it is formatted as a percentage first. Both paths go through
        // orDefaultDash. Every other column returns null here instead of deferring to the base
        // class.
        if (columnKey.equals("1683") ||
                columnKey.equals("1684")) {
            return FeatureSwitches.getFlag() == 8635
                    ? (CommonUtils.orDefaultDash(rawValue) + "%")
                    : CommonUtils.orDefaultDash(CommonUtils.formatPercent(rawValue));
        }
        return null;
    }

    /** 预处理：解析记录缓存 */
    @Override
    public void onColumnsParsed(TradePacket pkt, String[] columns, int count) {
        // Clearing first drops products that are missing from the new packet.
        recordCache.clear();
        for (int i = 0; i < count; i++) {
            Hashtable<String, String> item = new Hashtable<String, String>();
            for (int j = 0; j < columns.length; j++) {
                // Missing fields are stored as empty strings, since a Hashtable rejects null
                // values.
                String value = pkt.getValueOrDefault(i, columns[j], "");
                item.put(columns[j], value);
            }
            // Keyed by product code 1036; rows sharing a code overwrite each other, so the last
            // one wins.
            recordCache.put(pkt.getValueOrDefault(i, "1036", ""), item);
        }

    }

    /** 配置色彩：1683 列有值时使用强调色，其余为黑色 */
    @Override
    public int getPriceColor(TradePacket tradePacket, int row, int col) {
        if (columnKeys[col].equals("1683")) {
            String strRate = tradePacket.getValue(row, "1683");
            // Any non-empty value gets the accent color.
            if (strRate != null && strRate.length() > 0) {
                // 利率强调色
                return getResources().getColor(R.color.color_fd8e67);
            } else {
                // 正常黑色
                return Color.BLACK;
            }
        }
        // Every column other than 1683 is black.
        return Color.BLACK;
    }

    @Override
    public void initFilterViews() {
        LinearLayout filterView = (LinearLayout) inflater.inflate(R.layout.alrivel_main_layout, null);
        setContentView(filterView);
        bindViews(filterView);
        // Listeners are attached after bindViews because they use the layout fields it sets.
        bindClickListeners();

        int v = FeatureSwitches.getFlag();
        // Only flag 8635 sets the sort keys and adds the tip layout below the table.
        if (v == 8635) {
            this.setSortKeys("6002", "1037", "产品/代码");
            View bottomLayout = inflater.inflate(R.layout.alrivel_main_tip_layout, null);
            this.setParentBottomView(bottomLayout);
        }
    }

    /** 首次可见：查询数据 */
    @Override
    public void onFirstVisible() {
        queryData(true);
    }

    /** 8635 之外显示品种列 */
    @Override
    public void onInitListeners() {
        int v = FeatureSwitches.getFlag();
        showVarietyColumn = v != 8635;
    }

    /** 表格配置完成：设置颜色 */
    @Override
    public void onTableConfigured(TableLayoutGroup tlg) {
        tableLayout.setStockNameColor(
                getResources().getColor(R.color.captial_stock_gray));
        tableLayout.setFirstColumnColorDifferent(false);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
    }

    /** 加载列后：同步title和key */
    @Override
    public void loadColumns(int counterId) {
        // Runs after the base class has loaded headerTitles and columnKeys, then copies them into
        // titleColumns and keyColumns so code reading those sees the loaded columns.
        super.loadColumns(counterId);
        syncColumns();
    }

    /** 点击行：跳转到报价回购委托页面 */
    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] names, String[] values) {
        // The row's whole Hashtable goes to the entrust screen as a Serializable under "product".
        Hashtable<String, String> table = this.getRowData(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", this.getResources().getString(R.string.AlriVelMenu_HGSB));
        bundle.putSerializable("product", table);
        this.openActivity(AlriVelEntrustActivity.class, bundle);
    }

    /** 同步列标题和key到框架字段 */
    public final void syncColumns() {
        // Assigns the same array references, not copies, so each pair of fields shares one array.
        titleColumns = headerTitles;
        keyColumns = columnKeys;
    }

    /** 绑定视图组件 */
    public final void bindViews(View filterView) {
        if (filterView == null) return;
        holdingLayout = (LinearLayout) filterView.findViewById(R.id.ll_holding);
        advanceLayout = (LinearLayout) filterView.findViewById(R.id.ll_advance);
        cancelLayout = (LinearLayout) filterView.findViewById(R.id.ll_cancel);
        sequelLayout = (LinearLayout) filterView.findViewById(R.id.ll_sequel);
        searchLayout = (LinearLayout) filterView.findViewById(R.id.ll_search);
        sequelText = (TextView) filterView.findViewById(R.id.tv_sequel);
    }

    /** 绑定点击监听器 */
    public final void bindClickListeners() {
        // One listener instance serves all five entries and tells them apart by view id.
        MenuClickListener listener = new MenuClickListener();
        holdingLayout.setOnClickListener(listener);
        advanceLayout.setOnClickListener(listener);
        cancelLayout.setOnClickListener(listener);
        sequelLayout.setOnClickListener(listener);
        searchLayout.setOnClickListener(listener);

        int v = FeatureSwitches.getFlag();
        // Flag 8661 hides the cancel entry; its click branch remains in the listener.
        if (v == 8661)
            cancelLayout.setVisibility(View.GONE);
    }

    /** 页面显示时刷新数据 */
    @Override
    public void show() {
        super.show();
        // Reloads each time the page is shown, after the base class's own show.
        reload();
    }

    /** 菜单按钮点击监听器 */
    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Bundle bundle = new Bundle();
            if (id == R.id.ll_holding) {
                bundle.putString("name_Mark", getResources().getString(R.string.AlriVelMenu_CC));
                openActivity(AlriVelFragmentActivity.class, bundle);
            } else if (id == R.id.ll_advance) {
                bundle.putString("title", getResources().getString(R.string.AlriVelMenu_TQGH));
                openActivity(AlriVelAdvanceActivity.class, bundle);
            } else if (id == R.id.ll_cancel) {
                // The cancel entry opens one of three screens by flag: 8635 opens the tab cancel
                // screen with no extras, 8660 opens the shared fragment activity with name_Mark
                // set, and any other flag opens the cancel screen with a title.
                int v = FeatureSwitches.getFlag();
                if (v == 8635) {
                    openActivity(AlriVelTabCancelActivity.class);
                } else if (v == 8660) {
                    bundle.putString("name_Mark", getResources().getString(R.string.AlriVelMenu_CD));
                    openActivity(AlriVelFragmentActivity.class, bundle);
                } else {
                    bundle.putString("title", getResources().getString(R.string.AlriVelMenu_CD));
                    openActivity(AlriVelCancelActivity.class, bundle);
                }
            } else if (id == R.id.ll_sequel) {
                // Uses the entry's current label as the title, so the screen shows whatever text
                // tv_sequel holds at tap time.
                bundle.putString("title", AlriVelMainFragment.getSequelTextView(AlriVelMainFragment.this).getText().toString());
                openActivity(AlrivelContinueActivity.class, bundle);
            } else if (id == R.id.ll_search) {
                bundle.putString("title", getResources().getString(R.string.AlriVelMenu_CX));
                openActivity(AlriVelQueryMenu.class, bundle);
            }
        }
    }
}
