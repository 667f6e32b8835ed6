package app.market.widget;

import android.graphics.drawable.GradientDrawable;

/** Solid backgrounds with their own radius per corner (top left, top right, bottom right, bottom left, in px). */
public class BgDrawableFactory {

    public static GradientDrawable create(float topLeft, float topRight, float bottomRight, float bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
