package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.builder.TextColorBuilder;

/** Stand-in for com.hjq.shape.view.ShapeButton (ShapeView library, not on Maven Central): a Button whose background and text colour are set through builders. */
public class ShapeButton extends Button {
   private final ShapeDrawableBuilder shapeDrawableBuilder = new ShapeDrawableBuilder(this);
   private final TextColorBuilder textColorBuilder = new TextColorBuilder(this);

   public ShapeButton(Context context) {
      super(context);
   }

   public ShapeButton(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public ShapeDrawableBuilder getShapeDrawableBuilder() {
      return shapeDrawableBuilder;
   }

   public TextColorBuilder getTextColorBuilder() {
      return textColorBuilder;
   }
}
