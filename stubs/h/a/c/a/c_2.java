// Stands in for Flutter's event channel under its shrunk name: keeps its stream handler in the messenger under the channel's name.
package h.a.c.a;

import java.util.Map;

public class c_2 {
    private final Map<String, Object> messenger;
    private final String name;

    public c_2(Map<String, Object> messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void a(d_2 handler) {
        messenger.put(name, handler);
    }

    public interface d_2 {
        void onListen(Object arguments, b events);

        void onCancel(Object arguments);
    }

    /**
     * Only success; Flutter's EventSink also has error and endOfStream.
     */
    public interface b {
        void success(Object event);
    }
}
