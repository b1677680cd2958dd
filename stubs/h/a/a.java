// Stands in for Flutter's log under its shrunk name: hands on to android.util.Log.
package h.a;

public class a {
    public static void c(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
