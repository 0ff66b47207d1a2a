/*
 * Drives the phone-number login page. A numeric on-screen keyboard fills either the phone field or
 * the SMS code field, and a presenter decides what the view shows by calling back the ILoginView
 * methods. Call order matters: onAttach creates the presenter, onCreate restores it from the
 * arguments, and onCreateView binds the views before it calls reset and onStart. setVisible shows
 * the phone stage and setEnabled shows the code stage, and each one switches which keyboard
 * listener is active. refreshView and restoreState hand control to other login fragments through
 * the LoginDialogHost activity.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginDialogHost;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageController;
import com.norlelor.video.app.epg.ui.ucenter.account.login.helper.LoadingOverlay;
import com.norlelor.video.app.epg.ui.ucenter.account.login.helper.LoginDialogHelper;
import com.norlelor.video.app.epg.ui.ucenter.account.login.helper.SlideAnimationHelper;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardError;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardNum;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.SMSInputCurorView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback.ILoginPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 验证码登录界面.
 */
public class LoginPhoneFragment extends BaseLoginFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, ILoginView {
    /**
     * Records which phone-stage button was clicked last; onClick sets it and getStatus reads it.
     */
    enum STATUS {
        NONE, TOMSG, TOPASS
    }

    private STATUS status = STATUS.NONE;
    private ILoginPresenter loginPresenter;
    private CursorTextView phoneInput;
    private SMSInputCurorView smsInput;
    private TextView smsButton;
    private LoginKeyboardNum keyboardNum;
    private ImageView okIcon;
    private Button toMessageButton;
    private Button toPasswordButton;
    private LoginKeyboardError errorView;
    private View smsLayout;
    private TextView smsTipsView;
    private TextView titleView;
    private LoginDialogHost loginHost;
    private RelativeLayout clipLayout;
    private View phoneLayout;
    private LoadingOverlay loadingView;
    private LoginDialogHelper dialogHelper;
    private RelativeLayout clipPage;

    /**
     * Keyboard listener for the phone stage. onEnter deletes the last character, so "1381" becomes
     * "138", and then passes the new number to the presenter through select.
     */
    private final LoginPageController phoneKeyListener = new LoginPageController.NoOpController() {
        public void onEnter() {
            int length = phoneInput.length();
            if (length > 0) {
                // Deletion happens only when there is text, but the ok icon and the error are
                // hidden even when the field is empty.
                phoneInput.setText(phoneInput.getText().subSequence(0, length - 1));
                loginPresenter.select(getPhone());
            }

            hideSmsOk();
            hideError();
        }

        public void onMessage(String text) {
            // The presenter decides whether the key may be appended to the current number, and a
            // rejected key changes nothing.
            if (loginPresenter.equalsKey(getPhone(), text)) {
                phoneInput.append(text);
                loginPresenter.select(getPhone());
                hideError();
            }
        }

        public void clear() {
            phoneInput.setText("");
            // Clearing also resets the presenter's number, so the field and the presenter stay in
            // step.
            loginPresenter.select("");
            hideSmsOk();
        }
    };

    /**
     * 短信验证码键盘操作监听.
     */
    private final LoginPageController smsKeyListener = new LoginPageController.NoOpController() {
        // Deletes the last code digit, so "4821" becomes "482", and reports the phone together
        // with the shortened code through put.
        public void onEnter() {
            int length = smsInput.length();
            if (length > 0) {
                smsInput.setText(smsInput.getText().substring(0, length - 1));
                loginPresenter.put(getPhone(), smsInput.getText());
            }

            hideSmsOk();
            hideError();
        }

        public void onMessage(String text) {
            // matches decides whether the key is accepted for the current code; an accepted digit
            // is appended and the whole code is passed to put.
            if (loginPresenter.matches(smsInput.getText(), text)) {
                smsInput.setText(StringUtils.append(smsInput.getText(), text));
                loginPresenter.put(getPhone(), smsInput.getText());
                hideError();
            }
        }

        // Unlike the phone listener's clear, this one also hides the error.
        public void clear() {
            smsInput.setText("");
            loginPresenter.put(getPhone(), "");
            hideSmsOk();
            hideError();
        }
    };

    private String getPhone() {
        // Returns null before onCreateView binds the phone field, so presenter calls made that
        // early receive null.
        return phoneInput != null ? phoneInput.getText().toString() : null;
    }

    private void hideSmsOk() {
        if (okIcon != null && okIcon.getVisibility() == View.VISIBLE) {
            okIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing before the views exist; otherwise it restarts the cursor and empties the code
     * field.
     */
    private void resetSmsInput() {
        if (smsInput != null) {
            smsInput.startCursor(650);
            smsInput.setText("");
        }
    }

    /**
     * The error is cleared first, and then the presenter's remove is asked to handle the send.
     */
    private void sendSmsCode() {
        hideError();
        loginPresenter.remove(getPhone());
    }

    @Override
    public void setProgress(int count) {
        // A count of zero or less ends the countdown and makes resending possible again. Any other
        // count, such as 42, keeps the button unclickable and shows that count.
        if(count <= 0) {
            enableResend();
            return;
        }
        smsButton.setClickable(false);
        smsButton.setText(ResourceUtil.getStr(R.string.epg_login_count_down, count));
    }

    @Override
    public void setName(String error) {
        // Shows the error and empties the code field so that the user types the code again.
        showTip(error);
        resetSmsInput();
    }

    @Override
    public void showSendCodeError(String error) {
        showTip(error);
        setSmsTips(null);
        // Focus goes back to the keypad, and resending is allowed at once.
        keyboardNum.setDefaultFocus();
        enableResend();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here; the presenter's clearAll decides what happens next.
        loginPresenter.clearAll();
        return true;
    }

    private void hideError() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setHeading(String title) {
        loadingView.showLoading(title);
    }

    @Override
    public void stop() {
        // unload runs only when the dialog reports an action; which button was used is ignored.
        getDialogHelper().showExitDialog(new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int which) {
                loginPresenter.unload(getPhone());
            }
        });
    }

    @Override
    public void hide() {
        loadingView.hideLoading();
    }

    @Override
    public void showTip(String error) {
        // A null error leaves the view untouched and an empty one hides it. When the same
        // non-empty message arrives twice in a row, the view shakes so that the repeat is
        // noticeable.
        if (errorView != null && error != null) {
            errorView.setVisibility(error.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            if (!StringUtils.isEmpty(error)) {
                String oldError = errorView.getText();
                if (!StringUtils.isEmpty(oldError) && oldError.equals(error)) {
                    AnimationUtils.shakeAnimation(activity, errorView, View.FOCUS_LEFT);
                }
            }

            errorView.setText(error);
        }
    }

    @Override
    public void refreshView() {
        if (loginHost != null) {
            // Switches to the common login page and passes the typed phone under
            // "KEY_LOGIN_PHONE".
            Fragment pass = new CommLoginFragment();

            // The phone is added to this fragment's own argument bundle, and that bundle is then
            // given to the new page.
            Bundle args = getArguments();
            args.putString("KEY_LOGIN_PHONE", getPhone());

            pass.setArguments(args);
            loginHost.onFragmentChanged(pass, getArguments());
        }
    }

    /**
     * Restores the resend label and makes the button clickable; setProgress undoes this while a
     * countdown runs.
     */
    private void enableResend() {
        smsButton.setText(R.string.epg_login_resend_verify_code);
        smsButton.setClickable(true);
    }

    public LoginDialogHelper getDialogHelper() {
        // Created lazily on first use and reused afterwards, so the report source is taken from
        // fromSource at that first call.
        if (dialogHelper == null) {
            dialogHelper = new LoginDialogHelper(getActivity());
            dialogHelper.setPingbackRef(fromSource);
        }
        return dialogHelper;
    }

    public STATUS getStatus() {
        return status;
    }

    /*
     * 验证码登录界面
     */
    @Override
    public void setEnabled(String phone, boolean animation) {
        // When animation is true, clipping stays on during the slide, and the animation listener
        // turns it off 500 ms after the slide ends.
        setClipEnabled(animation);

        setTitle(getString3(R.string.epg_login_title_login_by_code));

        phoneInput.setText(phone);

        hideError();
        hideSmsOk();

        enableResend();
        showSmsLayout(animation);

        resetSmsInput();

        // The tip names the number that the code was sent to.
        setSmsTips(ResourceUtil.getStr(R.string.epg_login_sms_code_sent_to, phone));

        // From this point keypad input goes to the code field instead of the phone field.
        keyboardNum.setLoginKeyboardListenter(smsKeyListener);
        keyboardNum.setDefaultFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement LoginDialogHost because the cast throws otherwise, so the null
        // check only covers a null activity.
        loginHost = (LoginDialogHost) activity;
        if (loginHost != null) {
            // The presenter receives this view and the arguments available at attach time; every
            // later callback uses it.
            loginPresenter = (ILoginPresenter) GetInterfaceTools.getCustomerLoginProvider().createLoginPresenter(this, getArguments());
        }
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.clickScaleAnimation(v);

        int vid = v.getId();
        // Each branch records the chosen path before it calls the presenter, so getStatus reflects
        // the last button pressed.
        if (vid == R.id.epg_btn_to_message) {
            status = STATUS.TOMSG;
            hideError();
            loginPresenter.load(getPhone());
        } else if (vid == R.id.epg_btn_to_password) {
            status = STATUS.TOPASS;
            loginPresenter.addKey(getPhone());
        } else if (vid == R.id.epg_phonelogin_sms_btn) {
            sendSmsCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the presenter created in onAttach; it restores the presenter's state from the
        // arguments and then reports the tags that the base class read.
        loginPresenter.restore(getArguments());
        loginPresenter.sendPingback(fromSource, rpage, block, rseat, loginToast, incomSrc);

        // 检查集团账号登录是否合法
        new OprAccountHolder().getDiffImpl().checkGroupAccountLoginIllegal(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, and the fragment manager attaches the returned root.
        View view = inflater.inflate(R.layout.epg_fragment_phone_login, null);

        smsInput = (SMSInputCurorView) view.findViewById(R.id.epg_phonelogin_sms_cursor);
        smsButton = (TextView) view.findViewById(R.id.epg_phonelogin_sms_btn);
        smsTipsView = (TextView) view.findViewById(R.id.epg_phonelogin_smstips);
        clipLayout = (RelativeLayout) view.findViewById(R.id.epg_phonelogin_clip_layout);
        clipPage = (RelativeLayout) view.findViewById(R.id.epg_phonelogin_clip_page);

        toMessageButton = (Button) view.findViewById(R.id.epg_btn_to_message);
        toPasswordButton = (Button) view.findViewById(R.id.epg_btn_to_password);
        titleView = (TextView) view.findViewById(R.id.epg_phonelogin_title);

        phoneInput = (CursorTextView) view.findViewById(R.id.epg_phonelogin_cursor);
        // The hide-returns transformation keeps the phone text visible as typed.
        phoneInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        phoneInput.startCursor(650);

        keyboardNum = (LoginKeyboardNum) view.findViewById(R.id.epg_phonelogin_keyboard);
        okIcon = (ImageView) view.findViewById(R.id.epg_phonelogin_ok);
        phoneLayout = view.findViewById(R.id.epg_phonelogin_phone_layout);
        smsLayout = view.findViewById(R.id.epg_phonelogin_sms_layout);
        errorView = (LoginKeyboardError) view.findViewById(R.id.epg_keyboard_login_error);

        // The page opens on the phone stage, so the phone listener is active first.
        keyboardNum.setLoginKeyboardListenter(phoneKeyListener);

        loadingView = new LoadingOverlay(view, R.id.epg_login_keyboard_loading_id);

        // Runs only after every view is bound, because the view callbacks above dereference those
        // fields.
        loginPresenter.reset();
        loginPresenter.onStart();

        return view;
    }

    @Override
    public void onDestroyView() {
        if (loginPresenter != null) {
            // Saves the presenter's state when the view is torn down; a new view calls reset and
            // onStart again.
            loginPresenter.save();
        }

        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused view scales to 110% over 200 ms and scales back when it loses focus.
        AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 200);
    }

    /**
     * 登录界面按键事件监听.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events animate. Shaking toward a direction marks an edge where the
        // next-focus target points back to the same view, such as left on the message button.
        // Returning false lets normal focus handling continue.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int vid = v.getId();
            if (vid == R.id.epg_btn_to_message) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_RIGHT);
                        break;
                    default:
                        break;
                }
            } else if (vid == R.id.epg_btn_to_password) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_RIGHT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_DOWN);
                        break;
                    default:
                        break;
                }
            } else if (vid == R.id.epg_phonelogin_sms_btn) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_RIGHT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        AnimationUtils.shakeAnimation(activity, v, View.FOCUS_UP);
                        break;
                    default:
                        break;
                }
            }
        }

        return false;
    }

    @Override
    public void enter() {
        // Shows the ok tick for the number and moves focus to the message button.
        if (okIcon != null && okIcon.getVisibility() != View.VISIBLE){
            okIcon.setVisibility(View.VISIBLE);
        }
        toMessageButton.requestFocus();
    }

    @Override
    public void close() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    @Override
    public void showToast(String msg) {
        IQToast.showText(msg);
    }

    @Override
    public void start() {
        // Clears the SMS tip and returns focus to the keypad.
        setSmsTips(null);
        keyboardNum.setDefaultFocus();
    }

    @Override
    public void update() {
        // update and show both lead to requestVerifyCode when the dialog acts; the only difference
        // is which dialog appears.
        getDialogHelper().showRegisterPrompt(new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int which) {
                requestVerifyCode();
            }
        });
    }

    @Override
    public void show() {
        getDialogHelper().showRegisterDialog(new DialogActionListener() {
            @Override
            public void onAction(BaseDialog2 dialog, int which) {
                requestVerifyCode();
            }
        });
    }

    @Override
    public void exit() {
        close();
    }

    @Override
    public void setVisible(String phone, boolean animation) {
        // The phone stage never clips, unlike setEnabled.
        setClipEnabled(false);
        setTitle(getString3(R.string.epg_login_title_login_by_phone));

        phoneInput.setText(phone);

        hideError();

        showPhoneLayout();

        enableResend();

        keyboardNum.setLoginKeyboardListenter(phoneKeyListener);

        // A number the presenter already holds goes straight to the ready state through enter;
        // otherwise the keyboard takes its setNum1Focus focus.
        if(loginPresenter.contains(phone)) {
            enter();
        } else {
            keyboardNum.setNum1Focus();
        }
    }

    /** Sending is restricted for this phone: the image-code login takes over. */
    @Override
    public void hideTip(String message) {
        // Passing null adds only the phone and the page source to the arguments.
        restoreState(null);
    }

    /**
     * Merges the bundle into this fragment's arguments, adds the phone and KEY_PAGE_FROM 1, and
     * shows LoginImgCodeFragment with those arguments.
     */
    public void restoreState(Bundle bundle) {
        if (loginHost != null) {
            Fragment fragment = new LoginImgCodeFragment();
            Bundle args = getArguments();
            if (bundle != null) {
                args.putAll(bundle);
            }

            args.putString("KEY_LOGIN_PHONE", getPhone());
            args.putInt("KEY_PAGE_FROM", 1);
            fragment.setArguments(args);
            loginHost.onFragmentChanged(fragment, args);
        }
    }

    /**
     * 设置页面容器与键盘的clip属性，避免动画过程中内容控件溢出父容器.
     */
    private void setClipEnabled(boolean enabled) {
        // Both containers and the keyboard are switched together so that no layer clips the
        // sliding content.
        clipPage.setClipChildren(enabled);
        clipPage.setClipToPadding(enabled);
        clipLayout.setClipChildren(enabled);
        clipLayout.setClipToPadding(enabled);
        keyboardNum.setClipToPadding(enabled);
        keyboardNum.setClipChildren(enabled);
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
            titleView.setText(title);
        }
    }

    private void setSmsTips(String tips) {
        if (smsTipsView != null) {
            smsTipsView.setText(tips);
        }
    }

    /**
     * The password button shows only when the presenter reports ready, and GONE also removes it
     * from the layout.
     */
    private void updatePasswordButton() {
        if (loginPresenter.isReady()) {
            toPasswordButton.setVisibility(View.VISIBLE);
        } else {
            toPasswordButton.setVisibility(View.GONE);
        }
    }

    private void showSmsLayout(boolean animation) {
        // Hides the phone-stage buttons so that focus cannot reach them.
        toMessageButton.setVisibility(View.INVISIBLE);
        toPasswordButton.setVisibility(View.INVISIBLE);

        phoneLayout.setVisibility(View.INVISIBLE);

        if (animation) {
            // The slide starts before the visibilities below are set, and those final states hold
            // whether or not the animation runs.
            SlideAnimationHelper.startSlideAnimations(phoneLayout, smsTipsView, smsLayout, animationListener);
        }

        phoneLayout.setVisibility(View.INVISIBLE);
        smsTipsView.setVisibility(View.VISIBLE);
        smsLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        smsButton.setOnClickListener(this);
        smsButton.setOnFocusChangeListener(this);

        // On this stage focus may leave the keyboard upward to the SMS button but not downward.
        // Setting the button's left, up and right targets to itself keeps focus on it, and onKey
        // shakes it instead of moving.
        keyboardNum.isFocusCanUp(true);
        keyboardNum.isFocusCanDown(false);
        smsButton.setNextFocusLeftId(smsButton.getId());
        smsButton.setNextFocusUpId(smsButton.getId());
        smsButton.setNextFocusRightId(smsButton.getId());
        smsButton.setOnKeyListener(this);
    }

    private void showPhoneLayout() {
        smsTipsView.setVisibility(View.INVISIBLE);
        smsLayout.setVisibility(View.INVISIBLE);
        toMessageButton.setVisibility(View.VISIBLE);
        updatePasswordButton();

        phoneLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        toMessageButton.setOnClickListener(this);
        toPasswordButton.setOnClickListener(this);
        toMessageButton.setOnFocusChangeListener(this);
        toPasswordButton.setOnFocusChangeListener(this);

        // Mirrors the SMS stage: focus leaves the keyboard downward to the buttons, and left or
        // right on either button keeps focus where it is.
        keyboardNum.isFocusCanUp(false);
        keyboardNum.isFocusCanDown(true);
        toMessageButton.setNextFocusLeftId(toMessageButton.getId());
        toMessageButton.setNextFocusRightId(toMessageButton.getId());
        toPasswordButton.setNextFocusLeftId(toPasswordButton.getId());
        toPasswordButton.setNextFocusRightId(toPasswordButton.getId());
        toMessageButton.setOnKeyListener(this);
        toPasswordButton.setOnKeyListener(this);
    }

    private void requestVerifyCode() {
        // Posted to the main-thread handler so that the presenter call runs after the dialog
        // callback returns; onDestroy drops it if it is still pending.
        handler.post(new Runnable() {
            public void run() {
                loginPresenter.setFlag(getPhone(), true);
            }
        });
    }

    /**
     * Hides the ok icon when the slide starts, shows it when the slide ends, and turns clipping
     * off 500 ms after that.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            okIcon.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setClipEnabled(false);
                }
            }, 500);
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {
            if (okIcon.getVisibility() == View.VISIBLE) {
                okIcon.setVisibility(View.INVISIBLE);
            }
        }
    };
}
