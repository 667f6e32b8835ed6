/*
 * Lists new stock offerings in a RecyclerView and opens the purchase screen from each row's
 * button. setStocks swaps in a whole list and refreshes every row. onCreateViewHolder inflates a
 * row and binds its button once according to the adapter's mode, handing the holder the adapter's
 * context. onBindViewHolder fills the texts and stores the row's stock in the holder, so the
 * button's click launches ThreeTradeIPOPurchase with whatever stock is bound at that moment. The
 * two click paths differ only in the "first_show_position" extra.
 */
package app.trade.threetrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase;

import java.util.List;

public class NewStockAdapter extends RecyclerView.Adapter<NewStockAdapter.ViewHolder> {

    public List<ThreeTradeNewStock> stocks;
    public Context context;
    public LayoutInflater inflater;
    /**
     * 4097 makes every button a purchase button, 4098 always shows the price range, and any other
     * value selects the inquiry button.
     */
    public int mode;

    public NewStockAdapter(int mode, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ThreeTradeNewStock threeTradeNewStock = stocks.get(position);
        // Holders are recycled across positions, so the stock is refreshed on every bind; the
        // click handlers read it when tapped.
        holder.stock = threeTradeNewStock;
        holder.stockNameView.setText(threeTradeNewStock.getStockName());
        holder.stockCodeView.setText("(" + threeTradeNewStock.getStockCode() + ")");
        // 4098 模式下始终显示价格区间
        if (mode == 4098) {
            holder.priceLabelView.setText("价格区间(元)");
            holder.priceView.setText(threeTradeNewStock.getPriceLimit() + "-" + threeTradeNewStock.getPriceCap());
        } else if (threeTradeNewStock.getPriceCap().equals(threeTradeNewStock.getPriceLimit())) {
            holder.priceLabelView.setText("申购价格(元)");
            holder.priceView.setText(threeTradeNewStock.getPurchasePrice());
        } else {
            holder.priceLabelView.setText("价格区间(元)");
            holder.priceView.setText(threeTradeNewStock.getPriceLimit() + "-" + threeTradeNewStock.getPriceCap());
        }
        holder.transferTypeIcon.setVisibility(View.GONE);
        holder.countView.setText(threeTradeNewStock.getPurchaseLimit() + "-" + threeTradeNewStock.getPurchaseCap());

        // Only transfer status "1" gets the inquiry label; every other value, including null,
        // shows the purchase label.
        if ("1".equals(threeTradeNewStock.getTransferStatus())) {
            holder.statusView.setText("询价认购");
        } else {
            holder.statusView.setText("申购");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.three_trade_stock_transfer_item_layout, parent, false);
        NewStockAdapter.ViewHolder holder = new NewStockAdapter.ViewHolder(view);
        // The mode is fixed per adapter, so the button's text and listener are set once per holder
        // rather than on every bind.
        holder.bindOperate(mode);
        holder.context = this.context;
        return holder;
    }

    public void setStocks(List<ThreeTradeNewStock> stocks) {
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setStocks has been called.
        return stocks == null ? 0 : stocks.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView stockNameView;
        public TextView stockCodeView;
        public TextView priceLabelView;
        public TextView priceView;
        public TextView countView;
        public TextView statusView;
        public ImageView transferTypeIcon;
        public Button operateButton;

        public Context context;
        public ThreeTradeNewStock stock;

        public ViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.tvStockName);
            stockCodeView = itemView.findViewById(R.id.tvStockCode);
            priceLabelView = itemView.findViewById(R.id.tvPriceName);
            priceView = itemView.findViewById(R.id.tvPrice);
            countView = itemView.findViewById(R.id.tvCount);
            statusView = itemView.findViewById(R.id.tvStatus);
            transferTypeIcon = itemView.findViewById(R.id.ivTransferType);
            operateButton = itemView.findViewById(R.id.btnOperate);
        }

        /**
         * Opens the purchase screen on its first page (position 0); onInquireClick below uses
         * position 1.
         */
        private void onPurchaseClick(View view) {
            Intent intent = new Intent(context, ThreeTradeIPOPurchase.class);
            Bundle bundle = new Bundle();
            bundle.putInt("first_show_position", 0);
            bundle.putParcelable("new_stock", stock);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        private void onInquireClick(View view) {
            Intent intent = new Intent(context, ThreeTradeIPOPurchase.class);
            Bundle bundle = new Bundle();
            bundle.putInt("first_show_position", 1);
            bundle.putParcelable("new_stock", stock);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        public void bindOperate(int mode) {
            // 4097 为申购，其余为询价
            if (mode == 4097) {
                operateButton.setText("立即申购");
                operateButton.setOnClickListener((view) -> onPurchaseClick(view));
            } else {
                operateButton.setText("立即询价");
                operateButton.setOnClickListener((view) -> onInquireClick(view));
            }
        }
    }
}
