/*
 * Chained setters store fill, stroke and radius; buildBackgroundDrawable makes a rectangle
 * GradientDrawable from them, stroked only when the width is positive.
 */
package com.hjq.shape.builder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Stand-in for com.hjq.shape (ShapeView library, not on Maven Central): builds a rounded-rectangle
 * GradientDrawable from solid colour, stroke and radius, and sets it as the view's background.
 */
public class ShapeDrawableBuilder {
   private final View view;
   private int solidColor;
   private int strokeColor;
   private int strokeWidth;
   private float radius;

   public ShapeDrawableBuilder(View view) {
      this.view = view;
   }

   public ShapeDrawableBuilder setSolidColor(int color) {
      this.solidColor = color;
      return this;
   }

   public ShapeDrawableBuilder setStrokeColor(int color) {
      this.strokeColor = color;
      return this;
   }

   public ShapeDrawableBuilder setStrokeWidth(int width) {
      this.strokeWidth = width;
      return this;
   }

   public ShapeDrawableBuilder setRadius(float radius) {
      this.radius = radius;
      return this;
   }

   public GradientDrawable buildBackgroundDrawable() {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.RECTANGLE);
      drawable.setColor(solidColor);
      drawable.setCornerRadius(radius);
      if (strokeWidth > 0) {
         drawable.setStroke(strokeWidth, strokeColor);
      }
      return drawable;
   }

   public void intoBackground() {
      view.setBackground(buildBackgroundDrawable());
   }
}
