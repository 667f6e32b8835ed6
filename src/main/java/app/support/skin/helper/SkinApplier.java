package app.support.skin.helper;

import android.content.res.Resources;
import android.view.View;

/** Restyles a view for a skin; kept on the view by SkinUtils.applySkin and run on each skin change. */
public interface SkinApplier {
    void apply(View view, int skin, Resources.Theme theme);
}
