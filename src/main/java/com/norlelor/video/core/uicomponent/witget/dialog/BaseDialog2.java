/*
 * Dialog with the given theme that, when constructed, drops the window title (feature 1) and can
 * be cancelled by the back key or a touch outside it.
 */
package com.norlelor.video.core.uicomponent.witget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class BaseDialog2 extends Dialog
{
    public BaseDialog2(@NonNull final Context context, final int n) {
        super(context, n);
        this.setupWindow();
    }
    
    private void setupWindow() {
        this.requestWindowFeature(1);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
