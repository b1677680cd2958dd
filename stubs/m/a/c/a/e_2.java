// Stands in for the MQTT client's FutureConnection under its shrunk name: hands on to fusesource's.
package m.a.c.a;

import org.fusesource.mqtt.client.FutureConnection;

public class e_2 {
    private final FutureConnection connection;

    e_2(FutureConnection connection) {
        this.connection = connection;
    }

    public k_2 a() {
        return new k_2(connection.connect());
    }

    public k_2 b() {
        return new k_2(connection.disconnect());
    }

    public k_2 a(m.a.a.g_2 topic, m.a.a.g_2 body, l_2 qos, boolean retain) {
        return new k_2(connection.publish(topic.buffer, body.buffer, qos.qos(), retain));
    }
}
