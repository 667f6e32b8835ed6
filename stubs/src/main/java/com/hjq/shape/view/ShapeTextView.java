package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.builder.TextColorBuilder;

/** Stand-in for com.hjq.shape.view.ShapeTextView (ShapeView library, not on Maven Central): a TextView whose background and text colour are set through builders. */
public class ShapeTextView extends TextView {
   private final ShapeDrawableBuilder shapeDrawableBuilder = new ShapeDrawableBuilder(this);
   private final TextColorBuilder textColorBuilder = new TextColorBuilder(this);

   public ShapeTextView(Context context) {
      super(context);
   }

   public ShapeTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public ShapeDrawableBuilder getShapeDrawableBuilder() {
      return shapeDrawableBuilder;
   }

   public TextColorBuilder getTextColorBuilder() {
      return textColorBuilder;
   }
}
