package com.android.dazhihui.ui.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose showAsDropDown keeps a full-height popup below its anchor: from Android 7.0 a
 * MATCH_PARENT height is measured against the whole screen, so the popup would cover the anchor.
 */
public class FixedPopupWindow extends PopupWindow {

   public FixedPopupWindow() {
      super();
   }

   public FixedPopupWindow(View contentView, int width, int height) {
      super(contentView, width, height);
   }

   @Override
   public void showAsDropDown(View anchor) {
      fitBelow(anchor);
      super.showAsDropDown(anchor);
   }

   @Override
   public void showAsDropDown(View anchor, int xoff, int yoff) {
      fitBelow(anchor);
      super.showAsDropDown(anchor, xoff, yoff);
   }

   private void fitBelow(View anchor) {
      if (Build.VERSION.SDK_INT >= 24 && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
         Rect visible = new Rect();
         anchor.getGlobalVisibleRect(visible);
         setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
      }
   }
}
