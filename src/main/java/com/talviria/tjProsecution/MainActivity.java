/*
 * Creates the Flutter engine and registers the MQTT plugin's channels on it, then starts
 * MsgService and binds to it so the plugin is handed the running service once the binding
 * connects.
 */
package com.talviria.tjProsecution;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.talviria.tjProsecution.plugin.MqttPlugin;
import com.talviria.tjProsecution.service.MsgService;

public class MainActivity extends Activity {
    //Flutter 引擎，Dart 侧经它的通道调用插件
    public io.flutter.embedding.engine.a flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new io.flutter.embedding.engine.a();
        MqttPlugin.registerWith(flutterEngine, this);
        Intent intent = new Intent(this, MsgService.class);
        // Started as well as bound, so the service keeps running on its own rather than only while
        // this binding lasts.
        startService(intent);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Android calls this later on the main thread, not inside onCreate, so until then
                // the plugin has not been given the service.
                MqttPlugin.setVideoTalkService(((MsgService.ServiceBinder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }
}
