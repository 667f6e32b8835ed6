/*
 * Outcome of one wrapper operation, each reporting the server URI used.
 */
package app.mqtt;

public interface ResultCallback {
    void onSuccess(String addr);

    void onFailure(Throwable throwable, String addr);
}
