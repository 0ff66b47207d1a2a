/*
 * Collects digits typed on number keys to form a channel number. keyCodeToNumber maps KEYCODE_0 to
 * KEYCODE_9 onto their digits, and recordKeyEvent appends the digit for each event.
 * getChannelNumberString joins the digits as typed, getChannelNumber strips leading zeros, and
 * clearPressedNumbers starts a new entry. A shared instance comes from getInstance, while the
 * constructor stays public.
 */
package com.norlelor.video.app.opr.live.util;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Multi number key event
 *
 */
public class MultiNumberKeyHandler {
	// 数字键按键码与数字 0-9 的映射
    public static final HashMap<Integer, Integer> keyCodeToNumber = new LinkedHashMap<>();
    static {
		// The map is a LinkedHashMap, so iteration runs from key 0 to 9; lookups are by Android
		// key code.
		keyCodeToNumber.put(KeyEvent.KEYCODE_0, 0);
		keyCodeToNumber.put(KeyEvent.KEYCODE_1, 1);
		keyCodeToNumber.put(KeyEvent.KEYCODE_2, 2);
		keyCodeToNumber.put(KeyEvent.KEYCODE_3, 3);
		keyCodeToNumber.put(KeyEvent.KEYCODE_4, 4);
		keyCodeToNumber.put(KeyEvent.KEYCODE_5, 5);
		keyCodeToNumber.put(KeyEvent.KEYCODE_6, 6);
		keyCodeToNumber.put(KeyEvent.KEYCODE_7, 7);
		keyCodeToNumber.put(KeyEvent.KEYCODE_8, 8);
		keyCodeToNumber.put(KeyEvent.KEYCODE_9, 9);
    }

	// 存储按键数字
	public ArrayList<Integer> pressedNumbers = new ArrayList<>();
	private static MultiNumberKeyHandler instance;
	public MultiNumberKeyHandler () {
		pressedNumbers= new ArrayList<>(2);
	}


	public static MultiNumberKeyHandler getInstance() {
		if(instance == null) {
			synchronized (MultiNumberKeyHandler.class) {
				if(instance == null)
					   instance = new MultiNumberKeyHandler();
		   }
	   }

		return instance;
	}

	public void recordKeyEvent(KeyEvent keyCode) {
		LogUtils.d("MultiNumberKeyEvent"," mNumKeyCodeValue: " + keyCodeToNumber.get(keyCode.getKeyCode()));
	    // A key code missing from the map yields null, and that null is appended as is;
	    // isNumberKeyCode is what tells digit keys apart.
	    pressedNumbers.add(keyCodeToNumber.get(keyCode.getKeyCode()));
	}

	public void clearPressedNumbers () {
		pressedNumbers.clear();
	}

	/* 获取所有带入的频道号
	 *@return 返回频道号
	 */
	public String getChannelNumber() {
		if(!TextUtils.isEmpty(getChannelNumberString())) {
		  // parseInt removes leading zeros, e.g. presses 0, 0, 7 give 007 and then 7; with no
		  // presses the result is null.
		  return String.valueOf(Integer.parseInt(getChannelNumberString()));
		}
		return null;
	}

    /**
	 * 获取所有带入的频道号，数字频道号为字符串（不去零）.
	 * @return 获取所有带入的频道号
     */
	public String getChannelNumberString() {
		StringBuilder channelNumBuilder = new StringBuilder();
        final int pressTimes = pressedNumbers.size();
		for (int i = 0; i < pressTimes; i++) {
			channelNumBuilder.append(pressedNumbers.get(i));
		}
		LogUtils.d("MultiNumberKeyEvent"," get ChannelNum: " + channelNumBuilder.toString());
		return channelNumBuilder.toString();
	}

	/**
	 * 判断按键码是否为数字键。
	 * @param keyCode 按键码
     * @return 是数字键 true， 否则 false
     */
	public boolean isNumberKeyCode (int keyCode) {
		return keyCodeToNumber.containsKey(keyCode);
	}

	/**
	 * 获取按键次数
	 */
	public int getPressedCount(){
		if (pressedNumbers.size() > 0){
			// Same as the list size, including 0 when empty.
			return pressedNumbers.size();
		}
		return 0;
	}

}
