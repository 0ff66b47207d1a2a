/*
 * Builds a command executor over itself on construction; the class declares no command methods.
 */
package com.landerel.gala.qimo.impl;

import com.landerel.gala.PlayerController;
import com.landerel.utils.CommandExecutor;

public class DlnaDeviceListener
{
	public DlnaDeviceListener(PlayerController controller) 
	{
		super();
		new CommandExecutor(this);
	}

}
