package com.norlelor.video.app.epg.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Shown while the tabs are rebuilt after a manual tab change (HomeTabBuilder), dismissed when
 * the rebuild is done: a plain busy indicator the user cannot cancel.
 */
public class TabManualDialog extends Dialog {
    public TabManualDialog(Context context) {
        super(context);
        setCancelable(false);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        setContentView(progress);
    }
}
