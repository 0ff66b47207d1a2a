/*
 * Shows a full-screen privacy-policy dialog for remote-control navigation and gates the app on the
 * user's answer. showIfNotAgreed shows it only while the flag in PrivacyPolicyPreference is unset.
 * onCreate inflates the layout and wires the views; onShow sends a show pingback and stops the
 * screen saver, and onDismiss starts it again. Agreeing saves the flag, sends a pingback and
 * closes through dismissPolicyDialog. Disagreeing or pressing Back releases the log provider,
 * finishes the Activity and kills the player and current processes. D-pad presses toward the edges
 * play a throttled shake as feedback.
 */
package com.norlelor.video.lib.share.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ProcessHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.ActionBarAnimaitonUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PrivacyPolicyDialog extends AlertDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private TextView agreeButton;
    private TextView disagreeButton;
    /**
     * Set only by the one-argument constructor; it is cast to Activity to exit the app and used to
     * read and write the acceptance flag, so it must be an Activity. The two-argument constructor
     * leaves it null.
     */
    private Context context;
    private TextView hyperlinkText;
    private View hyperlinkLine;
    private LinearLayout hyperlinkLayout;
    private LinearLayout policyBackground;
    /**
     * Animation-clock time of the last shake on each axis, used to skip shakes less than 500 ms
     * apart; both start at 0, so the first press shakes.
     */
    private long lastHorizontalShakeTime = 0;
    private long lastVerticalShakeTime = 0;

    public PrivacyPolicyDialog(Context context) {
        this(context, R.style.policy_dialog);
        this.context = context;
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A failure while releasing the log provider is caught and printed, so finish and the process
     * kills still run.
     */
    private void exitApp(Activity activity) {
        try {
            GetInterfaceTools.getILogRecordProvider().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
        killAppProcesses(activity);
    }

    private void initViews() {
        Window window = getWindow();
        View decor = window.getDecorView();
        // A transparent decor leaves only the rounded policy background visible.
        decor.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));

        policyBackground = (LinearLayout) findViewById(R.id.policy_bg);
        policyBackground.setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.iqui_dialog_background_color)));

        agreeButton = (TextView) findViewById(R.id.text_policy_agree);
        disagreeButton = (TextView) findViewById(R.id.text_policy_disagree);
        // Left and Down on the agree button shake it; returning false lets the key go on to
        // default focus handling, so the shake is feedback only.
        agreeButton.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            shakeHorizontal(v);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            shakeVertical(v);
                            break;
                    }
                }
                return false;
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the dismiss, so later showIfNotAgreed calls skip the
                // dialog.
                PrivacyPolicyPreference.setPolicyAccepted(context);
                PrivacyPolicyPingback.sendAgreeClick();
                dismissPolicyDialog();
            }
        });
        // Same pattern as the agree button, but with Right instead of Left.
        disagreeButton.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            shakeHorizontal(v);
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            shakeVertical(v);
                            break;
                    }
                }
                return false;
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyPingback.sendDisagreeClick();
                // Relies on context being an Activity; the process ends here, so no dismiss
                // follows.
                exitApp((Activity) context);
            }
        });

        agreeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scales the focused button to 1.1 and back when focus leaves, with the action-bar
                // delay.
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, ActionBarAnimaitonUtils.getDelay());
            }
        });
        disagreeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, ActionBarAnimaitonUtils.getDelay());
            }
        });

        hyperlinkLayout = (LinearLayout) findViewById(R.id.policy_hyperlink_layout);
        hyperlinkText = (TextView) findViewById(R.id.policy_hyperlink);
        // Down moves focus to the agree button; Left and Right point back to the link itself, so
        // focus stays put while its key listener shakes the whole link row.
        hyperlinkText.setNextFocusDownId(agreeButton.getId());
        hyperlinkText.setNextFocusLeftId(hyperlinkText.getId());
        hyperlinkText.setNextFocusRightId(hyperlinkText.getId());

        hyperlinkLine = findViewById(R.id.policy_hyperlink_line);
        hyperlinkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hyperlinkText.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                    hyperlinkLine.setBackgroundColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                } else {
                    hyperlinkText.setTextColor(ResourceUtil.getColor(R.color.color_policy_text_body));
                    hyperlinkLine.setBackgroundColor(ResourceUtil.getColor(R.color.color_policy_text_body));
                }
            }
        });
        hyperlinkText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            shakeHorizontal(hyperlinkLayout);
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            shakeVertical(hyperlinkLayout);
                            break;
                    }
                }
                return false;
            }
        });
        hyperlinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement through the router's common web page, with the page
                // address passed as pageUrl.
                ARouter.getInstance().build("/web/common").withString("pageUrl", "http://cms.tv-portal.example/common/tv/other/user-agreement.html").navigation(context);
            }
        });
        // Agree gets initial focus, so the first D-pad press starts from it.
        agreeButton.requestFocus();
    }

    private void initWindow() {
        Window window = getWindow();
        // With no window there is nothing to size, so it logs and returns.
        if (window == null) {
            LogUtils.w("PrivacyPolicyDialog", "initWindow, current window is null");
            return;
        }

        // Fills the screen so the dialog covers the whole UI behind it.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setAttributes(getWindow().getAttributes());
    }

    private void killAppProcesses(Activity activity) {
        // The player runs in a separate process named after the package plus ":player"; only a
        // positive pid is killed. The own process is killed last, because killing it ends this
        // code.
        String playerProcessName = activity.getPackageName() + ":player";
        int playerPid = ProcessHelper.getInstance().getProcessPid(playerProcessName);
        if (playerPid > 0) {
            ProcessHelper.getInstance().killProcess(playerPid);
        }
        int pid = android.os.Process.myPid();
        ProcessHelper.getInstance().killProcess(pid);
    }

    private void shakeHorizontal(View v) {
        // Throttles to one shake per 500 ms: with a last shake at 700 ms, a press at 1000 ms gives
        // 300, which is not over 500, so nothing plays and the time is not updated.
        if (AnimationUtils.currentAnimationTimeMillis() - lastHorizontalShakeTime > 500) {
            v.startAnimation(AnimationUtils.loadAnimation(AppRuntimeEnv.get().getApplicationContext(), R.anim.share_shake));
            lastHorizontalShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    private void shakeVertical(View v) {
        if (AnimationUtils.currentAnimationTimeMillis() - lastVerticalShakeTime > 500) {
            v.startAnimation(AnimationUtils.loadAnimation(AppRuntimeEnv.get().getApplicationContext(), R.anim.share_shake_y));
            lastVerticalShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu is consumed, so it never reaches the views or the default dialog handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void dismissPolicyDialog() {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog dis.");
        // dismiss fires onDismiss, which re-enables the screen saver; the pop status and the
        // dismissed event follow.
        dismiss();
        //标记隐私协议弹窗已关闭
        PriorityPopManager.getInstance().setStatus("private_policy", 4);
        ExtendDataBus.getInstance().postStickyName("private_policy_dialog_dismissed");
    }

    public void showIfNotAgreed() {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog show.");
        // When the policy is already accepted, the dialog is never shown and onShow and onDismiss
        // do not run.
        if (!PrivacyPolicyPreference.isPolicyAccepted(context)) {
            // 未同意隐私协议
            LogUtils.d("PrivacyPolicyDialog", "try show");
            show();
        } else {
            //标记隐私协议弹窗已完成
            PriorityPopManager.getInstance().setStatus("private_policy", 3);
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the app instead of closing the dialog, so it can only be closed by agreeing.
        exitApp((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.share_layout_dialog_policy);
        setOnShowListener(this);
        setOnDismissListener(this);
        initWindow();
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog on dis.");
        //启动屏保定时
        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable(true, "PrivacyPolicyDialogonDismiss");
    }

    @Override
    public void onShow(DialogInterface arg0) {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog on show.");
        // Sent on every show, before the screen saver is stopped.
        PrivacyPolicyPingback.sendShow();
        //停止屏保定时
        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable(false, "PrivacyPolicyDialogonShow");
    }

    protected void onStart() {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog start.");
        super.onStart();
    }

    protected void onStop() {
        LogUtils.d("PrivacyPolicyDialog", "policy dialog stop.");
        super.onStop();
    }


}
