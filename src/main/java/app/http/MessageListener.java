package app.http;

/**
 * Callbacks for inbound messages and delivery confirmations.
 */
public interface MessageListener {
    void onMessageReceived(MqttMessage message);
    void onMessageDelivered(MqttMessage messageId);
}
