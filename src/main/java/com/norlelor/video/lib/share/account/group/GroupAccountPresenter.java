/*
 * Shows at most one GlobalDialog at a time for group-account states. For account type 2 it shows a
 * login-failure message, where Back finishes the Activity. For account type 0 it shows a
 * "checking" message, where Back closes the dialog. Each show first closes the previous dialog,
 * and a dismiss listener clears the field when the dialog goes away by any path.
 */
package com.norlelor.video.lib.share.account.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class GroupAccountPresenter {

    /**
     * The dialog now showing, if any. It is cleared by dismissDialog or by the dismiss listener
     * set in showDialog.
     */
    private GlobalDialog dialog;

    private static GroupAccountPresenter instance;

    private static String TAG="account/group/GroupAccountPresenter";

    private GroupAccountPresenter() {
    }

    public static GroupAccountPresenter getInstance() {
        if (instance == null) {
            synchronized (GroupAccountPresenter.class) {
                if (instance == null) {
                    instance = new GroupAccountPresenter();
                }
            }
        }
        return instance;
    }

    private void showDialog(final Context context, String msg, DialogInterface.OnKeyListener listener) {
        // This runs before the null check. With a null context dismissDialog does nothing, so the
        // old dialog stays and no new one is built.
        dismissDialog(context);
        if(context == null) return;

        // The dialog comes from the project's control object, so its look and behaviour depend on
        // the active Project.
        dialog = Project.getInstance().getControl().getGlobalDialog(context);

        dialog.setParams(msg);

        // Clears the field when the dialog it holds is dismissed, including by the system, so a
        // stale dialog is never dismissed twice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (GroupAccountPresenter.this.dialog == dialog) {
                    GroupAccountPresenter.this.dialog = null;
                }
            }
        });

        // The key listener is optional. Without one, the dialog keeps its own default key
        // handling.
        if(listener != null) {
            dialog.setOnKeyListener(listener);
        }

        dialog.show();
    }


    public void showLoginFailed(final Context context){
        // Only for account type 2, which also covers stored 3. Any other type shows nothing. The
        // context must be non-null here, because getString is called on it before showDialog's
        // null check.
        if (GroupAccountManager.getInstance().getAccountType() == 2){
            showDialog(context,
                    context.getString(R.string.group_account_login_fail),
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // On key down, Back finishes the host only when the context is an
                            // Activity. Returning false leaves the event unconsumed.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_BACK:
                                        if(context instanceof  Activity){
                                            Activity activity = (Activity) context;
                                            activity.finish();
                                        }
                                        break;
                                }
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 账号类型为0时显示等待浮层并返回false
     */
    public boolean checkAccountType(final Context context){

        // For any type other than 0, this returns true with no dialog.
        if(GroupAccountManager.getInstance().getAccountType() == 0){
            showDialog(context,
                    context.getString(R.string.account_type_checking),
                    new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_BACK:
                                // Both paths leave the field null: dismissDialog nulls it itself,
                                // and the dismiss listener clears it only if it still holds this
                                // dialog.
                                dismissDialog(context);
                                break;
                        }
                    }
                    return false;
                }
            });
            return false;
        }
        else {
            return true;
        }

    }


    protected void dismissDialog(final Context context) {
        // Nothing happens while the Activity is finishing, so the field stays set in that case. A
        // non-null context is cast to Activity, so callers must pass an Activity.
        if (context != null && dialog != null && !((Activity) context).isFinishing()) {
            LogUtils.d(TAG,"dissmis");
            dialog.dismiss();
            dialog = null;
        }
    }
}
