package com.talviria.tjProsecution.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviria.tjProsecution.bean.VideoTalkMsg;
import com.talviria.tjProsecution.mqtt.MessageListener;
import com.talviria.tjProsecution.mqtt.MqttPublisher;
import com.talviria.tjProsecution.mqtt.MqttSubscriber;
import com.talviria.tjProsecution.state.ChatStatus;

public class MsgService extends Service {
    private String logTag = "MsgService";
    private static MsgService instance = null;//onCreate 时保存的当前实例

    private String peerId;//对端id

    private MqttSubscriber mqttListener = null;

    public class ServiceBinder extends Binder {
        public MsgService getService() {
            return MsgService.this;
        }
    }

    public static MsgService getInstance(){//返回一个Service对象
        return instance;
    }
    //---------------------接口--Flutter----------------------------------------
    //开始订阅自己的消息
    public void startListening(String channelId, String deviceType, String identityType, String userName, String url){
        if(mqttListener != null) {//关闭前一个监听（短时间再次监听
            this.stopListening();
        }
        if(mqttListener==null) {
            this.channelId = channelId;
            this.deviceType = deviceType;
            this.identityType = identityType;
            this.userName = userName;
            this.url = url;
            Log.d(logTag, "startListener ChannelId:" + channelId);
            mqttListener = new MqttSubscriber(this, channelId);
        } else {
            Log.d(logTag, "startListener already listen ChannelId:" + this.channelId);
        }
        return;
    }

    //停止订阅
    public void stopListening() {
        if(mqttListener!=null) {
            mqttListener.disconnect();
            mqttListener = null;
            this.channelId = null;
            this.deviceType = null;
            this.identityType = null;

        }
    }

    private MessageListener callback;
    public void setCallback(MessageListener callback){
        this.callback = callback;
    }

    private String channelId = null;
    private String deviceType= null;
    private String identityType= null;
    private String userName= null;
    private String url= null;

    private volatile boolean responded = false;
    private volatile int responseCode = 0;//0:无回应 1:ok 2:busy 3:业务拒绝
    public void receiveMsg(String channelId , String msg) {
        if(TextUtils.isEmpty(msg)) {
            Log.d(logTag, "reciveMsg null");
            return;
        }

        try {
        //只过滤测试信息
        if (msg != null && msg.equals("test")) {
            return;
        }

        JSONObject json = JSON.parseObject(msg);
        String cmd = json.getString("sCmd");
        String senderId = json.getString("sSenderId");
        String name = json.getString("sName");
        String url = json.getString("sUrl");

        if (cmd!=null&&cmd.equals("VIDEOTALK_CONNECT_REQ")) {
            Log.d(logTag, "VIDEOTALK_CONNECT_REQ already connect!");
            if (ChatStatus.status == 1) {
                if (peerId == null) {
                    Log.d(logTag, "VIDEOTALK_CONNECT_REQ already connect1111!");//正在通话中，回复忙
                    sendConnectResponse(senderId, this.channelId, "1000");
                    return;
                } else if (!senderId.equals(peerId)) {
                    Log.d(logTag, "VIDEOTALK_CONNECT_REQ already connect222222222!");//正与其他人通话，回复忙

                    sendConnectResponse(senderId, this.channelId, "1000");
                    return;
                } else if (connected) {
                    Log.d(logTag, "VIDEOTALK_CONNECT_REQ is connected for you!");//已与该发送方建立连接，不再处理
                    return;
                } else {
                    Log.d(logTag, "VIDEOTALK_CONNECT_REQ already connect3333333333333333!");
                    sendConnectResponse(senderId, this.channelId, "1000");
                    return;

                }
            }
            String businessType = json.getString("sBusinessType");
            //普通身份的手机端不接受 QUANSHIKONG 业务的通话请求
            if ("PHONE".equals(deviceType) && "NOMAL".equals(identityType) && "QUANSHIKONG".equals(businessType)) {
                Log.d(logTag, "VIDEOTALK_CONNECT_REQ DeviceType:" + deviceType + " IdentityType:" + identityType + " BusinessType:" + businessType + " don't connect!");
                return;
            }

            String rTCChannelId = json.getString("sRTCChannelId");

            ChatStatus.status = 1;
            //发送连接响应
            sendConnectResponse(senderId, this.channelId, "0");
            connected = true;
            peerId = senderId;

            //通知 Flutter 侧开通rtc视频
            JSONObject jsonMap = new JSONObject();
            jsonMap.put("code","videoTalk_connect");
            jsonMap.put("sRTCChannelId",rTCChannelId);
            jsonMap.put("sSenderId",senderId);
            jsonMap.put("sName",name);
            jsonMap.put("sUrl",url);
            String str = jsonMap.toJSONString();
            Log.d(logTag, "sendCallBackMsg    =============:" + str);
            sendCallBack(str);
            return;
        } else if (peerId==null || !peerId.equals(senderId)) {//不是跟自己连接的人，直接不处理其他消息
            Log.d(logTag, "reciveMsg not talking with you, do not process:" + senderId);
            return;
        } else if (cmd!=null&&cmd.equals("VIDEOTALK_CONNECT_RSP")) {
            //等待连接时，对方给反响应的处理
            String sErrorCode = json.getString("sErrorCode");
            if (sErrorCode!=null&&sErrorCode.equals("0")) {
                responseCode = 1;
                responded = true;
            } else {
                Log.d(logTag, "VIDEOTALK_CONNECT_RSP sErrorCode:" + sErrorCode);
                responded = true;

                if (sErrorCode.equals("1001")) {
                    responseCode = 3;
                } else {
                    responseCode = 2;
                }
            }
        } else if (cmd!=null&&cmd.equals("VIDEOTALK_DISCONNECT_REQ")) {

            Log.d(logTag, "VIDEOTALK_DISCONNECT_REQ targetIdFlag false");
            //对方断开连接
            connected = false;
            this.notifyVideoActivity("msg_disConnect");

        } else if (cmd!=null&&cmd.equals("VIDEOTALK_DISCONNECT_RSP")) {

        } else if (cmd!=null&&cmd.equals("VIDEOTALK_CONNECT_REFUSE")) {
            this.notifyVideoActivity("msg_refuseConnect");
            JSONObject jsonMap = new JSONObject();
            jsonMap.put("code","msg_refuseConnect");
            sendCallBack(jsonMap.toJSONString());
        } else {
            Log.d(logTag, "unknown cmd:" + cmd);
        }
      }catch (Exception e) {
          Log.e(logTag, "reciveMsg Exception: " + msg);
          e.printStackTrace();
      }
    }

    private void notifyVideoActivity(String  cmd ) {
        Log.d(logTag, "notifyVideoActivity succ+——++++++"+cmd);

    }

    //是否已经连接
    private boolean connected = false;
    public void startConnect(String channelId,String targetId,String businessType,String name,String url) {
        new Thread() {
            @Override
            public void run() {
                Log.d(logTag, "startConnect");
                //开始通话
                responseCode = 0;
                responded = false;
                peerId = targetId;

                VideoTalkMsg msg = new VideoTalkMsg(MsgService.this.channelId,"VIDEOTALK_CONNECT_REQ");
                msg.setsRTCChannelId(channelId);
                msg.setsDeviceType(deviceType);
                msg.setsBusinessType(businessType);
                msg.setsIdentityType(identityType);
                msg.setsName(userName);
                msg.setsUrl(MsgService.this.url);

                MqttPublisher sender = new MqttPublisher(peerId);
                int timeout = 60;
                while (timeout-- > 0) {
                    if (responded == true) {
                        //已收到对方应答
                        break;
                    }
                    Log.d(logTag, "startConnect VIDEOTALK_CONNECT_REQ" + JSON.toJSONString(msg));
                    sender.send(JSON.toJSONString(msg));

                    try {
                        //过1 秒检查应答是否到达，没有就继续发送连接请求
                        Thread.sleep(1000);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (responseCode == 0) {
                    //超时未收到回复，本次视频通话“无响应”
                    notifyVideoActivity("msg_noResponse");
                    Log.d(logTag, "startConnect no response, close");
                } else if (2 == responseCode) {
                    //返回本次视频通话“正忙”
                    notifyVideoActivity("msg_busyResponse");
                    Log.d(logTag, "startConnect busy, close");
                } else if (3 == responseCode) {
                    //返回本次视频通话“拒绝”
                    notifyVideoActivity("msg_businessRefuseResponse");
                    Log.d(logTag, "startConnect business Refuse, close");
                } else {
                    Log.d(logTag, "startConnect succ");
                }
                sender.disconnect();//请求结束，断开连接
            }
        }.start();
    }

    public void refuseConnect() {
        Log.d(logTag, "refuseConnect  targetId="+this.peerId+"  channelId="+this.channelId);
        sendRefuseResponse(this.peerId, this.channelId,"0");
    }

    //---------------------接口--内部---------------------------------
    private void sendConnectResponse(String targetId,  String channelId,String errCode) {
        //发送连接响应
        this.sendResponse(targetId,channelId,errCode,"VIDEOTALK_CONNECT_RSP");

    }
    private void sendRefuseResponse(String targetId,  String channelId,String errCode) {
        //发送拒绝响应
        this.sendResponse(targetId,channelId,errCode,"VIDEOTALK_CONNECT_REFUSE");

    }
    private void sendResponse(String targetId,  String channelId,String errCode,String cmdRsp) {
        new Thread() {
            @Override
            public void run() {
                int timeout = 3;
                VideoTalkMsg msg = new VideoTalkMsg(channelId,cmdRsp);
                msg.setsErrorCode(errCode);

                MqttPublisher sender = new MqttPublisher(targetId);

                while (timeout-- > 0) {
                    Log.d(logTag, "responseSend:"+cmdRsp);
                    Log.d(logTag, "responseSend222222222222222222:"+msg.getsCmd());
                    Log.d(logTag, "responseSend3333333333333333333:"+JSON.toJSONString(msg));

                    sender.send("{\"sSenderId\":\""+msg.getsSenderId()+"\","+
                            "\"sCmd\":"+"\""+msg.getsCmd()+"\","+
                            "\"sErrorCode\":"+"\""+msg.getsErrorCode()+"\","+
                            "\"sDeviceType\":"+"\""+""+"\","+
                            "\"sBusinessType\":"+"\""+""+"\","+
                            "\"sIdentityType\":"+"\""+""+"\"}");
                    try {
                        Thread.sleep(1000);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sender.disconnect();//连接应答发送完成，断开mqtt
            }
        }.start();
    }

    private void sendCallBack(String msg) {
        if(callback!=null) {
            Log.d(logTag, "sendCallBackMsg:"+msg);
            callback.onMessage(msg);
        }
    }

    //---------------------生命周期---------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }
    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate:");
        super.onCreate();
        instance = this;
    }
    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy:");
        stopListening();
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand:");
        NotificationManager notificationManager = (NotificationManager) getInstance().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 起需以前台服务方式运行
            NotificationChannel channel = new NotificationChannel("123456", "学习明法",NotificationManager.IMPORTANCE_HIGH);//创建通道
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(),"123456").build();//生成通知
            startForeground(111111,notification);
        }
        return START_STICKY;
    }
}
