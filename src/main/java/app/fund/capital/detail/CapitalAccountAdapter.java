/*
 * Shows each capital account from a trade packet as a card in a card stack. loadData turns each
 * packet row into an AccountRecord that maps field names to trimmed values, merges the records
 * into the adapter's list at the runCount offset, and hands the list to the base adapter. bindItem
 * then passes each record to AccountViewHolder.bind. bind sets the card's account text, currency
 * label, icon and colour, then adds one name/value row per configured column, split across two
 * column layouts. setColumns must supply the parallel titles and keys arrays before any card is
 * bound.
 */
package app.fund.capital.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.cardstack.CardStackView;
import com.meetsl.scardview.SCardView;

import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.cardstack.anim.BaseCardStackAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class CapitalAccountAdapter extends BaseCardStackAdapter<CapitalAccountAdapter.AccountRecord> {

    private Context context;

    /**
     * Holds one packet row as field name to value, with every value trimmed by loadData.
     */
    public class AccountRecord {
        public Hashtable<String, String> fields;

        public Hashtable<String, String> getFields() {
            return fields;
        }

        public void setFields(Hashtable<String, String> fields) {
            this.fields = fields;
        }

    }

    public CapitalAccountAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Backing records for the stack; loadData overwrites or appends entries starting at index
     * runCount.
     */
    private ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.capital_account_detail_item;
    }

    @Override
    public CardStackView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any other view type gets a holder built on a null view.
        if (viewType == R.layout.capital_account_detail_item) {
            View view = getInflater().inflate(R.layout.capital_account_detail_item, viewGroup, false);
            return new AccountViewHolder(view);
        }
        return new AccountViewHolder(null);
    }

    public class AccountViewHolder extends CardStackView.ViewHolder {
        SCardView cardView;
        TextView accountView;
        TextView remarkView;
        ImageView flagView;
        LinearLayout ll_show1, ll_show2;

        public AccountViewHolder(View view) {
            super(view);
            cardView = (SCardView) view.findViewById(R.id.card_item);
            accountView = (TextView) view.findViewById(R.id.tv_account);
            remarkView = (TextView) view.findViewById(R.id.tv_bz);
            flagView = (ImageView) view.findViewById(R.id.img_bz);
            ll_show1 = (LinearLayout) view.findViewById(R.id.ll_show1);
            ll_show2 = (LinearLayout) view.findViewById(R.id.ll_show2);
        }

        @Override
        public void onSelectionChanged(boolean selected) {
        }

        /**
         * Reads field "1017" as the account text and field "1028" as the currency code, then
         * builds the detail rows from titles and keys, which must already be set by setColumns.
         */
        public void bind(final AccountRecord item, int pos) {
            accountView.setText(Functions.safeString(item.fields.get("1017")));

            String bizhong = Functions.safeString(item.fields.get("1028"));

            String currencyName = "人民币";
            // Codes "0", "1" and "2" each set their own icon, background colour and label; any
            // other code sets no icon or colour and keeps the default label 人民币.
            if (bizhong.equals("0")) {
                // 人民币
                flagView.setImageResource(R.drawable.icon_rmb);
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_rmb));
                currencyName = "人民币";
            } else if (bizhong.equals("1")) {
                // 美元
                flagView.setImageResource(R.drawable.icon_us);
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_us));
                currencyName = "美元";
            } else if (bizhong.equals("2")) {
                // 港元
                flagView.setImageResource(R.drawable.icon_hk);
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_hk));
                currencyName = "港币";
            }

            remarkView.setText(currencyName);

            // Sized by titles, so keys must be at least as long as titles.
            View[] views = new View[titles.length];
            TextView[] tvNames = new TextView[titles.length];
            CustomTextView[] tvValues = new CustomTextView[titles.length];

            int i = 0;
            // Index i counts only the rows actually shown, so skipped keys leave no gaps in the
            // left/right alternation.
            for (int j = 0; j < titles.length; j++) {
                // fields 1017, 1028 and 1415 are not listed as rows
                if ((TextUtils.isEmpty("1017") || !"1017".equals(keys[j])) &&
                        (TextUtils.isEmpty("1028") || !"1028".equals(keys[j])) &&
                        (TextUtils.isEmpty("1415") || !"1415".equals(keys[j]))) {
                    if (i < titles.length) {
                        views[i] = LayoutInflater.from(context).inflate(R.layout.account_detail_item_item, null);
                        tvNames[i] = (TextView) views[i].findViewById(R.id.tv_name);
                        tvValues[i] = (CustomTextView) views[i].findViewById(R.id.tv_source);
                        // Even-numbered rows go to the first column and odd-numbered rows to the
                        // second, so with five shown rows the first column gets rows 0, 2 and 4.
                        if (i % 2 == 0) {
                            ll_show1.addView(views[i]);
                        } else {
                            ll_show2.addView(views[i]);
                        }
                        tvNames[i].setText(titles[j]);

                        String valueText;
                        // Field "1188" only goes through TradeConfig.formatValue and skips the 万
                        // scaling applied to every other field.
                        if (keys[j].equals("1188")) {
                            valueText = TradeConfig.formatValue(keys[j], item.getFields().get(keys[j]));
                        } else {
                            valueText = formatAmountOf(Functions.safeString(TradeConfig.formatValue(keys[j], item.getFields().get(keys[j]))));
                        }
                        // Blank or whitespace-only values are shown as "--".
                        if (valueText.trim().equals("")) {
                            valueText = "--";
                        }
                        tvValues[i].setText(valueText);

                    }
                    i++;
                }
            }
        }

    }

    /**
     * Parallel arrays: titles[j] is the label shown for field keys[j].
     */
    private String[] titles;
    private String[] keys;


    //填充数据
    public void loadData(TradePacket packet, int runCount) {
        // A null packet or a packet with no rows returns before updateItems, so the displayed list
        // is left as it was.
        if (packet == null)
            return;

        int size = packet.getRowCount();
        if (size == 0)
            return;

        // Rows are merged only when the list already holds at least runCount records. For example,
        // with 5 records, runCount 3 and 4 packet rows, rows 0 and 1 replace indexes 3 and 4, and
        // rows 2 and 3 are appended as indexes 5 and 6.
        if (list.size() >= runCount) {
            // Field names are read from the first row and used for every row.
            String[] fields = packet.getFieldNames(0);
            for (int i = 0; i < size; i++) {
                AccountRecord d = new AccountRecord();
                Hashtable<String, String> item = new Hashtable<String, String>();
                for (int j = 0; j < fields.length; j++) {
                    String value = packet.getString(i, fields[j], "").trim();
                    item.put(fields[j], value);
                }
                d.setFields(item);
                if (i + runCount < list.size())
                    list.set(i + runCount, d);
                else
                    list.add(d);
            }
        }
        // Runs even when no rows were merged because list.size() was below runCount.
        updateItems(list);
    }

    //设置标题 字段
    public void setColumns(String[] title, String[] key) {
        this.titles = title;
        this.keys = key;
    }

    @Override
    public void bindItem(final AccountRecord item, int position, CardStackView.ViewHolder holder) {
        if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).bind(item, position);
        }
    }

    // amounts of at least 1,000,000 are shown in units of 10,000
    private String formatAmountOf(String s) {
        // Empty input returns "", and text that is not a number is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        BigDecimal bd = null;
        try {
            bd = new BigDecimal(s);
        } catch (NumberFormatException e) {
            return s;
        }

        // The comparison uses the absolute value, so amounts of -1,000,000 or less are scaled as
        // well.
        if (bd.abs().compareTo(new BigDecimal("1000000")) >= 0) {
            // For example, 1234567.89 divided by 10000 gives 123.456789, and rounding down to 2
            // places gives 123.45, shown as "123.45万".
            bd = bd.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN);
            DecimalFormat df = new DecimalFormat();
            // The pattern drops trailing zeros, so 1500000 becomes "150万".
            String style = "#.##";
            df.applyPattern(style);
            String adjustedValue = df.format(bd.doubleValue());
            return adjustedValue + "万";
        }
        return s;
    }

}
