/*
 * Dialog built on GlobalDialog with a text body and one button, reporting its outcome through
 * DismissListener. initParams sets the sizes and the content layout, which initLayout and
 * layoutOneButton then apply. onCreate installs the key listener. That listener shakes the focused
 * view when a direction key leaves focus where it was, and it closes the dialog on volume keys or
 * the voice key. Every dismissal triggered inside this class (keys, button, back) reports false;
 * only a caller using dismissWithResult directly can pass true.
 */
package com.norlelor.video.app.opr.live.screensaver.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.KeyEventUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class GlobalScreenSaverDialog extends GlobalDialog {
    private static final String TAG = "Live/GlobalScreenSaverDialog";
    /**
     * Null until setListener is called; each notification checks for null, so results are dropped
     * when no listener is set.
     */
    private DismissListener listener = null;
    /**
     * Focused view recorded at the last direction-key press; it is cleared on key release, so it
     * only spans one press or one held key.
     */
    private View lastFocusView = null;
    protected DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        // The dialog calls this listener before its own key dispatch, so on a press focus has not
        // moved yet. Example: at the top edge, DPAD_UP down records view A, focus cannot move, and
        // DPAD_UP up finds A still focused and shakes it. If focus had moved to B, B differs from
        // A and nothing shakes. A held key repeats ACTION_DOWN, and each repeat with unchanged
        // focus shakes as well.
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            LogUtils.d(GlobalScreenSaverDialog.TAG, "onKey() arg0=", dialogInterface, " ,event=", keyEvent);
            View currentFocus = GlobalScreenSaverDialog.this.getCurrentFocus();
            // A repeated direction key on the same focused view shakes it
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (GlobalScreenSaverDialog.this.lastFocusView != null && GlobalScreenSaverDialog.this.lastFocusView == currentFocus) {
                            AnimationUtil.verticalTingleAnimation(currentFocus, 500);
                            break;
                        }
                        GlobalScreenSaverDialog.this.lastFocusView = currentFocus;
                        break;
                    }
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (currentFocus != null && GlobalScreenSaverDialog.this.lastFocusView == currentFocus) {
                            AnimationUtil.verticalTingleAnimation(currentFocus, 500);
                        }
                        GlobalScreenSaverDialog.this.lastFocusView = null;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (GlobalScreenSaverDialog.this.lastFocusView != null && GlobalScreenSaverDialog.this.lastFocusView == currentFocus) {
                            AnimationUtil.horizontalTingleAnimation(currentFocus, 500);
                            break;
                        }
                        GlobalScreenSaverDialog.this.lastFocusView = currentFocus;
                        break;
                    }
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (currentFocus != null && GlobalScreenSaverDialog.this.lastFocusView == currentFocus) {
                            AnimationUtil.horizontalTingleAnimation(currentFocus, 500);
                        }
                        GlobalScreenSaverDialog.this.lastFocusView = null;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Volume keys close the dialog with result false on any key action.
                    GlobalScreenSaverDialog.this.dismissWithResult(false);
                    break;
            }
            // The voice key is checked outside the switch and also closes the dialog, whatever the
            // action.
            if (keyEvent.getKeyCode() == KeyEventUtils.getVoiceKeyCode()) {
                GlobalScreenSaverDialog.this.dismissWithResult(false);
            }
            // Returning false lets every key, including those handled here, continue to normal
            // dispatch, so focus navigation still takes place.
            return false;
        }
    };

    public interface DismissListener {
        void onResult(boolean result);
    }

    public GlobalScreenSaverDialog(Context context) {
        super(context);
    }

    /**
     * The listener is notified before dismiss is called.
     */
    public void dismissWithResult(boolean result) {
        if (this.listener != null) {
            this.listener.onResult(result);
        }
        dismiss();
    }

    public void setContentText(CharSequence charSequence) {
        getContentTextView().setText(charSequence);
    }

    public void setListener(DismissListener dismissListener) {
        this.listener = dismissListener;
    }

    protected void changeDialogDetailParams() {
        super.changeDialogDetailParams();
        this.mTextOK.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_f1f1f1));
        this.mTextOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_27dp));
    }

    protected void initLayout() {
        // Copies the content layout's current params so only width and margins change. The width
        // follows mOnlyOneBtnWidth from initParams, and all four margins come from the dimen_0dp
        // resource.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mContentLayout.getLayoutParams());
        int dimensionPixelSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
        int dimensionPixelSize2 = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
        int dimensionPixelSize3 = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
        int dimensionPixelSize4 = this.mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
        layoutParams.width = this.mOnlyOneBtnWidth;
        layoutParams.setMargins(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
        this.mContentLayout.setLayoutParams(layoutParams);
        this.mContainerView.getLayoutParams().width = this.mOnlyOneBtnWidth;
        // The body text view is looked up inside the screensaver content layout named by
        // mContentResId and made visible.
        this.mContentTextView = (TextView) this.mContentLayout.findViewById(R.id.a_oprlive_gdss_dialog_text);
        this.mContentTextView.setVisibility(View.VISIBLE);
    }

    protected void initParams() {
        super.initParams();
        this.mOnlyOneBtnWidth = ResourceUtil.getDimen(R.dimen.dimen_540dp);
        this.mOnlyOneBtnHeight = ResourceUtil.getDimen(R.dimen.dimen_60dp);
        this.mContentResId = R.layout.a_oprlive_global_dialog_screensaver_text_view;
    }

    protected void layoutOneButton(String text, View.OnClickListener onClickListener) {
        // Gives the ok button and its container the same width and height set in initParams, and
        // clears the container margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mTextOK.getLayoutParams();
        marginLayoutParams.width = this.mOnlyOneBtnWidth;
        marginLayoutParams.height = this.mOnlyOneBtnHeight;
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.mButtonLayout.getLayoutParams();
        marginLayoutParams2.width = this.mOnlyOneBtnWidth;
        marginLayoutParams2.height = this.mOnlyOneBtnHeight;
        marginLayoutParams2.setMargins(0, 0, 0, 0);
    }

    public void onBackPressed() {
        // Unlike dismissWithResult, the listener is told false after the base class handles back,
        // not before.
        super.onBackPressed();
        if (this.listener != null) {
            this.listener.onResult(false);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Installed after super.onCreate, so it replaces any key listener the base class set
        // during creation.
        setOnKeyListener(this.keyListener);
    }

    public GlobalDialog setOkButton(CharSequence message, String okText) {
        return setParams(message, okText, new View.OnClickListener() {
            public void onClick(View view) {
                GlobalScreenSaverDialog.this.dismissWithResult(false);
                LogUtils.d(GlobalScreenSaverDialog.TAG, "click dialog ok button");
            }
        });
    }
}
