// Stands in for the MQTT client's UTF-8 text buffer under its shrunk name: holds hawtbuf's UTF8Buffer, which is final.
package m.a.a;

import org.fusesource.hawtbuf.UTF8Buffer;

public class g_2 {
    public final UTF8Buffer buffer;

    public g_2(String text) {
        this(new UTF8Buffer(text));
    }

    public g_2(UTF8Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
