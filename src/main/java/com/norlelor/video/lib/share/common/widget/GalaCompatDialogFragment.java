package com.norlelor.video.lib.share.common.widget;

import android.app.DialogFragment;

/**
 * The base of the app's dialog fragments (BaseDialog, the promotion dialogs); their dialogs are
 * GalaCompatDialogs, made in their own onCreateDialog.
 */
public class GalaCompatDialogFragment extends DialogFragment {
}
