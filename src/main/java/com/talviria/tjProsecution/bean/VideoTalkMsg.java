package com.talviria.tjProsecution.bean;

public class VideoTalkMsg {
	//发送方id
	public String sSenderId;

	//消息指令
	public String sCmd;
	
	//消息错误码
	public String sErrorCode = "0";
	
	//仅在建立连接时使用，RTC 通道id
	public String sRTCChannelId;
	//仅在建立连接时使用，设备类型
	public String sDeviceType = "";
	//仅在建立连接时使用，业务类型
	public String sBusinessType = "";
	//仅在建立连接时使用，身份类型
	public String sIdentityType = "";

	//以下为发送方个人信息
	public String sName;
	public String sUrl;

	public VideoTalkMsg(String sSenderId,String sCmd) {
		this.sSenderId = sSenderId;
		this.sCmd = sCmd;
	}

	public String getsBusinessType() {
		return sBusinessType;
	}

	public String getsCmd() {
		return sCmd;
	}

	public String getsDeviceType() {
		return sDeviceType;
	}

	public String getsErrorCode() {
		return sErrorCode;
	}

	public String getsIdentityType() {
		return sIdentityType;
	}

	public String getsName() {
		return sName;
	}

	public String getsRTCChannelId() {
		return sRTCChannelId;
	}

	public String getsSenderId() {
		return sSenderId;
	}

	public String getsUrl() {
		return sUrl;
	}

	public void setsBusinessType(String sBusinessType) {
		this.sBusinessType = sBusinessType;
	}

	public void setsCmd(String sCmd) {
		this.sCmd = sCmd;
	}

	public void setsDeviceType(String sDeviceType) {
		this.sDeviceType = sDeviceType;
	}

	public void setsErrorCode(String sErrorCode) {
		this.sErrorCode = sErrorCode;
	}

	public void setsIdentityType(String sIdentityType) {
		this.sIdentityType = sIdentityType;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public void setsRTCChannelId(String sRTCChannelId) {
		this.sRTCChannelId = sRTCChannelId;
	}

	public void setsSenderId(String sSenderId) {
		this.sSenderId = sSenderId;
	}

	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}
}
