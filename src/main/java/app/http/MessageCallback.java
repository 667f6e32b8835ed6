/*
 * Abstract receiver for one MqttMessage or an error code with text.
 */
package app.http;

public abstract class MessageCallback {
    public abstract void onMessage(MqttMessage message);

    public abstract void onError(int errorCode, String errorMessage);
}
