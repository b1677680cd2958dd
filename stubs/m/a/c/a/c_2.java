// Stands in for the MQTT client's CallbackConnection under its shrunk name: hands on to fusesource's.
package m.a.c.a;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.Topic;

/**
 * Wraps fusesource's CallbackConnection, turning its Listener and Callback events into calls on
 * the f_2 and b interfaces; connect, subscribe and disconnect each pass their b through the
 * private callback adapter.
 */
public class c_2 {
    private final CallbackConnection connection;

    c_2(CallbackConnection connection) {
        this.connection = connection;
    }

    public void a(f_2 listener) {
        connection.listener(new Listener() {
            public void onConnected() {
                listener.b();
            }

            public void onDisconnected() {
                listener.a();
            }

            public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack) {
                listener.a(new m.a.a.g_2(topic), new m.a.a.c_2(body), ack);
            }

            public void onFailure(Throwable value) {
                listener.a(value);
            }
        });
    }

    public void a(b<Void> callback) {
        connection.connect(callback(callback));
    }

    public void a(m_2[] topics, b<byte[]> callback) {
        Topic[] subscribed = new Topic[topics.length];
        for (int i = 0; i < topics.length; i++) {
            subscribed[i] = topics[i].topic;
        }
        connection.subscribe(subscribed, callback(callback));
    }

    public void c(b<Void> callback) {
        connection.disconnect(callback(callback));
    }

    private static <T> Callback<T> callback(b<T> callback) {
        return new Callback<T>() {
            public void onSuccess(T value) {
                callback.a(value);
            }

            public void onFailure(Throwable value) {
                callback.a(value);
            }
        };
    }
}
