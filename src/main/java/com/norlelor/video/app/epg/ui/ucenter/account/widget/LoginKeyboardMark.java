/*
 * Presents an on-screen letter keyboard for remote-control input: four rows of eight text keys
 * plus a keyboard-switch image and a delete key, all inflated from one layout. Every key shares
 * this view as its focus and key listener, so a focused key zooms, and a center or enter press
 * becomes a call on the attached LoginPageController: the key's text for letter keys, onEnter for
 * delete and onPause for the switch image. Explicit focus links tie the side keys into the grid,
 * and a left press on the first key shakes it because focus stays where it is.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageController;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoginKeyboardMark extends RelativeLayout implements View.OnFocusChangeListener, View.OnKeyListener{
	private Context mContext;
	private TextView row1Key1;
	private TextView row1Key2;
	private TextView row1Key3;
	private TextView row1Key4;
	private TextView row1Key5;
	private TextView row1Key6;
	private TextView row1Key7;
	private TextView row1Key8;

	private TextView row2Key1;
	private TextView row2Key2;
	private TextView row2Key3;
	private TextView row2Key4;
	private TextView row2Key5;
	private TextView row2Key6;
	private TextView row2Key7;
	private TextView row2Key8;

	private TextView row3Key1;
	private TextView row3Key2;
	private TextView row3Key3;
	private TextView row3Key4;
	private TextView row3Key5;
	private TextView row3Key6;
	private TextView row3Key7;
	private TextView row3Key8;

	private TextView row4Key1;
	private TextView row4Key2;
	private TextView row4Key3;
	private TextView row4Key4;
	private TextView row4Key5;
	private TextView row4Key6;
	private TextView row4Key7;
	private TextView row4Key8;

	private TextView deleteKey;

	/**
	 * Keyboard-switch key; setDefaultFocus gives it focus, and it links to the start of row two in
	 * both directions.
	 */
	private ImageView abcImage;

	/**
	 * Receiver of selected keys. While it is null, center and enter presses do nothing at all,
	 * though the left-edge shake on the first key still runs.
	 */
	private LoginPageController keyboardListener;


	public LoginKeyboardMark(Context context) {
	    super(context);
	    initView(context);
	}

	/**
	 * Shared by all three constructors. It runs after the superclass constructor because inflate
	 * attaches the keys to this layout, and every findViewById below depends on that.
	 */
	private void initView(Context context) {
		mContext = context;
        inflate(mContext, R.layout.epg_view_login_keyboard_mark, this);

		row1Key1 = (TextView) findViewById(R.id.txt_1_1);
		row1Key2 = (TextView) findViewById(R.id.txt_1_2);
		row1Key3 = (TextView) findViewById(R.id.txt_1_3);
		row1Key4 = (TextView) findViewById(R.id.txt_1_4);
		row1Key5 = (TextView) findViewById(R.id.txt_1_5);
		row1Key6 = (TextView) findViewById(R.id.txt_1_6);
		row1Key7 = (TextView) findViewById(R.id.txt_1_7);
		row1Key8 = (TextView) findViewById(R.id.txt_1_8);

		row2Key1 = (TextView) findViewById(R.id.txt_2_1);
		row2Key2 = (TextView) findViewById(R.id.txt_2_2);
		row2Key3 = (TextView) findViewById(R.id.txt_2_3);
		row2Key4 = (TextView) findViewById(R.id.txt_2_4);
		row2Key5 = (TextView) findViewById(R.id.txt_2_5);
		row2Key6 = (TextView) findViewById(R.id.txt_2_6);
		row2Key7 = (TextView) findViewById(R.id.txt_2_7);
		row2Key8 = (TextView) findViewById(R.id.txt_2_8);

		row3Key1 = (TextView) findViewById(R.id.txt_3_1);
		row3Key2 = (TextView) findViewById(R.id.txt_3_2);
		row3Key3 = (TextView) findViewById(R.id.txt_3_3);
		row3Key4 = (TextView) findViewById(R.id.txt_3_4);
		row3Key5 = (TextView) findViewById(R.id.txt_3_5);
		row3Key6 = (TextView) findViewById(R.id.txt_3_6);
		row3Key7 = (TextView) findViewById(R.id.txt_3_7);
		row3Key8 = (TextView) findViewById(R.id.txt_3_8);

		row4Key1 = (TextView) findViewById(R.id.txt_4_1);
		row4Key2 = (TextView) findViewById(R.id.txt_4_2);
		row4Key3 = (TextView) findViewById(R.id.txt_4_3);
		row4Key4 = (TextView) findViewById(R.id.txt_4_4);
		row4Key5 = (TextView) findViewById(R.id.txt_4_5);
		row4Key6 = (TextView) findViewById(R.id.txt_4_6);
		row4Key7 = (TextView) findViewById(R.id.txt_4_7);
		row4Key8 = (TextView) findViewById(R.id.txt_4_8);

		abcImage = (ImageView) findViewById(R.id.image_abc);
		deleteKey = (TextView) findViewById(R.id.txt_delete);

		// Rows one to three get ResourceUtil.getPx(85) by getPx(89); row four is shorter at
		// getPx(85) by getPx(87).
		setTxtLayoutParam(row1Key1, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key2, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key3, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key4, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key5, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key6, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key7, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row1Key8, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key1, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key2, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key3, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key4, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key5, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key6, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key7, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row2Key8, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key1, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key2, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key3, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key4, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key5, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key6, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key7, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row3Key8, ResourceUtil.getPx(85), ResourceUtil.getPx(89));
		setTxtLayoutParam(row4Key1, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key2, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key3, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key4, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key5, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key6, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key7, ResourceUtil.getPx(85), ResourceUtil.getPx(87));
		setTxtLayoutParam(row4Key8, ResourceUtil.getPx(85), ResourceUtil.getPx(87));

		//将所有点击的key设置监听
		row1Key1.setOnKeyListener(this);
		row1Key2.setOnKeyListener(this);
		row1Key3.setOnKeyListener(this);
		row1Key4.setOnKeyListener(this);
		row1Key5.setOnKeyListener(this);
		row1Key6.setOnKeyListener(this);
		row1Key7.setOnKeyListener(this);
		row1Key8.setOnKeyListener(this);
		row2Key1.setOnKeyListener(this);
		row2Key2.setOnKeyListener(this);
		row2Key3.setOnKeyListener(this);
		row2Key4.setOnKeyListener(this);
		row2Key5.setOnKeyListener(this);
		row2Key6.setOnKeyListener(this);
		row2Key7.setOnKeyListener(this);
		row2Key8.setOnKeyListener(this);
		row3Key1.setOnKeyListener(this);
		row3Key2.setOnKeyListener(this);
		row3Key3.setOnKeyListener(this);
		row3Key4.setOnKeyListener(this);
		row3Key5.setOnKeyListener(this);
		row3Key6.setOnKeyListener(this);
		row3Key7.setOnKeyListener(this);
		row3Key8.setOnKeyListener(this);
		row4Key1.setOnKeyListener(this);
		row4Key2.setOnKeyListener(this);
		row4Key3.setOnKeyListener(this);
		row4Key4.setOnKeyListener(this);
		row4Key5.setOnKeyListener(this);
		row4Key6.setOnKeyListener(this);
		row4Key7.setOnKeyListener(this);
		row4Key8.setOnKeyListener(this);
		abcImage.setOnKeyListener(this);
		deleteKey.setOnKeyListener(this);

		// Both listener sets cover all 34 keys, so onKey and onFocusChange must tell the keys
		// apart by view id.
		row1Key1.setOnFocusChangeListener(this);
		row1Key2.setOnFocusChangeListener(this);
		row1Key3.setOnFocusChangeListener(this);
		row1Key4.setOnFocusChangeListener(this);
		row1Key5.setOnFocusChangeListener(this);
		row1Key6.setOnFocusChangeListener(this);
		row1Key7.setOnFocusChangeListener(this);
		row1Key8.setOnFocusChangeListener(this);
		row2Key1.setOnFocusChangeListener(this);
		row2Key2.setOnFocusChangeListener(this);
		row2Key3.setOnFocusChangeListener(this);
		row2Key4.setOnFocusChangeListener(this);
		row2Key5.setOnFocusChangeListener(this);
		row2Key6.setOnFocusChangeListener(this);
		row2Key7.setOnFocusChangeListener(this);
		row2Key8.setOnFocusChangeListener(this);
		row3Key1.setOnFocusChangeListener(this);
		row3Key2.setOnFocusChangeListener(this);
		row3Key3.setOnFocusChangeListener(this);
		row3Key4.setOnFocusChangeListener(this);
		row3Key5.setOnFocusChangeListener(this);
		row3Key6.setOnFocusChangeListener(this);
		row3Key7.setOnFocusChangeListener(this);
		row3Key8.setOnFocusChangeListener(this);
		row4Key1.setOnFocusChangeListener(this);
		row4Key2.setOnFocusChangeListener(this);
		row4Key3.setOnFocusChangeListener(this);
		row4Key4.setOnFocusChangeListener(this);
		row4Key5.setOnFocusChangeListener(this);
		row4Key6.setOnFocusChangeListener(this);
		row4Key7.setOnFocusChangeListener(this);
		row4Key8.setOnFocusChangeListener(this);
		abcImage.setOnFocusChangeListener(this);
		deleteKey.setOnFocusChangeListener(this);

		// Pointing row1Key1's left focus at itself keeps focus in place, and onKey answers that
		// press with a shake; rows two to four send left focus to the side keys instead.
		row1Key1.setNextFocusLeftId(row1Key1.getId());
		row2Key1.setNextFocusLeftId(abcImage.getId());
		row3Key1.setNextFocusLeftId(deleteKey.getId());
		row4Key1.setNextFocusLeftId(deleteKey.getId());

		// Right from the end of row two reaches delete, and right from delete enters row three,
		// whose first key leads left back to delete; abc and the start of row two link to each
		// other the same way.
		abcImage.setNextFocusRightId(row2Key1.getId());
		row2Key8.setNextFocusRightId(deleteKey.getId());
		deleteKey.setNextFocusRightId(row3Key1.getId());

		// Lets keys enlarged by the focus zoom draw past this layout's padding and bounds.
		setClipToPadding(false);
		setClipChildren(false);
	}

	public LoginKeyboardMark(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initView(context);
	}

	public LoginKeyboardMark(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initView(context);
	}

	/**
	 * Passes hasFocus to the shared helper with factor 1.1 and argument 200, so this one call
	 * handles both gaining and losing focus for every key.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events are handled: key-up events fall through to the return, and
		// auto-repeated downs trigger the action again.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int vId = v.getId();
			if (keyboardListener != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {//  ok
				AnimationUtil.clickScaleAnimation(v);
				if (vId == R.id.txt_delete) {//删除
					keyboardListener.onEnter();
				} else if (vId == R.id.image_abc) {//切换键盘
					keyboardListener.onPause();
				} else {
					// Any other key is treated as a text key, and its current text is passed
					// unchanged to onMessage.
					if (v instanceof TextView) {
						TextView textView = (TextView) v;
						keyboardListener.onMessage(textView.getText().toString());
					}
				}
			}else if(vId == R.id.txt_1_1 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				AnimationUtils.shakeAnimation(mContext, v, View.FOCUS_LEFT);
			}
		}
	    // Returning false on every path leaves the event to default handling, so the focus moves
	    // set up in initView still happen after the animations.
	    return false;
	}

	/**
	 * Puts focus on the switch key; does nothing if that view was not found.
	 */
	public void setDefaultFocus() {
		if (abcImage != null) {
			abcImage.requestFocus();
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns off all key actions.
	 */
	public void setLoginKeyboardListenter(LoginPageController listener) {
		this.keyboardListener = listener;
	}

	/**
	 * Writes the width and height into the key's existing LayoutParams object. initView calls it
	 * before the first layout pass, so the new sizes are already in that object when the key is
	 * measured.
	 */
	public void setTxtLayoutParam(TextView keyView, int width, int height) {
		ViewGroup.LayoutParams params = keyView.getLayoutParams();
		params.width = width;
		params.height = height;
	}
}
