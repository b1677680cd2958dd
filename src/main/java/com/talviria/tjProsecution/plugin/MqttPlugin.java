package com.talviria.tjProsecution.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talviria.tjProsecution.mqtt.MessageListener;
import com.talviria.tjProsecution.service.MsgService;
import com.talviria.tjProsecution.state.ChatStatus;

import h.a.c.a.c_2;
import h.a.c.a.i_2;
import h.a.c.a.j_2;

public class MqttPlugin implements j_2.c_2, c_2.d_2 {
    private static MqttPlugin instance;
    private static Activity activity;
    private static MsgService service;

    public static c_2.b eventSink;
    private MqttPlugin(Context context) {
        activity = (Activity) context;
    }
    public static MqttPlugin getInstance(Context context) {
        if (instance == null) {
            synchronized (MqttPlugin.class) {
                if (instance == null) {
                    h.a.a.c("MQTTplugin", "new instance");
                    instance = new MqttPlugin(context);
                }
            }
        }
        return instance;
    }

    public synchronized static void setVideoTalkService(MsgService service){
        Log.d("MQTTplugin","setVideoTalkService");
        MqttPlugin.service = service;
        MqttPlugin.service.setCallback(new VideoTalkListener());

    }

    static class VideoTalkListener implements MessageListener {
        @Override
        public void onMessage(String msg) {
            Log.d("MQTTplugin","VideoTalkMsgListener msgProcess:"+msg);

            sendMessageToFlutter(msg);
        }
    }

    public static void registerWith(io.flutter.embedding.engine.a registrar, Context context) {

        MqttPlugin mqttPlugin = getInstance(context);
        new j_2(registrar.d().a(), "com.talviria.tjProsecution.plugins/MQTT").a(mqttPlugin);// 用于监听方法调用
        new c_2(registrar.d().a(), "com.talviria.tjProsecution.plugins/MQTTEVENT").a(mqttPlugin);//用于向 Flutter 发送事件
    }

    public static void sendMessageToFlutter(String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                h.a.a.c("MQTTplugin", "[cbMessageToFlutter] msg: " + data);
                //Flutter 侧未监听时不发送
                if (eventSink != null) {
                    eventSink.success(data);
                }
            }
        });
    }

    @Override
    public void onCancel(Object arguments) {
        Log.i("MQTTplugin", "[EventChannel.StreamHandler] hzxy onCancel in.");
        eventSink = null;

    }

    @Override
    public void onListen(Object arguments, c_2.b events) {
        Log.i("MQTTplugin", "[EventChannel.StreamHandler] hzxy onListen in.");
        eventSink = events;

    }

    @Override
    public void onMethodCall(i_2 call, j_2.d_2 result) {
        String sChannelId = call.a("sChannelId");
        String deviceType = call.a("sDeviceType");
        String identityType = call.a("sIdentityType");
        String name = call.a("sName");
        String imgUrl = call.a("imgUrl");
        String sTargetId = call.a("sTargetId");
        String sBusinessType = call.a("sBusinessType");
        switch (call.a){
            case "videoTalk_StartListener":
                Log.d("MQTTplugin","begin   videoTalk_StartListener:"+sChannelId);
                //消息通道建立（监听者），避免重复建立
                if(service!=null)

                    service.startListening(sChannelId,deviceType,identityType,name,imgUrl);
                break;
            case "videoTalk_StopListener":
                Log.d("MQTTplugin","   结束QTT监听  ConstantUntil.STOP_LISTENER");
                service.stopListening();
                break;
            case "videoTalk_Connect":
                Log.i("MQTTplugin","ConstantUntil.START_CONNECT ");
                //发送连接请求，并等待设备响应
                String channelId = call.a("sRTCChannelId");
                service.startConnect(channelId,sTargetId,sBusinessType,name,imgUrl);
                break;
            case "videoTalk_refuse":
                Log.d("MQTTplugin","拒绝链接视频通话  ConstantUntil.REJECT_CONNECT");
                //拒绝远程请求
                service.refuseConnect();
                break;
            case "change_videochat_status":
                //修改视频通话状态
                ChatStatus.status=Integer.parseInt(call.a("status"));
                Log.i("MQTTplugin","ConstantUntil.CHANGEISCHATSTATUS");

                break;
            default:
                Log.d("MQTTplugin","default");
                break;
        }

        result.success("http Log 执行完毕");
    }
}
