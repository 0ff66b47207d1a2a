/*
 * Turns single-byte key messages into player-controller calls. onByte first asks the controller,
 * through the reflective onCheckQuicklyChannelActive command, whether to go on. Only a Boolean
 * false stops it; an exception or a non-Boolean reply lets the byte through. Bytes with a plain
 * key meaning go to dispatchKey as KEY presses, and every other byte goes to dispatchCustomKey.
 * That method either invokes a named controller command or calls dispatchKey with a SEEK, FLING or
 * LONGPRESS type. dispatchKey calls one controller method per kind and type and reports a matching
 * event through RemoteEventReporter.
 */
package com.landerel.gala.qimo.impl;

import app.dlna.renderer.ByteListener;

import com.landerel.gala.PlayerController;
import com.landerel.gala.pingback.RemoteEventReporter;

public class QimoQuickMessageListener implements ByteListener
{
	private PlayerController controller;


	public QimoQuickMessageListener(PlayerController controller) 
	{
		this.controller = controller;
	}
	
	/**
	 * 按键类型
	 *
	 */
	public static enum KeyType
	{
		UNKNOWN, KEY, FLING, SEEK, VOLUME, LONGPRESS;
	}
	
	/**
	 * 按键种类
	 *
	 */
	public static enum KeyKind
	{
		UNKNOWN, LEFT, RIGHT, UP, DOWN, HOME, CLICK, BACK, MENU, SPACE;
	}
	
	/**
	 * 自定义按键
	 */
	private void dispatchCustomKey(short value){
		// Values with no case do nothing. For example, byte 57 misses every onByte case, comes
		// here and becomes a LEFT fling.
		switch (value) {
		case 97:
			// Each named command has its own try, so a failure is printed and only that key is
			// lost.
			try{
				this.controller.invoke("onReboot");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		case 114:
			try{
				this.controller.invoke("onScreenAdjustPlus");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		case 113:
			try{
				this.controller.invoke("onScreenAdjustMinus");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		case 96:
			try{
				this.controller.invoke("onSwitchToSniff");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		case 53:
			dispatchKey(KeyKind.LEFT, KeyType.SEEK);
			break;
		case 54:
			dispatchKey(KeyKind.RIGHT, KeyType.SEEK);
			break;
		case 55:
			dispatchKey(KeyKind.UP, KeyType.SEEK);
			break;
		case 56:
			dispatchKey(KeyKind.DOWN, KeyType.SEEK);
			break;
		case 57:
			dispatchKey(KeyKind.LEFT, KeyType.FLING);
			break;
		case 58:
			dispatchKey(KeyKind.RIGHT, KeyType.FLING);
			break;
		case 59:
			dispatchKey(KeyKind.LEFT, KeyType.LONGPRESS);
			break;
		case 60:
			dispatchKey(KeyKind.RIGHT, KeyType.LONGPRESS);
			break;
		case 61:
			dispatchKey(KeyKind.CLICK, KeyType.LONGPRESS);
			break;
		default:
			break;
		}
	}

	/**
	 * 按键回调
	 */
	@Override
	public void onByte(byte value) 
	{
		// Stays false only for bytes with no case in the switch below, which then go to
		// dispatchCustomKey.
		boolean processed = false;
		
		try
		{
			Object reply = this.controller.invoke("onCheckQuicklyChannelActive", value);
			// A reply that is not a Boolean, including null, counts as permission to handle the
			// byte.
			if (reply instanceof Boolean) 
			{
				if (!((Boolean)reply).booleanValue()) 
				{
					return;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		switch (value) 
		{
			case 0:
				dispatchKey(KeyKind.UP, KeyType.KEY);
				processed = true;
				break;
	
			case 1:
				dispatchKey(KeyKind.DOWN, KeyType.KEY);
				processed = true;
				break;
	
			case 3:
				dispatchKey(KeyKind.RIGHT, KeyType.KEY);
				processed = true;
				break;
			
			case 2:
				dispatchKey(KeyKind.LEFT, KeyType.KEY);
				processed = true;
				break;
				
			case 50:
				dispatchKey(KeyKind.CLICK, KeyType.KEY);
				processed = true;
				break;
				
			case 51:
				dispatchKey(KeyKind.BACK, KeyType.KEY);
				processed = true;				
				break;
				
			case 49:
				dispatchKey(KeyKind.HOME, KeyType.KEY);
				processed = true;				
				break;

			case 52:
				dispatchKey(KeyKind.MENU, KeyType.KEY);
				processed = true;				
				break;
			
			default:
				break;
		}

		if(!processed){
			// Widening keeps the sign, so negative bytes match no custom case and are dropped.
			dispatchCustomKey((short) value);
		}
	}
	
	/**
	 * 分发按键
	 * @param keyKind - 按键种类
	 * @param keyType - 按键类型
	 */
	public void dispatchKey(KeyKind keyKind, KeyType keyType)
	{
		// Each branch tests the type first, then the kind. A pair with no branch, such as a KEY
		// MENU press or any VOLUME or UNKNOWN type, does nothing.
		if (keyType == KeyType.KEY)//普通按键
		{
			// Back and Home share one outcome: stop the controller and report a stop.
			if (keyKind.equals(KeyKind.BACK)
					|| keyKind.equals(KeyKind.HOME)) {
				this.controller.onStop();
				RemoteEventReporter.sendStop("qiyi");
			}
			else if (keyKind.equals(KeyKind.UP)) 
			{
				this.controller.refresh();
				RemoteEventReporter.sendVolumeUp("qiyi");
			} 
			else if (keyKind.equals(KeyKind.DOWN)) 
			{
				this.controller.pause();
				RemoteEventReporter.sendVolumeDown("qiyi");
			} 
			else if (keyKind==KeyKind.LEFT) 
			{
				this.controller.clear();
				RemoteEventReporter.sendLeft("qiyi");
			} 
			else if (keyKind==KeyKind.RIGHT) 
			{
				this.controller.release();
				RemoteEventReporter.sendRight("qiyi");
			}
			else if (keyKind == KeyKind.CLICK) 
			{
				this.controller.close();
				RemoteEventReporter.sendClick("qiyi");
			}
		} 
		else if (keyType==KeyType.SEEK)
		{
			if (keyKind == KeyKind.UP) 
			{
				this.controller.refresh();
				RemoteEventReporter.sendVolumeUp("qiyi");
			} 
			else if (keyKind == KeyKind.DOWN) 
			{
				this.controller.pause();
				RemoteEventReporter.sendVolumeDown("qiyi");
			}
			else if (keyKind == KeyKind.RIGHT) 
			{
				this.controller.reset();
				RemoteEventReporter.sendLeft("qiyi");
			} 
			else if (keyKind == KeyKind.LEFT) 
			{
				this.controller.start();
				RemoteEventReporter.sendRight("qiyi");
			}
		} 
		else if (keyType==KeyType.FLING) 
		{	
			// Flings fold vertical into horizontal: UP acts as LEFT and DOWN as RIGHT.
			if (keyKind == KeyKind.LEFT || keyKind == KeyKind.UP) 
			{
				this.controller.clear();
				RemoteEventReporter.sendLeft("qiyi");
			} 
			else if (keyKind == KeyKind.RIGHT || keyKind == KeyKind.DOWN) 
			{
				this.controller.release();
				RemoteEventReporter.sendRight("qiyi");

			}
		}
		else if (keyType==KeyType.LONGPRESS) 
		{
			if (keyKind == KeyKind.LEFT) 
			{
				this.controller.reset();
				RemoteEventReporter.sendLeft("qiyi");
			}
			else if (keyKind == KeyKind.RIGHT) 
			{
				this.controller.start();
				RemoteEventReporter.sendRight("qiyi");
			}
			else if (keyKind == KeyKind.CLICK)
			{
				// A long press on CLICK resumes without reporting any event.
				this.controller.resume();
			}
		}
	}
}
