/*
 * Draws the main screen's bottom tab bar: a filled, shadowed background whose top edge bulges
 * upward over the selected tab, above five slots of button, text, icon and selected icon inflated
 * from a layout. setCurrentIndex drives animateTabChange, which slides the bulge by animating the
 * count property through setCount, where each step invalidates and onDraw rebuilds the path. The
 * same change swaps the chosen tab's icon for its lifted selected icon. updateTabVisibility and
 * updateVisibleCount set how many tabs are shown, and onDraw divides the width by that number, so
 * visibility must be current for the bulge to sit over the right tab. changeLookFace switches
 * colours, icons and sizes between the WHITE and BLACK looks.
 */
package com.torvetor.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.blankj.utilcode.util.ColorUtils;

import app.main.core.ui.widget.RomDetector;
import app.util.FeatureSwitches;
import com.blankj.utilcode.util.SizeUtils;
import app.config.AppModeConfig;
import app.config.TypeFaceManager;

/**
 * 主界面底部菜单
 */
public class HomeBottomLayout extends LinearLayout implements RomDetector {
    /**
     * Index-aligned with menuButtons: tabImages holds each slot's normal icon and tabSelectImages
     * the icon that is lifted into the bulge when that slot is selected.
     */
    public ImageView[] tabSelectImages, tabImages;
    public TextView[] tabTexts;
    /**
     * Reused by onDraw, which resets and rebuilds it on every frame instead of allocating a new
     * one.
     */
    public Path path;
    public Paint paint;
    public int shadowColor;
    public int backgroundColor;
    /**
     * Pixel values computed at construction, after super() returns, so getResources is available;
     * notchHeight is both the y of the bar's flat top edge and the height of the bulge above it.
     */
    public int startOffset = dpToPx(0);
    public int notchHeight = dpToPx(22);
    public int screenWidth;
    //凸起所在的位置(从1开始的标签序号，动画过程中为小数)
    public float count = 1;
    /**
     * Holds -1 before any selection, and setCurrentIndex treats Integer.MAX_VALUE as no tab
     * selected; otherwise it is a raw slot index 0..4, not a visible position.
     */
    public int selectedIndex = -1;
    public View[] menuButtons;
    public LinearLayout tabGroup;
    /**
     * iconAnimator and selectAnimator hold the animators of the last finished change, so the next
     * change can reverse them to restore the previously selected tab.
     */
    public AnimatorSet animatorSet;
    public ObjectAnimator iconAnimator;
    public ObjectAnimator selectAnimator;

    /**
     * Divisor for the tab width in onDraw; updateVisibleCount keeps it equal to the number of
     * VISIBLE menu buttons.
     */
    public int visibleTabCount = 5;

    public HomeBottomLayout(Context context) {
        this(context, null);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initViews, which looks up the inflated children by id.
        inflate(context, R.layout.torvetor_main_bottom_tab_layout, this);
        initViews();
    }

    public final void initViews() {
        // A LinearLayout skips onDraw by default, and the bar background is painted there; the
        // software layer lets the shadow layer set on paint in onDraw be drawn around the path.
        setWillNotDraw(false);
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowColor = ColorUtils.getColor(R.color.main_bottom_shadow_color);
        backgroundColor = ColorUtils.getColor(R.color.main_bottom_background_color);

        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        tabGroup = findViewById(R.id.bottom_tab_group);

        // Every array has exactly five entries in slot order, and later code indexes them 0..4
        // directly.
        menuButtons = new View[5];
        menuButtons[0] = findViewById(R.id.bottom_menu_button_1);
        menuButtons[1] = findViewById(R.id.bottom_menu_button_2);
        menuButtons[2] = findViewById(R.id.bottom_menu_button_3);
        menuButtons[3] = findViewById(R.id.bottom_menu_button_4);
        menuButtons[4] = findViewById(R.id.bottom_menu_button_5);

        tabTexts = new TextView[5];
        tabTexts[0] = findViewById(R.id.tab_text_1);
        tabTexts[1] = findViewById(R.id.tab_text_2);
        tabTexts[2] = findViewById(R.id.tab_text_3);
        tabTexts[3] = findViewById(R.id.tab_text_4);
        tabTexts[4] = findViewById(R.id.tab_text_5);
        tabImages = new ImageView[5];
        tabImages[0] = findViewById(R.id.tab_image_1);
        tabImages[1] = findViewById(R.id.tab_image_2);
        tabImages[2] = findViewById(R.id.tab_image_3);
        tabImages[3] = findViewById(R.id.tab_image_4);
        tabImages[4] = findViewById(R.id.tab_image_5);
        tabSelectImages = new ImageView[5];
        tabSelectImages[0] = findViewById(R.id.tab_select_image_1);
        tabSelectImages[1] = findViewById(R.id.tab_select_image_2);
        tabSelectImages[2] = findViewById(R.id.tab_select_image_3);
        tabSelectImages[3] = findViewById(R.id.tab_select_image_4);
        tabSelectImages[4] = findViewById(R.id.tab_select_image_5);
    }

    /**
     * Animates the selection from oldIndex to newIndex, both raw slot indices, where -1 means
     * none. Over 400 ms the bulge moves from the old slot's visible position plus one to the new
     * slot's; with slot 2 hidden, for example, slot 3 is at visible position 2, so count goes to
     * 3. Meanwhile the new slot's normal icon fades and shrinks to 0.6 in 200 ms, and its selected
     * icon fades in, grows to 1.7 and rises in 300 ms.
     */
    public final void animateTabChange(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        // end() jumps the running set to its final values and fires its onAnimationEnd, so the
        // fields hold its animators before they are reversed below.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        // An oldIndex of -1 passes through visiblePosition unchanged, so the bulge starts at count
        // 0, one tab width left of the first tab.
        ObjectAnimator countAnimator = ObjectAnimator.ofFloat(this, "count", visiblePosition(oldIndex) + 1, visiblePosition(newIndex) + 1);
        countAnimator.setDuration(400);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0F, 0.0F);
        PropertyValuesHolder disappearScaleX = PropertyValuesHolder.ofFloat(SCALE_X, 1.0F, 0.6f);
        PropertyValuesHolder disappearScaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 1.0F, 0.6f);
        ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(tabImages[newIndex], alpha, disappearScaleX, disappearScaleY);
        iconAnimator.setDuration(200);
        PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat(ALPHA, 0.0F, 1.0F);
        PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofFloat(SCALE_X, 1.0F, 1.7f);
        PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofFloat(SCALE_Y, 1.0F, 1.7f);
        // The selected icon rises by notchHeight minus 12dp; at density 3 that is 66 - 36 = 30 px
        // upward, into the bulge.
        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat(TRANSLATION_Y, 0.0F,
                -(notchHeight - dpToPx(12f)));

        ObjectAnimator selectAnimator = ObjectAnimator.ofPropertyValuesHolder(tabSelectImages[newIndex], alpha1, scaleX1, scaleY1, translation);
        selectAnimator.setDuration(300);

        animatorSet.playTogether(countAnimator, iconAnimator, selectAnimator);
        animatorSet.start();

        // Reversing the previous change's animators plays them back to their start values, which
        // restores the old tab's normal icon and hides its selected icon; on the first change both
        // are null.
        if (this.iconAnimator != null) {
            this.iconAnimator.reverse();
        }
        if (this.selectAnimator != null) {
            this.selectAnimator.reverse();
        }
        // The listener is added after start but still gets the end event. The animators are stored
        // only at the end, and a change cut short by another one is still stored through the end()
        // call above.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HomeBottomLayout.this.iconAnimator = iconAnimator;
                HomeBottomLayout.this.selectAnimator = selectAnimator;
            }
        });

    }

    /**
     * getCount and setCount form the float property "count" that ObjectAnimator drives by name, so
     * renaming either one breaks the bulge animation.
     */
    public float getCount() {
        return count;
    }

    /**
     * Converts a slot index to its position among visible slots by counting the VISIBLE buttons
     * before it, so hidden slots leave no gap; negative indices are returned unchanged.
     */
    private int visiblePosition(int index) {
        if (index < 0) {
            return index;
        }
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (menuButtons[i].getVisibility() == View.VISIBLE) {
                position++;
            }
        }
        return position;
    }

    /**
     * Integer.MAX_VALUE clears the selection without animating, and the next call then animates
     * from -1. Any other value must be 0..4, since it indexes tabTexts directly. Selecting the
     * current index again re-marks its text, and the animation returns early.
     */
    @Override
    public void setCurrentIndex(int currentIndex) {
        if (this.selectedIndex != -1 && this.selectedIndex != Integer.MAX_VALUE) {
            tabTexts[this.selectedIndex].setSelected(false);
        }
        if (currentIndex != Integer.MAX_VALUE) {
            tabTexts[currentIndex].setSelected(true);
            animateTabChange(this.selectedIndex == Integer.MAX_VALUE ? -1 : this.selectedIndex, currentIndex);
        }
        this.selectedIndex = currentIndex;

    }

    @Override
    public int getCurrentIndex() {
        return this.selectedIndex;
    }

    /**
     * Invalidates only when the count changed, because onDraw's tab width depends on it.
     */
    public final void updateVisibleCount() {
        int count = 0;
        for (View e : this.menuButtons) {
            if (e.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        if (this.visibleTabCount != count) {
            this.visibleTabCount = count;
            invalidate();
        }
    }

    /**
     * Enum values other than WHITE and BLACK leave colours and icons as they are and apply only
     * the sizing below.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        switch (lookFace) {
            case WHITE:
                backgroundColor = ColorUtils.getColor(R.color.main_bottom_background_color);
                shadowColor = ColorUtils.getColor(R.color.main_bottom_shadow_color);
                if (tabTexts != null) {
                    for (TextView tv : tabTexts) {
                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.torvetor_main_bottom_text_3x));
                    }
                }
                if (tabImages != null) {
                    tabImages[0].setImageResource(R.drawable.torvetor_home_icon_home);
                    tabImages[1].setImageResource(R.drawable.torvetor_home_icon_market);
                    tabImages[2].setImageResource(R.drawable.torvetor_home_icon_news);
                    // When the flag equals 8653, slots 3 and 4 get the manage and trade icons
                    // instead of the trade and self icons.
                    if (FeatureSwitches.getFlag() == 8653) {
                        tabImages[3].setImageResource(R.drawable.theme_black_tab_icon_manage);
                        tabImages[4].setImageResource(R.drawable.torvetor_home_icon_trade);
                    } else {
                        tabImages[3].setImageResource(R.drawable.torvetor_home_icon_trade);
                        tabImages[4].setImageResource(R.drawable.torvetor_home_icon_self);
                    }
                    // This is checked after the 8653 branch, so when the flag equals 8642, slots 2
                    // and 3 end with the trade and news icons and override what was just set.
                    if (FeatureSwitches.getFlag() == 8642) {
                        tabImages[2].setImageResource(R.drawable.torvetor_home_icon_trade);
                        tabImages[3].setImageResource(R.drawable.torvetor_home_icon_news);
                    }
                }
                break;
            case BLACK:
                backgroundColor = ColorUtils.getColor(R.color.main_bottom_background_color_black);
                // The black look uses a transparent shadow colour, so the shadow layer in onDraw
                // draws nothing visible.
                shadowColor = ColorUtils.getColor(R.color.transparent);
                if (tabTexts != null) {
                    for (TextView tv : tabTexts) {
                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.torvetor_main_bottom_text_3x_black));
                    }
                }
                if (tabImages != null) {
                    tabImages[0].setImageResource(R.drawable.torvetor_home_icon_home_black);
                    tabImages[1].setImageResource(R.drawable.torvetor_home_icon_market_black);
                    tabImages[2].setImageResource(R.drawable.torvetor_home_icon_news_black);
                    if (FeatureSwitches.getFlag() == 8653) {
                        tabImages[3].setImageResource(R.drawable.theme_black_tab_icon_manage);
                        tabImages[4].setImageResource(R.drawable.torvetor_home_icon_trade_black);
                    } else {
                        tabImages[3].setImageResource(R.drawable.torvetor_home_icon_trade_black);
                        tabImages[4].setImageResource(R.drawable.torvetor_home_icon_self_black);
                    }
                    if (FeatureSwitches.getFlag() == 8642) {
                        tabImages[2].setImageResource(R.drawable.torvetor_home_icon_trade_black);
                        tabImages[3].setImageResource(R.drawable.torvetor_home_icon_news_black);
                    }
                }
                break;
        }
        // Default mode uses a taller bar and larger icons and text (90dp, 32dp, 26dp, 16sp) than
        // the other mode (76dp, 24dp, 20dp, 12sp); setting the layout params triggers a new
        // layout.
        if (AppModeConfig.isDefaultMode()) {
            ViewGroup.LayoutParams layoutParams = tabGroup.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(90);
            tabGroup.setLayoutParams(layoutParams);
            for (ImageView iv : tabImages) {
                ViewGroup.LayoutParams layoutParams2 = iv.getLayoutParams();
                layoutParams2.width = SizeUtils.dp2px(32);
                layoutParams2.height = SizeUtils.dp2px(32);
                iv.setLayoutParams(layoutParams2);
            }
            for (ImageView iv : tabSelectImages) {
                ViewGroup.LayoutParams layoutParams2 = iv.getLayoutParams();
                layoutParams2.width = SizeUtils.dp2px(26);
                layoutParams2.height = SizeUtils.dp2px(26);
                iv.setLayoutParams(layoutParams2);
            }
            for (TextView tv : tabTexts) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = tabGroup.getLayoutParams();
            layoutParams.height = SizeUtils.dp2px(76);
            tabGroup.setLayoutParams(layoutParams);
            for (ImageView iv : tabImages) {
                ViewGroup.LayoutParams layoutParams2 = iv.getLayoutParams();
                layoutParams2.width = SizeUtils.dp2px(24);
                layoutParams2.height = SizeUtils.dp2px(24);
                iv.setLayoutParams(layoutParams2);
            }
            for (ImageView iv : tabSelectImages) {
                ViewGroup.LayoutParams layoutParams2 = iv.getLayoutParams();
                layoutParams2.width = SizeUtils.dp2px(20);
                layoutParams2.height = SizeUtils.dp2px(20);
                iv.setLayoutParams(layoutParams2);
            }
            for (TextView tv : tabTexts) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }

        // Redraws the outline with the new background and shadow colours.
        invalidate();
    }

    /**
     * Rounds to the nearest pixel for non-negative dp; for example, 22dp at density 2.75 gives
     * 60.5 + 0.5 = 61.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds the bar outline: a flat top at y = notchHeight up to the start of the tab at count,
     * then three quadratic curves that rise to a peak control point at y = 0 over that tab's
     * centre and fall back at its right edge, then the rest of the top edge and the bottom
     * corners. For example, width 1080, 5 tabs, notchHeight 66 and count 2 give tabWidth 216, a
     * curve start at 216, a first curve ending at (283, 33), a peak control at x 324 and a return
     * to y 66 at x 432.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = this.visibleTabCount;
        // This is integer division, so leftover pixels stay at the right edge; the divisions by 2
        // and 5 in the path also truncate.
        int tabWidth = getWidth() / tabCount;
        path.reset();
        path.moveTo(0, notchHeight);
        // startOffset is 0, so the flat edge runs straight to the left edge of the bulged tab;
        // count is fractional mid-animation, which makes the slide smooth.
        path.lineTo(startOffset + (count - 1) * tabWidth, notchHeight);
        path.quadTo(tabWidth / 2 / 2 / 2 + (count - 1) * tabWidth, notchHeight, tabWidth / 2 / 2 + (count - 1) * tabWidth + notchHeight /
                5, notchHeight / 2);
        path.quadTo(tabWidth / 2 + (count - 1) * tabWidth, 0, tabWidth - tabWidth / 2 / 2 + (count - 1) * tabWidth
                - notchHeight / 5, notchHeight / 2);
        path.quadTo(tabWidth - tabWidth / 2 / 2 / 2 + (count - 1) * tabWidth, notchHeight, tabWidth + (count - 1) * tabWidth,
                notchHeight);
        path.lineTo(getWidth(), notchHeight);
        path.lineTo(getWidth(), getHeight());
        // The path is left open; filling treats it as closed back to its start at the left edge.
        path.lineTo(0, getHeight());

        paint.setColor(backgroundColor);

        // The shadow has a radius of 6dp and no offset, so it blurs evenly around the whole
        // outline, bulge included.
        paint.setShadowLayer(SizeUtils.dp2px(6), 0, 0, shadowColor);

        canvas.drawPath(path, paint);

    }

    /**
     * Called by the count animator on every frame; invalidate makes onDraw redraw the bulge at the
     * new position.
     */
    public void setCount(float count) {
        this.count = count;
        invalidate();
    }

    /**
     * One listener serves all five buttons, so it must tell them apart by the clicked view.
     */
    public void setOnBottomClickListener(OnClickListener listener) {
        menuButtons[0].setOnClickListener(listener);
        menuButtons[1].setOnClickListener(listener);
        menuButtons[2].setOnClickListener(listener);
        menuButtons[3].setOnClickListener(listener);
        menuButtons[4].setOnClickListener(listener);
    }

    @Override
    public void updateTabVisibility() {
        // A GONE first button is taken as the sign to show the first four slots again; otherwise
        // their visibility is left as it is.
        if (menuButtons[0].getVisibility() == GONE) {
            menuButtons[0].setVisibility(View.VISIBLE);
            menuButtons[1].setVisibility(View.VISIBLE);
            menuButtons[2].setVisibility(View.VISIBLE);
            menuButtons[3].setVisibility(View.VISIBLE);
        }
        if (FeatureSwitches.isSupportMineTab()) {
            menuButtons[4].setVisibility(VISIBLE);
        } else {
            menuButtons[4].setVisibility(GONE);
        }

        // This runs after the restore above, so hiding news overrides it.
        if (FeatureSwitches.isHiddenAllNews()) {
            menuButtons[2].setVisibility(View.GONE);
        }

        // Flag 8653 forces the fifth slot visible even when the mine tab is unsupported and
        // relabels slots 3 and 4; flag 8642 relabels slots 2 and 3 instead.
        if (FeatureSwitches.getFlag() == 8653) {
            this.tabTexts[3].setText("理财");
            this.tabImages[3].setImageResource(R.drawable.theme_black_tab_icon_manage);
            this.menuButtons[4].setVisibility(View.VISIBLE);
            this.tabTexts[4].setText("交易");
            this.tabImages[4].setImageResource(R.drawable.theme_black_tab_icon_fund);
        } else if (FeatureSwitches.getFlag() == 8642) {
            this.tabTexts[2].setText("交易");
            this.tabImages[2].setImageResource(R.drawable.theme_black_tab_icon_fund);
            this.tabTexts[3].setText("资讯");
            this.tabImages[3].setImageResource(R.drawable.theme_black_tab_icon_news);
        }
        // Must run last so that visibleTabCount, and with it the drawn tab width, reflects all of
        // the visibility changes above.
        updateVisibleCount();
    }
}
