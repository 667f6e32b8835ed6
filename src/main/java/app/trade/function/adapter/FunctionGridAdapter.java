/*
 * Shows a list of trade functions as RecyclerView items with an icon and a name, and opens the
 * tapped function in the current activity through TradeConfig.openFunction. Two optional settings
 * shape the items, and -1 means unset for both. The item height is applied when holders are
 * created, and the name's top margin is applied on each bind. Callers set them before the
 * RecyclerView creates or binds items, because holders created earlier keep their height.
 */
package app.trade.function.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;

import app.core2.AppContext;
import app.trade.protocol.TradeConfig;

import java.util.List;

public class FunctionGridAdapter extends RecyclerView.Adapter<FunctionGridAdapter.FunctionViewHolder> {

    private List<TradeFunction> functions;

    /**
     * At -1 the name keeps the margin from its layout. Any other value, 0 included, replaces the
     * top margin and sets the other three margins to 0.
     */
    private int topMargin = -1;

    /**
     * At -1 the item height falls back to the dip85 dimension.
     */
    private int itemHeight = -1;

    public FunctionGridAdapter(List<TradeFunction> functions) {
        this.functions = functions;
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder holder, int position) {
        TradeFunction tradeFunction = functions.get(position);
        holder.icon.setImageResource(((tradeFunction.getFunctionIconRes())));
        // The state icon is hidden on every bind, so no item shows it.
        holder.stateIcon.setVisibility(View.GONE);
        holder.nameText.setText(tradeFunction.getFunctionName());
        if (topMargin != -1) {
            // The cast needs the name view's parent in the item layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
            holder.nameText.setLayoutParams(params);
        }
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_iconfunction_edit_gridview_item_layout,parent, false);
        if (itemHeight == -1) {
            // The width always matches the parent; only the height differs between the default and
            // a set value.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)parent.getContext().getResources().getDimension(R.dimen.dip85));
            itemView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight);
            itemView.setLayoutParams(layoutParams);
        }
        final FunctionViewHolder holder = new FunctionViewHolder(itemView);
        // One listener is attached per created holder. It reads the holder's adapter position when
        // the click happens, so it stays correct after items move, and the function id at that
        // position is the one opened.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION (-1) means the click landed while the item is being removed, so the
                // click is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                TradeFunction tradeFunction = functions.get(position);
                TradeConfig.openFunction(AppContext.getInstance().getCurrentActivity(), tradeFunction.getFunctionId());
            }
        });
        return holder;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        ImageView stateIcon;

        TextView nameText;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_function);
            stateIcon = (ImageView)itemView.findViewById(R.id.img_function_state);
            nameText = (TextView)itemView.findViewById(R.id.tv_function_name);
        }
    }
}
