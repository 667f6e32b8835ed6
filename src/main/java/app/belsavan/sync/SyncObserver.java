/*
 * Callback base with empty start, success and failure hooks; subclasses override only what they
 * need.
 */
package app.belsavan.sync;

public class SyncObserver<T, F> {
    public void onStart() {}

    public void onSuccess(T success) {}

    public void onFailure(F failure) {}
}
