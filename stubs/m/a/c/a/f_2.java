// Stands in for the MQTT client's connection Listener under its shrunk name.
package m.a.c.a;

public interface f_2 {
    void b();

    void a();

    void a(m.a.a.g_2 topic, m.a.a.c_2 body, Runnable ack);

    void a(Throwable value);
}
