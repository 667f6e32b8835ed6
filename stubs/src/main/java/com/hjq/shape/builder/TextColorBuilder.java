package com.hjq.shape.builder;

import android.widget.TextView;

/** Stand-in for com.hjq.shape's text colour builder (ShapeView library, not on Maven Central). */
public class TextColorBuilder {
   private final TextView view;
   private int textColor;

   public TextColorBuilder(TextView view) {
      this.view = view;
      this.textColor = view.getCurrentTextColor();
   }

   public TextColorBuilder setTextColor(int color) {
      this.textColor = color;
      return this;
   }

   public void intoTextColor() {
      view.setTextColor(textColor);
   }
}
