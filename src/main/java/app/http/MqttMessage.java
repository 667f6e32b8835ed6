/*
 * Mutable holder for one message's routing fields, raw payload, error code and callback; extras is
 * a concurrent map for entries added from several threads.
 */
package app.http;

import java.util.concurrent.ConcurrentHashMap;

public class MqttMessage {
    public String topic;
    public String sender;
    public String message;
    public String account;
    public String market;
    public String requestId;

    public String exchange;
    public String symbol;

    public MessageCallback callback;

    public int errorCode;
    public String sessionId;

    public byte[] payload;

    public ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();

    public long timestamp;
}
