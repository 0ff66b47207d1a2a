/*
 * AlertDialog that wraps its cancel, dismiss and show listeners in GalaCompatDialog's wrapper
 * classes before handing them to the framework. The caller's raw cancel listener is also kept for
 * subclasses.
 */
package com.norlelor.video.lib.share.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

public class GalaCompatAlertDialog extends AlertDialog {
    /**
     * Holds the listener as the caller passed it, not the wrapper, and is set to null when the
     * listener is cleared.
     */
    protected DialogInterface.OnCancelListener mOnCancelListenerHolder;

    protected GalaCompatAlertDialog(Context context) {
        super(context);
    }

    protected GalaCompatAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GalaCompatAlertDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // Null is passed straight through, so clearing the listener reaches the framework
        // unwrapped.
        super.setOnCancelListener(null == listener ? null : new GalaCompatDialog.CancelListenerWrapper(listener));
        mOnCancelListenerHolder = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(null == listener ? null : new GalaCompatDialog.DismissListenerWrapper(listener));
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(null == listener ? null : new GalaCompatDialog.ShowListenerWrapper(listener));
    }
}
