/*
 * Configures the inherited history query: it takes the category from the fragment arguments, sets
 * the query type to 2 for every category, and passes the request packet on unchanged; row filling
 * adds nothing to the parent's.
 */
package trade.bond.ui;

import android.os.Bundle;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;

public class BondCategoryFragment extends HistoryQueryFragment {

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives category 0; with no arguments the field keeps its prior value.
            this.category = bundle.getInt("category", 0);
        }
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel rowModel, int rowIndex, String[] headers, String[] row) {
        super.fillCustomRow(rowModel, rowIndex, headers, row);
    }

    @Override
    public QueryConfig resolveQueryConfig(QueryConfig defaultConfig) {

       if(category!=4){
           defaultConfig.type = 2;
        }else {
           defaultConfig.type = 2;
       }
        return defaultConfig;
    }

    @Override
    public TradePacket finishRequest(TradePacket tradePacket) {
        return tradePacket;

    }


}
