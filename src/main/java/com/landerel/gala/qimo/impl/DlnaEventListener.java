package com.landerel.gala.qimo.impl;

import android.util.Log;

import com.landerel.gala.PlayerController;
import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;

public class DlnaEventListener {

	private CommandExecutor executor;
	public DlnaEventListener(PlayerController controller) {
		super();
		this.executor = new CommandExecutor(this);
	}
	
	public Object invokeCommand(String name, Object... args)
	{
		try {
			return this.executor.invoke(name, args);
		} catch (CommandExecutor.InvocationException e) {
			Log.e("DorviVoController", "controlCommandError:");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e("DorviVoController", "controlCommandError:");
			e.printStackTrace();
		}
		return null;
	}

}
