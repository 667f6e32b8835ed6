/*
 * Runs a history-style query screen whose request and column setup depend on the integer category
 * read from the fragment arguments. Categories 1 and 5 are mapped to the codes 11908 and 11912,
 * get two date fields on each request, use query type 2 and show field 1039 as the adapter's extra
 * field. Every other category shows field 1038 instead. The theme style is applied again each time
 * the screen resumes or is shown.
 */
package app.fund.company;

import android.os.Bundle;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.core.ThemeManager;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

public class CategoryListFragment extends HistoryQueryFragment{

    @Override
    public void onInitListeners() {
        showNameColumn = true;
    }

    @Override
    public int mapCategoryIndex(int index) {
        if (this.category == 5) {
            index = 11912;
        } else if (this.category == 1) {
            index = 11908;
        }
        return index;
    }

    @Override
    public TradePacket finishRequest(TradePacket tradePacket) {
        if ((this.category == 1) || (this.category == 5)) {
            // Both fields get the same value, TradeConfig.getDateString(0).
            tradePacket.put("1022", TradeConfig.getDateString(0)).put("1023", TradeConfig.getDateString(0));
        }
        return tradePacket;
    }

    @Override
    public void onAdapterCreated(InfoQueryAdapter adapter) {
        super.onAdapterCreated(adapter);
        adapter.setShowIcon(true);
        adapter.setMode(4);
        adapter.setShowRightMargin(true);
        if ((this.category == 1) || (this.category == 5))
            adapter.setExtraField("1039");
        else
            adapter.setExtraField("1038");
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] fieldValues, String[] fieldNames) {
        showDetailPopup(row, position, fieldValues, fieldNames);
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig config) {
        // Codes 11908 and 11912 are the same values that mapCategoryIndex returns for categories 1
        // and 5.
        if ((this.category == 1) || (this.category == 5)) {
            config.type = 2;
        } else if ((this.category == 11908) || (this.category == 11912)) {
            config.type = 16;
        }
        // Under this flag the range choices become three labels paired in order with the day
        // offsets -6, -15 and -30.
        if (FeatureSwitches.getFlag() == 8661)
            setRangeArgs("近一周", "近半月", "近一月", -6, -15, -30);
        return config;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.queryStyle = ThemeManager.getInstance().getCurrentStyle();
        this.setQueryStyle(queryStyle);
    }

    @Override
    public void show() {
        super.show();

        // When the table has not been built yet, show() stops after the superclass call and does
        // not reload or restyle.
        if (tableLayout == null) {
            return;
        }
        reload();
        queryStyle = ThemeManager.getInstance().getCurrentStyle();
        setQueryStyle(queryStyle);

    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing "category" argument leaves the category at 0, which none of the branches
            // above treat specially.
            this.category = args.getInt("category", 0);
            this.pendingQueryKey = args.getString("filter");
        }
    }
}
