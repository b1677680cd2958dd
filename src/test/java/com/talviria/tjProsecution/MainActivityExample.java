/*
 * Shares startup and a synchronous call helper with the tests: start() puts the real service
 * behind Robolectric's binding and returns the engine's channel map. The run test idles the main
 * looper between lines while a reader thread feeds the file through a queue.
 */
package com.talviria.tjProsecution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.talviria.tjProsecution.service.MsgService;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import h.a.c.a.c_2;
import h.a.c.a.i_2;
import h.a.c.a.j_2;

/**
 * Starts the app as Android does and plays the Dart side: prints each event, sends each line of the calls file
 * ({@code method key=value ...}) over the method channel and prints its result.
 * Run: {@code mvn -q test -Dtest=MainActivityExample -Dcalls=FILE}; it ends when FILE ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {
    static final String METHODS = "com.talviria.tjProsecution.plugins/MQTT";
    static final String EVENTS = "com.talviria.tjProsecution.plugins/MQTTEVENT";

    /** Creates and binds MsgService and launches MainActivity; gives the engine's channels by name. */
    static Map<String, Object> start() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        MsgService service = Robolectric.setupService(MsgService.class);
        // Makes Robolectric hand this service's binder to MainActivity's bindService, so the
        // plugin gets the very instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MsgService.class), service.onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onServiceConnected is posted to the main looper; idling it here runs the callback, so
        // the plugin has its service before any call is made.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.flutterEngine.d().a();
    }

    /**
     * Reads the result as soon as onMethodCall returns, so a handler that answers later, or never,
     * yields null.
     */
    static Object call(Map<String, Object> channels, String method, Map<String, ?> arguments) {
        Object[] result = new Object[1];
        ((j_2.c_2) channels.get(METHODS)).onMethodCall(new i_2(method, arguments), value -> result[0] = value);
        return result[0];
    }

    @Test
    public void run() throws Exception {
        Map<String, Object> channels = start();
        ((c_2.d_2) channels.get(EVENTS)).onListen(null, event -> System.out.println("event: " + event));
        // The empty string marks the end, since blank lines are dropped; it is added even after a
        // read error so the loop still stops.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try (BufferedReader in = Files.newBufferedReader(Paths.get(System.getProperty("calls")))) {
                in.lines().filter(line -> !line.isBlank()).forEach(lines::add);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("");
        }).start();
        // After 50 ms with nothing queued, poll gives null and the loop only idles the looper.
        for (String line; !"".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (line == null) {
                continue;
            }
            // Example: "connect a=1 b x=y=z" calls connect with {a: "1", b: "", x: "y=z"}; the
            // split limit of 2 keeps later equals signs in the value, and every value is a string.
            String[] words = line.trim().split("\\s+");
            Map<String, String> arguments = new HashMap<>();
            for (int i = 1; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                arguments.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            System.out.println("result: " + call(channels, words[0], arguments));
        }
    }
}
