/*
 * Shows a vertical, centred column of grey labels, one TextView per string given to setDate, and
 * marks a chosen label as the active sort. setPosition gives every label equal to the given string
 * the accent colour and a down-arrow icon, and resetColors sets all labels back to grey with no
 * icon. Child i is assumed to be the TextView for sortItems[i], so setDate must run before either
 * of the other two methods.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;

import com.blankj.utilcode.util.SizeUtils;

public class SortItemView extends LinearLayout {
    public String sortPosition;
    public String[] sortItems;

    public SortItemView(Context context) {
        super(context);
        initLayout();

    }

    public SortItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();

    }

    public SortItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Casts each child to TextView, so it relies on setDate having added them.
     */
    public void resetColors(){
        for(int i=0;i< sortItems.length;i++){
            TextView tv = (TextView)getChildAt(i);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            tv.setCompoundDrawables(null,null,null,null);
        }
    }

    public final void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

    }

    /**
     * Appends one TextView per label in array order, without removing any existing children.
     */
    public void setDate(String[] sortItems) {
        this.sortItems = sortItems;
        for (int i = 0; i < sortItems.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            textView.setText(this.sortItems[i]);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            addView(textView);

        }
    }

    /**
     * Labels are matched with TextUtils.equals, so a null position matches only a null label.
     * Labels that do not match are left as they are, which means the caller must call resetColors
     * first to clear an older mark.
     */
    public void setPosition(String s) {

        sortPosition = s;
        for (int i = 0; i < sortItems.length; i++) {
            if (TextUtils.equals(s, sortItems[i])) {
                TextView textView = (TextView) getChildAt(i);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.contract_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getContext(), R.drawable.ic_stock_sort_down), null);
                textView.setCompoundDrawablePadding(SizeUtils.dp2px(2.0F));
            }
        }
    }


}
