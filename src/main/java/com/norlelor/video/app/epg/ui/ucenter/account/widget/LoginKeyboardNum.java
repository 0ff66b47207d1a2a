/*
 * Presents an on-screen numeric keypad of ten digit keys plus delete and clear keys for
 * remote-control input. Each key sends its focus and key events to this view: a focused key zooms,
 * and a center or enter press goes to the attached LoginPageController as the digit text, as
 * onEnter for delete or as clear for clear. Through isFocusCanUp and isFocusCanDown the host
 * decides whether focus may leave the pad at its top and bottom edges; when it may not, focus
 * stays put and the key shakes.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public class LoginKeyboardNum extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener{
	private Context mContext;
	private TextView key0;
	private TextView key1;
	private TextView key2;
	private TextView key3;
	private TextView key4;
	private TextView key5;
	private TextView key6;
	private TextView key7;
	private TextView key8;
	private TextView key9;

	private TextView deleteKey;
	private TextView clearKey;

	private LoginPageController keyboardListener;
	/**
	 * Both flags start false, so onKey shakes the edge keys from the start. The self-pointing
	 * focus ids that hold focus in place are set only once isFocusCanUp or isFocusCanDown is
	 * called.
	 */
	boolean focusCanUp = false;//控制数字键盘向上按键焦点是否可以响应
	boolean focusCanDown = false;

	public LoginKeyboardNum(Context context) {
	    super(context);
	    initView(context);
	}

	private void initView(Context context) {
		mContext = context;
        inflate(mContext, R.layout.epg_view_login_keyboard_num, this);

		key0 = (TextView) findViewById(R.id.txt_0);
		key1 = (TextView) findViewById(R.id.txt_1);
		key2 = (TextView) findViewById(R.id.txt_2);
		key3 = (TextView) findViewById(R.id.txt_3);
		key4 = (TextView) findViewById(R.id.txt_4);
		key5 = (TextView) findViewById(R.id.txt_5);
		key6 = (TextView) findViewById(R.id.txt_6);
		key7 = (TextView) findViewById(R.id.txt_7);
		key8 = (TextView) findViewById(R.id.txt_8);
		key9 = (TextView) findViewById(R.id.txt_9);

		deleteKey = (TextView) findViewById(R.id.txt_delete);
		clearKey = (TextView) findViewById(R.id.txt_clear);

		key0.setOnFocusChangeListener(this);
		key1.setOnFocusChangeListener(this);
		key2.setOnFocusChangeListener(this);
		key3.setOnFocusChangeListener(this);
		key4.setOnFocusChangeListener(this);
		key5.setOnFocusChangeListener(this);
		key6.setOnFocusChangeListener(this);
		key7.setOnFocusChangeListener(this);
		key8.setOnFocusChangeListener(this);
		key9.setOnFocusChangeListener(this);
		deleteKey.setOnFocusChangeListener(this);
		clearKey.setOnFocusChangeListener(this);

		// Clear and delete both lead right to key0, and key0 leads left back to clear.
		clearKey.setNextFocusRightId(key0.getId());
		deleteKey.setNextFocusRightId(key0.getId());
		key0.setNextFocusLeftId(clearKey.getId());

		//将所有点击的key设置监听
		key0.setOnKeyListener(this);
		key1.setOnKeyListener(this);
		key2.setOnKeyListener(this);
		key3.setOnKeyListener(this);
		key4.setOnKeyListener(this);
		key5.setOnKeyListener(this);
		key6.setOnKeyListener(this);
		clearKey.setOnKeyListener(this);
		key7.setOnKeyListener(this);
		key8.setOnKeyListener(this);
		key9.setOnKeyListener(this);
		deleteKey.setOnKeyListener(this);

		setClipToPadding(false);
		setClipChildren(false);
	}

	/**
	 * The bottom-edge keys are key0, 7, 8, 9 and delete. With true, each one's down focus is reset
	 * to -1 (View.NO_ID), which returns it to the framework's default focus search so focus can
	 * leave the pad. With false, each points to itself, so a down press keeps focus in place and
	 * onKey shakes the key.
	 */
	public void isFocusCanDown(boolean can) {
		focusCanDown = can;
		if (can) {
			key0.setNextFocusDownId(-1);
			key7.setNextFocusDownId(-1);
			key8.setNextFocusDownId(-1);
			key9.setNextFocusDownId(-1);
			deleteKey.setNextFocusDownId(-1);
		} else {
			key0.setNextFocusDownId(key0.getId());
			key7.setNextFocusDownId(key7.getId());
			key8.setNextFocusDownId(key8.getId());
			key9.setNextFocusDownId(key9.getId());
			deleteKey.setNextFocusDownId(deleteKey.getId());
		}
	}

	/**
	 * Same pattern for the top edge, whose keys are key0, 1, 2, 3 and clear; key0 belongs to both
	 * edge sets.
	 */
	public void isFocusCanUp(boolean can) {
		focusCanUp = can;
		if (can) {
			key0.setNextFocusUpId(-1);
			key1.setNextFocusUpId(-1);
			key2.setNextFocusUpId(-1);
			key3.setNextFocusUpId(-1);
			clearKey.setNextFocusUpId(-1);
		} else {
			key0.setNextFocusUpId(key0.getId());
			key1.setNextFocusUpId(key1.getId());
			key2.setNextFocusUpId(key2.getId());
			key3.setNextFocusUpId(key3.getId());
			clearKey.setNextFocusUpId(clearKey.getId());
		}
	}

	public LoginKeyboardNum(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initView(context);
	}

	public LoginKeyboardNum(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initView(context);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	    AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction()  ==   KeyEvent.ACTION_DOWN){
			int vId  =  v.getId();
			// The edge checks run before the select handling. A direction code and a select code
			// never occur in the same event, so at most one of them acts per press.
			if(!focusCanUp && (vId == R.id.txt_0 || vId == R.id.txt_1 || vId == R.id.txt_2||
	                        vId == R.id.txt_3 || vId == R.id.txt_clear) && keyCode  ==  KeyEvent.KEYCODE_DPAD_UP){
	            AnimationUtils.shakeAnimation(mContext, v, View.FOCUS_UP );
			}
			if(!focusCanDown && (vId == R.id.txt_0 || vId == R.id.txt_7 || vId == R.id.txt_8 ||vId == R.id.txt_9 ||
                            vId == R.id.txt_delete) && keyCode  ==  KeyEvent.KEYCODE_DPAD_DOWN ){
	        		AnimationUtils.shakeAnimation(mContext, v,  View.FOCUS_DOWN);
			}
			LogUtils.d("test",">>>>> keyCode = ", keyCode );
			// Without a listener, select presses are ignored, but the edge shakes above still run.
			if (keyboardListener != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
				AnimationUtil.clickScaleAnimation(v);
				if(vId  ==  R.id.txt_delete) {// 删除
					keyboardListener.onEnter();
				} else if(vId  ==  R.id.txt_clear) {// 清空
					keyboardListener.clear();
				} else {
					if (v instanceof TextView) {
						TextView textView = (TextView) v;
						keyboardListener.onMessage(textView.getText().toString());
					}
				}
			}
		}

		// Always false, so default handling still moves focus along the ids set in initView and in
		// the isFocusCan methods.
		return false;
	}

	/**
	 * Default focus is key5; setNum1Focus moves it to key1 instead.
	 */
	public void setDefaultFocus() {
		if (key5 != null) {
			key5.requestFocus();
		}
	}

	public void setLoginKeyboardListenter(LoginPageController listener) {
		this.keyboardListener = listener;
	}

	public void setNum1Focus() {
		if (key1 != null) {
			key1.requestFocus();
		}
	}
}
