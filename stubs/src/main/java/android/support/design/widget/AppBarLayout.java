/*
 * Stand-in for the Android Support Library class that SmartRefreshLayout 2.1.0 (io.github.scwang90) was built
 * against. The support library is not served by Maven Central; this maps the name onto its AndroidX successor.
 */
package android.support.design.widget;

import android.content.Context;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }

    public interface OnOffsetChangedListener extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    }
}
