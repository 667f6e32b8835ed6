/*
 * Delivers a SelectPopup choice: when run, it reads the popup's listener and selected index at
 * that moment and passes the matching item, cast to String, to the callback.
 */
package app.client;

public class DeliverSelectionRunnable implements Runnable {
    public final OkClickListener clickListener;

    public DeliverSelectionRunnable(OkClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void run() {
        SelectPopup.SelectCallback callback = SelectPopup.getListener(this.clickListener.popup);
        callback.onSelected((String)this.clickListener.items.get(SelectPopup.getSelectedIndex(this.clickListener.popup)));
    }
}
