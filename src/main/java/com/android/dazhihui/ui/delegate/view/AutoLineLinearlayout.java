/*
 * Lays out a row and, before the normal LinearLayout measure, measures every visible child at
 * wrap-content width. If the total of those widths plus margins exceeds the available width, only
 * the first child is narrowed to the width the others leave. Otherwise the first child is reset to
 * wrap content.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AutoLineLinearlayout extends LinearLayout
{
  public AutoLineLinearlayout(Context context)
  {
    super(context);
  }

  public AutoLineLinearlayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AutoLineLinearlayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  // When the children overflow the width, the first child is shrunk to make room for the others.
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // Width of each child including its margins; gone children count as 0, so they take no share.
    int[] childWidths = new int[getChildCount()];
    int totalWidth = 0;
    for (int index = 0; index < getChildCount(); index++)
    {
      View currentView = getChildAt(index);
      if (currentView.getVisibility() == 8)
      {
        childWidths[index] = 0;
      }
      else
      {
        LayoutParams tempLayoutParams = (LayoutParams)currentView.getLayoutParams();
        // Every visible child's width is reset to wrap content (-2) on each pass. This also clears
        // the shrink applied to child 0 on the previous pass, so measuring always starts from
        // natural widths.
        tempLayoutParams.width = -2;
        currentView.setLayoutParams(tempLayoutParams);
        measureChild(currentView, widthMeasureSpec, heightMeasureSpec);
        LayoutParams curLayoutParams = (LayoutParams)currentView.getLayoutParams();
        childWidths[index] = (currentView.getMeasuredWidth() + curLayoutParams.leftMargin + curLayoutParams.rightMargin);
        totalWidth += currentView.getMeasuredWidth() + curLayoutParams.leftMargin + curLayoutParams.rightMargin;
      }
    }
    // UNSPECIFIED gives no bound, so overflow is only judged when the parent supplies a width.
    if (widthMode != MeasureSpec.UNSPECIFIED && totalWidth > width)
    {
      View tempView = getChildAt(0);
      LayoutParams childLayoutParams = (LayoutParams)tempView.getLayoutParams();
      // Gives child 0 what the others leave over; e.g. width 300, total 360, child 0 taking 150
      // with margins 10 gives 300 - 210 - 10 = 80. The result is kept at zero if the others alone
      // overflow.
      childLayoutParams.width = Math.max(0, (width - (totalWidth - childWidths[0]) - (childLayoutParams.leftMargin + childLayoutParams.rightMargin)));
      tempView.setLayoutParams(childLayoutParams);
    }
    else if (getChildCount() > 0)
    {
      View childView = getChildAt(0);
      LayoutParams layoutParams = (LayoutParams)childView.getLayoutParams();
      // With no overflow, child 0 goes back to wrap content in case an earlier pass had narrowed
      // it.
      layoutParams.width = -2;
      childView.setLayoutParams(layoutParams);
    }
    // The real measurement then runs with the adjusted layout params.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
