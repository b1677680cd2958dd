package com.talviria.tjProsecution.state;

public class ChatStatus {
    //视频通话状态，1 表示已连接，由 Flutter 侧和 MsgService 修改
    public static int status = 0;
}
