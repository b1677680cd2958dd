package com.talviria.tjProsecution;

import static com.talviria.tjProsecution.MainActivityExample.EVENTS;
import static com.talviria.tjProsecution.MainActivityExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviria.tjProsecution.bean.VideoTalkMsg;
import com.talviria.tjProsecution.mqtt.MqttPublisher;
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
        mqtt.setHost(System.getProperty("mqtt.host"), 61613);
        peer = mqtt.blockingConnection();
        peer.connect();
        peer.subscribe(new Topic[] {new Topic(peerId, QoS.AT_LEAST_ONCE)});
    }

    @After
    public void stop() throws Exception {
        call(channels, "videoTalk_StopListener", Map.of());
        ChatStatus.status = 0;
        peer.disconnect();
    }

    @Test
    public void startJoinsThePluginToTheServiceThatAnswersRequests() throws Exception {
        listen("PHONE", "ADMIN");
        send(channel, request(peerId, ""));
        assertEquals("VIDEOTALK_CONNECT_RSP", answers(1).get(0).getString("sCmd"));
    }

    /** videoTalk_StartListener over the method channel; returns once the app has subscribed. */
    private void listen(String deviceType, String identityType) throws InterruptedException {
        int subscribed = logged("Mqtt Listener", "subscribe succ");
        call(channels, "videoTalk_StartListener", Map.of("sChannelId", channel, "sDeviceType", deviceType,
                "sIdentityType", identityType, "sName", "Ann", "imgUrl", "http://a.png"));
        await(() -> logged("Mqtt Listener", "subscribe succ") > subscribed);
    }

    private static int logged(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    private static String request(String sender, String businessType) {
        VideoTalkMsg msg = new VideoTalkMsg(sender, "VIDEOTALK_CONNECT_REQ");
        msg.setsRTCChannelId("rtc-1");
        msg.setsBusinessType(businessType);
        msg.setsName("Bob");
        msg.setsUrl("http://b.png");
        return JSON.toJSONString(msg);
    }

    /** Sends a message to a topic as the other phone does. */
    private static void send(String topic, String msg) {
        MqttPublisher sender = new MqttPublisher(topic);
        sender.send(msg);
        sender.disconnect();
    }

    /** What reaches the peer's topic until the count has come or, for fewer, within four seconds. */
    private List<JSONObject> answers(int count) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 4000; answers.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Message message = peer.receive(50, TimeUnit.MILLISECONDS);
            if (message != null) {
                message.ack();
                answers.add(JSON.parseObject(new String(message.getPayload())));
            }
        }
        return answers;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
