/*
 * Side menu built from a list of strings. Each string becomes a radio button in a scrollable radio
 * group, and a close button sits alongside, all inflated once from a layout. Checking a button
 * leaves only that button checked, scrolls toward it and reports its index. The close button calls
 * an optional close listener. Colours follow ThemeManager's look face: updateTheme runs after each
 * rebuild and each check change, and updateLookFace reruns it only when the theme has changed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;

import java.util.List;

public class MySideBarView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public CheckedChangeListener checkedChangeListener;
    public ImageView closeButton;
    public CloseListener closeListener;
    public View contentView;
    public Context context;
    public List<String> items;
    public LookFace lookFace;
    public RadioGroup radioGroup;
    public ScrollView scrollView;
    /**
     * Rebuild flag handed to populate; only the value 1 makes populate add buttons.
     */
    public int selectedIndex = 1;

    public interface CheckedChangeListener {
        void onItemChecked(CompoundButton compoundButton, int index, boolean isChecked);
    }

    public interface CloseListener {
        void onCloseClick();
    }

    public MySideBarView(Context context) {
        this(context, null);
    }

    public MySideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MySideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void updateLookFace() {
        // Reapplying is skipped when the stored theme already matches, so repeated calls leave the
        // views untouched.
        if (this.lookFace != ThemeManager.getInstance().getLookFace()) {
            this.lookFace = ThemeManager.getInstance().getLookFace();
            updateTheme();
        }
    }

    /**
     * Checks the button at child position id. Buttons get their list index as view id, so the
     * position and the id coincide for built menus. A position with no child is ignored.
     */
    public void checkItem(int id, int uncheckable) {
        if (this.radioGroup.getChildAt(id) != null) {
            int itemId = this.radioGroup.getChildAt(id).getId();
            // When uncheckable is not -1 and the target is already checked, the group is cleared
            // first. That makes setChecked(true) a real change, so the listener fires again for
            // the same item, reporting false and then true.
            if (uncheckable != -1 && itemId == this.radioGroup.getCheckedRadioButtonId()) {
                this.radioGroup.clearCheck();
            }
            ((RadioButton) this.radioGroup.getChildAt(id)).setChecked(true);
        }
    }

    /**
     * Matches children by identity rather than by id, and returns -1 when the view is not a direct
     * child of the radio group.
     */
    public final int indexOfItem(View view) {
        for (int i = 0; i < this.radioGroup.getChildCount(); i++) {
            if (this.radioGroup.getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    public final RadioButton createRadioButton(String message, int id) {
        // Every button is a MyRadioButton whose id is its list index; updateTheme's casts and
        // checkItem's lookups depend on both.
        RadioButton rb = new MyRadioButton(getContext());
        rb.setId(id);
        rb.setGravity(17);
        rb.setText(message);
        rb.setPadding(5, 0, 5, 0);
        rb.setButtonDrawable(17170445);
        rb.setTextSize(2, 15.0f);
        rb.setLayoutParams(new LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.dip50)));
        rb.setOnCheckedChangeListener(this);
        return rb;
    }

    public final void initView() {
        this.lookFace = ThemeManager.getInstance().getLookFace();
        setOrientation(1);
        // The layout is inflated without attaching and then added explicitly, so that addView can
        // give it the dip70 width and full height.
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.my_side_bar_layout, this, false);
        this.radioGroup = (RadioGroup) this.contentView.findViewById(R.id.radioGroup);
        this.scrollView = (ScrollView) this.contentView.findViewById(R.id.scrollview);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.close_btn);
        this.closeButton.setOnClickListener(this);
        addView(this.contentView, getResources().getDimensionPixelSize(R.dimen.dip70), -1);
    }

    public final void updateTheme() {
        int i;
        if (this.lookFace == LookFace.BLACK) {
            this.contentView.setBackgroundColor(-14538447);
            this.radioGroup.setBackgroundResource(R.drawable.my_side_bar_view_bg_black);
            for (i = 0; i < this.radioGroup.getChildCount(); i++) {
                this.radioGroup.getChildAt(i).setBackgroundResource(R.drawable.my_side_bar_menu_item_black);
                // The checked button gets a different text colour from the rest, so this must run
                // after any check change to keep the highlight in step.
                if (((CompoundButton) this.radioGroup.getChildAt(i)).isChecked()) {
                    ((MyRadioButton) this.radioGroup.getChildAt(i)).setTextColor(-14699522);
                } else {
                    ((MyRadioButton) this.radioGroup.getChildAt(i)).setTextColor(-4934476);
                }
            }
            this.closeButton.setImageResource(R.drawable.hs_close_black);
            return;
        }
        this.contentView.setBackgroundColor(-986896);
        this.radioGroup.setBackgroundResource(R.drawable.my_side_bar_view_bg_white);
        for (i = 0; i < this.radioGroup.getChildCount(); i++) {
            this.radioGroup.getChildAt(i).setBackgroundResource(R.drawable.my_side_bar_menu_item_white);
            if (((CompoundButton) this.radioGroup.getChildAt(i)).isChecked()) {
                ((MyRadioButton) this.radioGroup.getChildAt(i)).setTextColor(-13539360);
            } else {
                ((MyRadioButton) this.radioGroup.getChildAt(i)).setTextColor(-13882324);
            }
        }
        this.closeButton.setImageResource(R.drawable.hs_close_white);
    }

    public void setItems(Context context, int selectedIndex, List<String> list) {
        // The old buttons are removed before populate runs, so any selectedIndex other than 1
        // leaves the menu empty.
        this.selectedIndex = selectedIndex;
        this.context = context;
        this.items = list;
        this.radioGroup.removeAllViews();
        populate(this.selectedIndex);
    }

    public void populate(int selectedIndex) {
        // A null or empty list adds nothing and leaves the theme and visibility as they were.
        if (selectedIndex == 1 && this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                this.radioGroup.addView(createRadioButton(this.items.get(i), i));
            }
            updateTheme();
            this.radioGroup.setVisibility(0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i;
        if (isChecked) {
            // Unchecking a button that was checked calls back into this method with isChecked
            // false, so the listener also hears that deselection. Buttons that are already
            // unchecked do not fire.
            for (i = 0; i < this.radioGroup.getChildCount(); i++) {
                if (buttonView.getId() != this.radioGroup.getChildAt(i).getId()) {
                    ((CompoundButton) this.radioGroup.getChildAt(i)).setChecked(false);
                }
            }
            // The scroll target is the button's top minus a third of the screen height: a top of
            // 900 and a height of 1800 give 300.
            this.scrollView.smoothScrollTo(0, buttonView.getTop() - (ThemeManager.getInstance().getScreenHeight() / 3));
        }
        if (this.checkedChangeListener != null) {
            int index = indexOfItem(buttonView);
            this.checkedChangeListener.onItemChecked(buttonView, index, isChecked);
        }
        updateTheme();
    }

    @Override
    public void onClick(View v) {
        // Only the close button does anything, and only when a close listener is set; other clicks
        // are ignored.
        if (v.getId() == R.id.close_btn && this.closeListener != null) {
            Functions.x1("", 20354);
            this.closeListener.onCloseClick();
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnCheckedCloseBtnListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
