/*
 * Shows short messages as toasts through static helpers that share one Toast field, so each helper
 * cancels the previous toast before showing its own. showToastWithGravity, and showToast through
 * it, drop any message that arrives within 2.5 s of the last accepted one. showLongToast adds a 3
 * s timer that cancels the toast when it finishes. showCenterToast uses the platform's default
 * toast layout, and ToastLinearLayout is the bordered container that showLongToast uses.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

/**
 * Toast相关实例
 */
public class ToastMaker {

    /**
     * Shared by every helper and by the timer, which cancels whichever toast is stored here when
     * it finishes.
     */
    public static Toast toast;

    public static CountDownTimer toastTimer;

    /**
     * 上次显示时间
     */
    public static long lastShowTime;

    /**
     * 显示指定位置的toast
     */
    public static void showToastWithGravity(Context context, int gravity, String message) {
        // Messages within 2500 ms of the last accepted one are discarded, not queued: of calls at
        // 0 ms and 1000 ms only the first shows, and a call at 2600 ms shows again. Only this
        // method sets lastShowTime.
        if (System.currentTimeMillis() - lastShowTime < 2500) return;

        lastShowTime = System.currentTimeMillis();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.stock_chart_toast_bg);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xffffffff);
        textView.setText(message);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = 2;
        params.topMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 2;
        layout.addView(textView, params);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Throttled like showToastWithGravity, at the usual toast place (bottom centre); safe to call
     * from scroll callbacks.
     */
    public static void showToast(Context context, String message) {
        showToastWithGravity(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, message);
    }

    /**
     * Not throttled. The toast is given LENGTH_SHORT, and the 3000 ms timer below cancels it when
     * it finishes; any earlier timer is cancelled first so that it cannot close this toast early.
     */
    public static void showLongToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        LinearLayout layout = new ToastLinearLayout(context);

        TextView textView = new TextView(context);
        textView.setBackgroundColor(0xaa000000);
        int paddingV = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        int paddingH = context.getResources().getDimensionPixelSize(R.dimen.dip35);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(18);
        textView.setTextColor(0xffffffff);
        textView.setText(message);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 2 px margins keep the text clear of the 2 px outline drawn by ToastLinearLayout.
        params.leftMargin = 2;
        params.topMargin = 2;
        params.rightMargin = 2;
        params.bottomMargin = 2;
        layout.addView(textView, params);
        toast.setView(layout);
        toast.show();

        // onTick does nothing; only onFinish, after 3000 ms, has an effect.
        toastTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        }.start();
    }

    /**
     * Not throttled, and it does not update lastShowTime, so it does not delay later showToast
     * calls.
     */
    public static void showCenterToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * LinearLayout that draws its own 2 px translucent blue rectangle outline in onDraw.
     */
    public static class ToastLinearLayout extends LinearLayout {

        public Paint paint = new Paint();

        public ToastLinearLayout(Context context) {
            super(context);
            initPaint();
        }


        public ToastLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        public ToastLinearLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }

        public final void initPaint() {
            paint.setColor(0xaa3a83df);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            paint.setStyle(Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            // The right and bottom edges are pulled in by the stroke width so the outline stays
            // inside the view's bounds.
            canvas.drawRect(0, 0, getWidth() - paint.getStrokeWidth(), getHeight() - paint.getStrokeWidth(), paint);
            canvas.restore();
        }

    }
}
