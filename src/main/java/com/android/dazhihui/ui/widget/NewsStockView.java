/*
 * Draws one stock as a pill-shaped chip, with the name in the left two-thirds and the price change
 * in the right third, tinted by the sign of the change. A code and name are bound through
 * setStockInfo or setNewsStock; while attached and visible, the view registers with
 * NewsStockManger, and each onHqResult quote replaces the bound text on the next draw. Every
 * onDraw first runs layoutText to pick colours, font sizes and positions, then paints the
 * background and the text from those fields. A click opens the stock detail screen, built from the
 * live quote when one has arrived and from the bare code otherwise.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;

import app.util.StockNavigator;
import app.common.DensityUtil2;
import app.config.TypeFaceManager;

/**
 * 资讯里面的股票item
 * */
public class NewsStockView extends View implements NewsStockManger.OnHQListener, View.OnClickListener {

    /**
     * Trend colours for the branch where TypeFaceManager.instance.onLogout() returns false; the
     * chip background stays white there.
     */
    public static final int COLOR_RED = Color.parseColor("#dc4434");
    public static final int COLOR_GREEN = Color.parseColor("#3cc02a");
    public static final int COLOR_GRAY = Color.parseColor("#666666");

    /**
     * Text and background pairs for the branch where onLogout() returns true; layoutText picks one
     * pair by the sign of changeText.
     */
    public final int upTextColor = Color.parseColor("#FA243A");
    public final int downTextColor = Color.parseColor("#099C8B");
    public final int flatTextColor = Color.parseColor("#555555");
    public final int upBackgroundColor = Color.parseColor("#FFF9F9");
    public final int downBackgroundColor = Color.parseColor("#F9FEFF");
    public final int flatBackgroundColor = Color.parseColor("#FAFAFA");

    public RectF rect;
    public Rect tempRect;

    public Paint fillPaint;
    public Paint strokePaint;

    /**
     * Both texts fall back to "--" in layoutText when empty, and "--" also selects the flat
     * colours.
     */
    public String nameText = "--";
    public String changeText = "--";

    /**
     * Half the inner height, set in layoutText, so the end caps are semicircles of the full chip
     * height.
     */
    public int radius;
    public int paddingTop;
    public int paddingBottom;

    public int smallTextSize;
    public int largeTextSize;

    public int fillColor;
    public int trendColor;

    public float nameTextSize;
    public float nameX;
    public float nameY;
    public float changeTextSize;
    public float changeX;
    public float changeY;
    /**
     * Boundary between the name area on the left and the change area on the right; for a width of
     * 300 it is 200.
     */
    public float splitX;

    public Paint textPaint;
    /**
     * Latest quote from onHqResult; when set, its name and getZf() override nameText and
     * changeText at layout time.
     */
    public MarketStockVo stock;
    public String stockCode;

    public NewsStockView(Context context) {
        super(context);
        init();
    }

    public NewsStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so every instance gets its paints, reusable rects and
     * click listener before any draw.
     */
    public final void init() {
        fillColor = Color.WHITE;
        trendColor = Color.GRAY;

        Resources resources = getResources();
        smallTextSize = resources.getDimensionPixelSize(R.dimen.font13);
        largeTextSize = resources.getDimensionPixelSize(R.dimen.font18);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        rect = new RectF();
        tempRect = new Rect();

        setClickable(true);
        setFocusable(true);
        setOnClickListener(this);

        // Restore click handling every time the view is attached
        if (Build.VERSION.SDK_INT >= 24) {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    setClickable(true);
                    setFocusable(true);
                    requestFocus();
                    setOnClickListener(NewsStockView.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    /**
     * Empty code and empty name together collapse the view with GONE; otherwise it is shown and
     * rebound.
     */
    public void setStockInfo(final String stockCode, final String nameText) {
        if (TextUtils.isEmpty(stockCode) && TextUtils.isEmpty(nameText)) {
            bindStockInfo(null, null);
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            bindStockInfo(stockCode, nameText);
            setOnClickListener(this);
        }

    }

    /**
     * The old code is compared and unsubscribed before stockCode is overwritten, so the stale
     * subscription is removed while it can still be named. Only onAttachedToWindow subscribes, so
     * a view that is already attached gets quotes for a new code only after it is attached again.
     */
    public final void bindStockInfo(final String code, final String text) {
        this.changeText = null;
        // Drops the previous quote so its name and change cannot bleed into the new stock, and
        // schedules a redraw.
        setStock(null);
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.equals(stockCode, code)) {
            NewsStockManger.getInstance().removeHqCallBack(stockCode, this);
        }
        this.stockCode = code;
        this.nameText = text;
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * postInvalidate only queues a redraw, and layoutText reads the new quote then.
     */
    public void setStock(MarketStockVo stock) {
        this.stock = stock;
        postInvalidate();
    }

    /**
     * Runs on every draw, so size changes, padding changes and new quotes are all picked up
     * without a separate layout pass.
     */
    public final void layoutText() {
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();

        // With height 60 and padding 6 above and below, radius is (60 - 6 - 6) / 2 = 24.
        radius = (getHeight() - paddingBottom - paddingTop) / 2;

        // Integer arithmetic: width 301 gives 602 / 3 = 200 before the float conversion.
        splitX = getWidth() * 2 / 3;
        if (stock != null) {
            if (!TextUtils.isEmpty(stock.name)) {
                nameText = stock.name;
            }
            if (!TextUtils.isEmpty(stock.getZf())) {
                changeText = stock.getZf();
            }
        }

        if (TextUtils.isEmpty(nameText)) {
            nameText = "--";
        }

        if (TextUtils.isEmpty(changeText)) {
            changeText = "--";
        }

        // A change starting with "+" counts as up, "0.0" or "--" as flat, and "-" as down, so
        // "-0.05%" is down but "0.00%" is flat. Text matching none of these keeps the colours from
        // the previous draw.
        if (TypeFaceManager.instance.onLogout()) {
            if (changeText.startsWith("+")) {
                fillColor = upBackgroundColor;
                trendColor = upTextColor;
            } else if (changeText.startsWith("0.0") || changeText.equals("--")) {
                fillColor = flatBackgroundColor;
                trendColor = flatTextColor;
            } else if (changeText.startsWith("-")) {
                fillColor = downBackgroundColor;
                trendColor = downTextColor;
            }
        } else {
            fillColor = Color.WHITE;
            if (changeText.startsWith("+")) {
                trendColor = COLOR_RED;
            } else if (changeText.startsWith("0.0") || changeText.equals("--")) {
                trendColor = Color.GRAY;
            } else if (changeText.startsWith("-")) {
                trendColor = COLOR_GREEN;
            }

        }

        if (TypeFaceManager.instance.onLogout()) {
            nameTextSize = changeTextSize = largeTextSize;

            textPaint.setTextSize(nameTextSize);
            // Shrinks one pixel at a time until 1.2 times the name width fits the left area. With
            // splitX 200, a name measuring 180 gives 216 > 200, so another step is taken.
            while (textPaint.measureText(nameText) * 1.2 > splitX) {
                nameTextSize -= 1;
                textPaint.setTextSize(nameTextSize);
            }

            // Then caps the size so 1.1 times it fits the inner height; the width check is not
            // rerun, because a smaller size only narrows the text.
            while (nameTextSize * 1.1 > getHeight() - paddingBottom - paddingTop) {
                nameTextSize -= 1;
                textPaint.setTextSize(nameTextSize);
            }
            // Leaves a quarter of the spare left-area width in front of the name: splitX 200 and a
            // 120-wide name give nameX = 20.
            nameX = (splitX - textPaint.measureText(nameText)) / 4;
            // This is the top of the text box, centred vertically; drawText turns it into a
            // baseline.
            nameY = (getHeight() - paddingTop - paddingBottom - nameTextSize) / 2 + paddingTop;

            textPaint.setTextSize(changeTextSize);
            // The change text must fit the full right third, with no 1.2 margin as the name has.
            while (textPaint.measureText(changeText) * 1 > getWidth() - splitX) {
                changeTextSize -= 1;
                textPaint.setTextSize(changeTextSize);
            }
            while (changeTextSize * 1 > getHeight() - paddingBottom - paddingTop) {
                changeTextSize -= 1;
                textPaint.setTextSize(changeTextSize);
            }

            // Places the change a third of the way into the spare right-area width: width 300,
            // splitX 200 and text width 70 give 200 + 10 = 210.
            changeX = splitX + (getWidth() - splitX - textPaint.measureText(changeText)) / 3;
        } else {
            nameTextSize = changeTextSize = smallTextSize;

            textPaint.setTextSize(nameTextSize);
            while (textPaint.measureText(nameText) * 1.2 > splitX) {
                nameTextSize -= 1;
                textPaint.setTextSize(nameTextSize);
            }
            while (nameTextSize * 1.1 > getHeight() - paddingBottom - paddingTop) {
                nameTextSize -= 1;
                textPaint.setTextSize(nameTextSize);
            }
            nameX = (splitX - textPaint.measureText(nameText)) / 4;
            nameY = (getHeight() - paddingTop - paddingBottom - nameTextSize) / 2 + paddingTop;

            textPaint.setTextSize(changeTextSize);
            while (textPaint.measureText(changeText) * 1 > getWidth() - splitX) {
                changeTextSize -= 1;
                textPaint.setTextSize(changeTextSize);
            }
            while (changeTextSize * 1 > getHeight() - paddingBottom - paddingTop) {
                changeTextSize -= 1;
                textPaint.setTextSize(changeTextSize);
            }

            // In this branch the change is right-aligned with a 6 dp gap from the right edge
            // instead.
            changeX = getWidth() - textPaint.measureText(changeText) - DensityUtil2.dpToPx(6.0f);
        }

        changeY = (getHeight() - paddingTop - paddingBottom - changeTextSize) / 2 + paddingTop;
    }

    /**
     * Uses the colours and radius from layoutText, so it must run after it.
     */
    public final void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        fillPaint.setColor(fillColor);
        strokePaint.setColor(trendColor);

        if (TypeFaceManager.instance.onLogout()) {
            // The one-pixel insets keep the top and bottom strokes inside the padded area. The
            // middle rectangle plus two half-discs make the filled pill.
            rect.set(radius, paddingTop + 1, getWidth() - radius, getHeight() - paddingBottom - 1);
            canvas.drawRect(rect, fillPaint);

            rect.set(0, paddingTop + 1, radius * 2, getHeight() - paddingBottom - 1);
            // The start angle 90 with a sweep of 180 covers the left half of the oval, and 270
            // with 180 covers the right half. With useCenter false and a fill style, each fills a
            // half-disc.
            canvas.drawArc(rect, 90, 180, false, fillPaint);

            rect.set(getWidth() - radius * 2, paddingTop + 1, getWidth(), getHeight() - paddingBottom - 1);
            canvas.drawArc(rect, 270, 180, false, fillPaint);

            // The outline is stroked after the fills, so the fill cannot cover it; in the other
            // branch only this outline is drawn.
            rect.set(0, paddingTop + 1, radius * 2, getHeight() - paddingBottom - 1);
            canvas.drawArc(rect, 90, 180, false, strokePaint);
            canvas.drawLine(radius, paddingTop + 1, getWidth() - radius, paddingTop + 1, strokePaint);
            canvas.drawLine(radius, getHeight() - paddingBottom - 1, getWidth() - radius, getHeight() - paddingBottom - 1, strokePaint);
            rect.set(getWidth() - radius * 2, paddingTop + 1, getWidth(), getHeight() - paddingBottom - 1);
            canvas.drawArc(rect, 270, 180, false, strokePaint);
        } else {
            rect.set(0, paddingTop + 1, radius * 2, getHeight() - paddingBottom - 1);
            canvas.drawArc(rect, 90, 180, false, strokePaint);
            canvas.drawLine(radius, paddingTop + 1, getWidth() - radius, paddingTop + 1, strokePaint);
            canvas.drawLine(radius, getHeight() - paddingBottom - 1, getWidth() - radius, getHeight() - paddingBottom - 1, strokePaint);
            rect.set(getWidth() - radius * 2, paddingTop + 1, getWidth(), getHeight() - paddingBottom - 1);
            canvas.drawArc(rect, 270, 180, false, strokePaint);
        }
    }

    /**
     * Each y is a box top, and ascent() is negative, so subtracting 0.9 times it moves the
     * baseline down by most of the ascent.
     */
    public final void drawText(Canvas canvas) {
        textPaint.setColor(trendColor);

        textPaint.setTextSize(nameTextSize);
        if (TypeFaceManager.instance.onLogout()) {
            // Only this branch shifts the name by the start padding and the change by the end
            // padding.
            canvas.drawText(nameText, nameX + getPaddingStart(), nameY - textPaint.ascent() * 0.9f, textPaint);
            textPaint.setTextSize(changeTextSize);
            textPaint.setColor(trendColor);
            canvas.drawText(changeText, changeX - getPaddingEnd(), changeY - textPaint.ascent() * 0.9f, textPaint);
        } else {
            canvas.drawText(nameText, nameX, nameY - textPaint.ascent() * 0.9f, textPaint);
            textPaint.setTextSize(changeTextSize);
            textPaint.setColor(trendColor);
            canvas.drawText(changeText, changeX, changeY - textPaint.ascent() * 0.9f, textPaint);
        }
    }

    /**
     * Subscribes only with a code and while visible; onDetachedFromWindow removes the same
     * callback.
     */
    @Override
    public void onAttachedToWindow() {
        if (!TextUtils.isEmpty(stockCode) && getVisibility() == View.VISIBLE) {
            NewsStockManger.getInstance().addHQCallBack(stockCode, this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        StockVo stockVo = null;
        if (stock != null) {
            // A live quote supplies name, type and loan flag. Without one, the code alone is sent
            // with an empty name, type 1 and false.
            stockVo = new StockVo(stock.getName(), stock.getStockCode(), stock.getType(), stock.isLoanable());
        } else if (!TextUtils.isEmpty(stockCode)) {
            stockVo = new StockVo("", stockCode, 1, false);
        }

        if (stockVo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockVo);
            StockNavigator.openStockDetail(getContext(), stockVo, bundle);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (!TextUtils.isEmpty(stockCode)) {
            NewsStockManger.getInstance().removeHqCallBack(stockCode, this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * layoutText must run before both draw steps, because it sets every size, colour and
     * coordinate they read.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutText();
        drawBackground(canvas);
        drawText(canvas);
    }

    @Override
    public void onHqResult(MarketStockVo vo) {
        setStock(vo);
    }

    /**
     * 设置显示的股票
     *
     * @param newsStock 要展示的股票，传入null会隐藏控件
     */
    public void setNewsStock(KxNewsVo.NewsStock newsStock) {
        // A null stock leaves the view INVISIBLE, so it keeps its space, whereas setStockInfo with
        // empty input uses GONE.
        if (newsStock == null) {
            bindStockInfo(null, null);
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            bindStockInfo(newsStock.code, newsStock.name);
            setOnClickListener(this);
        }
    }
}
