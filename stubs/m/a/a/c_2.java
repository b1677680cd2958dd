// Stands in for the MQTT client's byte buffer under its shrunk name: holds hawtbuf's Buffer.
package m.a.a;

import org.fusesource.hawtbuf.Buffer;

public class c_2 {
    private final Buffer buffer;

    public c_2(Buffer buffer) {
        this.buffer = buffer;
    }

    public g_2 g() {
        return new g_2(buffer.utf8());
    }
}
