/*
 * Loads three typefaces from the app's assets and applies them to text views. One lazily created
 * shared instance is built with the application context, and its constructor loads the fonts
 * before any apply call can run. The apply methods only read the loaded fields.
 */
package app.ui.theme;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import app.core2.AppContext;

public class FontManager {
    /**
     * Volatile so that a thread passing the outer null check in getInstance sees a fully
     * constructed manager.
     */
    public static volatile FontManager instance;

    public Context context;
    public Typeface boldFont;
    public Typeface mediumFont;
    public Typeface regularFont;

    /**
     * The fonts are loaded here, so a returned manager already holds all three typefaces unless
     * asset loading failed.
     */
    public FontManager(Context context) {
        this.context = context;
        loadFonts();
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    // Only the first caller builds the instance, using AppContext.getContext();
                    // every later call returns that same object.
                    instance = new FontManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each typeface is read only while its field is still null, so calling this again does not
     * re-read assets that already loaded.
     */
    public void loadFonts() {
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

    /**
     * Varargs: a call with no views does nothing.
     */
    public void applyMediumFont(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(mediumFont);
        }
    }

    public void applyRegularFont(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(regularFont);
        }
    }
}
