package com.landerel.gala.qimo.impl;

import app.dlna.renderer.MessageSink;

import com.landerel.gala.PlayerController;

/**
 * Hands each message from the phone to the player by name; the player's reply, if any, is
 * written to the output.
 */
public class QimoMessageListener implements MessageSink {
    private PlayerController controller;

    public QimoMessageListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void log(int code, String message, StringBuffer output) {
        Object reply = controller.invoke("onMessage", Integer.valueOf(code), message);
        if (reply != null && output != null) {
            output.append(reply);
        }
    }
}
