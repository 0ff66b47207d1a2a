/*
 * Shows a full-screen dialog with a transparent window background, one focusable button and a
 * welcome image. Pressing the button stores that the user turned boot start on, swaps in the
 * success image and dismisses the dialog 3000 ms later. Both bitmaps must be set before the dialog
 * is first shown, because onCreate copies the welcome image into the view; the success image is
 * read only on click. Any dismissal reports status 4 for P_POP_KEY to the priority popup manager.
 */
package com.norlelor.video.app.epg.autostart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.utils.KeyShakeHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class AutoStartHomeDialog extends AlertDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ImageView backgroundView;
	private Bitmap welcomeBitmap;
	private Bitmap successBitmap;
	private TextView openButton;
	/**
	 * Passes each key on the button to the shake helper, with the decor view as the container. It
	 * returns false so normal key handling, including the click, still runs. decorView stays null
	 * if initWindow found no window.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyEvent, KeyEvent event) {
			KeyShakeHelper.getInstance().handleKeyEvent((ViewGroup) decorView, view, event);
			return false;
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LogUtils.d("AutoStartHomeDialog", "OpenBootUp onClick");
			AutoStartPingbackUtils.sendHomeClickPingback();
			BootManager.saveUserBoot(true);
			// The click works in two stages: initial(false) hides the button and shows the success
			// image, then initial(true), posted 3000 ms later, closes the dialog.
			initial(false);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initial(true);
				}
			}, 3000);
		}

		// With false the button is hidden and the success image shown; with true the dialog is
		// dismissed.
		private void initial(boolean canCancel) {
			if (!canCancel) {
				openButton.setVisibility(View.GONE);
				backgroundView.setImageBitmap(successBitmap);
			} else {
				dismiss();
			}
		}
	};
	private View decorView;

	void setSuccessBitmap(Bitmap successBitmap) {
		this.successBitmap = successBitmap;
	}

	void setWelcomeBitmap(Bitmap welcomeBitmap) {
		this.welcomeBitmap = welcomeBitmap;
	}

	AutoStartHomeDialog(Context context) {
		super(context, R.style.New_user_welcome_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epg_layout_bootup_home_dialog);
		setOnShowListener(this);
		setOnDismissListener(this);
		initWindow();
		initViews();
	}

	private void initViews() {
		backgroundView = (ImageView) findViewById(R.id.bootup_dialog_iv_background);
		openButton = (TextView) findViewById(R.id.bootup_dialog_tv_open);
		backgroundView.setImageBitmap(welcomeBitmap);

		openButton.setOnClickListener(clickListener);
		openButton.setOnKeyListener(keyListener);

		// Every focus direction points back at the button, so D-pad moves cannot take focus off
		// it.
		openButton.setNextFocusLeftId(openButton.getId());
		openButton.setNextFocusRightId(openButton.getId());
		openButton.setNextFocusUpId(openButton.getId());
		openButton.setNextFocusDownId(openButton.getId());
	}

	private void initWindow() {
		Window window = getWindow();
		if (window == null) {
			 LogUtils.w("AutoStartHomeDialog", "initWindow, current window is null");
			return;
		}
		// -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
		window.setLayout(-1, -1);
		window.setAttributes(getWindow().getAttributes());

		decorView = window.getDecorView();
		decorView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		 LogUtils.d("AutoStartHomeDialog", "onDismiss");
		PriorityPopManager.getInstance().setStatus(AutoStartManager.P_POP_KEY, 4);

	}

	@Override
	public void onShow(DialogInterface dialog) {
		 LogUtils.d("AutoStartHomeDialog", "onShow");
		// Focus goes to the button as soon as the dialog is visible, so the first OK key press
		// activates it.
		openButton.requestFocus();
	}
}
