package com.talviria.tjProsecution.mqtt;

public interface MessageListener {

    public void onMessage(String message);

}
