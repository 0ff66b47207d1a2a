/*
 * Builds and shows the login page's confirmation dialogs and reports button, back-key and link
 * actions as login click events tagged with the stored reference page. The exit dialog pairs a
 * no-op cancel button with a confirm action the caller supplies. Both register variants use a
 * custom LoginDialogView whose message click opens a web page, plus agree and disagree buttons
 * that each post an event. setPingbackRef should be called before any dialog action happens, since
 * each event reads pingbackRef at that moment and otherwise passes null.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginDialogView;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogBuilder;
import com.norlelor.video.lib.share.account.pingback.LoginPingback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 登录页面对话框辅助类
 * 封装了登录页面所需的各类对话框展示逻辑，包括退出确认、注册提示、隐私协议提示等
 */
public class LoginDialogHelper {

    private final Activity activity;
    /**
     * Read when an action fires, not when the dialog is built, so a later setPingbackRef call also
     * changes events from dialogs already on screen.
     */
    private String pingbackRef;

    public LoginDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置数据上报的来源参考页
     */
    public void setPingbackRef(String pingbackRef) {
        this.pingbackRef = pingbackRef;
    }

    /**
     * 显示退出登录页确认对话框
     */
    public void showExitDialog(DialogActionListener exitLoginGuide) {
        DialogBuilder exitBuilder = new DialogBuilder(activity);
        exitBuilder.setMessage(ResourceUtil.getStr(R.string.epg_login_dialog_exit_title));
        // The primary button is the cancel choice and its listener is empty; only the second
        // button runs the caller's exitLoginGuide action.
        exitBuilder.addPrimaryButton(ResourceUtil.getStr(R.string.epg_login_dialog_exit_cancel),
                new DialogActionListener() {
                    @Override
                    public void onAction(BaseDialog2 dialog, int type) {
                        // 取消退出，不做任何操作
                    }
                }, true);
        exitBuilder.addButton(ResourceUtil.getStr(R.string.epg_login_dialog_exit_confirm), exitLoginGuide);
        exitBuilder.show();
    }

    /**
     * 显示注册/登录提示对话框
     */
    public void showRegisterDialog(DialogActionListener quitLogin) {
        View dialogView = createDialogView(activity,
                R.string.epg_login_dialog_register_title,
                R.string.epg_login_dialog_register_message);

        BaseDialog2 dialog = createDialog(activity, dialogView, quitLogin);
        dialog.show();
    }

    /**
     * 显示注册提示对话框（带隐私协议）
     */
    public void showRegisterPrompt(DialogActionListener quitLogin) {
        // Builds the same title, message and buttons as showRegisterDialog; quitLogin runs only
        // from the agree button.
        View dialogView = createDialogView(activity,
                R.string.epg_login_dialog_register_title,
                R.string.epg_login_dialog_register_message);

        BaseDialog2 dialog = createDialog(activity, dialogView, quitLogin);
        dialog.show();
    }

    /**
     * 创建对话框视图
     */
    private View createDialogView(Context context, int titleResId, int messageResId) {
        LoginDialogView dialogView = new LoginDialogView(context);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        dialogView.setTitle(ResourceUtil.getStr(titleResId));
        dialogView.setMessage(ResourceUtil.getStr(messageResId));
        // Every tap on the message opens the privacy web page and posts a privacy-link event.
        dialogView.setOnMessageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPage();
            }
        });

        return dialogView;
    }

    /**
     * 创建对话框
     */
    private BaseDialog2 createDialog(Activity context, View dialogView, DialogActionListener listener) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setCustomContent(dialogView);
        builder.addPrimaryButton(ResourceUtil.getStr(R.string.epg_login_dialog_register_confirm), new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int type) {
                // The caller's listener is optional; the agree event is posted after it returns,
                // whether or not a listener was given.
                if (listener != null) {
                    listener.onAction(dialog, type);
                }
                LoginPingback.getInstance().postLoginClickEvent("privacy", "agree", "privacy", pingbackRef);
            }
        }, true);
        builder.addButton(ResourceUtil.getStr(R.string.epg_login_dialog_register_cancel), new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int type) {
                LoginPingback.getInstance().postLoginClickEvent("privacy", "disagree", "privacy", pingbackRef);
            }
        });
        // The shared key listener only records back presses and does not change what either button
        // does.
        builder.setKeyListener(keyListener);
        return builder.createDialog();
    }

    /**
     * 对话框键盘监听器
     */
    private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Posts one back event per physical press: only ACTION_DOWN with repeat count 0
            // counts, so holding the key or releasing it adds nothing. Returning false leaves the
            // key unconsumed, so the dialog's default back handling still runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        LoginPingback.getInstance().postLoginClickEvent("privacy", "back", "privacy", pingbackRef);
                    }
                }
            }
            return false;
        }
    };

    /**
     * 打开隐私协议页面
     */
    private void openPrivacyPage() {
        // Navigates through ARouter to the common web route with page type 11, then posts the
        // privacy-link event.
        ARouter.getInstance()
                .build("/web/common")
                .withInt("currentPageType", 11)
                .navigation(activity);
        LoginPingback.getInstance().postLoginClickEvent("privacy", "privacy", "privacy", pingbackRef);
    }
}
