// A plain stand-in for Flutter's engine, a host that can't be had here: its Dart executor's messenger is a map
// from each channel's name to the handler set on that channel, where the Dart side (example, tests) finds it.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Needs no Context and runs no Dart, unlike Flutter's FlutterEngine.
 */
public class a {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor d() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final Map<String, Object> messenger = new HashMap<>();

        public Map<String, Object> a() {
            return messenger;
        }
    }
}
