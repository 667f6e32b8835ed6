package app.net.chain;

/**
 * Object that releases its references when disposed.
 */
public interface Disposable {

    /**
     * Set all the references in it to null.
     */
    void dispose();

}
