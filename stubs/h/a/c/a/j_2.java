// Stands in for Flutter's method channel under its shrunk name: keeps its handler in the messenger under the channel's name.
package h.a.c.a;

import java.util.Map;

public class j_2 {
    private final Map<String, Object> messenger;
    private final String name;

    public j_2(Map<String, Object> messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(c_2 handler) {
        messenger.put(name, handler);
    }

    public interface c_2 {
        void onMethodCall(i_2 call, d_2 result);
    }

    /**
     * Only success; Flutter's Result also has error and notImplemented.
     */
    public interface d_2 {
        void success(Object result);
    }
}
