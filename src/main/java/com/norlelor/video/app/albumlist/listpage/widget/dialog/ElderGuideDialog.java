/*
 * Base for guide dialogs that have one positive and one negative button. Subclasses supply the two
 * button view ids. A click on either button dismisses the dialog and then passes the clicked view
 * to an OnGuideButtonListener. Once started, the dialog also routes its key events to this object.
 */
package com.norlelor.video.app.albumlist.listpage.widget.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

import com.norlelor.video.lib.share.common.dialog.BaseDialog;
import com.sccngitv.rzd.R;

public abstract class ElderGuideDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives the button callbacks; while it is null, onClick does nothing at all, and the dialog
     * also stays open.
     */
    private OnGuideButtonListener listener;

    public interface OnGuideButtonListener {
        void onNegativeClick(View view);

        void onPositiveClick(View view);
    }

    @IdRes
    protected abstract int getNegativeButtonId();

    @IdRes
    protected abstract int getPositiveButtonId();

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            int id = view.getId();
            // The positive id is tested first, so if a subclass returns the same id for both
            // buttons, only onPositiveClick fires. Dismiss is requested before the listener is
            // called.
            if (id == getPositiveButtonId()) {
                dismiss();
                this.listener.onPositiveClick(view);
            } else if (id == getNegativeButtonId()) {
                dismiss();
                this.listener.onNegativeClick(view);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.a_albumlist_full_screen_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null at this point, so the key listener is attached only when a dialog
        // exists.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }
}
