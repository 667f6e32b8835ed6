/*
 * Lists the user's self-selected stocks with their name, code, prices and change figures, taking
 * them from SelfSelectedStockManager and dropping unwanted stock types. The list is loaded once in
 * the constructor and again on each refresh call, which also redraws every row. Row taps go to an
 * AdapterView-style click listener with the position from the latest bind, which callers can map
 * back to a stock through getStock.
 */
package trade.entrust.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.util.Functions;

import app.util.NumberFormatter;

import java.util.Vector;

public class RalraTorAdapter extends RecyclerView.Adapter<RalraTorAdapter.RalraTorViewHolder> {
    public Vector<RalraTor> stocks;
    public LayoutInflater inflater;
    /**
     * False unless the three-argument constructor sets it; when true, filterType decides which
     * code prefix is kept.
     */
    public boolean filterEnabled;
    public int filterType;
    public Context context;
    /**
     * Holds the stock bound most recently; onBindViewHolder overwrites it on each call.
     */
    public RalraTor stock;
    public AdapterView.OnItemClickListener itemClickListener;

    public RalraTorAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.stocks = this.loadSelfStocks();
    }

    private void dispatchItemClick(View view, RalraTorViewHolder viewHolder, View view1) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(null, view, viewHolder.position, view.getId());
        }
    }

    /**
     * The filter settings are assigned before loadSelfStocks runs, since filterStocks reads them;
     * in the one-argument constructor they stay false and 0.
     */
    public RalraTorAdapter(Context context, boolean filterEnabled, int filterType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filterEnabled = filterEnabled;
        this.filterType = filterType;
        this.stocks = this.loadSelfStocks();
    }

    public final Vector<RalraTor> filterStocks(Vector<RalraTor> self) {
        Vector<RalraTor> filtered = new Vector<>();
        int i = 0;
        // Builds a new vector and leaves the source list unchanged.
        while (i < self.size()) {
            int type = self.get(i).getType();
            if (this.filterEnabled) {
                // With filtering on, types 0, 5, 6, 7, 8, 17 and 21 are dropped. A stock is then
                // kept only if filterType 0 meets a code starting with "HH" or filterType 1 meets
                // one starting with "HZ"; any other filterType keeps nothing. Type 13 is dropped
                // only in the unfiltered branch below, so a matching type 13 stock is kept here.
                if (type != 0 && type != 6 && type != 7 && type != 5 && type != 8 && type != 17 && type != 21 && (this.filterType == 0 && self.get(i).code.startsWith("HH") || this.filterType == 1 && self.get(i).code.startsWith("HZ"))) {
                    filtered.add(self.get(i));
                }
            } else if (type != 0 && type != 6 && type != 7 && type != 5 && type != 8 && type != 13 && type != 17 && type != 21) {
                filtered.add(self.get(i));
            }
            i++;
        }
        return filtered;
    }

    public final Vector<RalraTor> loadSelfStocks() {
        return this.filterStocks(SelfSelectedStockManager.getInstance().getRalraTorVec());
    }

    public RalraTor getStock(int index) {
        return this.stocks.get(index);
    }

    public Vector<RalraTor> getStocks() {
        return this.stocks;
    }

    @Override
    public void onBindViewHolder(RalraTorViewHolder viewHolder, int position) {
        stock = this.stocks.get(position);
        viewHolder.position = position;
        viewHolder.nameView.setText(stock.name);
        viewHolder.codeView.setText(Functions.getDisplayCode(stock.code));
        viewHolder.priceView.setText(stock.getSelfLatestPrice());
        String gain = stock.getSelfGrowthRate();
        viewHolder.gainView.setText(gain);
        viewHolder.upDownView.setText(stock.getSelfUpDown());
        viewHolder.highestView.setText(stock.getUp());
        viewHolder.lowestView.setText(stock.getDown());
        // The name, code, price, gain and change columns share one color, from latestPrice against
        // closePrice. The last two columns are colored by up and down against the same closePrice.
        int textColor = NumberFormatter.getPriceColor(this.stock.latestPrice, this.stock.closePrice);
        viewHolder.nameView.setTextColor(textColor);
        viewHolder.codeView.setTextColor(textColor);
        viewHolder.priceView.setTextColor(textColor);
        viewHolder.gainView.setTextColor(textColor);
        viewHolder.upDownView.setTextColor(textColor);
        viewHolder.highestView.setTextColor(NumberFormatter.getPriceColor(this.stock.up, this.stock.closePrice));
        viewHolder.lowestView.setTextColor(NumberFormatter.getPriceColor(this.stock.down, this.stock.closePrice));
    }

    @Override
    public int getItemCount() {
        return this.stocks.size();
    }

    @Override
    public RalraTorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.trade_self_item_layout, parent, false);
        RalraTorViewHolder vh = new RalraTorViewHolder(v);
        // The click lambda captures the holder, so it reads the position of whatever row the
        // holder was last bound to.
        v.setOnClickListener(clicked -> dispatchItemClick(v, vh, clicked));
        return vh;
    }

    /**
     * Reloads from SelfSelectedStockManager with the current filter and swaps in a new vector, so
     * a vector got earlier from getStocks no longer matches the list.
     */
    public void refresh() {
        this.stocks = this.loadSelfStocks();
        this.notifyDataSetChanged(); //刷新列表数据
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class RalraTorViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView nameView;
        public TextView codeView;
        public TextView gainView;
        public TextView highestView;
        public TextView lowestView;
        public TextView priceView;
        public TextView upDownView;

        public RalraTorViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.codeView = itemView.findViewById(R.id.tvCode);
            this.priceView = itemView.findViewById(R.id.tvCurPrice);
            this.gainView = itemView.findViewById(R.id.tvGain);
            this.upDownView = itemView.findViewById(R.id.tvUpDown);
            this.highestView = itemView.findViewById(R.id.tvHighest);
            this.lowestView = itemView.findViewById(R.id.tvLowest);
        }
    }
}
