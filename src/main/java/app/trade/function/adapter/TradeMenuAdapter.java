/*
 * Shows a trade menu as RecyclerView items of icon and label, built from one of two sources: menu
 * names with a menuType of 0 or 1, or function ids, which the second constructor selects through
 * useFunctionIds. On each bind, bindSpecialItem first tries to restyle known entries as sized text
 * labels. Items it does not match get the icon from getIconRes, the adjustable text size and the
 * layout's own text colour. A TypeFaceManager mode or a FeatureSwitches flag skips that styling
 * altogether. Clicks go to an AdapterView.OnItemClickListener with the position stored at the last
 * bind.
 */
package app.trade.function.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.config.TypeFaceManager;
import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

public class TradeMenuAdapter extends RecyclerView.Adapter<TradeMenuAdapter.TradeMenuViewHolder> {

    /**
     * Size used for items without special styling; TextView.setTextSize reads it as sp, and
     * setTextSize2 changes it for later binds.
     */
    private int textSize = 12;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private String[] functionIds;
    /**
     * Chooses which array every lookup reads: functionIds when true, menuNames otherwise. Only the
     * function-id constructor sets it.
     */
    private boolean useFunctionIds = false;
    private LayoutInflater inflater;
    public String[] menuNames;
    /**
     * When true, matching entries get the trade_function_xgxzsg_point drawable instead of their
     * usual icon.
     */
    public boolean showNewBadge;
    public int menuType;

    public TradeMenuAdapter(Context context, String[] menuNames, int menuType_) {
        this.context = context;
        this.menuNames = menuNames;
        this.menuType = menuType_;
        this.inflater = LayoutInflater.from(context);
        textSize = 12;
    }

    public TradeMenuAdapter(Context context, String[] functionIds) {
        this.context = context;
        this.functionIds = functionIds;
        this.useFunctionIds = true;
        this.menuType = menuType;
        this.inflater = LayoutInflater.from(context);
        textSize = 12;
    }

    public class TradeMenuViewHolder extends RecyclerView.ViewHolder{
        /**
         * Written in onBindViewHolder and read by the click listener, so a click reports the
         * position this view was last bound to.
         */
        private int position;
        private ImageView icon;
        private TextView text;
        private ColorStateList defaultTextColors;

        public TradeMenuViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.trade_iv);
            text = (TextView) view.findViewById(R.id.trade_tv);
            // Captured before any bind changes the colour, so it holds the layout's own colours
            // for restoring later.
            defaultTextColors = text.getTextColors();
        }
    }

    /**
     * In function-id mode, ids 80008 and 90009 take the badge drawable when showNewBadge is set,
     * and other ids get TradeConfig.getFunctionIcon. In name mode, types 0 and 1 both badge the
     * TradeMenuCommon_NewStockBond name and otherwise use TradeConfig.getMenuIcon. Any other
     * menuType returns -1.
     */
    private int getIconRes(int position) {
        Resources resources = context.getResources();
        if (this.useFunctionIds) {
            if (showNewBadge && (functionIds[position].equals(resources.getString(R.string.trade_function_id_80008)) || functionIds[position].equals(resources.getString(R.string.trade_function_id_90009)))) {
                return R.drawable.trade_function_xgxzsg_point;
            } else {
                return TradeConfig.getFunctionIcon(functionIds[position]);
            }
        } else {
            if (menuType == 0) {
                if (showNewBadge && menuNames[position].equals(resources.getString(R.string.TradeMenuCommon_NewStockBond))) {
                    return R.drawable.trade_function_xgxzsg_point;
                } else {
                    return TradeConfig.getMenuIcon(menuNames[position]);
                }
            } else if (menuType == 1) {
                if (showNewBadge && menuNames[position].equals(resources.getString(R.string.TradeMenuCommon_NewStockBond))) {
                    return R.drawable.trade_function_xgxzsg_point;
                } else {
                    return TradeConfig.getMenuIcon(menuNames[position]);
                }
            }
        }
        return -1;
    }

    public String[] getMenuNames() {
        return menuNames;
    }

    public String[] getFunctionIds() {
        return functionIds;
    }

    /**
     * Returns true when it has fully styled the item, which tells onBindViewHolder to skip the
     * default styling. In function-id mode, 80001 to 80003 hide the icon and show one coloured
     * character at size 30, and 90001 to 90004 set a size-16 label. In name mode, type 0 treats
     * its three names like 80001 to 80003, and type 1 covers the four MarginMenuCommon names.
     */
    private boolean bindSpecialItem(TradeMenuViewHolder holder, int position) {
        Resources resources = context.getResources();
        if (this.useFunctionIds) {
            if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80001))) {
                holder.icon.setVisibility(View.GONE);
                holder.text.setTextSize(30);
                holder.text.setTextColor(resources.getColor(R.color.color_ec4f4f));
                holder.text.setText("买");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80002))) {
                holder.icon.setVisibility(View.GONE);
                holder.text.setTextSize(30);
                holder.text.setTextColor(resources.getColor(R.color.color_60ba62));
                holder.text.setText("卖");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_80003))) {
                holder.icon.setVisibility(View.GONE);
                holder.text.setTextSize(30);
                holder.text.setTextColor(resources.getColor(R.color.color_5893fb));
                holder.text.setText("撤");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90001))) {
                // These ids change only the size and text, leaving the icon and text colour as the
                // view already had them.
                holder.text.setTextSize(16);
                holder.text.setText("买入");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90002))) {
                holder.text.setTextSize(16);
                holder.text.setText("卖出");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90003))) {
                holder.text.setTextSize(16);
                holder.text.setText("融买");
                return true;
            } else if (functionIds[position].equals(resources.getString(R.string.trade_function_id_90004))) {
                holder.text.setTextSize(16);
                holder.text.setText("融卖");
                return true;
            } else {
                return false;
            }
        } else {
            if (menuType == 0) {
                if (menuNames[position].equals(resources.getString(R.string.TradeMenuCommon_Buy))) {
                    holder.icon.setVisibility(View.GONE);
                    holder.text.setTextSize(30);
                    holder.text.setTextColor(resources.getColor(R.color.color_ec4f4f));
                    holder.text.setText("买");
                    return true;
                } else if (menuNames[position].equals(resources.getString(R.string.TradeMenuCommon_Sell))) {
                    holder.icon.setVisibility(View.GONE);
                    holder.text.setTextSize(30);
                    holder.text.setTextColor(resources.getColor(R.color.color_60ba62));
                    holder.text.setText("卖");
                    return true;
                } else if (menuNames[position].equals(resources.getString(R.string.TradeMenuCommon_Cancel))) {
                    holder.icon.setVisibility(View.GONE);
                    holder.text.setTextSize(30);
                    holder.text.setTextColor(resources.getColor(R.color.color_5893fb));
                    holder.text.setText("撤");
                    return true;
                }
            } else if (menuType == 1) {
                // For menuType 1 these branches style the item and return true, so the caller
                // keeps the size and text.
                holder.icon.setImageResource(getIconRes(position));
                if (menuNames[position].equals(resources.getString(R.string.MarginMenuCommon_Buy))) {
                    holder.text.setTextSize(16);
                    holder.text.setText("买入");
                    return true;
                } else if (menuNames[position].equals(resources.getString(R.string.MarginMenuCommon_Sell))) {
                    holder.text.setTextSize(16);
                    holder.text.setText("卖出");
                    return true;
                } else if (menuNames[position].equals(resources.getString(R.string.MarginMenuCommon_RZBuy))) {
                    holder.text.setTextSize(16);
                    holder.text.setText("融买");
                    return true;
                } else if (menuNames[position].equals(resources.getString(R.string.MarginMenuCommon_RQSell))) {
                    holder.text.setTextSize(16);
                    holder.text.setText("融卖");
                    return true;
                }
            }
        }
        // Reached by name-mode items that no branch matches, including every item whose type is
        // neither 0 nor 1.
        return false;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(TradeMenuViewHolder holder, int position) {
        // Stored for the click listener; the lint warning about keeping a bind position is
        // suppressed on this method.
        holder.position = position;
        // Special styling is skipped in the onLeftButton2 mode or when the flag is 8606; in that
        // case the text takes the look's plain colour (black, or light in the black look).
        if ((!TypeFaceManager.instance.onLeftButton2()) && (FeatureSwitches.getFlag() != 8606)) {
            boolean matched = bindSpecialItem(holder, position);
            // A view recycled from a special item gets its layout text color back here.
            if (!matched) {
                holder.text.setTextColor(holder.defaultTextColors);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(getIconRes(position));
                holder.text.setTextSize(textSize);
                // The text is the TradeConfig title for the id in function-id mode, or the menu
                // name as given.
                holder.text.setText(this.useFunctionIds ? TradeConfig.getFunctionTitle(functionIds[position]) : menuNames[position]);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(getIconRes(position));
            holder.text.setTextSize(textSize);
            // The look is read again on every bind, so a look change shows once items are rebound.
            holder.text.setTextColor(context.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.black));
            holder.text.setText(this.useFunctionIds ? TradeConfig.getFunctionTitle(functionIds[position]) : menuNames[position]);
        }
    }

    @Override
    public TradeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the item layout's own params are kept.
        View itemView = inflater.inflate(R.layout.trade_menu_item, parent, false);
        final TradeMenuViewHolder tradeMenuViewHolder = new TradeMenuViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener gets a null AdapterView and the item view's id as its id
                    // argument, so it has to rely on the position.
                    itemClickListener.onItemClick(null, itemView, tradeMenuViewHolder.position, itemView.getId());
                }
            }
        });
        return tradeMenuViewHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows whichever array the mode reads, and the other array can be null.
        return this.useFunctionIds ? functionIds.length : menuNames.length;
    }

    public void setShowNewBadge(boolean showNewBadge) {
        // Nothing is redrawn here; icons change on the next bind.
        this.showNewBadge = showNewBadge;
    }

    public void setTextSize2(int size) {
        this.textSize = size;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFunctionIds(String[] ids) {
        // Replaces the ids without redrawing and without switching mode, so it only matters for an
        // adapter built from function ids.
        this.functionIds = ids;
    }

}
