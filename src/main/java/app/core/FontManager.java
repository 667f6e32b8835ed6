/*
 * Loads three custom typefaces from app assets and applies the medium or regular one to paints and
 * text views, but only while the theme enables custom fonts. getInstance builds the shared
 * instance lazily from the application context, using double-checked locking on a volatile field.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;

public class FontManager {

    /**
     * Volatile so that a thread which sees it non-null also sees the fully built instance with its
     * typefaces loaded.
     */
    public volatile static FontManager singleton;

    public Typeface boldFont;
    public Typeface mediumFont;
    public Typeface regularFont;
    public Context context;


    /**
     * Loads fonts eagerly, so creating an instance directly skips the shared one and reads the
     * assets again.
     */
    public FontManager(Context context) {
        this.context = context;
        loadTypefaces();
    }

    public static FontManager getInstance() {
        if (singleton == null) {
            synchronized (FontManager.class) {
                if (singleton == null) {
                    singleton = new FontManager(DzhApplication.getInstance().getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * Each typeface is loaded only while still null, so a second call after construction does no
     * asset work.
     */
    public void loadTypefaces() {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/dzh_bold.ttf");
        }
        if (mediumFont == null) {
            mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/dzh_medium.ttf");
        }
        if (regularFont == null) {
            regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/dzh_regular.ttf");
        }
    }

    public void applyMediumFont(Paint paint) {
        if (paint != null && ThemeManager.getInstance().isCustomFontEnabled()) {
            paint.setTypeface(mediumFont);
        }
    }

    public void applyMediumFont(TextView textView) {
        if (textView != null && ThemeManager.getInstance().isCustomFontEnabled()) {
            textView.setTypeface(mediumFont);
        }
    }

    /**
     * Applies the same font to each view in turn; a call with no views does nothing.
     */
    public void applyMediumFont(TextView... textViews) {
        if (ThemeManager.getInstance().isCustomFontEnabled()) {
            for (TextView textView : textViews
                    ) {
                textView.setTypeface(mediumFont);
            }
        }
    }


    public void applyRegularFont(Paint paint) {
        if (paint != null && ThemeManager.getInstance().isCustomFontEnabled()) {
            paint.setTypeface(regularFont);
        }
    }

    public void applyRegularFont(TextView textView) {
        if (textView != null && ThemeManager.getInstance().isCustomFontEnabled()) {
            textView.setTypeface(regularFont);
        }
    }
}
