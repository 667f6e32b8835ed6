package app.mqtt;

/**
 * Holds only a client id fixed at construction; subclasses supply the rest.
 */
public abstract class ClientIdentity {

    public final String clientId;

    public ClientIdentity(String clientId) {
        this.clientId = clientId;
    }
}
