/*
 * Hosts a bitstream guide in a full-screen dialog and leaves its content to a presenter chosen by
 * guideType: 1 builds the gold guide and 2 the diamond guide. onCreate creates and initialises the
 * presenter, and dispatchKeyEvent lets it handle keys before the dialog's default handling.
 * Presenter results come back through presenterListener, which dismisses first, which also
 * releases the presenter, and then notifies the outside listener. A back key release reports
 * action 2 with code 100.
 */
package com.norlelor.video.app.player.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * 超清引导弹框。
 * 只负责弹框显示并根据类型显示相应引导（presenter层）。
 * 应用场景：
 * 1、超清权益引导（黄金）
 * 2、钻石超清权益引导
 */
public class BitstreamGuideDialog extends AlertDialog {

    private final String tag = "Player/Ui/BitstreamGuideDialog@"
            + Integer.toHexString(hashCode());

    /**
     * The constructor always overwrites this. A value other than 1 or 2 creates no presenter, and
     * dispatchKeyEvent then falls back to the default handling.
     */
    private int guideType = 1;

    private Context context;
    private BitStreamHolder holder;
    private KeyEventHandler presenter;
    private GuideActionListener listener;
    /**
     * Passed to the presenter in place of the outside listener, so the dialog is always dismissed
     * before the outside listener hears the result.
     */
    private final GuideActionListener presenterListener = new GuideActionListener() {
        @Override
        public void onAction(int action, int which, BitstreamGuideDialog.BitStreamHolder holder) {
            dismiss();
            if (listener != null) {
                listener.onAction(action, which, holder);
            }
        }
    };

    public BitstreamGuideDialog(Context context, BitStreamHolder holder, int guideType) {
        super(context, R.style.DialogAnimMode);
        this.holder = holder;
        this.context = context;
        this.guideType = guideType;
    }

    /**
     * Transparent window background, full-screen size, and dimAmount 0 so nothing behind the
     * dialog is darkened.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    // 按键事件交给 presenter 处理；presenter 的视图加到 FrameLayout 容器中显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_bitstream_guide);
        configureWindow();
        FrameLayout container = this.findViewById(R.id.bitstream_dialog_container);
        // 按钮结果经 presenterListener 回传，关闭弹框后再通知外部
        if (guideType == 1) {
            presenter = new BitstreamGoldGuidePresenter(context, container, holder,
                    presenterListener);
            presenter.init();
        } else if (guideType == 2) {
            presenter = new BitstreamDiamondGuidePresenter(context, container, holder,
                    presenterListener);
            presenter.init();
        }
    }

    @Override
    public void dismiss() {
        // An exception from the framework dismiss is only logged, so the presenter is still
        // released.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.w(tag, e.getMessage());
        }
        presenter.release();
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(tag, ">> focus debug, dispatchKeyEvent, event=" + event);
        boolean result = true;
        // Only a back key release with no repeat closes the dialog. It is consumed (result stays
        // true), and action 2, code 100 is reported after dismissing.
        if (event.getRepeatCount() == 0 && KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && KeyEvent.ACTION_UP == event.getAction()) {
            dismiss();
            if (listener != null) {
                listener.onAction(2, 100, holder);
            }
        } else {
            // Keys the presenter does not consume, or every key when there is no presenter, go on
            // to the default dialog handling.
            if (presenter != null) {
                result = presenter.dispatchKeyEvent(event);
            } else {
                result = false;
            }
            if (!result) {
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    /**
     * The listener is read when an action happens, so it can be set any time before that.
     */
    public void setListener(GuideActionListener listener) {
        this.listener = listener;
    }

    public interface GuideActionListener {
        void onAction(int action, int which, BitStreamHolder holder);
    }

    /**
     * Carries only the stream passed as newStream; the presenters read its front name for the
     * title and button text.
     */
    public static class BitStreamHolder {
        private ILevelBitStream bitStream;

        public BitStreamHolder(ILevelBitStream oldStream, ILevelBitStream newStream) {
            this.bitStream = newStream;
        }

        public ILevelBitStream getBitStream() {
            return bitStream;
        }
    }


}
