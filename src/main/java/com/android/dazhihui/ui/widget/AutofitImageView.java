/*
 * An image view that sizes itself either from a fixed width-to-height ratio given in XML, or from
 * the drawable's aspect ratio when the width is exact. Height from the drawable is capped by the
 * theme's maximum height when that is positive. In MATRIX scale type, each new drawable is scaled
 * uniformly so its intrinsic width fills the display width that ThemeManager reports.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.dazhihui.R;

import app.core.ThemeManager;

public class AutofitImageView extends AppCompatImageView {
    /**
     * Ratio attributes read from XML; both stay 0 for the single-argument constructor, which turns
     * ratio sizing off.
     */
    public int scaleWidth;
    public int scaleHeight;


    public AutofitImageView(Context context) {
        super(context);
    }

    public AutofitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs,0,0);
    }

    public AutofitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs,defStyleAttr,0);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The matrix is set before the drawable so it already applies when the drawable is first
        // shown.
        if (getScaleType() == ImageView.ScaleType.MATRIX && drawable != null) {
            applyScale(drawable.getIntrinsicWidth());
        }
        super.setImageDrawable(drawable);
    }

    public final void applyScale(int intrinsicWidth) {
        if (intrinsicWidth == 0) {
            return;
        }
        // Uniform scale from display width over image width, e.g. display 1080 and image 540 give
        // 2.0 on both axes.
        float scale = ((float) ThemeManager.getInstance().getDisplayWidth()) / ((float) intrinsicWidth);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    public final void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.AutofitImageView, defStyle, defStyleRes);
        this.scaleHeight = arr.getInt(R.styleable.AutofitImageView_scaleHeight, 0);
        this.scaleWidth = arr.getInt(R.styleable.AutofitImageView_scaleWidth, 0);
        arr.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With both ratio values set, height follows width, e.g. 16:9 at width 1080 gives
        // 9*1080/16 = 607 after integer division.
        if(this.scaleWidth*this.scaleHeight != 0 ){
            int width = getMeasuredWidth();
            int height = this.scaleHeight* width/this.scaleWidth;
            setMeasuredDimension(width, height);
        }else{
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if(widthMode == MeasureSpec.EXACTLY){
                Drawable drawable = getDrawable();
                if(drawable == null){
                    // Without a drawable the size from super.onMeasure stands.
                    return;
                }
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                if(height > 0 && width > 0){
                    // Height keeps the image's aspect ratio, e.g. width 1080 with a 750x500 image
                    // gives ceil(720) = 720, then the positive max height caps it.
                    height = (int)Math.ceil((1.0f * widthSize * height)/width);
                    int maxHeight = ThemeManager.getInstance().getMaxHeight();
                    if(height > maxHeight && maxHeight > 0){
                        height = maxHeight;
                    }
                    setMeasuredDimension(widthSize, height);
                    String message = "onMeasure:" + getMeasuredHeight();
                }
            }
        }

    }
}
