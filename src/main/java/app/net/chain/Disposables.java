/*
 * Disposes an object through a null check, so null input is ignored.
 */
package app.net.chain;

/**
 * Utility methods for Disposable.
 */
public class Disposables {

    public static final void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
