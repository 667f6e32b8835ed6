/*
 * Builder.build inflates the layout once, runs the optional setup callback on it and wraps the
 * view. The popup window is created on demand by prepare, which show also calls, so it exists only
 * after one of them has run. The window is focusable, full width and wraps its height.
 */
package ext.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup showing one layout at the bottom of the screen. Built with a Builder that inflates the
 * layout and hands it to a setup callback; prepare() makes the window, show() shows it.
 */
public class CustomPopup {

    /** Fills in the inflated layout's views. */
    public interface CustomLayout {
        void onLayout(View view);
    }

    private final Context context;
    private final View contentView;
    private PopupWindow window;
    /**
     * Applied to the window on each show, so a change takes effect at the next show.
     */
    private boolean outsideTouchable;

    private CustomPopup(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    public CustomPopup prepare() {
        // Creates the window only once; later calls reuse it.
        if (window == null) {
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public CustomPopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public void show() {
        prepare();
        window.setOutsideTouchable(outsideTouchable);
        // Shows only for an Activity context, anchored to its decor view at the bottom; with any
        // other context the popup stays hidden.
        if (context instanceof Activity) {
            window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        // Does nothing before prepare or when the popup is already hidden.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private final int layoutRes;
        private CustomLayout customLayout;

        public Builder(Context context, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
        }

        public Builder setCustomLayout(CustomLayout customLayout) {
            this.customLayout = customLayout;
            return this;
        }

        public CustomPopup build() {
            // Inflated with no parent, so the root's layout params are not applied; the window's
            // MATCH_PARENT by WRAP_CONTENT size decides the size.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            if (customLayout != null) {
                customLayout.onLayout(view);
            }
            return new CustomPopup(context, view);
        }
    }
}
