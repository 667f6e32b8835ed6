/*
 * Declares one no-argument callback, onTrigger, for callers to invoke.
 */
package app.data.store;

public interface ActionCallback {

    void onTrigger();
}
