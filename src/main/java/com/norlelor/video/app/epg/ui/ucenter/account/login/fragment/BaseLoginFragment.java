/*
 * Base class for login pages that binds each page to its hosting activity and reads the report
 * tags passed in the launching intent. onAttach stores the activity, creates a main-thread handler
 * and casts the activity to LoginPageListener. onCreate then copies the intent extras into
 * protected fields for subclasses to use. onDestroy clears the handler, and the default view
 * callbacks here are either empty or forward to a toast or to finishing the activity.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageListener;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.fragment.SupportFragment;

/**
 * 登录fragement基类
 */
public class BaseLoginFragment extends SupportFragment {

    /**
     * Set in onAttach to the host activity, viewed through the listener interface.
     */
    public LoginPageListener loginActivity;
    protected String block;
    protected String fromSource;
    protected String incomSrc;
    protected Boolean loginToast;
    protected Activity activity;
    protected String rpage;
    protected String rseat;
    protected Handler handler;

    /**
     * Returns 0 when no activity is stored, and callers cannot tell that apart from a real colour
     * value of 0.
     */
    protected int getColor2(int resourceID) {
        if (activity != null) {
            return activity.getResources().getColor(resourceID);
        }

        return 0;
    }
    /**
     * Returns an empty string rather than null when no activity is stored.
     */
    protected String getString3(int resourceID) {
        if (activity != null) {
            return activity.getResources().getString(resourceID);
        }

        return "";
    }
    /**
     * The dimension is truncated toward zero, so 12.7 px becomes 12.
     */
    protected int getDimen(int resourceID) {
        if (activity != null) {
            return (int)activity.getResources().getDimension(resourceID);
        }

        return 0;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host that does not implement LoginPageListener makes the cast fail, and the failure is
        // rethrown as IllegalStateException so that a wrong host fails at attach time.
        try {
            this.activity = activity;
            // Bound to the main looper, so posted tasks run on the UI thread; onDestroy expects
            // onAttach to have set this field.
            this.handler = new Handler(Looper.getMainLooper());
            loginActivity = (LoginPageListener) activity;
        } catch (Exception e) {
            throw new IllegalStateException("your activity must implements ILoginActivityEvent  !");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                fromSource = intent.getStringExtra("from_s1");
                rpage = intent.getStringExtra("s2_rpage");
                block = intent.getStringExtra("s3_block");
                rseat = intent.getStringExtra("s4_rseat");
                // Defaults to false when the extra is absent, while the string fields stay null.
                loginToast = intent.getBooleanExtra("login_toast", false);
                incomSrc = intent.getStringExtra("incomsrc");
       
                LogUtils.d("EPG/login/BaseLoginFragment", ">>>>> s1 --- intent.getStringExtra(ILoginConstant.S1_TAB) --- ", fromSource);
                LogUtils.d("EPG/login/BaseLoginFragment", ">>>>> LoginToastShow --- intent.getStringExtra(LoginConstant.LOGIN_TOAST) --- ", loginToast);
                LogUtils.d("EPG/login/BaseLoginFragment", ">>>>> IncomSrc --- intent.getStringExtra(ILoginConstant.INCOMSRC_TAB) --- ", incomSrc);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so delayed tasks that
        // subclasses posted do not run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning false leaves the back key to the host; subclasses override this to consume it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /*
     * LoginView's members that the account and register pages share. Their presenters call finishPage; nothing
     * reaches hideKeyboard and postDelayed (BaseLoginPresenter calls them, and nothing extends it), showKeyboard,
     * showCountdown or setCountdown, and they do nothing.
     */
    public void hideKeyboard() {
    }

    public void showKeyboard() {
    }

    public void postDelayed(long delayMillis) {
    }

    public void showToast(String message) {
        IQToast.showText(message);
    }

    public void finishPage() {
        // Once the fragment is detached, getActivity is null and nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean isActive() {
        // The page counts as active only while it is attached to an activity.
        return isAdded();
    }

    public void showCountdown(long time) {
    }

    public void setCountdown(long initialDelay) {
    }
}
