/*
 * Runs a device login as soon as the fragment is created and shows a spinning loading image while
 * it waits. The result comes back through a listener. On success the fragment swaps in a success
 * icon and text. On failure it shows a toast. Both cases then leave the page, but never sooner
 * than two seconds after onCreate, because they are scheduled through postAfterMinDelay against
 * startTime. Leaving returns to the home activity when the launching intent's "succ_to" extra
 * equals 101, and otherwise finishes the activity. Pressing Back leaves the same way at once, and
 * destroying the view stops the animation and calls logout on the account manager.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.account.group.GroupAccountManager;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.listener.IGroupLoginResultListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 显示设备登录加载，登录成功或者失败之后，提示并退出登录页
 * 
 *
 */
public class LoginDeviceFragment extends BaseLoginFragment {
    private static String TAG = "login/LoginDeviceFragment";
    
    private View rootView;
    private ImageView loadingImage;
    private TextView loadingText;
    
    private Animation loadingAnimation;
    private IGroupLoginResultListener loginCallback;
    
    /**
     * Time of onCreate in milliseconds. postAfterMinDelay measures elapsed time from it so that a
     * result is not acted on sooner than two seconds after the page opened.
     */
    private long startTime;
    /**
     * Value of the intent's "succ_to" extra, or 0 when it is absent. Only 101 sends the exit to
     * the home activity.
     */
    private int successTarget;
    
    private static int SUCCESS_TO_HOME_CODE = 101;
    
    /**
     * Success hops to the UI thread through the inherited handler before touching views. Failure
     * needs no hop because showFailAndExit only schedules work on that handler. Cancelling drops
     * every pending callback on the handler, including an exit already scheduled.
     */
    private IGroupLoginResultListener createLoginCallback() {
        return new IGroupLoginResultListener() {
            @Override
            public void onLoginSuccess(String uid) {
                LogUtils.d(TAG, "onLoginSuccess uid:", uid);
                handler.post(new Runnable() {
                    // run on ui thread
                    @Override
                    public void run() {
                        showLoginSuccess();
                    }
                });
            }
            
            @Override
            public void onLoginFail(Exception exception) {
                LogUtils.d(TAG, "onLoginFail exception:", exception);
                showFailAndExit(R.string.epg_login_device_fail);
            }
            
            @Override
            public void onCancelLogin() {
                LogUtils.d(TAG, "onCancelLogin");
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        };
    }
    
    private void postAfterMinDelay(Runnable runnable) {
        long delta = System.currentTimeMillis() - startTime;
        // Example: a result 500 ms after onCreate waits 1500 ms, while one at 2500 ms runs with no
        // delay.
        long delay = delta > 2000L ? 0L : 2000L - delta;
        
        handler.postDelayed(runnable, delay);
    }
    
    private void exitLoginPage() {
        LogUtils.d(TAG, "finish loginSuccTo:", successTarget);
        // Any other value, including the default 0, just finishes the hosting activity.
        if (successTarget == SUCCESS_TO_HOME_CODE) {
            CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(getActivity(), true);
        } else {
            getActivity().finish();
        }
    }
    
    private void showFailAndExit(final int msgResId) {
        postAfterMinDelay(new Runnable() {
            @Override
            public void run() {
                IQToast.showText(msgResId, 5000);
                exitLoginPage();
            }
        });
    }
    
    private void showLoginSuccess() {
        // The spinner is stopped and cleared before the icon is replaced so the success icon does
        // not keep rotating.
        stopLoadingAnimation();
        
        // 更新loadingImage和loadingText显示成功状态
        loadingImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.epg_login_success_icon));
        loadingText.setText(R.string.epg_login_device_success);
        
        // 距进入页面至少2000ms后跳转
        postAfterMinDelay(new Runnable() {
            @Override
            public void run() {
                exitLoginPage();
            }
        });
    }
    
    private void registerBackKeyListener() {
        // The root view has to be focusable and hold focus, or its key listener would never
        // receive the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.d(TAG, "setOnKeyListener onKey:", event);
                // Only the down event is acted on, so one press exits once. Returning true
                // consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    exitLoginPage();
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loginCallback = createLoginCallback();
        
        startTime = System.currentTimeMillis();
        successTarget = getActivity().getIntent().getIntExtra("succ_to", 0);
        
        // 发起登录请求，登录结果回调到loginCallback
        GroupAccountManager.getInstance().login(loginCallback);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epg_fragment_device_login, null);
        loadingImage = (ImageView) rootView.findViewById(R.id.epg_login_loading_image);
        loadingText = (TextView) rootView.findViewById(R.id.epg_login_loading_txt);
        
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the spinner restarts from its first frame each time the page
        // returns to the foreground.
        startLoadingAnimation();
        registerBackKeyListener();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView");
        loginCallback = null;
        
        stopLoadingAnimation();
        
        // Logout runs whenever the view is destroyed, whether login succeeded, failed or the user
        // pressed Back.
        GroupAccountManager.getInstance().logout();
    }
    
    /**
     * 启动加载圈圈动画
     */
    public void startLoadingAnimation() {
        // The animation is loaded once, with a linear interpolator so the rotation speed stays
        // steady. Later calls reset it so it starts again from its first frame.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.share_progress_rotate_anim);
            LinearInterpolator interpolator = new LinearInterpolator();
            loadingAnimation.setInterpolator(interpolator);
        } else {
            loadingAnimation.reset();
        }
        
        loadingImage.startAnimation(loadingAnimation);
    }
    
    /**
     * 停止加载圈圈动画
     */
    public void stopLoadingAnimation() {
        // Does nothing until startLoadingAnimation has run once, since the animation is created
        // lazily.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingImage.clearAnimation();
        }
    }
}
