package app.common.lib.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.DzhApplication;

/** Wraps a bitmap as a drawable at the app's screen density. */
public class BitmapHelper {
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(DzhApplication.getInstance().getResources(), bitmap);
    }
}
