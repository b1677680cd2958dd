package com.talviria.tjProsecution.mqtt;

import android.util.Log;

import com.talviria.tjProsecution.service.MsgService;

import m.a.c.a.b;
import m.a.c.a.c_2;
import m.a.c.a.f_2;
import m.a.c.a.g_2;
import m.a.c.a.l_2;
import m.a.c.a.m_2;

public class MqttSubscriber {
    private String logTag = "Mqtt Listener";
    private String username = "admin";
    private String password = "YOUR_PASSWORD";
    private String host = System.getProperty("mqtt.host", "203.0.113.24");
    private int port = 61613;
    private String topic = "demotest";
    MsgService service;
    private g_2 client = null;
    private c_2 connection = null;

    public MqttSubscriber(MsgService service, String topic) //设置topic
    {
        try {
            Log.d(logTag, "init start sChannelId:" + topic);
            this.service = service;
            this.topic = topic;
            client = new g_2();
            client.a(host, port);
            client.b(username);
            client.a(password);
            connect();
            Log.d(logTag, "init succ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connect(){
        try {

            Log.d(logTag, "start");
            connection = client.b();
            connection.a(new f_2(){
                @Override
                public void b(){
                    Log.d(logTag, "listener onConnected");
                }

                @Override
                public void a(){
                    Log.d(logTag, "listener onDisconnected");
                }

                @Override
                public void a(m.a.a.g_2 topic,m.a.a.c_2 body, Runnable k){
                    String msg = body.g().toString();
                    Log.d(logTag, "onPublish topic:" + topic.toString()
                            + " body:" + msg);

                    service.receiveMsg(topic.toString(), msg);
                    k.run();//确认收到（AT_LEAST_ONCE），否则服务器停发后续消息
                }

                @Override
                public void a(Throwable value){
                    value.printStackTrace();
                    Log.d(logTag, "listener Failure");
                }
            });

            connection.a(new b<Void>(){
                @Override
                public void a(Void value){
                    Log.d(logTag, "connect succ");
                    m_2[] topics = {new m_2(topic, l_2.AT_LEAST_ONCE)};
                    connection.a(topics, new b<byte[]>(){
                        @Override
                        public void a(byte[] value) {
                            Log.d(logTag, "subscribe succ");
                        }
                        @Override
                        public void a(Throwable value) {
                            value.printStackTrace();
                            Log.d(logTag, "subscribe failed");
                        }
                    });
                }

                @Override
                public void a(Throwable value){
                    value.printStackTrace();
                    Log.d(logTag, "connect failed");
                }
            });

            Log.d(logTag, "start succ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect(){
        try {
            Log.d(logTag, "stop");
            connection.c(new b<Void>() {
                @Override
                public void a(Void value) {
                    Log.d(logTag, "stop succ");
                }

                @Override
                public void a(Throwable value) {
                    value.printStackTrace();
                    Log.d(logTag, "stop failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
