/*
 * Draws separator lines between the cells of a grid after the children are painted, and measures
 * itself tall enough to show every row at once. dispatchDraw takes the column count from the grid
 * width divided by the first child's width. It then gives each cell a right line, a bottom line or
 * both, depending on its column and row. Last, it adds right edges for the empty cells of an
 * unfinished last row.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

/**
 * 带分割线的表格
 */
public class LineGridView extends GridView {


    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context) {
        super(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View child = null;
        View firstChild = getChildAt(0);
        if (firstChild == null)
            return;

        // Integer division, e.g. a 720 px grid with 240 px cells gives 3 columns.
        int columnNum = getWidth() / firstChild.getWidth();

        int childRealCount = getChildCount();

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.color_80eeeeee));
        paint.setStrokeWidth(2);

        for (int i = 0; i < childRealCount; i++) {
            child = getChildAt(i);
            // With 3 columns and 7 children, indexes 2 and 5 sit in the last column and get only a
            // bottom line. Index 6 is alone in the unfinished last row (7 > 7 - 1) and gets only a
            // right line. All others get both lines. When the count divides evenly, the middle
            // branch never matches and the last row also gets bottom lines.
            if ((i + 1) % columnNum == 0) {
                //画水平线
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            } else if ((i + 1) > (childRealCount - (childRealCount % columnNum))) {
                //画垂直线
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
            } else {
                //画垂直线
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                //画水平线
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
            }
        }

        //补齐画布
        int j = childRealCount % columnNum;
        // j counts the cells in the unfinished last row. With 7 children and 3 columns j is 1, so
        // 2 lines are drawn: one on the last child's right edge and one a cell width further,
        // which closes the empty middle cell.
        if (j != 0) {
            //补齐列
            for (int i = 0; i < columnNum - j; i++) {
                child = getChildAt(childRealCount - 1);
                canvas.drawLine(child.getRight() + child.getWidth() * i, child.getTop(), child.getRight() + child.getWidth() * i, child.getBottom(), paint);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in a MeasureSpec's size bits. Combined with AT_MOST it
        // lets the GridView measure all of its rows instead of a scrollable window, so it can sit
        // inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
