package app.mqtt;

/**
 * Holds the client id fixed at construction; subclasses take the messages that arrive on the
 * client's subscribed topics.
 */
public abstract class ClientIdentity {

    public final String clientId;

    public ClientIdentity(String clientId) {
        this.clientId = clientId;
    }

    /** A message the broker delivered on a subscribed topic (a stock code such as "600000.sh"). */
    public abstract void onMessage(String topic, byte[] payload);
}
