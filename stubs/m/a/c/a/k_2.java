// Stands in for the MQTT client's Future under a shrunk name: a() waits for it.
package m.a.c.a;

import org.fusesource.mqtt.client.Future;

public class k_2 {
    private final Future<?> future;

    k_2(Future<?> future) {
        this.future = future;
    }

    public void a() throws Exception {
        future.await();
    }
}
