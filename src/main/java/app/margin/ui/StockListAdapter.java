/*
 * Supplies rows for a horizontally scrolling stock table: keys 0 and 1 of each row map give the
 * fixed name and code, and keys 2 up to showCount-1 fill columns inside item_content. onScrollX
 * stores the shared horizontal offset and getView scrolls each bound row to it, keeping rows
 * aligned. setTheme picks the default text color and row background and redraws. Columns 3 and 5
 * are colored by sign through getChangeColor.
 */
package app.margin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.VHDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockListAdapter extends BaseAdapter implements VHDragListView.ScrollListener {
    /**
     * 125 density-independent pixels, turned into pixels in the constructor; e.g. density 2.0
     * gives 250.
     */
    public int itemWidth = 125;
    public int scrollX = 0;
    public boolean isHighlight = false;
    public LookFace theme = LookFace.BLACK;
    /**
     * -1 is opaque white and -16777216 opaque black; used for neutral values and empty cells.
     */
    public int defaultColor = -1;
    public Context context;
    public int itemLayoutRes;
    public int showCount;
    public List<HashMap<Integer, String>> rows;
    public LayoutInflater inflater;

    public StockListAdapter(Context context, int layoutRes, int showCount, List<HashMap<Integer, String>> rows) {
        this.context = context;
        this.itemLayoutRes = layoutRes;
        this.showCount = showCount;
        this.rows = rows;
        // A null list becomes an empty one, so getCount() and getView() need no null check on the
        // list itself.
        if (rows == null) {
            this.rows = new ArrayList<>();
        }
        this.inflater = LayoutInflater.from(context);
        // Metrics come from the default display through the "window" service
        // (Context.WINDOW_SERVICE), and only density is used.
        DisplayMetrics matric = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(matric);
        this.itemWidth = (int) (((float) this.itemWidth) * matric.density);
    }

    @Override
    public void onScrollX(int offsetX) {
        // Only stores the offset; rows pick it up the next time getView binds them.
        this.scrollX = offsetX;
    }

    public void setTheme(LookFace theme) {
        if (theme != null) {
            this.theme = theme;
            // Themes other than BLACK and WHITE keep the previous defaultColor while still
            // replacing theme.
            switch (theme) {
                case BLACK:
                    this.defaultColor = -1;
                    break;
                case WHITE:
                    this.defaultColor = -16777216;
                    break;
                default:
                    break;
            }
            // Rebinds visible rows so cells set to defaultColor pick up the new color.
            notifyDataSetChanged();
        }
    }

    /** Red for a rise, green for a fall, the default color otherwise or when the value is not a number. */
    public final int getChangeColor(String value) {
        try {
            // Cell text is parsed as is, so "+1.25" counts as a rise while "1.2%" or "--" throw
            // and fall back to the default color; getView only passes non-null values.
            double change = Double.parseDouble(value);
            if (change > 0.0d) {
                return -65536;
            }
            if (change < 0.0d) {
                return -16711936;
            }
            return this.defaultColor;
        } catch (NumberFormatException e) {
            return this.defaultColor;
        }
    }

    public int getCount() {
        return this.rows.size();
    }

    public Object getItem(int position) {
        return this.rows.get(position);
    }

    public long getItemId(int position) {
        // Position is the id, so ids are not stable across data changes.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the column TextViews made below, found again by their
        // Integer tags, so only text and color are reset.
        if (convertView != null) {
            LinearLayout content = (LinearLayout) convertView.findViewById(R.id.item_content);
            for (int i = 2; i < this.showCount; i++) {
                TextView text = (TextView) content.findViewWithTag(Integer.valueOf(i));
                if (this.rows.get(position) != null && this.rows.get(position).get(Integer.valueOf(i)) != null) {
                    String value = this.rows.get(position).get(Integer.valueOf(i));
                    text.setText(value);
                    // Columns 3 and 5 follow the sign of their value; 2, 4 and 6 use the default
                    // color; columns above 6 keep the color they already had.
                    switch (i) {
                        case 2:
                            text.setTextColor(this.defaultColor);
                            break;
                        case 3:
                            text.setTextColor(getChangeColor(value));
                            break;
                        case 4:
                            text.setTextColor(this.defaultColor);
                            break;
                        case 5:
                            text.setTextColor(getChangeColor(value));
                            break;
                        case 6:
                            text.setTextColor(this.defaultColor);
                            break;
                    }
                } else {
                    text.setText("--");
                    text.setTextColor(this.defaultColor);
                }
            }
        } else {
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
            LinearLayout content2 = (LinearLayout) convertView.findViewById(R.id.item_content);
            ViewGroup.LayoutParams p = content2.getLayoutParams();
            // Sized for showCount columns plus 20 pixels; e.g. itemWidth 250 and showCount 7 give
            // 1770 pixels for the five columns 2 to 6 added below.
            p.width = (this.itemWidth * this.showCount) + 20;
            content2.setLayoutParams(p);
            for (int i2 = 2; i2 < this.showCount; i2++) {
                TextView tv = new TextView(this.context);
                tv.setWidth(this.itemWidth);
                tv.setTag(Integer.valueOf(i2));
                // Gravity 1 centers horizontally, and the tag lets a recycled row find this column
                // again.
                tv.setGravity(1);
                tv.setSingleLine(true);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size scales with density like
                // itemWidth.
                tv.setTextSize(1, 18.0f);
                if (this.rows.get(position) != null && this.rows.get(position).get(Integer.valueOf(i2)) != null) {
                    String value = this.rows.get(position).get(Integer.valueOf(i2));
                    tv.setText(value);
                    switch (i2) {
                        case 2:
                            tv.setTextColor(this.defaultColor);
                            break;
                        case 3:
                            tv.setTextColor(getChangeColor(value));
                            break;
                        case 4:
                            tv.setTextColor(this.defaultColor);
                            break;
                        case 5:
                            tv.setTextColor(getChangeColor(value));
                            break;
                        case 6:
                            tv.setTextColor(this.defaultColor);
                            break;
                    }
                } else {
                    tv.setText("--");
                    tv.setTextColor(this.defaultColor);
                }
                content2.addView(tv);
            }
        }
        TextView stockName = (TextView) convertView.findViewById(R.id.column_stock_name);
        TextView stockCode = (TextView) convertView.findViewById(R.id.column_stock_code);
        // Any theme other than WHITE gets the black colors and background.
        if (this.theme == LookFace.WHITE) {
            stockName.setTextColor(this.context.getResources().getColor(R.color.theme_white_stock_name));
            stockCode.setTextColor(this.context.getResources().getColor(R.color.theme_white_stock_code));
            convertView.setBackgroundResource(R.drawable.theme_white_ralrator_item_bg);
        } else {
            stockName.setTextColor(this.context.getResources().getColor(R.color.theme_black_stock_name));
            stockCode.setTextColor(this.context.getResources().getColor(R.color.theme_black_stock_code));
            convertView.setBackgroundResource(R.drawable.theme_black_ralrator_item_bg);
        }
        // A null row shows "--" here, as it does in the column loops above.
        if (this.rows.get(position) == null || this.rows.get(position).get(0) == null) {
            stockName.setText("--");
        } else {
            stockName.setText(this.rows.get(position).get(0));
        }
        if (this.rows.get(position) == null || this.rows.get(position).get(1) == null) {
            stockCode.setText("--");
        } else {
            stockCode.setText(this.rows.get(position).get(1));
        }
        // Applied on every bind, new or recycled, so a reused row does not keep the offset it had
        // at its old position.
        convertView.findViewById(R.id.item_content).scrollTo(this.scrollX, 0);
        return convertView;
    }
}
