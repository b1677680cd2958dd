// Stands in for Flutter's method call under its shrunk name: the method's name and its map of arguments.
package h.a.c.a;

import java.util.Map;

public class i_2 {
    public final String a;
    private final Map<String, ?> arguments;

    public i_2(String method, Map<String, ?> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        // Throws on null arguments; Flutter's MethodCall.argument returns null.
        return (T) arguments.get(key);
    }
}
