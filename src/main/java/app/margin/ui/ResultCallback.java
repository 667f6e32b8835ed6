/*
 * Callback that reports an outcome as failure or success, each carrying an int.
 */
package app.margin.ui;

public interface ResultCallback {
    void onFailure(int i);

    void onSuccess(int i);
}
