// Stands in for the MQTT client's Callback under its shrunk name.
package m.a.c.a;

public interface b<T> {
    void a(T value);

    void a(Throwable value);
}
