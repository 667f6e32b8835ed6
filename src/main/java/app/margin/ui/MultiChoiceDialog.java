/*
 * Builds a multiple-choice list inside a BaseDialog from "code,label" strings and reports the
 * codes of the ticked rows. parseItems fills codes and labels before the views exist; onViewsBound
 * then creates one row per label, using the row index as the view id so the shared click listener
 * can reach the parallel checked, selectedValues and pointImages entries. A row's selectedValues
 * entry holds its code while ticked and "-1" otherwise, and getSelectedString joins the ticked
 * codes.
 */
package app.margin.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.core2.AppContext;
import app.client.DatePickerOptions;
import app.client.TradeConstants;

import java.util.ArrayList;

public class MultiChoiceDialog extends BaseDialog {
    public LinearLayout checkContainer;
    public TextView bottomText;
    public TextView nameText;
    public boolean[] checked;
    public String[] selectedValues;
    public String[] preselected;
    public String bottomContent;
    public boolean showInvestor;
    /**
     * codes and labels grow in step, one entry each per parsed item, and are indexed by row
     * position.
     */
    public ArrayList<String> codes = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<ImageView> pointImages = new ArrayList<>();
    // Items up to this index are shown disabled and cannot be toggled
    public int disabledUpTo = -1;
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The view id is the row index set in onViewsBound; each tap flips the state and swaps
            // the icon to match.
            MultiChoiceDialog.this.checked[id] = !MultiChoiceDialog.this.checked[id];
            if (MultiChoiceDialog.this.checked[id]) {
                MultiChoiceDialog.this.pointImages.get(id).setImageDrawable(MultiChoiceDialog.this.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                MultiChoiceDialog.this.selectedValues[id] = MultiChoiceDialog.this.codes.get(id);
            } else {
                MultiChoiceDialog.this.pointImages.get(id).setImageDrawable(MultiChoiceDialog.this.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                MultiChoiceDialog.this.selectedValues[id] = "-1";
            }
        }
    };

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.basedialog_layout3, null);
    }

    /**
     * Joins ticked codes in row order with no separator: with codes "1", "2", "3" and rows 0 and 2
     * ticked, the result is "13". Needs onViewsBound to have run, since selectedValues is created
     * there.
     */
    public String getSelectedString() {
        String selected = "";
        for (int i = 0; i < this.selectedValues.length; i++) {
            if (!this.selectedValues[i].equals("-1")) {
                selected = selected + this.selectedValues[i];
            }
        }
        return selected;
    }

    /** Each item is "code,label". */
    public void parseItems(ArrayList<String> keyValueItems) {
        for (int i = 0; i < keyValueItems.size(); i++) {
            // Only the first two comma parts are used, so "01,A,x" yields code "01" and label "A";
            // entries are appended, so a second call adds to the first.
            String[] keyValue = keyValueItems.get(i).split(",");
            this.codes.add(keyValue[0]);
            this.labels.add(keyValue[1]);
        }
    }

    public void setPreselected(String[] preselected) {
        this.preselected = preselected;
    }

    @Override
    public void onViewsBound(View v) {
        this.checkContainer = (LinearLayout) v.findViewById(R.id.checkviewLL);
        this.bottomText = (TextView) v.findViewById(R.id.bottomContent);
        this.nameText = (TextView) v.findViewById(R.id.tvName);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Rows are built with the current activity as context, so nothing is added when there is
        // none or it is finishing.
        if (activity != null && !activity.isFinishing()) {
            if (!TextUtils.isEmpty(this.bottomContent)) {
                // 0 is View.VISIBLE; each extra text keeps the layout's visibility unless its
                // content or flag is given.
                this.bottomText.setVisibility(0);
                this.bottomText.setText(this.bottomContent);
            }
            if (this.showInvestor) {
                this.nameText.setVisibility(0);
                this.nameText.setText("投资者：" + TradeConstants.investorName + "\n" + DatePickerOptions.getCurrentDate());
            }
            if (this.codes != null && this.codes.size() > 0 && this.labels != null && this.labels.size() > 0) {
                int itemCount = this.labels.size();
                // Arrays are created anew here, and every row starts unticked with "-1" before
                // preselection is applied.
                this.checked = new boolean[itemCount];
                this.selectedValues = new String[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    this.checked[i] = false;
                    this.selectedValues[i] = "-1";
                    LinearLayout ll = new LinearLayout(activity);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    // Orientation 0 is horizontal and gravity 16 centers vertically, placing the
                    // icon beside its label.
                    ll.setOrientation(0);
                    ll.setPadding(10, 0, 10, 0);
                    ll.setGravity(16);
                    ImageView point = new ImageView(activity);
                    point.setScaleX(0.5f);
                    point.setScaleY(0.5f);
                    point.setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
                    if (this.disabledUpTo >= 0 && i <= this.disabledUpTo) {
                        point.setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_multi_unshape));
                    }
                    ll.addView(point);
                    this.pointImages.add(point);
                    TextView text = new TextView(activity);
                    text.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                    text.setText(this.labels.get(i));
                    // -16777216 is opaque black (0xFF000000).
                    text.setTextColor(-16777216);
                    text.setPadding(10, 15, 10, 15);
                    ll.addView(text);
                    ll.setId(i);
                    // Rows up to disabledUpTo get no listener, so taps on them change nothing.
                    if (this.disabledUpTo < 0 || i > this.disabledUpTo) {
                        ll.setOnClickListener(this.itemClickListener);
                    }
                    this.checkContainer.addView(ll);
                }
                // Preselection matches by label, not code, and runs only when the array is
                // non-empty and no longer than the row count. It ignores disabledUpTo, so a
                // matching disabled row is still ticked and its code counted.
                if (this.preselected != null && this.preselected.length != 0 && this.preselected.length <= itemCount) {
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        for (int j = 0; j < this.preselected.length; j++) {
                            if (this.labels.get(i2).equals(this.preselected[j])) {
                                this.checked[i2] = true;
                                this.selectedValues[i2] = this.codes.get(i2);
                                this.pointImages.get(i2).setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                            }
                        }
                    }
                }
            }
        }
    }
}
