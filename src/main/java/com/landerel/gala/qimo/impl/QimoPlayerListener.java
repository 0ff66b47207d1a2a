/*
 * Forwards each connection-state change to the controller's reflective onReceiveDeviceConnect
 * command. Any exception is printed and swallowed, so it never reaches the state listener's
 * caller.
 */
package com.landerel.gala.qimo.impl;

import app.dlna.renderer.StateListener;

import com.landerel.gala.PlayerController;

public class QimoPlayerListener implements StateListener {

	PlayerController player;
	
	 public QimoPlayerListener(PlayerController player) {
        super();
        this.player = player;
    }

	@Override
	public void onStateChanged(boolean connected) {
	    try{
            this.player.invoke("onReceiveDeviceConnect",connected);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
    }

}
