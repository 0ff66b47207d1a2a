/*
 * Shows a full-screen promotional dialog whose only content is a background bitmap, and reports
 * the user's choice through DialogActionListener. Callers go through the static showDialog, which
 * builds the fragment via newInstance, removes any earlier instance under the same tag and shows
 * it while allowing state loss. onCreateView puts the bitmap on the image. A click on the image,
 * or an Enter or D-pad centre press, calls onConfirm and dismisses the dialog. D-pad arrow presses
 * play a pulse animation that is created lazily and released on cancel or dismiss, when the dialog
 * also updates the "inactive_user_dialog" entry in PriorityPopManager.
 */
package com.norlelor.video.app.promotion.target;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GalaCompatDialogFragment;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.sccngitv.rzd.R;

public class TargetPromotionDialog extends GalaCompatDialogFragment implements DialogInterface.OnKeyListener {
    private static final String TAG = "TargetPromotionDialog";
    /**
     * Argument key that onCreate reads a Parcelable background from when present, replacing
     * whatever bgBitmap already holds.
     */
    private static final String PARAM_KEY_DIALOG_BG = "param_key_bg_url";

    private View rootView;
    private Bitmap bgBitmap;
    private ImageView bgImageView;
    /**
     * Built on the first arrow-key press and reused for later presses; set back to null by
     * releaseScaleAnimator.
     */
    private ObjectAnimator scaleAnimator;

    /**
     * Receives onConfirm from both the image click and the Enter or centre key; while null, those
     * inputs are consumed without any action.
     */
    private DialogActionListener actionListener;


    /**
     * Dialog business click listener
     */
    interface DialogActionListener {
        /**
         * Click the button operation
         */
        void onConfirm();
    }

    /**
     * create the animator of view
     */
    private void prepareScaleAnimation(View target) {
        if (target == null) {
            LogUtils.d(TAG, "target == null");
            return;
        }
        // Built only once per dialog: later calls keep the existing animator, so a different
        // target passed then is ignored.
        if (scaleAnimator == null) {
            // Scales up to 110% and back to 100%. With a 450 ms duration and one repeat, a single
            // start runs the pulse twice, about 900 ms in all.
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(target, p1, p2);
            scaleAnimator.setDuration(450);
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Create dialog
     *
     * @param bg Dialog background bitmap
     */
    private static TargetPromotionDialog newInstance(Bitmap bg, DialogActionListener listener) {
        LogUtils.d(TAG, "createDialog");
        TargetPromotionDialog dialogFragment = new TargetPromotionDialog();
        Bundle bundle = new Bundle();
        // Assigned directly on the instance while the Bundle stays empty, so onCreate's argument
        // lookup finds nothing for fragments made here.
        dialogFragment.bgBitmap = bg;
        dialogFragment.setArguments(bundle);
        dialogFragment.setActionListener(listener);
        return dialogFragment;
    }

    private void applyBackground() {
        // Does nothing when either the bitmap or the view is missing, which leaves the layout's
        // own image in place.
        if (bgBitmap == null) {
            LogUtils.d(TAG, "bgBitmap == null");
            return;
        }
        if (bgImageView == null) {
            LogUtils.d(TAG, "ivBg == null");
            return;
        }
        bgImageView.setImageBitmap(bgBitmap);
    }

    /**
     * show dialog
     *
     * @param bg Dialog background bitmap
     * @return whether the dialog was shown
     */
    public static boolean showDialog(FragmentManager fragmentManager, Bitmap bg, DialogActionListener listener) {
        LogUtils.d(TAG, "#showDialog");
        if (fragmentManager == null) {
            LogUtils.d(TAG, "#showDialog, fragmentManager == null");
            return false;
        }

        // Any dialog already registered under TAG is removed in the same transaction that adds the
        // new one.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // An IllegalStateException from showing is caught and turned into a false result, which
        // ShowDialogRunnable uses to drop its queue entry.
        try {
            TargetPromotionDialog fragment = newInstance(bg, listener);
            fragment.showAllowingStateLoss(ft, TAG);
            LogUtils.d(TAG, "#showDialog success");
            // The OffLightManager layer is hidden only after a successful show.
            OffLightManager.getInstance().hideLayer();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * start the animation of view
     */
    private void playScaleAnimation() {
        if (bgImageView == null) {
            LogUtils.d(TAG, "ivBg == null");
            return;
        }
        prepareScaleAnimation(bgImageView);
        if (scaleAnimator == null) {
            LogUtils.d(TAG, "scaleAnim == null");
            return;
        }
        // A press during a running pulse is ignored rather than restarting it.
        if (scaleAnimator.isRunning()) {
            LogUtils.d(TAG, "scale anim is running");
            return;
        }
        scaleAnimator.start();
    }

    /**
     * recycle the animatr source
     */
    private void releaseScaleAnimator() {
        if (scaleAnimator != null) {
            // end() jumps to the final keyframe, leaving the image at scale 1, before cancel and
            // listener removal. Nulling the field makes the second call, from onCancel or
            // onDismiss, do nothing.
            scaleAnimator.end();
            scaleAnimator.cancel();
            scaleAnimator.removeAllListeners();
            scaleAnimator = null;
        }
    }

    public void setActionListener(DialogActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.d(TAG, "onCancel");
        // Cancel removes the queue entry, while onDismiss sets its status to 4; both release the
        // animator.
        PriorityPopManager.getInstance().remove("inactive_user_dialog");
        releaseScaleAnimator();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // Applies only when the arguments carry PARAM_KEY_DIALOG_BG.
        if (getArguments() != null && getArguments().containsKey(PARAM_KEY_DIALOG_BG)) {
            bgBitmap = getArguments().getParcelable(PARAM_KEY_DIALOG_BG);
        }
        setStyle(STYLE_NORMAL, R.style.a_promotion_full_screen_dialog);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.d(TAG, "onDismiss");
        PriorityPopManager.getInstance().setStatus("inactive_user_dialog", 4);
        releaseScaleAnimator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.a_promotion_dialog_signup, container, false);
        bgImageView = (ImageView) rootView.findViewById(R.id.a_promotion_iv_dialog_signup);
        applyBackground();
        // Key handling goes through onKey only if the dialog already exists at this point.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
        // With no listener, the click does nothing and the dialog stays open, matching the key
        // path in onKey.
        bgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "click image");
                if (actionListener != null) {
                    LogUtils.d(TAG, "onCentreKeyDown");
                    actionListener.onConfirm();
                    dismissAllowingStateLoss();
                }
            }
        });
        return rootView;
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on. Enter and centre are consumed even without a listener, so
        // they never reach default handling.
        if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            LogUtils.d(TAG, "onDialogOkPressed");
            if (actionListener != null) {
                LogUtils.d(TAG, "onCentreKeyDown");
                actionListener.onConfirm();
                dismissAllowingStateLoss();
            }
            return true;
        } else if (((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Arrow keys are consumed here, so their only effect is the pulse on the image.
            playScaleAnimation();
            return true;
        }
        // Other keys, such as Back, fall through to the dialog's default handling.
        return false;
    }
}
