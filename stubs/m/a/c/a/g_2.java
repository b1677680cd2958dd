// Stands in for the MQTT client's connection settings (MQTT) under its shrunk name: hands on to fusesource's.
package m.a.c.a;

import org.fusesource.mqtt.client.MQTT;

public class g_2 {
    private final MQTT mqtt = new MQTT();

    public void a(String host, int port) throws Exception {
        mqtt.setHost(host, port);
    }

    public void b(String user) {
        mqtt.setUserName(user);
    }

    public void a(String password) {
        mqtt.setPassword(password);
    }

    public c_2 b() {
        return new c_2(mqtt.callbackConnection());
    }

    public e_2 c() {
        return new e_2(mqtt.futureConnection());
    }

    // Nothing in its callers says what it does.
    public void a() {
    }
}
