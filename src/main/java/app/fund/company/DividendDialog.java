/*
 * Shows a single-choice dialog. parseItems splits "key,label" strings into the parallel keys and
 * labels lists. onViewsBound then builds one tappable row per label inside checkLayout and
 * preselects any row whose label equals initialValue. Tapping a row marks it and resets every
 * other row, so at most one entry of values holds a key and the rest hold "-1"; getSelectedValue
 * reads that key back. The title, the items and initialValue must be set before the views are
 * bound, because rows and the preselection are built only there.
 */
package app.fund.company;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.margin.ui.BaseDialog;
import app.core2.AppContext;

import java.util.ArrayList;
import java.util.List;

public class DividendDialog extends BaseDialog {

    public TextView titleView3;

    /**
     * Holds the text before the first comma of each parsed item; it is read by the same index as
     * labels, icons, labelViews, selected and values.
     */
    public ArrayList<String> keys = new ArrayList<String>();

    public ArrayList<String> labels = new ArrayList<String>();

    /**
     * Gets one entry per row built, in label order, so a row's index also finds its icon and label
     * view.
     */
    public ArrayList<ImageView> icons = new ArrayList<ImageView>();

    public ArrayList<TextView> labelViews = new ArrayList<TextView>();

    public String title;
    // 未选中项的值为 "-1"
    public String[] values;
    public boolean[] selected;
    /**
     * Compared with label text, not with keys; the value stored on a match is the key at that
     * index.
     */
    public String initialValue;
    public LinearLayout checkLayout;
    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.basedialog_dividend, null);
    }

    /**
     * Scans every entry and keeps the last one that is not "-1", so {"-1","A","-1"} gives "A"; it
     * returns "" when no row is chosen.
     */
    public String getSelectedValue() {
        String result = "";
        for (int i = 0; i < values.length; i++) {
            if (!values[i].equals("-1")) {
                result = values[i];
            }
        }

        return result;
    };

    /**
     * Appends to the existing lists: "01,Cash" adds "01" to keys and "Cash" to labels, and any
     * pieces after the second comma are dropped.
     */
    public void parseItems(List<String> items) {
        for (int i = 0; i < items.size(); i++) {
            String[] string = items.get(i).split(",");

            keys.add(string[0]);
            labels.add(string[1]);
        }
    };

    public void setTitle2(String title) {
        this.title = title;
    }

    @Override
    public void onViewsBound(View view) {
        titleView3 = (TextView) view.findViewById(R.id.title_info);
        titleView3.setText(title);
        checkLayout = (LinearLayout) view.findViewById(R.id.checkviewLL);

        // Rows are created with the current activity as their context; if there is none, or it is
        // finishing, the dialog keeps only its title and builds no rows.
        Activity context = AppContext.getInstance().getCurrentActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        if (keys == null || keys.size() <= 0 || labels == null || labels.size() <= 0) {
            return;
        }

        // Array sizes follow the label count, and keys is read at the same indexes, so it needs at
        // least as many entries.
        int size = labels.size();
        selected = new boolean[size];
        values = new String[size];

        for (int i = 0; i < size; i++) {
            selected[i] = false;
            values[i] = "-1";

            // Each row is a RelativeLayout with the label centred vertically on the left and a
            // half-scaled icon aligned to the right.
            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            layout.setPadding(10, 0, 10, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            TextView item = new TextView(context);
            item.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            item.setText(labels.get(i));
            item.setTextColor(Color.BLACK);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            item.setLayoutParams(layoutParams);
            item.setPadding(10, 0, 10, 0);

            labelViews.add(item);

            layout.addView(item, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView icon = new ImageView(context);
            icon.setScaleX((float)0.5);
            icon.setScaleY((float)0.5);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.quan_nor));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            icon.setLayoutParams(layoutParams);

            icons.add(icon);

            layout.addView(icon, layoutParams);

            // The row index is stored as the view id so the click listener can map the tapped row
            // back to its slot in the arrays.
            layout.setId(i);

            layout.setOnClickListener(itemClickListener2);

            checkLayout.addView(layout);
        }

        // If several labels equal initialValue, every matching row is marked.
        if (TextUtils.isEmpty(initialValue)) {
            return;
        } else {
            for(int i = 0; i < size; i++) {
                if (labels.get(i).equals(initialValue)) {
                    selected[i] = true;
                    values[i] = keys.get(i);
                    icons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.quan_sel));
                    labelViews.get(i).setTextColor(0xff5893fb);
                }
            }
        }
    }

    public View.OnClickListener itemClickListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = v.getId();

            // Marks the tapped row, then resets every other row to unselected, "-1" and black
            // text; tapping the already chosen row keeps it chosen.
            selected[index] = true;
            icons.get(index).setImageDrawable(getResources().getDrawable(R.drawable.quan_sel));
            labelViews.get(index).setTextColor(0xff5893fb);
            values[index] = keys.get(index);

            for (int i = 0; i < labels.size(); i++) {
                if (index != i) {
                    selected[i] = false;
                    icons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.quan_nor));
                    labelViews.get(i).setTextColor(Color.BLACK);
                    values[i] = "-1";
                }
            }
        }
    };
}
