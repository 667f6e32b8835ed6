/*
 * Draws three left-aligned lines: a name, a bold price, and a bold change followed by its rate.
 * Each line is shrunk one pixel of text size at a time until it fits the view width. The lines are
 * stacked at their nominal sizes plus gapTop and gapBottom, and onMeasure reports the same sum as
 * the height, so shrinking one line never moves the others. setData and the setters store values
 * and post a redraw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class MarketIndexAutoScaleView extends View {

    public String name = "--";
    public String price = "--";
    public String change = "--";
    public String changeRate = "--";
    public String separator = "  " ;

    public int nameSize ;
    public int priceSize ;
    public int changeSize ;

    /**
     * Both colours stay 0 until set, and colour 0 is fully transparent, so no text shows before
     * setNameColor and setPriceColor are called.
     */
    public int nameColor ;
    public int priceColor ;

    public int gapTop ;
    public int gapBottom ;

    public Paint paint = new Paint() ;
    public int nameTextSize ;
    /**
     * Holds the top y of the next line rather than a text baseline; nameTextSize is reused as the
     * working text size for all three lines.
     */
    public int priceBaseline ;

    public MarketIndexAutoScaleView(Context context) {
        super(context);
        init();
    }

    public MarketIndexAutoScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarketIndexAutoScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init(){
        paint.setAntiAlias(true);
        gapTop = getResources().getDimensionPixelOffset(R.dimen.dip5);
        gapBottom = getResources().getDimensionPixelOffset(R.dimen.dip1);
        nameSize = getResources().getDimensionPixelSize(R.dimen.dip14);
        priceSize = getResources().getDimensionPixelSize(R.dimen.dip21);
        changeSize = getResources().getDimensionPixelSize(R.dimen.dip13);
    }

    public void setData(String name , String price , String change , String changeRate ){
        this.name = name;
        this.price = price ;
        this.change = change ;
        this.changeRate = changeRate;
        this.postInvalidate();
    }

    public void setName(String name){
        this.name = name ;
        this.postInvalidate();
    }

    public void setNameColor(int nameColor){
        this.nameColor = nameColor ;
        this.postInvalidate();
    }

    public void setPriceColor(int priceColor){
        this.priceColor = priceColor ;
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int maxWidth = getWidth() ;
        nameTextSize = nameSize ;
        paint.setFakeBoldText(false);
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        // Each pass lowers the size by one pixel and measures again, until the text fits within
        // maxWidth.
        while (paint.measureText(name) > maxWidth){
            paint.setTextSize(--nameTextSize);
        }
        // A baseline of -ascent puts the top of the glyphs at the view's top edge.
        canvas.drawText(name , 0 , -paint.ascent() , paint);
        // The next line starts below the nominal name size, not the shrunk one, so its position
        // never depends on how long the name is.
        priceBaseline = nameSize ;

        // The paint keeps this colour for the change line too, which has no colour of its own.
        paint.setColor(priceColor);
        priceBaseline += gapTop ;
        paint.setFakeBoldText(true);
        nameTextSize = priceSize ;
        paint.setTextSize(nameTextSize);
        while (paint.measureText(price) > maxWidth){
            paint.setTextSize(--nameTextSize);
        }
        canvas.drawText(price , 0 , priceBaseline - paint.ascent() , paint);
        priceBaseline += priceSize ;

        priceBaseline += gapBottom ;
        paint.setFakeBoldText(true);
        nameTextSize = changeSize ;
        paint.setTextSize(nameTextSize);
        while (paint.measureText(change + separator + changeRate) > maxWidth){
            paint.setTextSize(--nameTextSize);
        }
        canvas.drawText(change + separator , 0 , priceBaseline - paint.ascent() , paint);
        // changeRate starts at the measured width of change plus separator at the shrunk size, so
        // the two pieces join up as a single line.
        canvas.drawText(changeRate ,  paint.measureText(change + separator) , priceBaseline - paint.ascent() , paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores heightMeasureSpec. With the sizes from init it equals 14 + 21 + 13 +
        // 5 + 1 = 54 dip, converted to pixels.
        setMeasuredDimension(getMeasuredWidth() , nameSize + priceSize + changeSize + gapTop + gapBottom);
    }
}
