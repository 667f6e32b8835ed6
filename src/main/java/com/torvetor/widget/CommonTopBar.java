/*
 * Builds a bar entirely in code with three parts: a text back button pinned left, one centre slot
 * pinned to the middle, and a horizontal row of icon buttons pinned right. Colours are read from
 * the current skin theme once, at construction, so a later skin change does not recolour an
 * existing bar. The centre slot holds one view at a time; setTitle and setCenterView both go
 * through setCenterViewWithWidth, which swaps the previous occupant out. Right buttons are
 * appended in call order, and every add/right variant ends in addRightButtonWithSize.
 */
package com.torvetor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.WordDrawable;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.ui.theme.ThemeResolver;

/**
 * The top bar of the card-style screens: a back button on the left, a title (or any centre view such as a
 * tab layout) in the middle and icon buttons added from the right. An icon may be given as a drawable or as a
 * skin attribute (R.attr.skin_*) that the current skin's theme resolves to a drawable.
 */
public class CommonTopBar extends RelativeLayout {
    /**
     * Sizes in sp, so they follow the system font scale; applyElderStyle switches the title from
     * the first to the second.
     */
    private static final float TITLE_SIZE_SP = 17f;
    private static final float ELDER_TITLE_SIZE_SP = 21f;

    private final TextView backButton;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    /**
     * The view now in the centre slot; it starts as titleView and is what setCenterViewWithWidth
     * removes before adding a new one.
     */
    private View centerView;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp of horizontal padding for the back button; half of it (integer division, so 6dp's
        // pixels rounded down) pads the right end of the icon row.
        int pad = dp(12);
        // Theme of the active skin, used here only to read the background and text colours.
        Resources.Theme skin = QMUISkinManager.defaultInstance(context).getCurrentTheme();
        setBackgroundColor(ThemeResolver.resolveAttributeInt(skin, R.attr.skin_market_3x_bg));

        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(ThemeResolver.resolveAttributeInt(skin, R.attr.skin_tv_market_common_color));
        backButton.setPadding(pad, 0, pad, 0);
        LayoutParams backParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, backParams);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
        // The title copies the back button's resolved colour rather than resolving the attribute a
        // second time.
        titleView.setTextColor(backButton.getCurrentTextColor());
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        // Marks the title as the occupant, so a later setCenterView removes it.
        centerView = titleView;

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(0, 0, pad / 2, 0);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
    }

    /** The search, refresh and add-group buttons' placeholder art: their word, in the title's colour and the back button's size. */
    private final class Word extends WordDrawable {
        /**
         * The size is read from the back button once, when the drawable is made, while the colour
         * is passed as a callback that reads the title's colour at the time it is called.
         */
        Word(String text) { super(text, backButton.getTextSize(), () -> titleView.getCurrentTextColor()); }
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates: 12dp at density 3 gives
        // 36px, and 12dp at density 1.5 gives 18px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TextView getBackButton() {
        return backButton;
    }

    /**
     * Returns the same view as getBackButton under a second name.
     */
    public TextView leftButton() {
        return backButton;
    }

    /** Shows the title text in the centre (replacing a centre view) and returns the title view. */
    public TextView setTitle(CharSequence title) {
        // When the title is already the occupant, it is not removed as the old centre view; it is
        // detached from this bar by the parent check and re-added with fresh params.
        setCenterView(titleView);
        titleView.setText(title);
        return titleView;
    }

    public TextView setTitle(int resId) {
        // Resolves the string resource and delegates, so both overloads share the centre-slot
        // swap.
        return setTitle(getContext().getString(resId));
    }

    public void setCenterView(View view) {
        setCenterViewWithWidth(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCenterViewWithWidth(View view, int width) {
        // The identity check keeps the same view from being removed twice; a repeated call is
        // handled by the parent check below.
        if (centerView != null && centerView != view) {
            removeView(centerView);
        }
        // Detaches the view from any parent, including this bar, because addView throws for a
        // child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Height always fills the bar and CENTER_IN_PARENT centres the view; width is the caller's
        // pixel value or a LayoutParams constant such as WRAP_CONTENT.
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
        centerView = view;
    }

    /** Larger title for the elder (large text) mode. */
    public void applyElderStyle() {
        // Only the title size changes; the back button and the placeholder words keep their size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ELDER_TITLE_SIZE_SP);
    }

    /** Adds an icon button at the right; iconRes is a drawable or a skin attribute of the theme. */
    public ImageView addRightButton(int iconRes, int viewId) {
        // A 40dp square (120px at density 3) with no tint.
        int size = dp(40);
        return addRightButtonWithSize(iconRes, false, viewId, size, size);
    }

    /**
     * Adds an icon button of the given size at the right. With followTintColor the icon takes the title's
     * text colour.
     */
    public ImageView addRightButtonWithSize(int iconRes, boolean followTintColor, int viewId, int width, int height) {
        ImageView button = new ImageView(getContext());
        button.setId(viewId);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int drawableRes = iconRes;
        Resources res = getResources();
        // An id whose resource type is attr is looked up in the current skin theme;
        // resolveAttribute with resolveRefs true leaves the drawable id in value.resourceId, and
        // an attribute that does not resolve becomes 0. iconRes must be a real resource id, or
        // getResourceTypeName throws Resources.NotFoundException.
        if ("attr".equals(res.getResourceTypeName(iconRes))) {
            TypedValue value = new TypedValue();
            drawableRes = QMUISkinManager.defaultInstance(getContext()).getCurrentTheme().resolveAttribute(iconRes, value, true) ? value.resourceId : 0;
        }
        // The match is on the resolved id, so the known search, refresh and add-group icons get
        // the Word placeholder whether they were passed directly or through a skin attribute.
        if (drawableRes == R.drawable.theme_white_main_page_search_select || drawableRes == R.drawable.theme_black_main_page_search_select
                || drawableRes == R.drawable.torvetor_ic_market_search) {
            button.setImageDrawable(new Word("搜索"));
        } else if (drawableRes == R.drawable.theme_white_main_page_refresh_select || drawableRes == R.drawable.theme_black_main_page_refresh_select
                || drawableRes == R.drawable.ic_torvetor_market_refresh) {
            button.setImageDrawable(new Word("刷新"));
        } else if (drawableRes == R.drawable.home_add_group || drawableRes == R.drawable.home_group_add_black) {
            button.setImageDrawable(new Word("新建"));
        } else if (drawableRes != 0) {
            button.setImageResource(drawableRes);
        }
        if (followTintColor) {
            // The filter uses the title colour read now, so a later change of the title colour
            // does not retint the button.
            button.setColorFilter(titleView.getCurrentTextColor());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Every button gets the 4dp left margin, including the first one in the row.
        params.leftMargin = dp(4);
        // Buttons appear left to right in call order, so the last one added sits nearest the right
        // edge, inside the row's end padding.
        rightLayout.addView(button, params);
        return button;
    }

    public ImageView addRightSkinButton(int iconAttr, int viewId) {
        // Takes the same path as addRightButton; the attr case is detected from the id's resource
        // type, not from which method is called.
        return addRightButton(iconAttr, viewId);
    }

    public ImageView addRightImageButton(int iconRes, int viewId) {
        return addRightButton(iconRes, viewId);
    }

    public ImageView rightButton(int iconRes, int viewId) {
        return addRightButton(iconRes, viewId);
    }

    public ImageView addRightSkinButtonWithSize(int iconAttr, boolean followTintColor, int viewId, int width, int height) {
        return addRightButtonWithSize(iconAttr, followTintColor, viewId, width, height);
    }

    public ImageView addRightIconButton(int iconRes, boolean followTintColor, int viewId, int width, int height) {
        return addRightButtonWithSize(iconRes, followTintColor, viewId, width, height);
    }

    public ImageView rightButtonWithSize(int iconRes, boolean followTintColor, int viewId, int width, int height) {
        return addRightButtonWithSize(iconRes, followTintColor, viewId, width, height);
    }
}
