/*
 * Callback pair marking when an action starts and when it ends.
 */
package app.callback;

public interface ActionListener {
    void onStart();
    void onEnd();
}
