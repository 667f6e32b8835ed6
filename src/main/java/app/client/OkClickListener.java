/*
 * Handles a SelectPopup's OK button: restores window opacity if dimmed, dismisses the window and
 * posts a DeliverSelectionRunnable 500 ms later, so the item reported is the one selected at that
 * point.
 */
package app.client;

import android.os.Handler;
import android.view.View;

import java.util.List;

public class OkClickListener implements View.OnClickListener {
    public final SelectPopup popup;
    public final List items;

    public OkClickListener(SelectPopup selectPopup, List items) {
        this.popup = selectPopup;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        if (SelectPopup.isDimmed(this.popup)) {
            this.popup.setWindowAlpha(1.0f);
        }
        SelectPopup.getPopupWindow(this.popup).dismiss();
        new Handler().postDelayed(new DeliverSelectionRunnable(this), 500L);
    }
}
