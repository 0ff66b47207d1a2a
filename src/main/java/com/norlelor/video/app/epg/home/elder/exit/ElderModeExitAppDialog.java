/*
 * Shows the elder-mode exit dialog. It reuses the base exit dialog's views and key controller, but
 * relabels the cancel button to return to normal mode. Once shown, the exit button has focus and
 * both buttons report to an ExitAppListener: exit notifies before dismissing, and cancel dismisses
 * before notifying. The cancel and dismiss listeners are invoked by this class's own cancel() and
 * dismiss() overrides.
 */
package com.norlelor.video.app.epg.home.elder.exit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ads.exit.ExitAppDialog;
import com.norlelor.video.app.epg.ads.exit.ExitPingbackModel;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * elder模式下的退出应用弹窗
 *
 */
public class ElderModeExitAppDialog extends ExitAppDialog {
    public interface ExitAppListener {
        /** 用户确认退出应用 */
        void onExitConfirmed();

        /** 用户取消退出应用 */
        void onCancelled();
    }

    /**
     * Receives the outcome of the two buttons. When it is null, an exit click is only logged and
     * the dialog still dismisses.
     */
    private ExitAppListener exitListener;
    /**
     * Kept here instead of being passed to the base dialog: setOnCancelListener is overridden to
     * store it, and cancel() invokes it directly.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Forwards each key on the exit button to the base controller along with the window's decor
     * view. It returns false so the key is not consumed and continues through normal dispatch.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            controller.handleKeyEvent((ViewGroup) decorView, view, keyEvent);
            return false;
        }
    };

    /**
     * 都是对应着窗口上的两个按钮，分别是退出和取消
     */
    private View.OnClickListener exitClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.i("ElderModeExitAppDialog", "exit app for click");
            if (exitListener != null) {
                exitListener.onExitConfirmed();
            } else {
                LogUtils.i("ElderModeExitAppDialog", "exit btn click listener is null");
            }
            dismiss();
        }
    };

    /**
     * 都是对应着窗口上的两个按钮，分别是退出和取消
     */
    private View.OnClickListener cancelClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.i("ElderModeExitAppDialog", "exit app for click");
            // Dismisses before reporting cancellation, the reverse of the exit button, which
            // reports first.
            dismiss();
            if (exitListener != null) {
                exitListener.onCancelled();
            }
        }
    };


    public ElderModeExitAppDialog(Context context) {
        super(context);

        // These static setters store the page tags on the ExitPingbackModel class, not on this
        // dialog instance.
        ExitPingbackModel.setRpage("exitAged");
        ExitPingbackModel.setQtcurl("exitAged");
    }

    /**
     * 设置退出事件回调
     *
     * @param exitListener 退出事件回调
     */
    public void setExitListener(ExitAppListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        cancelButton.setText(R.string.elder_mode_back_to_normal);   // 长辈模式，取消按钮改为返回普通模式
    }

    @Override
    public void cancel() {
        super.cancel();

        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // Runs after the base onShow, so these listeners replace any that the base set on the same
        // buttons. The auto-start option is hidden in this mode.
        setAutoStartVisible(false);

        exitButton.requestFocus();
        exitButton.setOnKeyListener(keyListener);
        exitButton.setOnClickListener(exitClickListener2);
        cancelButton.setOnClickListener(cancelClickListener2);
    }

    @Override
    public void setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    @Override
    protected void initListeners() {
        // Clears the controller's listener instead of registering one, so key handling reaches the
        // controller only through keyListener.
        controller.setListener(null);
    }

    @Override
    protected void onBackExit() {
    }
}
