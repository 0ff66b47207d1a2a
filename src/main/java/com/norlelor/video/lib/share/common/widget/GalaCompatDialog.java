package com.norlelor.video.lib.share.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * A dialog whose cancel, dismiss and show listeners are held through weak wrappers, so the
 * dialog's stored messages do not keep a closed page (the listener's owner) alive. The dialog
 * itself keeps the caller's cancel listener, as GalaCompatAlertDialog does.
 */
public class GalaCompatDialog extends Dialog {
    protected DialogInterface.OnCancelListener mOnCancelListenerHolder;
    private DialogInterface.OnDismissListener mOnDismissListenerHolder;
    private DialogInterface.OnShowListener mOnShowListenerHolder;

    public GalaCompatDialog(Context context) {
        super(context);
    }

    public GalaCompatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(null == listener ? null : new CancelListenerWrapper(listener));
        mOnCancelListenerHolder = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(null == listener ? null : new DismissListenerWrapper(listener));
        mOnDismissListenerHolder = listener;
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(null == listener ? null : new ShowListenerWrapper(listener));
        mOnShowListenerHolder = listener;
    }

    public static class CancelListenerWrapper implements DialogInterface.OnCancelListener {
        private final WeakReference<DialogInterface.OnCancelListener> listener;

        public CancelListenerWrapper(DialogInterface.OnCancelListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            DialogInterface.OnCancelListener l = listener.get();
            if (l != null) {
                l.onCancel(dialog);
            }
        }
    }

    public static class DismissListenerWrapper implements DialogInterface.OnDismissListener {
        private final WeakReference<DialogInterface.OnDismissListener> listener;

        public DismissListenerWrapper(DialogInterface.OnDismissListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener l = listener.get();
            if (l != null) {
                l.onDismiss(dialog);
            }
        }
    }

    public static class ShowListenerWrapper implements DialogInterface.OnShowListener {
        private final WeakReference<DialogInterface.OnShowListener> listener;

        public ShowListenerWrapper(DialogInterface.OnShowListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            DialogInterface.OnShowListener l = listener.get();
            if (l != null) {
                l.onShow(dialog);
            }
        }
    }
}
