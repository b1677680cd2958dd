/*
 * Runs the app against a real MQTT broker: @Before starts it as the example does, collects every
 * event sent to Flutter into a list and connects a peer subscribed to its own random topic, and
 * @After stops the listener and resets the static chat status. Each test drives the app through
 * method calls or broker messages and then checks what reached the peer, the events list or the
 * log; every wait idles the main looper, since the app's work is posted there.
 */
package com.talviria.tjProsecution;

import static com.talviria.tjProsecution.MainActivityExample.EVENTS;
import static com.talviria.tjProsecution.MainActivityExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviria.tjProsecution.bean.VideoTalkMsg;
import com.talviria.tjProsecution.mqtt.MqttPublisher;
import com.talviria.tjProsecution.service.MsgService;
import com.talviria.tjProsecution.state.ChatStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import h.a.c.a.c_2;

/** The app started as the example starts it; the Dart side over the channels, the other phone over the broker. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Random per test, so messages from other runs on the same broker never reach these topics.
     */
    private final String channel = "app-" + UUID.randomUUID();
    private final String peerId = "peer-" + UUID.randomUUID();
    private final List<Object> events = new ArrayList<>();
    private Map<String, Object> channels;
    private BlockingConnection peer;

    @Before
    public void start() throws Exception {
        channels = MainActivityExample.start();
        ((c_2.d_2) channels.get(EVENTS)).onListen(null, events::add);
        MQTT mqtt = new MQTT();
        // The broker host comes from -Dmqtt.host; the port is fixed at 61613.
        mqtt.setHost(System.getProperty("mqtt.host"), 61613);
        peer = mqtt.blockingConnection();
        peer.connect();
        // The app's answers to the peer arrive here, each to be acknowledged in answers().
        peer.subscribe(new Topic[] {new Topic(peerId, QoS.AT_LEAST_ONCE)});
    }

    @After
    public void stop() throws Exception {
        call(channels, "videoTalk_StopListener", Map.of());
        // The status is static, so it is put back to 0 for the next test.
        ChatStatus.status = 0;
        peer.disconnect();
    }

    @Test
    public void startedAppAcceptsAPeersRequestAndTellsFlutter() throws Exception {
        listen("PHONE", "NOMAL");
        send(channel, request(peerId, null));//a request that names no business type
        // A request without a business type is still accepted with code 0.
        assertAnswers("VIDEOTALK_CONNECT_RSP", "0");
        assertEquals(1, ChatStatus.status);
        assertEquals(1, events.size());
        assertEquals(Map.of("code", "videoTalk_connect", "sRTCChannelId", "rtc-1", "sSenderId", peerId, "sName", "Bob",
                "sUrl", "http://b.png"), JSON.parseObject((String) events.get(0)));
    }

    @Test
    public void serviceRunsInTheForeground() {
        MsgService service = MsgService.getInstance();
        // With a null intent, flags 0 and start id 1, the service still asks Android to recreate
        // it if killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel("123456"));
        assertEquals(111111, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void busyOrBarredRequestsOpenNoCall() throws Exception {
        listen("PHONE", "NOMAL");
        // Sets the status to busy, so the next request is answered 1000 rather than 0.
        call(channels, "change_videochat_status", Map.of("status", "1"));
        assertEquals(1, ChatStatus.status);
        send(channel, request(peerId, ""));
        assertAnswers("VIDEOTALK_CONNECT_RSP", "1000");
        call(channels, "change_videochat_status", Map.of("status", "0"));
        send(channel, request(peerId, "QUANSHIKONG"));
        // No answer within 4 seconds for this business type, and no event.
        assertEquals(List.of(), answers(1, 4000));
        assertEquals(List.of(), events);
    }

    @Test
    public void connectRequestsTheTargetUntilItAnswers() throws Exception {
        listen("PAD", "ADMIN");
        // Each pair links the error code the peer answers with to the line the service logs for
        // it.
        String[][] outcomes = {{"1001", "startConnect business Refuse, close"}, {"1000", "startConnect busy, close"},
                {"0", "startConnect succ"}};
        for (String[] outcome : outcomes) {
            call(channels, "videoTalk_Connect", Map.of("sRTCChannelId", "rtc-2", "sTargetId", peerId, "sBusinessType", "TALK"));
            // The request carries the values given to listen(), imgUrl sent on as sUrl, and comes
            // from this channel.
            assertEquals(Map.of("sSenderId", channel, "sCmd", "VIDEOTALK_CONNECT_REQ", "sErrorCode", "0", "sRTCChannelId", "rtc-2",
                    "sDeviceType", "PAD", "sBusinessType", "TALK", "sIdentityType", "ADMIN", "sName", "Ann", "sUrl", "http://a.png"),
                    answers(1, 10000).get(0));
            VideoTalkMsg response = new VideoTalkMsg(peerId, "VIDEOTALK_CONNECT_RSP");
            response.setsErrorCode(outcome[0]);
            send(channel, JSON.toJSONString(response));
            // Each outcome's log line is distinct, so exactly one of it means this round was
            // handled.
            await(() -> logged("MsgService", outcome[1]) == 1);
        }
    }

    @Test
    public void refusalAndDisconnectPassOnlyBetweenPeers() throws Exception {
        listen("PHONE", "ADMIN");
        send(channel, request(peerId, ""));
        assertAnswers("VIDEOTALK_CONNECT_RSP", "0");
        // Refusing sends the peer three refusals, code 0.
        call(channels, "videoTalk_refuse", Map.of());
        assertAnswers("VIDEOTALK_CONNECT_REFUSE", "0");
        // Of the four messages below, the two refusals raise only one event between them, and the
        // last request is still answered busy (1000).
        send(channel, JSON.toJSONString(new VideoTalkMsg("other", "VIDEOTALK_CONNECT_REFUSE")));
        send(channel, JSON.toJSONString(new VideoTalkMsg(peerId, "VIDEOTALK_CONNECT_REFUSE")));
        send(channel, JSON.toJSONString(new VideoTalkMsg(peerId, "VIDEOTALK_UNKNOWN")));
        send(channel, JSON.toJSONString(new VideoTalkMsg(peerId, "VIDEOTALK_DISCONNECT_REQ")));
        send(channel, request(peerId, ""));
        assertAnswers("VIDEOTALK_CONNECT_RSP", "1000");
        assertEquals(2, events.size());
        assertEquals("{\"code\":\"msg_refuseConnect\"}", events.get(1));
        assertEquals(1, logged("MsgService", "unknown cmd:VIDEOTALK_UNKNOWN"));
        assertEquals(1, logged("MsgService", "notifyVideoActivity succ+——++++++msg_disConnect"));
    }

    @Test
    public void afterStopListeningRequestsGoUnanswered() throws Exception {
        listen("PHONE", "ADMIN");
        call(channels, "videoTalk_StopListener", Map.of());
        // Waits for the stop to take effect before sending, so the missing answer can't come from
        // a race.
        await(() -> logged("Mqtt Listener", "stop succ") == 1);
        send(channel, request(peerId, ""));
        assertEquals(List.of(), answers(1, 4000));
    }

    @Test
    public void afterCancelNoEventReachesFlutter() throws Exception {
        ((c_2.d_2) channels.get(EVENTS)).onCancel(null);
        // Cancelled before listening: the peer is still answered, but no event reaches the list.
        listen("PHONE", "ADMIN");
        send(channel, request(peerId, ""));
        assertAnswers("VIDEOTALK_CONNECT_RSP", "0");
        assertEquals(List.of(), events);
    }

    @Test
    public void droppedMessagesChangeNothing() throws Exception {
        listen("PHONE", "ADMIN");
        for (int i = 0; i < 11; i++) {//more than the broker's 20 unacknowledged deliveries
            send(channel, "");
            send(channel, "test");
        }
        // Neither the empty nor the unreadable payloads change the status, and a real request
        // afterwards is still handled.
        assertEquals(0, ChatStatus.status);
        send(channel, request(peerId, ""));
        assertAnswers("VIDEOTALK_CONNECT_RSP", "0");
        assertEquals(1, events.size());
        assertEquals(0, logged("MsgService", "reciveMsg Exception: test"));
    }

    /** videoTalk_StartListener over the method channel; returns once the app has subscribed. */
    private void listen(String deviceType, String identityType) throws InterruptedException {
        // Counted first, so the wait is for a subscribe after this call, not one logged by an
        // earlier listen.
        int subscribed = logged("Mqtt Listener", "subscribe succ");
        assertEquals("http Log 执行完毕", call(channels, "videoTalk_StartListener", Map.of("sChannelId", channel,
                "sDeviceType", deviceType, "sIdentityType", identityType, "sName", "Ann", "imgUrl", "http://a.png")));
        await(() -> logged("Mqtt Listener", "subscribe succ") > subscribed);
    }

    private static int logged(String tag, String message) {
        // Counts exact matches of the message among everything logged under the tag.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    private static String request(String sender, String businessType) {
        VideoTalkMsg msg = new VideoTalkMsg(sender, "VIDEOTALK_CONNECT_REQ");
        msg.setsRTCChannelId("rtc-1");
        // fastjson leaves null fields out, so null sends no sBusinessType while an empty string
        // sends it empty.
        msg.setsBusinessType(businessType);
        msg.setsName("Bob");
        msg.setsUrl("http://b.png");
        return JSON.toJSONString(msg);
    }

    /** Sends a message to a topic as the other phone does. */
    private static void send(String topic, String msg) {
        // A fresh publisher for each message, disconnected after sending.
        MqttPublisher sender = new MqttPublisher(topic);
        sender.send(msg);
        sender.disconnect();
    }

    /** The app's three answers to the peer, sent from its channel. */
    private void assertAnswers(String cmd, String errorCode) throws Exception {
        // Waits up to 10 s; fewer than three fails, and any fourth is left on the connection for a
        // later answers() call.
        List<JSONObject> answers = answers(3, 10000);
        assertEquals(3, answers.size());
        for (JSONObject answer : answers) {
            assertEquals(List.of(channel, cmd, errorCode),
                    List.of(answer.getString("sSenderId"), answer.getString("sCmd"), answer.getString("sErrorCode")));
        }
    }

    /** What reaches the peer's topic until the count has come or the time is up. */
    private List<JSONObject> answers(int count, long millis) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // Stops at the count or the deadline, so answers(1, 4000) returning empty means nothing
        // came in 4 s.
        for (long end = System.currentTimeMillis() + millis; answers.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Message message = peer.receive(50, TimeUnit.MILLISECONDS);
            if (message != null) {
                // Acknowledged, as the at-least-once subscription expects.
                message.ack();
                answers.add(JSON.parseObject(new String(message.getPayload())));
            }
        }
        return answers;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks before each pause, so a condition already true returns at once; otherwise it
        // idles the looper every 20 ms and fails with "timed out" after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
