/*
 * Shows trade query rows as expandable cards in a RecyclerView. fillItems copies each TradePacket
 * row into a RequestParams whose headers map field keys to text, and onBindViewHolder then picks a
 * name key and a code key by mode. It lays the other columns from setColumns into label/value
 * slots and shows the hidden slots and expanded content only while the item's cache flag is on.
 * The mode value and the rawValueMode, showIcons and colorRows flags decide what dateView shows.
 * setColumns must run before any holder is created, because holders size their arrays from labels.
 */
package app.fund.query.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import app.trade.function.callback.FunctionClickListener;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.common.DensityUtil2;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FundQueryAdapter extends RecyclerView.Adapter<FundQueryAdapter.QueryViewHolder> implements FunctionClickListener {
    /**
     * Each new view holder replaces this field, so it holds the listener of the last holder
     * created; all instances toggle the same items list.
     */
    public ExpandClickListener expandListener;

    /**
     * Called when a row's dateView is tapped, with that row's item and the titles and keys last
     * passed to setColumns.
     */
    public interface ItemActionListener {
        public void onAction(RequestParams item, String[] titles, String[] keys);
    }

    private ItemActionListener actionListener;
    /**
     * Only when this is true and mode is neither 3 nor 11 does tapping a row's title open
     * showDetailDialog.
     */
    boolean selectable = false;

    /**
     * labels and labelKeys are paired by index and drive the card slots; titles and fieldKeys hold
     * the same arrays and drive the popup and dialog.
     */
    String[] labels;
    String[] fieldKeys;
    String[] labelKeys;
    /**
     * item.getUrl() values that get the buy icon when showIcons is set; they are matched as exact
     * strings through the buyTypes list view.
     */
    private final String[] buyTypeCodes = {"0", "38", "39", "40", "53", "54", "55", "56", "57", "64", "66", "68", "81", "83", "85", "87", "89", "91", "93", "95", "97"};
    private final String[] sellTypeCodes = {"1", "59", "60", "61", "62", "63", "65", "67", "69", "82", "84", "86", "88", "90", "92", "94", "96", "98"};
    private List<String> buyTypes;
    private List<String> sellTypes;
    /**
     * -1 means no icon. A positive id makes actionIcon visible, and modes 3, 5 and 11 also use it
     * as the dateView background. In rawValueMode with mode 1, each bind overwrites it, so the
     * next row starts from the previous row's value.
     */
    private int iconResId = -1;

    /**
     * Per-position dateView text colours, read only when colorRows is set; a non-empty
     * rowColors[position] takes precedence over rowColorList.
     */
    int[][] rowColors;
    Vector<Integer> rowColorList;
    private String[] titles;
    boolean rawValueMode;

    /**
     * Selects the name and code keys, the dateView content, and in modes 1, 3 and 11 which rows
     * take their sort value from key "1065".
     */
    private int mode = 0;
    boolean showIcons;
    private LayoutInflater inflater;
    private ArrayList<RequestParams> items = new ArrayList<RequestParams>();
    private BaseActivity activity;
    /**
     * Indexed by adapter position. A non-empty entry replaces the dateView content when
     * rawValueMode is off. Once the list is non-empty, it needs an entry for every bound position,
     * or get(i) throws.
     */
    public ArrayList<String> overrideTexts = new ArrayList<String>();
    /**
     * Layout inflated into each row's contentLayout on every bind; 0 means no expanded content.
     */
    private int expandLayoutRes = 0;
    public FunctionClickListener callback;
    private int[] expandClickIds;
    /**
     * Overwritten by every bind, so after a pass it holds the last row bound, not a row the user
     * chose.
     */
    public RequestParams currentItem;
    private Resources resources;
    private String sortField;
    boolean colorRows;
    int emptyTextColor;
    int sortIndex;
    /**
     * One-shot overrides for the next fillItems: entry i replaces row i's values for the keys it
     * holds, and then the field is reset to null. It needs at least as many entries as the packet
     * has rows.
     */
    public ArrayList<Map<String, String>> extraRows;

    /**
     * Reads the position from the clicked view's tag, which onBindViewHolder sets, and flips that
     * item's cache flag, which binding treats as the expanded state. It then redraws the whole
     * list.
     */
    class ExpandClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int clickTag = (Integer) v.getTag();
            if (items.get(clickTag).isCacheEnabled()) {
                items.get(clickTag).setCacheEnabled(false);
            } else {
                items.get(clickTag).setCacheEnabled(true);
            }
            notifyDataSetChanged();
        }
    }

    public FundQueryAdapter(BaseActivity a) {
        this.activity = a;
        this.inflater = LayoutInflater.from(a);
        this.resources = activity.getResources();
        mode = 0;
        buyTypes = Arrays.asList(buyTypeCodes);
        sellTypes = Arrays.asList(sellTypeCodes);
        setExpandLayout(R.layout.item_detail, this, R.id.tv_detail);
    }

    /**
     * Sorts rows by descending numeric value of getMethod(), which fillItems fills from key
     * "1065". Null or empty values go before the others, and two of them compare as equal.
     */
    public Comparator<RequestParams> doubleDescComparator = new Comparator<RequestParams>() {

        @Override
        public int compare(RequestParams lhs, RequestParams rhs) {
            if (lhs == null || TextUtils.isEmpty(lhs.getMethod())) {
                return (rhs == null || TextUtils.isEmpty(rhs.getMethod())) ? 0 : -1;
            }
            if (rhs == null || TextUtils.isEmpty(rhs.getMethod())) {
                return 1;
            }
            return Double.compare(Double.valueOf(rhs.getMethod()), Double
                    .valueOf(lhs.getMethod()));
        }
    };

    /**
     * Orders by descending getMethod() number by returning rhs minus lhs cast to int; for example,
     * lhs 2.0 and rhs 5.0 give 3. A null or empty lhs returns -1 whatever rhs holds.
     */
    public Comparator<RequestParams> valueDescComparator = new Comparator<RequestParams>() {

        @Override
        public int compare(RequestParams lhs, RequestParams rhs) {
            if (lhs == null || TextUtils.isEmpty(lhs.getMethod())) {
                return -1;
            }
            if (rhs == null || TextUtils.isEmpty(rhs.getMethod())) {
                return 1;
            }
            return (int) (Double.valueOf(rhs.getMethod()) - Double
                    .valueOf(lhs.getMethod()));
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Creates one label/value pair per entry of labels. Pairs 0 to 3 alternate between the two
     * always-visible columns, and the rest alternate between goneLayout1 and goneLayout2 inside
     * goneLayout. For example, with 7 labels, 0 and 2 go to showExtraLayout, 1 and 3 to
     * showExtraLayout2, 4 and 6 to goneLayout1, and 5 to goneLayout2.
     */
    class QueryViewHolder extends RecyclerView.ViewHolder {

        TextView[] nameViews;
        TextView[] sourceViews;
        LinearLayout titleLayout;
        public LinearLayout showLayout;
        public LinearLayout goneLayout;
        FrameLayout contentLayout;
        LinearLayout showExtraLayout;
        LinearLayout showExtraLayout2;

        LinearLayout goneLayout1;
        LinearLayout goneLayout2;
        public ImageView arrowIcon;
        public TextView nameView;
        public TextView codeView;
        public TextView dateView;
        public ImageView actionIcon;

        public QueryViewHolder(View v) {
            super(v);
            titleLayout = v.findViewById(R.id.ll_title);
            nameView = v.findViewById(R.id.tv_name);
            codeView = v.findViewById(R.id.tv_code);
            actionIcon = v.findViewById(R.id.img_action);
            dateView = v.findViewById(R.id.tv_date);
            showLayout = v.findViewById(R.id.ll_show);
            showExtraLayout = v.findViewById(R.id.ll_show1);
            showExtraLayout2 = v.findViewById(R.id.ll_show2);
            goneLayout = v.findViewById(R.id.ll_gone);
            goneLayout1 = v.findViewById(R.id.ll_gone1);
            goneLayout2 = v.findViewById(R.id.ll_gone2);
            contentLayout = v.findViewById(R.id.content_fl);
            arrowIcon = v.findViewById(R.id.iv);

            // onBindViewHolder indexes these arrays up to labels.length, so the column count must
            // not change after holders exist.
            View[] views = new View[labels.length];
            nameViews = new TextView[labels.length];
            sourceViews = new TextView[labels.length];
            for (int i = 0; i < views.length; i++) {
                views[i] = inflater.inflate(R.layout.info_query_item, null);
                nameViews[i] = (TextView) views[i].findViewById(R.id.tv_name);
                sourceViews[i] = (TextView) views[i].findViewById(R.id.tv_source);
                if (i < 4) {
                    if (i % 2 == 0) {
                        showExtraLayout.addView(views[i]);
                    } else {
                        showExtraLayout2.addView(views[i]);
                    }
                } else {
                    if (i % 2 == 0) {
                        goneLayout1.addView(views[i]);
                    } else {
                        goneLayout2.addView(views[i]);
                    }
                }
            }

            // Positions come from view tags rather than from this listener, so a recycled holder
            // keeps working without a new listener.
            expandListener = new ExpandClickListener();
            arrowIcon.setOnClickListener(expandListener);
            showLayout.setOnClickListener(expandListener);
            goneLayout.setOnClickListener(expandListener);
        }

    }

    /**
     * Fills dateView, the name icon and actionIcon for one row. rawValueMode comes first, then a
     * non-empty overrideTexts entry, and then the per-mode content.
     */
    private void bindItemValues(int i, QueryViewHolder holder, RequestParams item) {
        if(rawValueMode){
            if (mode == 1) {
                // In mode 1, the sign of the title number picks the profit, loss or fair icon,
                // which the iconResId block at the end then shows.
                if (Functions.toFloat(item.getTitle()) > 0) {
                    iconResId = R.drawable.profit;
                } else if (Functions.toFloat(item.getTitle()) < 0) {
                    iconResId = R.drawable.loss;
                } else {
                    iconResId = R.drawable.fair;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.actionIcon.getLayoutParams();
                params.rightMargin = 5;
            }else if (mode == 4) {
                holder.dateView.setTextColor(activity.getResources().getColor(R.color.card_item_net_value));
            }
            holder.dateView.setBackgroundColor(Color.WHITE);
            holder.dateView.setVisibility(View.VISIBLE);
            // Mode 4 parses the title as a BigDecimal, so the title must be a decimal string;
            // "2.5000" shows as "2.5" and "100" stays "100" through toPlainString.
            holder.dateView.setText(mode==4?new BigDecimal(item.getTitle()).stripTrailingZeros().toPlainString():item.getTitle());
        }else if (overrideTexts.size() > 0 && !TextUtils.isEmpty(overrideTexts.get(i))) {
            holder.dateView.setBackgroundColor(Color.WHITE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setTextColor(emptyTextColor);
            holder.dateView.setText(overrideTexts.get(i));
        }else {
            // Mode 8 shows a fixed-text button with white 14sp text on the cancel-order selector
            // background.
            if(mode == 8){
                holder.dateView.setBackgroundResource(R.drawable.selector_cancel_order);
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setTextColor(Color.WHITE);
                holder.dateView.setTextSize(14);
                holder.dateView.setText("赎回");
            }else if(mode == 3 || mode == 5 || mode == 11){
                if(iconResId > 0) {
                    holder.dateView.setBackgroundResource(iconResId);
                }else {
                    holder.dateView.setBackgroundResource(R.drawable.fund_chedan);
                }
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText("");
            }else if(mode == 0){
                holder.dateView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(item.getHeaders().get("1045"))){
                    holder.dateView.setText(formatDate(item.getHeaders().get("1045")));
                }else if(!TextUtils.isEmpty(item.getHeaders().get("1038"))){
                    holder.dateView.setText(formatDate(item.getHeaders().get("1038")));
                }else{
                    holder.dateView.setVisibility(View.GONE);
                }
            }else if(mode == 13){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.codeView.getLayoutParams();
                params.rightMargin = DensityUtil2.dpToPx(16);
                params.weight = 0;
                holder.codeView.setLayoutParams(params);
                holder.codeView.setPadding(DensityUtil2.dpToPx(4), DensityUtil2.dpToPx(2), DensityUtil2.dpToPx(4), DensityUtil2.dpToPx(2));
                holder.codeView.setBackgroundResource(R.drawable.shape_otc_code);
                holder.codeView.setTextColor(Color.parseColor("#F64B04"));
            }else {
                holder.dateView.setVisibility(View.GONE);
            }
        }
        // A new listener on every bind captures this row's item, so a recycled holder reports the
        // row it currently shows.
        holder.dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item, titles, fieldKeys);
                }
            }
        });
        // Maps the getUrl() code to a left drawable. An unmatched or empty code sets null, which
        // clears any drawable left from an earlier row.
        if (showIcons) {
            Drawable topDrawable = null;
            if (!TextUtils.isEmpty(item.getUrl())) {
                if (buyTypes.contains(item.getUrl())) {
                    topDrawable = resources.getDrawable(R.drawable.icon_buy);
                } else if (sellTypes.contains(item.getUrl())) {
                    topDrawable = resources.getDrawable(R.drawable.icon_sell);
                } else if (item.getUrl().equals("5")) {
                    topDrawable = resources.getDrawable(R.drawable.icon_ren);
                } else if (item.getUrl().equals("10")) {
                    topDrawable = resources.getDrawable(R.drawable.icon_shen);
                } else if (item.getUrl().equals("11")) {
                    topDrawable = resources.getDrawable(R.drawable.icon_shu);
                } else if (item.getUrl().equals("4") || item.getUrl().equals("6") || item.getUrl().equals("18")) {
                    topDrawable = resources.getDrawable(R.drawable.icon_che);
                }else if(item.getUrl().equals("16")){
                    topDrawable = resources.getDrawable(R.drawable.icon_fen);
                }else if(item.getUrl().equals("17")){
                    topDrawable = resources.getDrawable(R.drawable.icon_zhuan);
                }
            }

            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                    topDrawable, null, null, null);
            holder.nameView.setCompoundDrawablePadding(20);
        }

        // Runs for any positive iconResId, whether it came from setIconResId or from the mode 1
        // raw branch above.
        if (iconResId > 0) {
            if(rawValueMode){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.actionIcon.getLayoutParams();
                params.rightMargin = 5;
            }
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageResource(iconResId);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final QueryViewHolder holder, final int position) {
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode != 3 && mode != 11 && selectable) {
                    showDetailDialog(position);
                }
            }
        });
        currentItem = items.get(position);
        bindItemValues(position, holder, currentItem);
        holder.contentLayout.setVisibility(View.GONE);
        if (this.expandLayoutRes > 0) {// 需要创建自定义内容
            inflateExpandedView(holder.contentLayout, currentItem);
        }
        // name and code hold header keys, not values; an empty key leaves that view unfilled from
        // headers. Modes 2, 9, 10 and 11 use "1037"/"1036" only when both are non-empty; otherwise
        // they use a mode-specific name key and no code.
        String name = "", code = "";
        if (mode == 4 || mode == 5) {
            name = "1091";
            code = "1090";
        } else if (mode == 6) {
            name = "1042";
        } else if (mode == 2) {
            if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037")) && !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
                name = "1037";
                code = "1036";
            } else {
                name = "1083";
            }
        } else if (mode == 9) {
            if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037")) && !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
                name = "1037";
                code = "1036";
            } else {
                name = "1738";
            }
        } else if (mode == 10 || mode == 11) {
            if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037")) && !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
                name = "1037";
                code = "1036";
            } else {
                name = "2533";
            }
        } else if (mode == 12) {
            name = "1195";
            code = "1196";
        } else if (mode == 8 || mode == 13) {
            name = "2363";
            code = "6002";
        } else {
            if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037"))) {
                name = "1037";
                if (!TextUtils.isEmpty(currentItem.getHeaders().get("1036")))
                    code = "1036";
            } else {
                // getBody() is set only in mode 2 by fillItems. Because name becomes "1083" just
                // below, the setText after this branch replaces this text with the header value.
                holder.nameView.setText(currentItem.getBody());
                if (!TextUtils.isEmpty(currentItem.getHeaders().get("1036")))
                    code = "1036";
                name = "1083";
            }
        }
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(currentItem.getHeaders().get(name));
        }
        if (!TextUtils.isEmpty(code)) {
            holder.codeView.setText(currentItem.getHeaders().get(code));
        } else {
            holder.codeView.setText("");
        }
        if (colorRows && rowColors != null && rowColors[position] != null && rowColors[position].length > 0) {
            holder.dateView.setTextColor(rowColors[position][0]);
        } else if (colorRows && rowColorList != null && rowColorList.size() > position) {
            holder.dateView.setTextColor(rowColorList.get(position));
        }
        // bs counts filled slots. Columns whose key equals the name or code key are skipped, and
        // the rest are packed from slot 0. For example, keys {"1037","1036","a","b","c"} with name
        // "1037" and code "1036" fill slots 0 to 2, and the arrow stays hidden; a fifth packed
        // column would show it.
        int bs = 0;
        for (int i = 0; i < labels.length; i++) {
            holder.nameViews[i].setVisibility(View.GONE);
            holder.sourceViews[i].setVisibility(View.GONE);
            if ((!TextUtils.isEmpty(name) && name.equals(labelKeys[i])) || (!TextUtils.isEmpty(code) && code.equals(labelKeys[i])))
                continue;
            if (bs < labels.length) {
                holder.nameViews[bs].setVisibility(View.VISIBLE);
                holder.sourceViews[bs].setVisibility(View.VISIBLE);
                holder.nameViews[bs].setText(labels[i]);
                String tempData = Functions.nullToEmpty((TradeConfig.formatValue(labelKeys[i], items.get(position).getHeaders().get(labelKeys[i]))));
                // A value that formats to blank text is shown as "--".
                if (tempData.trim().equals(""))
                    tempData = "--";
                holder.sourceViews[bs].setText(tempData);
            }
            bs++;
            if (bs > 4) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
            }

        }

        // The cache flag, toggled by ExpandClickListener, shows or hides both the extra slots and
        // the expanded content.
        if (items.get(position).isCacheEnabled()) {
            holder.arrowIcon.setImageResource(R.drawable.list_arrow_up_selector);
            holder.goneLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);

        } else {
            holder.arrowIcon.setImageResource(R.drawable.list_arrow_down_selector);
            holder.goneLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
        }
        // ExpandClickListener reads these tags to find which item to toggle.
        holder.arrowIcon.setTag(position);
        holder.showLayout.setTag(position);
        holder.goneLayout.setTag(position);
    }

    @Override
    public QueryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QueryViewHolder h;
        View v;
        // Inflating with the parent but without attaching lets the parent's layout params apply,
        // and the holder constructor reads labels at this point.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_query_item, parent, false);
        h = new QueryViewHolder(v);

        return h;
    }

    /**
     * titles and labels share one array, and so do fieldKeys and labelKeys. headTitles[i] must
     * describe headKeys[i], and both arrays must have the same length, because loops index one by
     * the other's length.
     */
    public void setColumns(String[] headTitles, String[] headKeys) {
        this.titles = headTitles;
        this.fieldKeys = headKeys;
        labels = headTitles;
        labelKeys = headKeys;
    }

    /**
     * Each id in expandClickId must exist in the layout, or findViewById returns null during
     * binding. The constructor's default routes tv_detail clicks back to this adapter.
     */
    public void setExpandLayout(int resId, FunctionClickListener listener, int... expandClickId) {
        this.expandLayoutRes = resId;
        this.callback = listener;
        this.expandClickIds = expandClickId;
    }

    /**
     * A positive id is shown in actionIcon, and in modes 3, 5 and 11 it also becomes the dateView
     * background.
     */
    public void setIconResId(int resId) {
        iconResId = resId;
    }

    /**
     * For each row, fillItems stores the value under this key through setReferer.
     */
    public void setSortField(String field) {
        sortField = field;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setRawValueMode(boolean rawValueMode) {
        this.rawValueMode = rawValueMode;
    }

    /**
     * Affects only later fills and binds; no redraw is requested here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Empties overrideTexts together with items, so stale override texts do not attach to new
     * rows.
     */
    public void clearItems() {
        items.clear();
        overrideTexts.clear();
        notifyDataSetChanged();
    }

    /**
     * Fills rows from the packet, writing them from index {@code order} on.
     */
    public void fillItems(TradePacket data, int order) {
        if (data == null)
            return;
        RequestParams item;
        String[] headKeys;
        int total = data.getRowCount();
        if (total == 0)
            return;
        // Rows are written only when order does not pass the list end, so no gap can form. For
        // example, with size 10, order 5 and 8 rows, indexes 5 to 9 are replaced and 3 rows are
        // appended. With order above size, nothing is written, but extraRows is still reset.
        if (this.items.size() >= order) {
            // The keys of row 0 are used as the column set for every row.
            headKeys = data.getKeys(0);
            for (int i = 0; i < total; i++) {
                item = new RequestParams();
                Hashtable<String, String> table = new Hashtable<String, String>();
                Map<String, String> table_ex = null;
                if (extraRows != null) {
                    table_ex = extraRows.get(i);
                }
                String value;
                for (int j = 0; j < headKeys.length; j++) {
                    // Packet values are trimmed, but an extraRows value is used as given.
                    value = data.getValue(i, headKeys[j], "").trim();
                    if (table_ex != null && table_ex.get(headKeys[j]) != null) {
                        value = table_ex.get(headKeys[j]);
                    }
                    table.put(headKeys[j], value);
                    // In modes 1, 3 and 11, the key "1065" value becomes the row's sort value for
                    // doubleDescComparator.
                    if ((mode == 1 || mode == 3 || mode == 11) && headKeys[j].equals("1065")) {
                        this.sortIndex = j;
                        item.setMethod(value);
                    }
                    // Stores the column indexes of "1036" and "1037" in the item through
                    // setTimeout and setRetryCount.
                    if (headKeys[j].equals("1036")) {
                        item.setTimeout(j);
                    } else if (headKeys[j].equals("1037")) {
                        item.setRetryCount(j);
                    }
                }
                // Key "1021" is read from the packet for every row, even when it is not among
                // headKeys.
                table.put("1021", data.getValue(i, "1021", ""));
                if (mode == 2) {
                    item.setBody(Functions.nullToEmpty(data.getString(i, "1083")));
                }

                if (!TextUtils.isEmpty(sortField)) {
                    item.setReferer(data.getValue(i, sortField, ""));
                }
                item.setHeaders(table);
                // The key "1026" value becomes the title, which rawValueMode shows and mode 1 uses
                // to pick an icon.
                item.setTitle(data.getString(i, "1026"));
                if (order + i < items.size()) {
                    items.set(order + i, item);
                } else {
                    items.add(item);
                }
            }
        }
        extraRows = null;
        // Only mode 1 re-sorts the whole list after a fill, by descending key "1065" value.
        if (mode == 1 && sortIndex != -1) {
            Collections.sort(items, doubleDescComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onFunctionClick(View view, RequestParams item) {

    }

    /**
     * Reached from clicks in the expanded layout; the clicked view id is ignored, and the row's
     * detail popup is shown.
     */
    @Override
    public void onFunctionAction(RequestParams item, int action) {
        showDetailPopup(item);
    }

    /**
     * formatDate's formatters: eight-character yyyyMMdd text becomes yyyy-MM-dd. Parsing is
     * lenient by default, so out-of-range parts roll over rather than fail.
     */
    SimpleDateFormat pf = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat nf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * date must be non-null. Text of any other length, or text that fails to parse, is returned
     * unchanged.
     */
    private String formatDate(String date) {
        if (date.length() == 8) {
            try {
                Date d = pf.parse(date);
                date = nf.format(d);
            } catch (ParseException e) {
                // keep the unformatted text
            }
        }
        return date;
    }

    /**
     * Replaces the container's content on every bind. The parameter hides the field, so each click
     * listener keeps the item of the row being bound. It then calls onFunctionClick so the
     * callback can fill the new view.
     */
    private void inflateExpandedView(FrameLayout container,
                                     RequestParams currentItem) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.removeAllViews();
        View v = inflater.inflate(expandLayoutRes, null);
        for (int id : expandClickIds) {
            v.findViewById(id).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onFunctionAction(currentItem, v.getId());
                    }
                }
            });
        }
        container.addView(v, p);
        if (callback != null) {
            callback.onFunctionClick(v, currentItem);
        }
    }

    /**
     * Built once, on the first popup call, with one row per title at that time; later calls only
     * refresh the values.
     */
    SelfPopwindow pop;
    private CustomTextView[] valueViews;

    private void showDetailPopup(RequestParams item) {
        Hashtable<String, String> table;
        table = item.getHeaders();
        // An item without headers shows nothing.
        if (table == null || table.size() <= 0) {// 如果为0直接return
            return;
        }
        int size = titles.length;
        if (pop == null) {
            LinearLayout popLL = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fund_detail_popwin,
                    null);
            TableLayout tableLayout = (TableLayout) popLL.findViewById(R.id.auto_table);
            TableRow[] tableRow = new TableRow[size];
            CustomTextView[] labelViews = new CustomTextView[size];

            valueViews = new CustomTextView[size];
            for (int i = 0; i < titles.length; i++) {
                tableRow[i] = new TableRow(activity);
                tableRow[i].setGravity(Gravity.CENTER);

                labelViews[i] = new CustomTextView(activity);
                labelViews[i].setWidth(0);
                labelViews[i].setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1));
                labelViews[i].setTextColor(0xff6478b5);
                labelViews[i].setGravity(Gravity.LEFT);
                labelViews[i].setMaxSize(16);
                labelViews[i].setPadding(50, 5, 10, 5);

                tableRow[i].addView(labelViews[i]);
                labelViews[i].setText(titles[i]);

                valueViews[i] = new CustomTextView(activity);
                valueViews[i].setWidth(0);
                valueViews[i].setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1));
                valueViews[i].setTextColor(activity.getResources().getColor(R.color.black));
                valueViews[i].setGravity(Gravity.LEFT);
                valueViews[i].setMaxSize(16);
                valueViews[i].setPadding(50, 5, 50, 5);
                tableRow[i].addView(valueViews[i]);
                valueViews[i].setText("--");
                tableLayout.addView(tableRow[i]);
            }
            pop = new SelfPopwindow(activity);
            pop.setBottomView(popLL);
            pop.setTitle("详情");
        }

        // Each value is looked up by fieldKeys[i] and formatted; missing or blank values show
        // "--".
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(Functions.nullToEmpty(table.get(fieldKeys[i])).trim())) {
                valueViews[i].setText(TradeConfig.formatValue(fieldKeys[i], table.get(fieldKeys[i])));
            } else {
                valueViews[i].setText("--");
            }
        }
        // Shows the popup anchored to the window's decor view, or hides it if it is already
        // showing.
        pop.toggle(activity.getWindow().getDecorView());
    }

    /**
     * Lists each title with ":" and its formatted value, or "--". The confirm action copies the
     * key "1036" value into the activity's stockCode and selects tab 0, so activity must be a
     * TradeCommonStock2 for that action.
     */
    private void showDetailDialog(int position){
        Hashtable<String, String> headers = items.get(position).getHeaders();
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详情");
        DialogModel dialogModel = DialogModel.create();
        for (int i = 0; i < titles.length; i++){
            String key = titles[i] + ":";
            String value = "--";
            if(!TextUtils.isEmpty(Functions.nullToEmpty(headers.get(fieldKeys[i])).trim())){
                value = TradeConfig.formatValue(fieldKeys[i], headers.get(fieldKeys[i]));
            }
            dialogModel.add(key, value);
        }
        dialog.setTableRows(dialogModel.getTableList());
        dialog.setConfirmButton("去交易", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                String stockCode = headers.get("1036");
                ((TradeCommonStock2) activity).stockCode = stockCode;
                ((TradeCommonStock2) activity).selectTab(0);
            }
        });
        dialog.setCancelButton("确定", null);
        dialog.showInActivity(activity);
    }
}
