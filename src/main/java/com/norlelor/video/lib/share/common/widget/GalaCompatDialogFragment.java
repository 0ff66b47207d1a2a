package com.norlelor.video.lib.share.common.widget;

import android.app.DialogFragment;
import android.app.FragmentTransaction;

/**
 * The base of the app's dialog fragments (BaseDialog, the promotion dialogs); their dialogs are
 * GalaCompatDialogs, made in their own onCreateDialog.
 */
public class GalaCompatDialogFragment extends DialogFragment {
    /** As show(transaction, tag), committed even after the activity saved its state. */
    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
