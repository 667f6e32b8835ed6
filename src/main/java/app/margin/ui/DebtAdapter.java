/*
 * Binds a list of debt records into RecyclerView rows of four text fields.
 * ResponseChecks.isType8642() picks both the row layout in onCreateViewHolder and the binding
 * branch in onBindViewHolder, so the two must agree for the view IDs to resolve. In that mode the
 * first row shows only the name and the serial field, and every later row shows all four. Names
 * pass through abbreviate, which shortens long text by a weighted character count.
 */
package app.margin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DebtBean;

import app.util.HtmlUtils;
import app.util.ResponseChecks;

import java.util.List;
import java.util.regex.Pattern;

public class DebtAdapter extends RecyclerView.Adapter<DebtAdapter.ViewHolder> {
    /**
     * Held by reference as passed in; a null list yields zero rows through getItemCount.
     */
    public List<DebtBean.HyxxBean> items;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lshView;
        public TextView dateView;
        public TextView codeView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.lshView = (TextView) itemView.findViewById(R.id.tv_lsh);
            this.dateView = (TextView) itemView.findViewById(R.id.tv_dqrq);
            this.codeView = (TextView) itemView.findViewById(R.id.tv_zqdm);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_zqmc);
        }
    }

    public DebtAdapter(List<DebtBean.HyxxBean> items) {
        this.items = items;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        if (ResponseChecks.isType8642()) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_debt_new, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_debt, viewGroup, false);
        }
        return new ViewHolder(itemView);
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Rows are recycled, so a holder last bound at position 0 comes back with date and code
        // GONE; the later branch sets them VISIBLE again before filling them, or those fields
        // would stay hidden on other rows.
        if (ResponseChecks.isType8642()) {
            if (i == 0) {
                viewHolder.nameView.setText(abbreviate(this.items.get(i).getZqmc()));
                viewHolder.lshView.setText(this.items.get(i).getLsh());
                viewHolder.dateView.setVisibility(View.GONE);
                viewHolder.codeView.setVisibility(View.GONE);
                return;
            }
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.codeView.setVisibility(View.VISIBLE);
            viewHolder.lshView.setText(this.items.get(i).getLsh());
            viewHolder.dateView.setText(this.items.get(i).getDqrq());
            viewHolder.codeView.setText(this.items.get(i).getZqdm());
            viewHolder.nameView.setText(abbreviate(this.items.get(i).getZqmc()));
            return;
        }
        // Outside that mode visibility is never changed, so all four fields keep whatever the
        // inflated layout sets.
        viewHolder.lshView.setText(this.items.get(i).getLsh());
        viewHolder.dateView.setText(this.items.get(i).getDqrq());
        viewHolder.codeView.setText(this.items.get(i).getZqdm());
        viewHolder.nameView.setText(abbreviate(this.items.get(i).getZqmc()));
    }

    public int getItemCount() {
        List<DebtBean.HyxxBean> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /** Digits and letters count one, other characters two; text over the limit is cut to four characters plus "...". */
    public static String abbreviate(String text) {
        // Null or empty text shows "--"; text of four characters or fewer is returned without
        // weighing.
        if (text == null || text.equals("")) {
            return "--";
        }
        if (text.length() <= 4) {
            return text;
        }
        // Appends characters until the weighted count passes 7. Example: "ABCDEFGHIJ" reaches 8 at
        // its eighth letter, stops before the end and becomes "ABCD..."; "ABCDEFGH" reaches 8 on
        // its last letter, so reachedEnd is set and it is returned whole; five characters that
        // weigh two each reach 8 after four and become those four plus "...".
        char[] chars = text.toCharArray();
        StringBuilder strResult = new StringBuilder();
        boolean reachedEnd = false;
        int count = 0;
        int index = 0;
        while (index < chars.length) {
            if (HtmlUtils.isNumeric(String.valueOf(chars[index])) || isLetters(String.valueOf(chars[index]))) {
                count++;
            } else {
                count += 2;
            }
            strResult.append(chars[index]);
            if (chars.length - (index + 1) == 0) {
                reachedEnd = true;
            }
            if (count > 7) {
                break;
            }
            index++;
        }
        if (!reachedEnd || strResult.length() > 8) {
            strResult = new StringBuilder(strResult.substring(0, 4) + "...");
        }
        return strResult.toString();
    }

    /**
     * The character class includes a space, so a space weighs one like a letter.
     */
    public static boolean isLetters(String source) {
        return Pattern.compile("[a-z A-Z]*").matcher(source).matches();
    }
}
