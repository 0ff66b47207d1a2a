/*
 * Turns a caller-supplied GlobalDialog into a cannot-connect-to-internet prompt. One button opens
 * the system network settings and a back button dismisses the dialog. Before each draw of the
 * content text, the height of the content area is set from the number of lines the text wraps to.
 * The same dialog is returned after setup, and this method never shows it.
 */
package com.norlelor.video.app.epg.opr.i;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class NetworkDialogHelper {
    public NetworkDialogHelper() {
    }

    /**
     * globalDialog must not be null, because setParams is called on it directly; the null check
     * inside the back listener does not cover this setup.
     */
    public GlobalDialog setNetworkErrorDialog(final Context context, final GlobalDialog globalDialog) {
        LogUtils.d("NetworkDialogHelper", "setDialogAsNetworkError()");
        String content = context.getString(Project.getInstance().getResProvider().getCannotConnInternet());
        String button1 = context.getString(R.string.set_network);
        String button2 = context.getString(R.string.back);

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleApiProvider.getOprCommonApi().getCallSettingHelper().openNetworkSetting(context);
            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalDialog != null) {
                    globalDialog.dismiss();
                }
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        };
        globalDialog.setParams(content, button1, listener1, button2, listener2, false);
        final TextView contentTextview = globalDialog.getContentTextView();
        contentTextview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Exactly two wrapped lines get the taller 91dp dimension; one line, or three or
                // more, get 48dp.
                if (contentTextview.getLineCount() == 2) {
                    globalDialog.setContentLayoutHeight((int) context.getResources().getDimension(R.dimen.dimen_91dp));
                } else {
                    globalDialog.setContentLayoutHeight((int) context.getResources().getDimension(R.dimen.dimen_48dp));
                }
                // Returning true lets the draw go ahead with the new height.
                return true;
            }
        });
        globalDialog.setGravity(Gravity.CENTER);

        globalDialog.setOnDismissListener(dismissListener);
        return globalDialog;
    }
}
