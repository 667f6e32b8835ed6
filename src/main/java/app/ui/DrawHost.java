/*
 * Contract for a drawable host that can be given margins, a size and a background, and that
 * reports its visibility, its background and its backing View.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface DrawHost {

    void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom);

    void setSize(int width, int height);

    void setBackground(Drawable background);

    boolean isShown();

    Drawable getBackground();
    View getView();

}
