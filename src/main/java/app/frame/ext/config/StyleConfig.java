/*
 * Reads the style integer from the app resources on every call rather than caching it; any value
 * other than 1 or 2 leaves both checks false.
 */
package app.frame.ext.config;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** The build's screen style (values/entrust2.xml entrust2_screen_style: 0 standard, 1 primary, 2 secondary). */
public class StyleConfig {

    public static final StyleConfig INSTANCE = new StyleConfig();

    private int style() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.entrust2_screen_style);
    }

    public boolean isPrimaryStyle() {
        return style() == 1;
    }

    public boolean isSecondaryStyle() {
        return style() == 2;
    }
}
