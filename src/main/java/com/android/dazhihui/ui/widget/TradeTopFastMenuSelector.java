/*
 * Builds a horizontally scrolling row of radio buttons from a string array and keeps at most one
 * of them checked and bold. setMenuList stores the labels and calls populateMenu, which discards
 * the old buttons and creates one per label through createRadioButton, using the label's position
 * as both view id and style index. Each button reports to onCheckedChanged, which unchecks its
 * siblings, updates the bold text, passes the position to the OnMenuCheckedListener and scrolls
 * the checked button into view. Style fields come from XML attributes in the constructor and are
 * applied only when buttons are created, so setters must be called before setMenuList to take
 * effect.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

public class TradeTopFastMenuSelector extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public boolean supportSkinChange;
    public int textColorBlackSkin;
    public int backgroundBlackSkin;
    public int handleTextColorBlackSkin;
    public int handleBackgroundBlackSkin;
    /**
     * Position of the button that gets the handle colors in black skin; the default -1 matches no
     * button because positions start at 0.
     */
    public int btnNeedHandleIndex;
    public RadioGroup radioGroup;
    public HorizontalScrollView scrollView;

    public final int initialTextSize = 15;
    public final int fallbackTextSize = 15;
    public int buttonWidth;
    public OnMenuCheckedListener checkedListener;

    public TradeTopFastMenuSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each resource attribute falls back to a built-in color or drawable when absent from XML,
        // and the array is recycled once read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TradeTopFastMenuSelector, 0, 0);
        supportSkinChange = a.getBoolean(
                R.styleable.TradeTopFastMenuSelector_supportSkinChange, false);
        btnNeedHandleIndex = a.getInteger(R.styleable.TradeTopFastMenuSelector_btnNeedHandleIndex,
                -1);
        this.textColorBlackSkin = a.getResourceId(
                R.styleable.TradeTopFastMenuSelector_textColorBlackSkin,
                R.color.market_tab_text_color_black);
        this.backgroundBlackSkin = a.getResourceId(
                R.styleable.TradeTopFastMenuSelector_backgroundBlackSkin,
                R.drawable.trade_tab_header_bg_black);
        this.handleTextColorBlackSkin = a.getResourceId(
                R.styleable.TradeTopFastMenuSelector_handleTextColorBlackSkin,
                R.color.market_tab_text_color_red);
        this.handleBackgroundBlackSkin = a.getResourceId(
                R.styleable.TradeTopFastMenuSelector_handleBackgroundBlackSkin,
                R.drawable.trade_tab_header_bg_black);
        a.recycle();

        // The inflated layout must contain the radioGroup and scrollview_radioGroup ids, otherwise
        // both fields stay null.
        LayoutInflater.from(context).inflate(R.layout.trade_top_fast_menu_layout, this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview_radioGroup);
    }

    /**
     * Indices outside 0..count-1 make getChildAt return null, so the call does nothing.
     */
    public void checkItem(int index) {
        if (null == radioGroup.getChildAt(index)) {
            return;
        }
        // Clearing first turns setChecked(true) on an already checked button into a real change,
        // so the listener and the scroll run again.
        if(radioGroup.getChildAt(index).getId() == radioGroup.getCheckedRadioButtonId()){
            radioGroup.clearCheck();
       }
        ((RadioButton)radioGroup.getChildAt(index)).setChecked(true);
    }


    /**
     * Receives the checked button and its position in the group; onCheckedChanged calls it only
     * when isChecked is true.
     */
    public interface OnMenuCheckedListener {
        public void onMenuItemChecked(CompoundButton compoundButton, int index, boolean isChecked);
    }

    /**
     * Builds one label button sized by the total item count; length must be at least 1, which
     * populateMenu ensures by returning early on an empty list.
     */
    public final RadioButton createRadioButton(String text, int id, final int length) {
        DzhRadioButton radioButton = new DzhRadioButton(getContext());
        radioButton.setId(id);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(text);
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setButtonDrawable(android.R.color.transparent);
        // The id doubles as the style index, so it is compared with btnNeedHandleIndex by
        // position.
        applyButtonStyle(radioButton, id);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, initialTextSize);
        buttonWidth = getResources().getDimensionPixelSize(R.dimen.dip65);
        if (length > 5) {
            buttonWidth = getResources().getDimensionPixelSize(R.dimen.dip52);
        }

        // Few items share the full screen width evenly
        if (length < 6) {
            // Example: 4 items on a 1080 px screen give 270 px each, while 6 or more items use the
            // dip52 width instead.
            buttonWidth = ThemeManager.getInstance().getScreenWidth() / length;
        }

        radioButton
                .setLayoutParams(new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
        // The selector itself is the listener, so every check change on this button goes through
        // onCheckedChanged.
        radioButton.setOnCheckedChangeListener(this);
        return radioButton;
    }

    /**
     * In black skin with skin change enabled, the button whose index equals btnNeedHandleIndex
     * gets the handle resources and the rest get the normal black ones; otherwise the default
     * resources apply. The whole selector's background is reset on every call, so the skin at the
     * last button creation decides it.
     */
    public final void applyButtonStyle(DzhRadioButton btn, int index) {
        boolean isBlackSkin = (ThemeManager.getInstance().getSkinType() == LookFace.BLACK) ? true
                : false;
        if (supportSkinChange && isBlackSkin) {
            btn.setTextColor(getResources().getColorStateList(
                    btnNeedHandleIndex == index ? handleTextColorBlackSkin : textColorBlackSkin));
            btn.setBackgroundResource(
                    btnNeedHandleIndex == index ? handleBackgroundBlackSkin : backgroundBlackSkin);
            setBackgroundColor(Color.parseColor("#1A1C26"));
        } else {
            btn.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
            btn.setBackground(getResources().getDrawable(R.drawable.trade_tab_header_bg));
            setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Linear search by reference among the group's children; returns -1 when v is not a direct
     * child.
     */
    public final int findButtonIndex(View v) {
        int index = -1;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i) == v) {
                index = i;
                break;
            }
        }
        return index;
    }

    public boolean getSupportSkinChange() {
        return supportSkinChange;
    }

    public String[] menuList;

    public void setMenuList(String[] list) {
        this.menuList = list;
        populateMenu();
    }

    /**
     * Removing the old views first lets repeated calls replace the buttons rather than append; a
     * null or empty list leaves the group empty.
     */
    public final void populateMenu() {
        radioGroup.removeAllViews();

        if (null == menuList || menuList.length <= 0) {
            return;
        }

        for (int i = 0; i < menuList.length; i++) {
            // Passing i as the id makes ids equal positions, which applyButtonStyle and
            // btnNeedHandleIndex rely on.
            radioGroup.addView(createRadioButton(menuList[i], i, menuList.length));
        }
        radioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
        // Only check events do work; the unchecks triggered below call back here with isChecked
        // false and return at once.
        if (isChecked) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                // Since ids are positions, comparing ids leaves only the newly checked button
                // checked.
                if (compoundButton.getId() != radioGroup.getChildAt(i).getId()) {
                    ((CompoundButton) radioGroup.getChildAt(i)).setChecked(false);
                }
                // Text size is the same in both branches; only the fake bold flag marks the
                // checked item.
                if (((RadioButton) radioGroup.getChildAt(i)).isChecked()) {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            initialTextSize);
                    ((RadioButton) radioGroup.getChildAt(i)).getPaint()
                            .setFakeBoldText(true);
                } else {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            initialTextSize);
                    ((RadioButton) radioGroup.getChildAt(i)).getPaint()
                            .setFakeBoldText(false);
                }

            }

            if (checkedListener != null) {
                // Found by reference search, this equals the button's id when the buttons came
                // from populateMenu.
                int index = findButtonIndex(compoundButton);

                checkedListener.onMenuItemChecked(compoundButton, index, isChecked);
            }
            // Puts the button's left edge a third of the screen width from the left: a button at
            // x=600 on a 1080 px screen gives 600-360=240.
            int dstPos = compoundButton.getLeft() - ThemeManager.getInstance().getScreenWidth() / 3;
            scrollView.smoothScrollTo(dstPos, 0);
        }
    }

    /**
     * Like the other style setters, this affects only buttons created afterwards; existing buttons
     * keep their style until setMenuList or populateMenu runs again.
     */
    public void setBackgroundBlackSkin(int backgroundBlackSkin) {
        this.backgroundBlackSkin = backgroundBlackSkin;
    }

    public void setBtnNeedHandleIndex(int btnNeedHandleIndex) {
        this.btnNeedHandleIndex = btnNeedHandleIndex;
    }

    public void setHandleBackgroundBlackSkin(int handleBackgroundBlackSkin) {
        this.handleBackgroundBlackSkin = handleBackgroundBlackSkin;
    }

    public void setHandleTextColorBlackSkin(int handleTextColorBlackSkin) {
        this.handleTextColorBlackSkin = handleTextColorBlackSkin;
    }

    /**
     * Replaces any earlier listener; null stops notifications because onCheckedChanged checks for
     * it.
     */
    public void setOnCheckedChangeListener(OnMenuCheckedListener listener) {
        this.checkedListener = listener;
    }

    public void setSupportSkinChange(boolean supportSkinChange) {
        this.supportSkinChange = supportSkinChange;
    }

    public void setTextColorBlackSkin(int textColorBlackSkin) {
        this.textColorBlackSkin = textColorBlackSkin;
    }

}
