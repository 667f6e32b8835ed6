/*
 * Shrinks a TextView's text size so the text fits the view's content width and line limit, staying
 * between a minimum and a maximum size. setEnabled(true) attaches a text watcher and a layout
 * listener, and both call autofit on every change. autofit runs performAutofit, which measures
 * with a private TextPaint. If the text overflows at maxTextSize, performAutofit binary-searches a
 * size with findBestTextSize, applies it, and autofit then notifies the listeners. The setters for
 * limits and precision re-run autofit whenever the value actually changes. inAutofit marks the
 * helper's own resizing, so setTextSizeFromUser updates defaultTextSize only for sizes set from
 * outside, and that default is restored when fitting is disabled.
 */
package app.margin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;

public class AutoFitHelper {

    /**
     * Created lazily by addListener, so it stays null until the first listener is added.
     */
    public ArrayList<OnTextSizeChangeListener> listeners;
    public TextView textView;
    public TextWatcher textWatcher = new TextChangeWatcher();
    public View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();
    /**
     * A scratch paint, copied from the view's paint on each fit, so that measuring never changes
     * the view's own paint.
     */
    public TextPaint textPaint;
    public boolean sizeToFit;
    public float minTextSize;
    public float maxTextSize;
    public float defaultTextSize;
    /**
     * The search in findBestTextSize stops once the max-min range is narrower than this many
     * pixels.
     */
    public float precision;
    /**
     * A value of 1 takes the single-line width path. Values of 0 or below, or Integer.MAX_VALUE,
     * make performAutofit skip fitting altogether.
     */
    public int maxLines;
    public boolean inAutofit;

    // 用于通知调用者字号大小改变
    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    /**
     * This method is used to get a new instance of {@link AutoFitHelper} from TextView.
     */
    // 创建AutoFitHelper
    public static AutoFitHelper create(TextView textView) {
        return createFromAttributes(textView, null, 0);
    }

    /**
     * This method is used to get a new instance of {@link AutoFitHelper} from TextView and
     * its attributes.
     */
    public static AutoFitHelper createFromAttributes(TextView textView, AttributeSet set, int defStyle) {
        // 构造AutoFitHelper
        AutoFitHelper helper = new AutoFitHelper(textView);
        // Without attributes fitting is enabled by default, and setEnabled below attaches the
        // listeners and runs a first fit.
        boolean sizeToFit = true;
        if (set != null) {
            final Context context = textView.getContext();
            // 获取默认最小字号
            int minTextSize = (int) helper.getMinTextSize();
            // 获取默认精度
            float precision = helper.getPrecision();
            // minTextSize is passed as an int default because getDimensionPixelSize takes one.
            // That is also why the value is applied below with COMPLEX_UNIT_PX.
            final TypedArray ta = context.obtainStyledAttributes(
                    set, R.styleable.AutofitTextView, defStyle, 0);
            // 获取AutofitTextView_sizeToFit属性
            sizeToFit = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            // 获取AutofitTextView_minTextSize属性
            minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);
            // 获取AutofitTextView_precision属性
            precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);
            ta.recycle();

            // 设置单位、值
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }
        // 设置sizeToFit
        helper.setEnabled(sizeToFit);
        return helper;
    }

    public AutoFitHelper(TextView textView) {
        final Context context = textView.getContext();
        // scaledDensity converts sp to px, so the minimum below is 8 sp. For example, at
        // scaledDensity 3.0 it is 24 px. The maximum starts at the view's current size.
        final float density = context.getResources().getDisplayMetrics().scaledDensity;
        // 获取TextView
        this.textView = textView;
        // 设置TextPaint
        this.textPaint = new TextPaint();
        // 设置TextView默认字号
        setDefaultTextSize(textView.getTextSize());
        // 设置TextView最大行数
        this.maxLines = getMaxLinesOf(textView);
        // 设置最小字号
        this.minTextSize = 8 * density;
        // 设置最大字号
        this.maxTextSize = defaultTextSize;
        // 设置精度
        this.precision = 0.5f;
    }

    public AutoFitHelper addListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * Returns 1 for a single-line transformation. From API 16 it returns whatever
     * TextView.getMaxLines reports, and before that it returns -1, which performAutofit treats as
     * no limit.
     */
    public static int getMaxLinesOf(TextView textView) {
        final TransformationMethod transformation = textView.getTransformationMethod();
        // 最大行数为1
        if (transformation != null && transformation instanceof SingleLineTransformationMethod) {
            return 1;
        } else if (Build.VERSION.SDK_INT >= 16) {
            return textView.getMaxLines();
        }
        // 没有限制，最大行数为-1
        return -1;
    }
	
    /**
     * Records the size before fitting so listeners hear only about real changes, receiving the new
     * size first and the old one second.
     */
    public final void autofit() {
        // 获取TextView字号大小
        final float textSize = textView.getTextSize();
        // 设置是否在自动适应字号
        inAutofit = true;
        // 执行自动适应字号
        performAutofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        // 消除自动适应字号标志
        inAutofit = false;
        // 获取新的字号大小
        final float newTextSize = textView.getTextSize();
        if (newTextSize != textSize) {
            // 通知字号大小改变
            notifyTextSizeChanged(newTextSize, textSize);
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public final void notifyTextSizeChanged(float textSize, float oldTextSize) {
        if (listeners == null) {
            return;
        }
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChange(textSize, oldTextSize);
        }
    }

    /**
     * Acts only on a real change. Enabling attaches both listeners and fits immediately, while
     * disabling detaches them and restores defaultTextSize in pixels.
     */
    public AutoFitHelper setEnabled(boolean enabled) {
        if (sizeToFit != enabled) {
            sizeToFit = enabled;
            if (sizeToFit) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                // 执行自动适应字号
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                // 恢复默认字号
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }
        }
        return this;
    }

    public AutoFitHelper setMaxLines(int maxLines) {
        // 如果与之前设置的最大行数不同
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            // 执行自动适应字号
            autofit();
        }
        return this;
    }

    /**
     * Interprets size in sp. Use setMaxTextSizeUnit or setMaxTextSizeInPixels for other units.
     */
    public AutoFitHelper setMaxTextSize(float size) {
        // 设置最大字号大小
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutoFitHelper setMaxTextSizeUnit(int unit, float size) {
        final Context context = textView.getContext();
        // Falls back to system resources when the view has no context, so the unit conversion
        // still has display metrics.
        final Resources res = (context == null) ? Resources.getSystem() : context.getResources();
        setMaxTextSizeInPixels(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
        return this;
    }

    public AutoFitHelper setMinTextSizeUnit(int unit, float size) {
        final Context context = textView.getContext();
        final Resources res = (context == null) ? Resources.getSystem() : context.getResources();
        setMinTextSizeInPixels(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
        return this;
    }

    public AutoFitHelper setPrecision(float precision) {
        // 如果与之前的精度不同
        if (this.precision != precision) {
            this.precision = precision;
            // 执行自动适应字号
            autofit();
        }
        return this;
    }

    public final void setMaxTextSizeInPixels(float maxTextSize) {
        // 如果最大字号大小与之前设置的不同
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            // 执行自动适应字号
            autofit();
        }
    }
	
    public final void setMinTextSizeInPixels(float minTextSize) {
        // 如果最小字号大小与之前设置的不同
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            // 执行自动适应字号
            autofit();
        }
    }
	
    /**
     * Only stores the value. It is applied to the view only when fitting is disabled.
     */
    public final void setDefaultTextSize(float defaultTextSize) {
        if (this.defaultTextSize != defaultTextSize) {
            // 设置默认字号
            this.defaultTextSize = defaultTextSize;
        }
    }
	
    /**
     * Calls made while autofit is running are ignored, so the helper's own resizing never
     * overwrites the default size. The value is converted to pixels before it is stored.
     */
    public void setTextSizeFromUser(int unit, float size) {
        // 返回
        if (inAutofit) {
            return;
        }
        final Context context = textView.getContext();
        final Resources res = (context == null) ? Resources.getSystem() : context.getResources();
        final float value = TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
        // 单位转换后设置默认字号
        setDefaultTextSize(value);
    }
	
    /**
     * Binary-searches a size between minTextSize and maxTextSize, measuring at the midpoint each
     * time. If there are too many lines, it recurses into the lower half. If there are fewer lines
     * than allowed, or the widest line is narrower than textWidth, it recurses into the upper
     * half. The parameter max is the remaining recursion budget, and when it is used up the
     * current midpoint is returned. For example, with min 24, max 48 and maxLines 2: if 36 gives 3
     * lines, the next try is 30 within 24 to 36.
     */
    public static float findBestTextSize(CharSequence text, TextPaint paint,
                                          float textWidth, int maxLines, float minTextSize,
                                          float maxTextSize, float precision, DisplayMetrics dm, int textMaxWidth, int max) {
        float trySize = (maxTextSize + minTextSize) / 2;
        if (max < 1) {
            return trySize;
        }
        --max;
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the paint is set to
        // exactly trySize pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, trySize, dm));
        int i = 1;
        StaticLayout measureStaticLayout = null;
        // With maxLines 1, the line count is taken as 1 without building a layout, and only the
        // width comparison below decides.
        if (maxLines != 1) {
            measureStaticLayout = new StaticLayout(text, paint, (int) textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            i = measureStaticLayout.getLineCount();
        }
        if (i > maxLines) {
            // Once the range is narrower than precision, the minimum of the range is returned,
            // which is known to have fitted or is the lower limit.
            if (maxTextSize - minTextSize < precision) {
                return minTextSize;
            }
            return findBestTextSize(text, paint, textWidth, maxLines,
                    minTextSize, trySize, precision, dm, textMaxWidth, max);
        }
        if (i < maxLines) {
            return findBestTextSize(text, paint, textWidth, maxLines,
                    trySize, maxTextSize, precision, dm, textMaxWidth, max);
        }
        float maxLineWidth = 0.0F;
        if (maxLines == 1) {
            maxLineWidth = paint.measureText(text, 0, text.length());
        } else {
            int j = 0;
            for (; j < i; ++j) {
                if (measureStaticLayout.getLineWidth(j) > maxLineWidth) {
                    maxLineWidth = measureStaticLayout.getLineWidth(j);
                }
            }
        }
        if (maxTextSize - minTextSize < precision) {
            return minTextSize;
        }
        // While the widest line overflows and textWidth is still below textMaxWidth, the allowed
        // width grows by 2 px without changing the size range. Each widening step uses one unit of
        // the budget.
        if (maxLineWidth > textWidth && textWidth < textMaxWidth) {
            return findBestTextSize(text, paint, textWidth + 2, maxLines,
                    minTextSize, maxTextSize, precision, dm, textMaxWidth, max);
        }
        if (maxLineWidth > textWidth) {
            return findBestTextSize(text, paint, textWidth, maxLines,
                    minTextSize, trySize, precision, dm, textMaxWidth, max);
        } else if (maxLineWidth < textWidth) {
            try {
                return findBestTextSize(text, paint, textWidth, maxLines,
                        trySize, maxTextSize, precision, dm, textMaxWidth, max);
            } catch (Throwable t) {
                throw t;
            }
        }
        return trySize;
    }

    /**
     * Returns without changing the size when the line limit is unusable or the view has no content
     * width yet, for example before its first layout.
     */
    public static void performAutofit(TextView textView, TextPaint textPaint, float minTextSize,
            float maxTextSize, int maxLines, float precision) {
        // 返回
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }
        final int targetWidth = textView.getWidth() - textView.getPaddingLeft() -
                textView.getPaddingRight();
        // 返回
        if (targetWidth <= 0) {
            return;
        }

        final Context context = textView.getContext();
        final Resources r = (context == null) ? Resources.getSystem() : context.getResources();
        // 获取显示属性信息
        final DisplayMetrics dm = r.getDisplayMetrics();
        // 获取TextView文本
        CharSequence text = textView.getText();
        // Measures the text as displayed, so transformations such as single-line or password
        // replacement affect the fit.
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        final int unspecifiedDimension;
        final int targetMaxWidth;

        // 计算可获取长度
        if (Build.VERSION.SDK_INT >= 16) {
            unspecifiedDimension = textView.getMaxWidth() - textView.getPaddingLeft() -
                    textView.getPaddingRight();
        } else {
            unspecifiedDimension = 200 - textView.getPaddingLeft() -
                    textView.getPaddingRight();
        }
        // Keeps targetMaxWidth at least targetWidth. That way, the widening in findBestTextSize
        // can stretch only up to the larger of the view's max width and its current width.
        targetMaxWidth = (unspecifiedDimension < targetWidth) ? targetWidth : unspecifiedDimension;

        // 设置TextPaint
        textPaint.set(textView.getPaint());
        // 设置字号大小
        textPaint.setTextSize(maxTextSize);

        // The search runs only when the text overflows at maxTextSize. Otherwise the view is set
        // straight to maxTextSize, so text that shrank earlier grows back once it fits again. For
        // example, text measuring 360 px against a 300 px single-line width triggers the search.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || getLineCountAt(text, textPaint, maxTextSize, targetWidth, dm) > maxLines) {
            // 查找最佳字号
            maxTextSize = findBestTextSize(text, textPaint, targetWidth, maxLines,
                    minTextSize, maxTextSize, precision, dm, targetMaxWidth, 10);
        }
        // The search can return a size below minTextSize, so the result is clamped before it is
        // applied.
        if (maxTextSize < minTextSize) {
            // 设置最小字号
            maxTextSize = minTextSize;
        }
        // 设置文本框字号
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Lays the text out at the given pixel size and width, with no extra line spacing, and counts
     * the resulting lines.
     */
    public static int getLineCountAt(CharSequence text, TextPaint paint,
                                      float size, float widthLimit, DisplayMetrics dm) {
        // 设置TextSize
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, dm));
        // 构造StaticLayout
        StaticLayout layout =
                new StaticLayout(text, paint, (int) widthLimit, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        return layout.getLineCount();
    }

    // 文本改变监听器
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Only onTextChanged triggers a fit, so each edit refits once.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autofit();
        }
    }

    // 布局改变监听器
    public class LayoutChangeListener implements View.OnLayoutChangeListener {

        /**
         * Any layout change, including a resize of the view, refits the text to the new width.
         */
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            autofit();
        }
    }
}
