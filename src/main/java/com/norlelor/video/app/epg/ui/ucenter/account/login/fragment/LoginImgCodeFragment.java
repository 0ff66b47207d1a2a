/*
 * Acts as the view side of an image-verification-code login. The fragment only renders and
 * forwards input, while an ILoginCodePresenter built in onAttach holds the input, loads the code
 * image and submits. Key presses from the T9 and symbol keyboards reach the presenter through
 * keyboardListener. The presenter calls back into the ILoginCodeView methods here to set the text,
 * image, tips and loading states. The presenter must exist before onCreate and onCreateView, which
 * call it without null checks, so onAttach has to run first, as the fragment lifecycle does. A
 * lazily inflated overlay can cover the keyboards, and focus is pinned on the code area and login
 * button, with a shake at the blocked edges.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginDialogHost;
import com.norlelor.video.app.epg.ui.ucenter.account.login.LoginPageController;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardError;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardMark;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardT9;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.albumlist.CursorTextView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.code.ILoginCodePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.ILoginCodeView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoginImgCodeFragment extends BaseLoginFragment
    implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, ILoginCodeView {
    /**
     * The host activity, cast in onAttach. Fragment switches are forwarded to it.
     */
    private LoginDialogHost loginActivity;
    private View contentView;

    private CursorTextView codeCursorView;
    private ImageView codeImage;
    private Button loginButton;
    private LoginKeyboardT9 t9Keyboard;
    private LoginKeyboardMark markKeyboard;
    private LoginKeyboardError errorView;
    /**
     * Focusable area over the code image. Clicking it asks the presenter for a new image.
     */
    private View codeFocusView;

    private ProgressBarGlobal progressBar;
    /**
     * Null until first needed. ensureLoadingLayout inflates it from a ViewStub, and onCreateView
     * resets it because each new view hierarchy brings a fresh stub.
     */
    private LinearLayout loadingLayout;

    private ILoginCodePresenter presenter;

    private LinearLayout ensureLoadingLayout() {
        if (loadingLayout == null) {
            // A ViewStub replaces itself in the layout when inflated, so this runs once per view
            // hierarchy. Caching loadingLayout keeps later calls from looking up a stub that is
            // gone.
            ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.epg_login_keyboard_loading_id);
            loadingLayout = (LinearLayout) viewStub.inflate();
            loadingLayout.setBackgroundColor(ResourceUtil.getColor(R.color.login_keyboard_loading_bg_color));
        }

        return loadingLayout;
    }

    /**
     * Bridges both keyboards to the presenter. Character and delete keys edit the presenter's
     * input, and enter submits it. onPause and onStop switch which of the T9 and symbol keyboards
     * is visible, moving focus into the one shown so the remote still has a target.
     */
    private LoginPageController keyboardListener = new LoginPageController() {
        @Override
        public void clear() {
            presenter.deleteLastChar();
        }

        @Override
        public void onMessage(String message) {
            presenter.appendInput(message);
        }

        @Override
        public void onEnter() {
            presenter.submit();
        }

        @Override
        public void onPause() {
            t9Keyboard.setVisibility(View.VISIBLE);
            t9Keyboard.setSymbolFocus();
            markKeyboard.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStop() {
            showMarkKeyboard();
        }
    };

    @Override
    public void switchFragment(Fragment targetFragment, Bundle data) {
        if (loginActivity != null) {
            loginActivity.onFragmentChanged(targetFragment, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        if ((t9Keyboard.getVisibility() == View.VISIBLE) && !t9Keyboard.isExpandHide()) {
            // 收起按钮的场景单独处理
            return false;
        }
        // Otherwise the presenter is told the user is backing out, and true reports Back as
        // handled here.
        presenter.setLoginBack(true);
        return true;
    }

    public void initHintAndCursor() {
        if (codeCursorView != null) {
            codeCursorView.setHint("请输入验证码");
            // Clearing the transformation method shows the code exactly as typed instead of
            // masking it.
            codeCursorView.setTransformationMethod(null);
            codeCursorView.startCursor(650);
        }
    }

    @Override
    public void setVerifyImage(Bitmap bitmap) {
        if (codeImage != null) {
            codeImage.setImageBitmap(bitmap);
        }
    }

    public void showMarkKeyboard() {
        markKeyboard.setVisibility(View.VISIBLE);
        markKeyboard.setDefaultFocus();
        t9Keyboard.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setInputText(String text) {
        if (codeCursorView != null) {
            codeCursorView.setText(text);
        }
    }

    public void showError(String msg) {
        if (errorView != null && msg != null) {
            // A null message is ignored. An empty one hides the error view, and any other text
            // shows it. Repeating the text already displayed shakes the view so the same error is
            // noticed again; for example, showing "wrong code" twice in a row shakes on the second
            // call.
            errorView.setVisibility(msg.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            if (!StringUtils.isEmpty(msg)) {
                String oldMsg = errorView.getText();
                if (!StringUtils.isEmpty(oldMsg) && oldMsg.equals(msg)) {
                    AnimationUtils.shakeAnimation(activity, errorView, View.FOCUS_LEFT);
                }
            }
            errorView.setText(msg);
        }
    }

    @Override
    public void clearTip() {
        // Only a visible tip is hidden, so repeated calls have no further effect.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showVerifyImageLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVerifyImageLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // 遮罩全部键盘布局
        ensureLoadingLayout().bringToFront();
        // bringToFront moves the overlay to the end of its parent's drawing order, above the
        // keyboards, before it is made visible.
        ensureLoadingLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Calling this before any showLoading still inflates the stub, only to hide it.
        ensureLoadingLayout().setVisibility(View.GONE);

    }

    @Override
    public void onLoginSuccess() {
        if (activity != null) {
            // Finishes the host activity directly instead of switching to another fragment.
            activity.finish();
        }
    }

    public Fragment createNextFragment(Bundle data) {
        // Ignores data and always returns a new phone login fragment.
        return new LoginPhoneFragment();
    }

    @Override
    public String getInputText() {
        // Null until onCreateView has found the cursor view.
        return codeCursorView != null ? codeCursorView.getText().toString() : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement LoginDialogHost or this cast throws. The presenter is built and
        // started here, before onCreate, because onCreate and onCreateView call it without a null
        // check.
        this.loginActivity = (LoginDialogHost) activity;
        if (this.loginActivity != null) {
            this.presenter = (ILoginCodePresenter) GetInterfaceTools.getCustomerLoginProvider().createLoginCodePresenter(this,
                getArguments());
            this.presenter.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only when arguments exist are they parsed and the inherited source and page fields
            // handed to the presenter.
            presenter.parseArguments();
            presenter.setLoginInfo(this.fromSource, this.rpage, this.block, this.rseat,
                this.loginToast, this.incomSrc);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.epg_fragment_imgcode_login, null);
        loadingLayout = null;
        codeCursorView = (CursorTextView) contentView.findViewById(R.id.epg_codelogin_code_cursor);
        codeImage = (ImageView) contentView.findViewById(R.id.epg_codelogin_code_img);
        loginButton = (Button) contentView.findViewById(R.id.epg_codelogin_btn_login);
        codeFocusView = contentView.findViewById(R.id.epg_codelogin_code_focusview);
        progressBar = (ProgressBarGlobal) contentView.findViewById(R.id.epg_codelogin_progressbar);
        progressBar.init(1);
        t9Keyboard = (LoginKeyboardT9) contentView.findViewById(R.id.epg_codelogin_t9);
        markKeyboard = (LoginKeyboardMark) contentView.findViewById(R.id.epg_codelogin_mark);
        errorView = (LoginKeyboardError) contentView.findViewById(R.id.epg_codelogin_error);

        codeFocusView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeFocusView.setOnFocusChangeListener(this);
        loginButton.setOnFocusChangeListener(this);
        t9Keyboard.setLoginKeyboardListenter(keyboardListener);
        markKeyboard.setLoginKeyboardListenter(keyboardListener);
        initHintAndCursor();
        // Asks for the first code image only after the views are found, since setVerifyImage and
        // the progress methods need codeImage and progressBar assigned.
        presenter.refreshVerifyCode();
        codeFocusView.setOnKeyListener(this);
        loginButton.setOnKeyListener(this);
        // Some directions of each focus target point back at the target itself, so D-pad presses
        // that way keep focus in place. onKey shakes the view for those same directions as
        // feedback.
        codeFocusView.setNextFocusRightId(codeFocusView.getId());
        codeFocusView.setNextFocusLeftId(codeFocusView.getId());
        codeFocusView.setNextFocusUpId(codeFocusView.getId());
        loginButton.setNextFocusLeftId(loginButton.getId());
        loginButton.setNextFocusRightId(loginButton.getId());
        loginButton.setNextFocusDownId(loginButton.getId());
        t9Keyboard.setDefaultFocus();
        presenter.start();
        presenter.postVerifyBlockShow();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Passes the focus state to zoomAnimation, so the view animates both when it gains focus
        // and when it loses it. Focus landing on the login button also refreshes the T9 keyboard.
        AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
        if (view.getId() == R.id.epg_codelogin_btn_login) {
            if (hasFocus) {
                t9Keyboard.refreshT9(true);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keycode, KeyEvent event) {
        // Only key-down events shake a view, so each press shakes once. Up on the login button and
        // down on the code area are left alone, because those are the directions not pinned to the
        // view itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int id = view.getId();
            if (id == loginButton.getId()) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_DOWN);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_RIGHT);
                        break;
                    default:
                        break;
                }
            } else if (id == codeFocusView.getId()) {
                switch (keycode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_UP);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_LEFT);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        AnimationUtils.shakeAnimation(activity, view, View.FOCUS_RIGHT);
                        break;
                    default:
                        break;
                }
            }

        }
        // Always false, so the normal focus search still runs. The self-pointing next-focus ids
        // then keep focus on the same view.
        return false;
    }

    @Override
    public void onClick(View view) {
        AnimationUtil.clickScaleAnimation(view);
        // The code area reloads the image, and the login button submits the current input through
        // the presenter.
        if (view.getId() == R.id.epg_codelogin_code_focusview) {
            presenter.refreshVerifyCode();
        } else if (view.getId() == R.id.epg_codelogin_btn_login) {
            presenter.submit();
        }
    }

    @Override
    public void showTip(String message) {
        // Tips and errors share one view, so a tip follows the same hide, show and shake rules as
        // showError.
        showError(message);
    }

    @Override
    public void setLoadingText(String text) {
        // the keyboard's loading overlay shows no text
    }
}
