/*
 * Wraps a blocking Paho MqttClient with in-memory persistence so that each operation reports its
 * outcome to a ResultCallback, together with the server URI, instead of throwing. The constructor
 * builds the client and its connect options. connect, subscribe, unsubscribe and disconnect each
 * call the client, then onSuccess, or onFailure on any exception. setListener routes arriving
 * messages to a ClientIdentity.
 */
package app.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import app.log2.NetLog;

public class MqttClientWrapper {
    public final String tag = MqttClientWrapper.class.getSimpleName();
    public MqttClient client;
    public MqttConnectOptions connectOptions;
    public String serverUri;

    public ClientIdentity listener;

    public MqttClientWrapper(String serverUri, String clientId) {
        this(serverUri, clientId, 20);
    }

    /**
     * Only construction failures escape, as a RuntimeException carrying just the message. Clean
     * sessions make the broker drop subscriptions on disconnect, so topics must be subscribed
     * again after each connect. Keep-alive and the connection timeout of 20 are in seconds.
     */
    public MqttClientWrapper(String serverUri, String clientId, int keepAliveInterval) {
        try {
            MemoryPersistence persistence = new MemoryPersistence();
            this.serverUri = serverUri;
            client = new MqttClient(serverUri, clientId, persistence);

            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(true);
            connectOptions.setKeepAliveInterval(keepAliveInterval);
            connectOptions.setConnectionTimeout(20);
        } catch (MqttException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getServerUri() {
        return serverUri;
    }

    /**
     * onSuccess runs inside the try, here as in the other operations, so an exception thrown by
     * the callback itself is also reported through onFailure.
     */
    public void connect(ResultCallback callback) {
        try {
            client.connect(connectOptions);
            callback.onSuccess(serverUri);
        } catch (Exception e) {
            callback.onFailure(e, serverUri);
        }
    }

    public void setListener(final ClientIdentity clientIdentity) {
        listener = clientIdentity;
        // A null identity also clears the client callback; otherwise arriving messages are handed
        // to the identity.
        client.setCallback(clientIdentity == null ? null : new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                clientIdentity.onMessage(topic, message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }

    public void subscribe(String[] topics, ResultCallback callback) {
        // Null or empty topics fail at once, without calling the client.
        if (topics == null || topics.length == 0) {
            callback.onFailure(new Throwable("empty subscribe array"), serverUri);
            return;
        }

        try {
            // One QoS entry per topic, so both arrays have the same length; every entry is 0,
            // meaning at-most-once delivery.
            int qos = topics.length;
            int[] qosArray = new int[qos];
            for (int i = 0; i < qos; i++) {
                qosArray[i] = 0;
            }
            client.subscribe(topics, qosArray);
            callback.onSuccess(serverUri);
        } catch (Exception e) {
            callback.onFailure(e, serverUri);
        }
    }

    public void disconnect(ResultCallback callback) {
        try {
            client.disconnect();
            callback.onSuccess(serverUri);
        } catch (Exception e) {
            callback.onFailure(e, serverUri);
        }
    }

    public void unsubscribe(String[] topics, ResultCallback callback) {
        try {
            client.unsubscribe(topics);
            callback.onSuccess(serverUri);
        } catch (Exception e) {
            NetLog.logException(e);
            callback.onFailure(e, serverUri);
        }
    }

    /**
     * Any exception from the client is reported as not connected.
     */
    public boolean isConnected() {
        try {
            return client.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
