package app.http;

/**
 * Outcome of one HTTP task (HttpRequest.callback): onMessageReceived with the reply (also a 404),
 * onMessageDelivered when the request failed (errorCode and the reason in topic).
 */
public interface MessageListener {
    void onMessageReceived(MqttMessage message);
    void onMessageDelivered(MqttMessage messageId);
}
