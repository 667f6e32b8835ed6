/*
 * Stand-in for the Android Support Library class that SmartRefreshLayout 2.1.0 (io.github.scwang90) was built
 * against. The support library is not served by Maven Central; this maps the name onto its AndroidX successor.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
