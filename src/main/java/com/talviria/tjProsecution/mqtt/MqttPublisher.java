package com.talviria.tjProsecution.mqtt;

import android.util.Log;

import m.a.c.a.e_2;
import m.a.c.a.g_2;
import m.a.c.a.l_2;

public class MqttPublisher {
    private String logTag = "Mqtt Publisher";
    private String username = "admin";
    private String password = "YOUR_PASSWORD";
    private String host = System.getProperty("mqtt.host", "203.0.113.24");
    private int port = 61613;
    private String topic = "demotest";
    private e_2 client = null;


    public MqttPublisher(String topic) //设置topic
    {
        try {
            this.topic = topic;
            Log.d(logTag, "init start:" + topic);
            g_2 connectFactory = new g_2();
            connectFactory.a(host, port);
            connectFactory.b(username);
            connectFactory.a(password);
            client = connectFactory.c();
            connectFactory.a();
            client.a().a();
            Log.d(logTag, "init succ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect(){
        try {
            Log.d(logTag, "Stop");
            client.b().a();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void send(String msg){
        if(msg == null) {
            return;
        }
        if(topic == null) {
            return;
        }

        try {
            Log.d(logTag, "SendMsg:"+msg);
            m.a.a.g_2 body = new m.a.a.g_2(msg);
            m.a.a.g_2 destination = new m.a.a.g_2(topic);

            client.a(destination, body, l_2.AT_LEAST_ONCE, false);
            Log.d(logTag, "SendMsg succ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
