/*
 * Shows text notices one at a time, flipping between them with in and out animations at a fixed
 * interval. init reads the interval, animation duration, text size, color and gravity from XML
 * attributes, and unset attributes keep the field defaults. updateNotices stores a list, and
 * refreshViews rebuilds one TextView per notice. Each TextView is recorded in textViews so that
 * updateTextColors can recolor them for the current theme. Flipping runs only when there are at
 * least two notices.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class VerticalMarqueeView extends ViewFlipper {
    /**
     * True only when the duration attribute is present in XML; otherwise the durations from the
     * animation resources are kept.
     */
    public boolean hasCustomDuration = false;
    /**
     * Flip interval in milliseconds.
     */
    public int interval = 4000;
    public int animDuration = 500;
    /**
     * Passed to TextView.setTextSize(float), which treats the number as sp.
     */
    public int textSize = 14; // sp
    public int textColor = 0xFFFFFFFF;
    public boolean singleLine = false;
    public int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    public List<? extends CharSequence> notices;
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
    public OnItemClickListener onItemClickListener;
    public Context context;

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Only the BLACK and WHITE themes set a color, and any other theme leaves the colors
     * unchanged. It applies to the views built by the last refreshViews.
     */
    public void updateTextColors()
    {
        if(null == textViews)
        {
            return;
        }
        LookFace selectThemes = ThemeManager.getInstance().getLookFace();
        switch (selectThemes)
        {
            case BLACK:
                for (TextView tv : textViews) {
                    tv.setTextColor(getResources().getColor(R.color.theme_black_fun_more_title_text));
                }
                break;
            case WHITE:
                for (TextView tv : textViews) {
                    tv.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text));
                }
                break;
            default:
                break;
        }
    }

    public List<TextView> textViews;
    /**
     * Builds a one-line view that is ellipsized at the end. The click handler passes the notice's
     * captured position and the view itself to onItemClickListener.
     */
    public final TextView createTextView(CharSequence title, final int position) {
        final TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(title);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, tv);
            }
        });
        textViews.add(tv);
        return tv;
    }

    /**
     * Must run before refreshViews, because it creates the notices and textViews lists that
     * refreshViews and createTextView use.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (notices == null) {
            notices = new ArrayList<CharSequence>();
        }
        if(textViews == null)
        {
            textViews = new ArrayList<TextView>();
        }
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.VerticalMarqueeViewStyle, defStyle, 0);
        interval = a.getInteger(R.styleable.VerticalMarqueeViewStyle_mvInterval, interval);
        hasCustomDuration = a.hasValue(R.styleable.VerticalMarqueeViewStyle_mvAnimDuration);
        singleLine = a.getBoolean(R.styleable.VerticalMarqueeViewStyle_mvSingleLine, false);
        animDuration = a.getInteger(R.styleable.VerticalMarqueeViewStyle_mvAnimDuration, animDuration);
        if (a.hasValue(R.styleable.VerticalMarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, and spToPx divides by scaledDensity, so the result is a
            // scaled-pixel number for setTextSize. Example: 42 px at scaledDensity 3 gives 14.
            textSize = (int) a.getDimension(R.styleable.VerticalMarqueeViewStyle_mvTextSize, textSize);
            textSize = spToPx(context, textSize);
        }
        textColor = a.getColor(R.styleable.VerticalMarqueeViewStyle_mvTextColor, textColor);
        // A value of 0, or any value other than 1 and 2, keeps the default left, vertically
        // centered gravity.
        switch (a.getInt(R.styleable.VerticalMarqueeViewStyle_mvGravity, 0)) {
            case 0:
                break;
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        a.recycle();
        setFlipInterval(interval);
    }

    /**
     * Divides by scaledDensity, then rounds positive results to the nearest whole number by adding
     * 0.5 before truncating.
     */
    public final int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / fontScale + 0.5F);
    }

    /**
     * Loads the in and out animations from resources and overrides their duration only when XML
     * supplied one.
     */
    public final void setFlipAnimations() {
        clearAnimation();
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (hasCustomDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (hasCustomDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    /**
     * With a null or empty list it returns false and leaves the current children and flipping
     * state untouched. Otherwise it rebuilds all children and textViews from the notices, and a
     * single notice stops flipping.
     */
    public boolean refreshViews() {
        boolean available = notices != null && notices.size() != 0;
        if (available) {
            removeAllViews();
            setFlipAnimations();
            textViews.clear();
            for (int i = 0; i < notices.size(); ++i) {
                addView(createTextView(notices.get(i), i));
            }
            if (notices.size() > 1) {
                startFlipping();
            } else {
                stopFlipping();
            }
        }
        return available;
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    public void updateNotices(List<? extends CharSequence> notices) {
        setNotices(notices);
        refreshViews();
    }

    /**
     * Stores the list reference without rebuilding; refreshViews must be called for it to show.
     */
    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
